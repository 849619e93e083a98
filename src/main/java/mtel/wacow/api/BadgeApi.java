/*
 * Posts to the get_messagecenter_unread_num.php endpoint through the shared ApiClient and hands
 * the parsed BadgeParse to a ResultCallback. An anonymous ApiClient.ApiCallback forwards start as
 * onEmpty, finish as onCancel, and error messages unchanged. On a reply, the inherited isSuccess
 * chooses between parsing the data string with Gson and passing getErrorMessage's text to onError.
 */
package mtel.wacow.api;

import android.content.Context;

import com.google.gson.Gson;

import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.parse.BadgeParse;
import mtel.wacow.listener.ResultCallback;

import org.json.JSONObject;

public class BadgeApi extends ResponseParser {
    /**
     * Log tag for exceptions caught in onSuccess.
     */
    private String tag = BadgeApi.class.getSimpleName();

    /**
     * Fire-and-return: the result is delivered later through callback, and a null callback
     * discards it.
     */
    public void loadUnreadBadge(final Context context, String body, final ResultCallback callback) {
        JSONObject json = new JSONObject();

        // The endpoint name is appended to the base URL with no separator; body is forwarded
        // unchanged.
        ApiClient.getInstance(context).request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "get_messagecenter_unread_num.php", json, body, new ApiClient.ApiCallback() {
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
                        // Gson yields null when the data string is null, and that null is what
                        // onResult receives.
                        BadgeParse parse = new Gson().fromJson(data, BadgeParse.class);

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
                    // Both parse errors and exceptions thrown by the caller's onResult end up
                    // here, because the callback call is inside the try.
                    LogUtils.log(tag, e.getMessage());

                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }
}
