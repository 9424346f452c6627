package app.api;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;

import app.files.FileUtils;
import cdn.CdnManager;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import typetoken.TypeToken;

/**
 * Blocking twins of HttpHelper2's requests, for callers already off the main thread: a GET whose
 * body is parsed into the TypeToken's type, and a zip download unpacked into a folder.
 */
public class HttpHelper {
    private static final String TAG = "HttpHelper";

    private static Request get(String url) {
        return new Request.Builder().url(url).get()
                .addHeader("User-Agent", CdnManager.getInstance().getUserAgent())
                .addHeader("GX-OS", "2")
                .build();
    }

    /** The parsed body; null when the request fails, answers an error or doesn't parse. */
    public static <T> T getJson(String url, TypeToken<T> typeToken) {
        try (Response response = ClientHolder.getInstance().getClient().newCall(get(url)).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                CdnManager.getInstance().reportError(null, response.code(), url);
                return null;
            }
            return HttpHelper2.parseBody(body.string(), typeToken);
        } catch (Exception e) {
            Log.e(TAG, "getJson: " + url, e);
            return null;
        }
    }

    /** Saves the zip at url to zipPath and unpacks it into unzipDir; false when either step fails. */
    public static boolean downloadAndUnzip(String url, String zipPath, String unzipDir) {
        try (Response response = ClientHolder.getInstance().getClient().newCall(get(url)).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                CdnManager.getInstance().reportError(null, response.code(), url);
                return false;
            }
            try (InputStream in = body.byteStream();
                 OutputStream out = new FileOutputStream(FileUtils.ensureFilePath(zipPath))) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "downloadAndUnzip: " + url, e);
            return false;
        }
        return FileUtils.unzipFile(zipPath, unzipDir);
    }
}
