/*
 * Fetches one activity's details by posting to the shared ApiClient, then hands the parsed
 * ActivityDetailParse to a ResultCallback. loadActivityDetail only builds and starts the request.
 * An anonymous ApiClient.ApiCallback relays each network event to the caller's callback: start
 * goes out as onEmpty, finish as onCancel, and error messages pass through unchanged. When a reply
 * arrives, the inherited isSuccess decides whether its data is parsed with Gson or getErrorMessage
 * supplies text for onError.
 */
package mtel.wacow.api;

import android.content.Context;

import com.google.gson.Gson;

import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.parse.ActivityDetailParse;
import mtel.wacow.listener.ResultCallback;

import org.json.JSONObject;

public class ActivityDetailApi extends ResponseParser {
    /**
     * Log tag, used only when handling a reply throws.
     */
    private String tag = ActivityDetailApi.class.getSimpleName();

    /**
     * Returns at once; every outcome arrives later through callback. A null callback still sends
     * the request but drops every notification.
     */
    public void loadActivityDetail(final Context context, String body, final ResultCallback callback) {
        JSONObject json = new JSONObject();

        // The endpoint is appended with no separator, so the base URL must end in a slash. The
        // params object has no fields; body is forwarded as is.
        ApiClient.getInstance(context).request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "get_activity_info.php", json, body, new ApiClient.ApiCallback() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onEmpty();
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(String message) {
                if (callback != null) {
                    callback.onError(message);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (isSuccess(response)) {
                        String data = getResponseData(response);
                        // Gson returns null for a null data string, so onResult may receive null
                        // instead of an error.
                        ActivityDetailParse parse = new Gson().fromJson(data, ActivityDetailParse.class);

                        if (callback != null) {
                            callback.onResult(parse);
                        }
                    } else {
                        String message = getErrorMessage(context, response);

                        if (callback != null) {
                            callback.onError(message);
                        }
                    }
                } catch (Exception e) {
                    // Any exception here, such as malformed JSON from Gson, is logged and then
                    // reported through onError. Its message may be null.
                    LogUtils.log(tag, e.getMessage());

                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }
}
