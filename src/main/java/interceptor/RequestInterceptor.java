/*
 * Reads up to three timeout headers from each outgoing request and turns the valid ones into
 * seconds. It then sends the request on through a copy of the chain that carries those timeouts,
 * with the headers removed. Requests without a valid header pass through untouched.
 */
package interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Applies per-request timeouts: a request may carry RESET_CONNECT_TIMEOUT, RESET_READ_TIMEOUT and
 * RESET_WRITE_TIMEOUT headers (seconds); they are taken off the request and used as that call's
 * timeouts instead of the client's.
 */
public class RequestInterceptor implements Interceptor {
    private static final String CONNECT = "RESET_CONNECT_TIMEOUT";
    private static final String READ = "RESET_READ_TIMEOUT";
    private static final String WRITE = "RESET_WRITE_TIMEOUT";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Integer connect = seconds(request.header(CONNECT));
        Integer read = seconds(request.header(READ));
        Integer write = seconds(request.header(WRITE));
        // When none of the three parses, the original request goes on with its headers still on
        // it, so a header such as "0" or "abc" reaches the server.
        if (connect == null && read == null && write == null) {
            return chain.proceed(request);
        }
        Chain timed = chain;
        if (connect != null) {
            timed = timed.withConnectTimeout(connect, TimeUnit.SECONDS);
        }
        if (read != null) {
            timed = timed.withReadTimeout(read, TimeUnit.SECONDS);
        }
        if (write != null) {
            timed = timed.withWriteTimeout(write, TimeUnit.SECONDS);
        }
        // The headers come off only after the timeouts have been read from them, so on this path
        // the server never sees them.
        Request stripped = request.newBuilder()
                .removeHeader(CONNECT).removeHeader(READ).removeHeader(WRITE).build();
        return timed.proceed(stripped);
    }

    private static Integer seconds(String value) {
        if (value == null) {
            return null;
        }
        try {
            int s = Integer.parseInt(value.trim());
            // A value such as "0" or "-3" counts as absent, just like a missing or unparsable
            // header.
            return s > 0 ? s : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
