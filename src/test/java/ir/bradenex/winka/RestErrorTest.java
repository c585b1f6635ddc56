/*
 * Checks the text WinkaRepository.onFailedMethod shows the user for a failed REST call, feeding it
 * real exceptions raised by the app's own OkHttp client. answer builds that client from
 * NetworkModule and adds an interceptor that returns a canned response without calling proceed, so
 * no connection is made and the app's interceptors see the given status and body. Non-2xx replies
 * must surface as an IOException from execute; a 2xx reply returns null.
 */
package ir.bradenex.winka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.di.NetworkModule;
import ir.bradenex.winka.data.WinkaRepository;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;

/** A failed REST call, turned into the text the user is shown. */
public class RestErrorTest extends AppTest {

    private static String shown(Throwable failure) {
        return WinkaRepository.INSTANCE.onFailedMethod(context(), failure);
    }

    /** What the app's HTTP client makes of an answer with that status and body. */
    private static IOException answer(int code, String body) {
        NetworkModule module = new NetworkModule();
        OkHttpClient client = module.provideOkHttpClient(module.provideHttpLoggingInterceptor(), module.provideInterceptor())
                .newBuilder().addInterceptor(chain -> new Response.Builder().request(chain.request())
                        .protocol(Protocol.HTTP_1_1).code(code).message("status " + code)
                        .body(ResponseBody.create(MediaType.parse("application/json"), body)).build())
                .build();
        try {
            // The host is never contacted; close releases the canned body.
            client.newCall(new Request.Builder().url("http://127.0.0.1/api/getEvent").build()).execute().close();
            return null;
        } catch (IOException e) {
            return e;
        }
    }

    @Test
    public void failedCallsGiveTheServersMessageOrAFixedText() {
        // non-2xx answers come back as WebServiceError carrying the parsed body
        assertEquals("not allowed", shown(answer(403, "{\"error\":true,\"message\":\"not allowed\",\"data\":\"x\"}")));
        String badRequest = context().getString(R.string.error_bad_request);
        String unknown = context().getString(R.string.unknown_server_error);
        // A 2xx reply passes through without an exception.
        assertNull(answer(200, "[]"));
        // A 400 with an empty body, or with an empty message, falls back to the fixed bad-request
        // text.
        assertEquals(badRequest, shown(answer(400, "")));
        assertEquals(badRequest, shown(answer(400, "{\"error\":true,\"message\":\"\"}")));
        // For 5xx, a non-JSON body and JSON without a message both give the unknown-error text.
        assertEquals(unknown, shown(answer(500, "<html>oops</html>")));
        assertEquals(unknown, shown(answer(503, "{\"error\":true}")));

        String noConnection = context().getString(R.string.no_internet_connection_error);
        // Timeouts and unknown hosts count as no connection, while a refused connection gets the
        // general error text.
        assertEquals(noConnection, shown(new SocketTimeoutException()));
        assertEquals(noConnection, shown(new UnknownHostException()));
        assertEquals(context().getString(R.string.error_occurred), shown(new ConnectException()));
    }
}
