/*
 * Checks two ResponseParser rules: when a response counts as success, and which string resource
 * each responseCode maps to. It also checks that ApiClient turns a body that is not JSON into the
 * parse-error text. That last test sends a real request to the server the base class supplies,
 * then polls with waitFor until one of the callbacks has written its outcome.
 */
package mtel.wacow.core;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import mtel.wacow.AppTestSupport;
import mtel.wacow.R;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResponseRulesTest extends AppTestSupport {

    @Test
    public void onlyABooleanTrueResultIsSuccess() throws Exception {
        ResponseParser parser = new ResponseParser();
        // Only a boolean true under result passes; false, a missing key and the string "ok" all
        // fail.
        assertTrue(parser.isSuccess(new JSONObject("{\"result\":true,\"responseCode\":200}")));
        assertFalse(parser.isSuccess(new JSONObject("{\"result\":false,\"responseCode\":200}")));
        assertFalse(parser.isSuccess(new JSONObject("{\"responseCode\":200}")));
        assertFalse(parser.isSuccess(new JSONObject("{\"result\":\"ok\"}")));
    }

    @Test
    public void eachResponseCodeFamilyGivesItsText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ResponseParser parser = new ResponseParser();
        // These codes, a 3xx among them, share the server-busy text.
        for (int code : new int[]{300, 415, 423, 429, 431}) {
            assertEquals(context.getString(R.string.http_response_msg_sever_busy), parser.getErrorMessage(context, failure(code)));
        }
        // The two arrays run in step: codes[i] must give texts[i].
        int[] codes = {403, 404, 420, 425, 426, 427, 428, 430};
        int[] texts = {R.string.http_response_msg_403, R.string.http_response_msg_404, R.string.http_response_msg_420,
                R.string.http_response_msg_425, R.string.http_response_msg_426, R.string.http_response_msg_427,
                R.string.http_response_msg_428, R.string.http_response_msg_430};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(context.getString(texts[i]), parser.getErrorMessage(context, failure(codes[i])));
        }
        // Codes outside both groups, such as 401 and 500, fall back to the unknown text.
        for (int code : new int[]{301, 401, 422, 500}) {
            assertEquals(context.getString(R.string.http_response_msg_unknown), parser.getErrorMessage(context, failure(code)));
        }
    }

    @Test
    public void nonJsonBodyReachesOnErrorWithTheParseErrorText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array, so the anonymous callback can write a result that the poll below
        // reads.
        final String[] outcome = new String[1];
        // Replacing /api/ with /page moves the request off the API path; the assertion expects the
        // body there to fail JSON parsing.
        ApiClient.getInstance(context).request(ApiClient.METHOD_POST, server.baseUrl().replace("/api/", "/page"),
                new JSONObject(), "{}", new ApiClient.ApiCallback() {
                    public void onStart() {
                    }

                    public void onError(String errorMessage) {
                        outcome[0] = errorMessage;
                    }

                    public void onSuccess(JSONObject response) {
                        outcome[0] = "success";
                    }

                    public void onFinish() {
                    }
                });
        // Waits until either onError or onSuccess has set the outcome.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return outcome[0] != null;
            }
        });
        // Had onSuccess run, the slot would hold "success" and this comparison would fail.
        assertEquals(context.getString(R.string.http_response_msg_parse_error), outcome[0]);
    }

    /**
     * Builds a failed response holding only result and the given code.
     */
    private static JSONObject failure(int code) throws Exception {
        return new JSONObject("{\"result\":false,\"responseCode\":" + code + "}");
    }
}
