/*
 * Sends requests through HttpClient to routes registered on the test server and checks both what
 * the server read and how the answer is delivered. The echo route returns the params it parsed
 * plus the method, so the echo shows whether encoding, signing and encryption were undone. The
 * drop route gives no answer, which tests the failure path.
 */
package com.weldeno.http;

import android.os.Looper;

import com.weldeno.app.AppContext;
import com.weldeno.lifecycle.UserSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.StandInServer;
import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/** The SDK server's wire: pairs in order, encrypt and sign as the server reads them, failures passed on. */
public class HttpClientTest extends AppTestBase {

    /**
     * Slot 0 holds the data map or the failure code, slot 1 the failure message, and slot 2 the
     * Looper the callback ran on; slot 2 being set marks that the answer has arrived.
     */
    private final Object[] result = new Object[3];

    @Before
    public void echoRoutes() {
        // AppContext receives the application before any route or request is set up.
        AppContext.init(RuntimeEnvironment.getApplication());
        // a test route: answers with what the request carried, or with the code and message it was asked for
        server.route("sdk.example", "test/echo", req -> {
            JSONObject data = new JSONObject(req.params).put("_method", req.method);
            String code = req.param("fail");
            // A fail param makes the echo answer with that code and a fixed message instead of the
            // data.
            return code == null ? StandInServer.ok(data) : StandInServer.fail(Integer.parseInt(code), "重试");
        });
        server.route("sdk.example", "test/drop", req -> StandInServer.ABORT);
    }

    private HttpCallback<Map<String, String>> recorder() {
        return new HttpCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                result[0] = data;
                result[2] = Looper.myLooper();
            }

            @Override
            public void onFailure(int code, String message) {
                result[0] = code;
                result[1] = message;
                result[2] = Looper.myLooper();
            }
        };
    }

    @Test
    public void signedEncryptedPostReachesTheServerWithTheSessionAndComesBackOnTheMainThread() {
        UserSession.getInstance().setUserId("u1");
        UserSession.getInstance().putExtra("token", "t1");
        HttpRequest request = new HttpRequest();
        request.setPath("test/echo");
        request.setCommon();
        request.setSign();
        request.setEncrypt();
        // A value with spaces, & and = checks that pairs are escaped, a number arrives as its
        // text, and null arrives as an empty string.
        request.put("un", "张三 &=");
        request.put("n", 2);
        request.put("blank", null);
        HttpClient.send(request, recorder());
        await("answer", () -> result[2] != null);

        // The callback is delivered on the main Looper.
        assertSame(Looper.getMainLooper(), result[2]);
        @SuppressWarnings("unchecked")
        Map<String, String> data = (Map<String, String>) result[0];
        assertEquals("POST", data.get("_method"));
        assertEquals("张三 &=", data.get("un"));
        assertEquals("2", data.get("n"));
        assertEquals("", data.get("blank"));
        // setCommon adds uid and token from UserSession.
        assertEquals("u1", data.get("uid"));
        assertEquals("t1", data.get("token"));
        // The echoed pairs carry no data key.
        assertFalse(data.containsKey("data"));
    }

    @Test
    public void aSignedGetPassesTheServersFailureCodeAndMessageOn() {
        UserSession.getInstance().setUserId("u1");
        HttpRequest request = new HttpRequest();
        request.setUrl("test/echo");
        request.useGetMethod();
        request.setCommon();
        request.setSign();
        // The code sent in fail comes back unchanged in onFailure, together with the route's
        // message.
        request.put("fail", 302);
        HttpClient.send(request, recorder());
        await("answer", () -> result[2] != null);

        assertEquals(302, result[0]);
        assertEquals("重试", result[1]);
    }

    @Test
    public void aDroppedConnectionIsAFailureWithNoAnswer() {
        HttpRequest request = new HttpRequest();
        request.setPath("test/drop");
        // execute is the blocking form: it returns the response instead of calling back, and a
        // dropped connection gives a failed response with code -1.
        HttpResponse<JSONObject> response = HttpClient.execute(request);
        assertFalse(response.isSuccess());
        assertEquals(-1, response.code);
    }
}
