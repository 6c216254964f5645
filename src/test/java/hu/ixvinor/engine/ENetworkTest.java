/*
 * Checks the engine's HTTP calls against a local HttpServer. The server answers every path with
 * "answer to " plus the path. It records one line per request in received, with the method, the
 * body and the AndroidToken header, so each case can compare what was sent.
 */
package hu.ixvinor.engine;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's HTTP calls, against a server on this machine that answers 404 for /missing. */
@RunWith(RobolectricTestRunner.class)
public class ENetworkTest {
    private final List<String> received = new ArrayList<>();
    private HttpServer server;
    private GL2JNIActivity activity;

    @Before
    public void start() throws Exception {
        activity = AndroidHost.launch(new byte[] {1}).get();
        // Port 0 lets the system pick a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The line is the method, a space, the body, then " token=" and the header. An absent
            // header would print "token=null".
            received.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), UTF_8)
                    + " token=" + exchange.getRequestHeaders().getFirst("AndroidToken"));
            byte[] answer = ("answer to " + path).getBytes(UTF_8);
            // A 404 makes HttpURLConnection's getInputStream throw, which leaves the result empty.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        // Stops at once, with no delay for running exchanges.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void getAndPostGiveTheBodyAndSendTheirData() {
        assertEquals("answer to /get", GL2JNILib.DownloadHTTPSGet(url("/get")));
        assertEquals("answer to /post", GL2JNILib.DownloadHTTPSPost(url("/post"), "score=10"));
        // "GET  token=" has a double space from the empty GET body, and the header is expected
        // present but empty before any sign-in.
        assertEquals(asList("GET  token=", "POST score=10 token="), received);
    }

    @Test
    public void anErrorStatusGivesAnEmptyResult() {
        assertEquals("", GL2JNILib.DownloadHTTPSGet(url("/missing")));
    }

    @Test
    public void theSignedInPlayersTokenGoesAlong() {
        GL2JNILib.GoogleAPITryToLogin();
        AndroidHost.answerSignIn(activity, Activity.RESULT_OK, "player@example.com");
        GL2JNILib.DownloadHTTPSGet(url("/get"));
        // After sign-in the header carries the signed-in account's id token.
        assertEquals(asList("GET  token=" + GoogleSignIn.getLastSignedInAccount(activity).getIdToken()), received);
    }
}
