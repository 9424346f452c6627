package app.auth;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the login SDK's request queue (its token exchange is a sign-in service, not
 * rebuilt; see README): no request leaves the device. Each added request is answered off the
 * caller's thread with a NetworkError that carries no response, as when the server can't be
 * reached, so TokenFetcher reports its "no network" failure.
 */
public final class RequestQueue {
    private static final RequestQueue INSTANCE = new RequestQueue();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private RequestQueue() {
    }

    public static RequestQueue getInstance() {
        return INSTANCE;
    }

    public void add(Request2 request) {
        executor.execute(() -> request.deliverError(
                new NetworkError("the sign-in server is not reachable: " + request.url)));
    }
}
