/*
 * Glide url model whose equals and hashCode are built from the url text and from headers other
 * than User-Agent, so two loads that differ only in User-Agent share one identity. equals relies
 * on headersEqual, and hashCode caches its result in hash.
 */
package app.image2;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;

import java.util.Iterator;
import java.util.Map;

public class HeaderUrl extends GlideUrl {
    /**
     * Cached hashCode. 0 means not yet computed, so a url whose hash comes out as 0 is recomputed
     * on each call.
     */
    private int hash;

    public HeaderUrl(String url, Headers headers) {
        super(url, headers);
    }

    @Override
    public boolean equals(Object o) {
        // Any GlideUrl can match, not only another HeaderUrl.
        if (null != o && o instanceof GlideUrl) {
            GlideUrl other = (GlideUrl) o;
            // headersEqual returns true when the maps differ, so equality needs matching toStringUrl()
            // values and no header difference.
            return toStringUrl().equals(other.toStringUrl()) && !headersEqual(getHeaders(), other.getHeaders());
        } else {
            return false;
        }
    }

    private boolean headersEqual(Map<String, String> headers, Map<String, String> other) {
        boolean result = true;
        if (headers != null && other != null) {
            if (headers.size() != other.size()) {
                return false;
            } else {
                Iterator<Map.Entry<String, String>> entries = headers.entrySet().iterator();

                while (entries.hasNext()) {
                    Map.Entry<String, String> p = entries.next();
                    // User-Agent is skipped, so its value never affects equality.
                    if (p.getKey().equals("User-Agent")) {
                        continue;
                    }

                    // A null value and a missing key both read as empty, so a key mapped to null
                    // matches a key the other map lacks.
                    String value = p.getValue() == null ? "" : p.getValue();
                    String value1 = other.get(p.getKey()) == null ? "" : other.get(p.getKey());
                    if (!value.equals(value1)) {
                        return true;
                    }
                }

                return false;
            }
        } else {
            // When both maps are null, this counts as no difference. When exactly one map is null,
            // it counts as a difference.
            return headers == null && other == null ? false : true;
        }
    }


    @Override
    public int hashCode() {
        // Starts from toStringUrl().hashCode() and folds in each non-null header value other than
        // User-Agent as hash * 31 +
        // value.hashCode(), in the map's iteration order. For example, 7 then a value hashing to 2
        // gives 7 * 31 + 2 = 219.
        if (this.hash == 0) {
            this.hash = this.toStringUrl().hashCode();
            if (this.getHeaders() != null) {
                Iterator<String> keys = this.getHeaders().keySet().iterator();

                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!key.equals("User-Agent") && this.getHeaders().get(key) != null) {
                        this.hash = this.hash * 31 + this.getHeaders().get(key).hashCode();
                    }
                }
            }

        }
        return this.hash;
    }
}
