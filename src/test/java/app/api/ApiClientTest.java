/*
 * Starts a loopback HTTP server before each test and stops it after; its handler records the
 * request's method, path, query, content type and body into volatile fields, then answers with the
 * status and reply the test set beforehand. Each test sends one request through an ApiClient
 * method via call(), which blocks until a callback answers, and then checks both the recorded
 * request and the data or error handed back. The fields are volatile because the handler runs on
 * the server's thread while the assertions run on the test thread.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.callback2.ResultCallback;
import app.error2.ApiError;

/** ApiClient against a server on loopback: the request it sends and how it reads the envelope. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private HttpServer server;
    private String host;
    private volatile String reply;
    private volatile int status = 200;
    private volatile String method, path, query, body, contentType;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = exchange.getRequestURI().getQuery();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            body = read(exchange.getRequestBody());
            // The handler reads reply on every request, so each test sets it before making its
            // call.
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The length passed is the encoded byte count, not the character count, so the
            // declared length matches what is written.
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // Delay 0 stops the server at once, so each test gets a fresh server on a new port.
        server.stop(0);
    }

    @Test
    public void aPostSendsItsJsonAndGetsTheEnvelopesData() throws Exception {
        // The envelope's data is itself an escaped JSON string; the test expects onSuccess to
        // receive it unescaped once, as {"taskId":"t1"}, with resultCode 100 as the success case.
        reply = "{\"resultCode\":100,\"msg\":\"\",\"data\":\"{\\\"taskId\\\":\\\"t1\\\"}\"}";
        Result r = call(cb -> ApiClient.INSTANCE.postAigc(host, "/api/aigc/2.0/und-textart/ainfer", "{\"a\":1}", cb));
        assertEquals("POST", method);
        assertEquals("/api/aigc/2.0/und-textart/ainfer", path);
        assertEquals("{\"a\":1}", body);
        assertTrue(contentType.startsWith("text/plain"));
        assertEquals("{\"taskId\":\"t1\"}", r.data);
        assertNull(r.error);
    }

    @Test
    public void aGetCarriesANonce() throws Exception {
        reply = "{\"resultCode\":100,\"data\":\"ok\"}";
        Result r = call(cb -> ApiClient.INSTANCE.getWithNonce(host, "/api/aigc/und-app/wm/config", cb));
        assertEquals("GET", method);
        // The query is passed as the assertion message, so a failure shows what was actually sent.
        assertTrue(query, query.startsWith("nonce="));
        assertEquals("ok", r.data);
    }

    @Test
    public void aFailedResultCodeIsAnErrorWithItsSource() throws Exception {
        // Any resultCode other than 100 must reach onError with that code and msg, and no data.
        reply = "{\"resultCode\":1001401,\"msg\":\"token expired\",\"serN\":\"auth\"}";
        Result r = call(cb -> ApiClient.INSTANCE.postAigc(host, "/x", "{}", cb));
        assertNull(r.data);
        assertEquals(1001401, r.error.getCode());
        assertEquals("token expired", r.error.getErrMsg());
    }

    @Test
    public void anHttpFailureIsAnError() throws Exception {
        // A 500 status with a body that is not JSON must come back as the client's HTTP_ERROR
        // code, not as a code read from an envelope.
        status = 500;
        reply = "down";
        Result r = call(cb -> ApiClient.INSTANCE.postUpload(host, "/x", "{}", cb));
        assertNull(r.data);
        assertEquals(app.error.ErrorCode.HTTP_ERROR.getCode(), r.error.getCode());
    }

    private interface Call {
        void run(ResultCallback cb);
    }

    private static class Result {
        String data;
        ApiError error;
    }

    /**
     * The latch has a count of 1, so whichever callback fires first releases the wait; the result
     * holds either data or an error.
     */
    private static Result call(Call call) throws InterruptedException {
        Result result = new Result();
        CountDownLatch done = new CountDownLatch(1);
        call.run(new ResultCallback() {
            @Override
            public void onError(ApiError error) {
                result.error = error;
                done.countDown();
            }

            @Override
            public void onSuccess(String data) {
                result.data = data;
                done.countDown();
            }
        });
        // countDown happens-before await returns, so the fields written in the callback are
        // visible here; after 10 seconds without an answer the test fails.
        assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
        return result;
    }

    /**
     * The whole body is collected as bytes before decoding, so a multi-byte UTF-8 character split
     * across two reads still decodes correctly.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
