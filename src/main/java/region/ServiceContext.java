/*
 * Contract for a context that resolves string keys and exposes a region, an Android Context and an
 * identifier.
 */
package region;

import android.content.Context;

public interface ServiceContext {
    String resolveValue(String key);

    Region2 getRegion();

    Context getContext();

    String getIdentifier();
}
