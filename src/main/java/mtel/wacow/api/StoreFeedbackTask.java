/*
 * Sends store feedback by posting the body to store_feedback.php. An accepted reply is reported as
 * onResult(true). Transport errors, rejected replies and thrown exceptions are reported only
 * through onError, with no false result. Request start and finish reach the listener as onEmpty
 * and onCancel.
 */
package mtel.wacow.api;

import android.content.Context;

import mtel.wacow.api2.ApiConfig;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.log.LogUtils;
import mtel.wacow.listener.ResultCallback;

import org.json.JSONObject;

public class StoreFeedbackTask extends ResponseParser {
    /**
     * Log tag for exceptions caught while checking the reply.
     */
    private String tag = StoreFeedbackTask.class.getSimpleName();

    /**
     * 送出餐廳回饋
     */
    public void storeFeedback(final Context context, String body, final ResultCallback callback) {
        JSONObject values = new JSONObject();

        ApiClient api = ApiClient.getInstance(context);

        api.request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "store_feedback.php", values, body, new ApiClient.ApiCallback() {
            @Override
            public void onStart() {
                if (callback != null)
                    callback.onEmpty();

            }

            @Override
            public void onFinish() {
                if (callback != null)
                    callback.onCancel();
            }

            @Override
            public void onError(String message) {
                if (callback != null)
                    callback.onError(message);

            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // No data is read from an accepted reply; isSuccess alone decides the outcome.
                    if (isSuccess(response)) {

                        if (callback != null)
                            callback.onResult(true);
                    } else {
                        // A rejected reply produces onError alone; the listener never receives
                        // onResult(false).
                        String message = getErrorMessage(context, response);
                        if (callback != null)
                            callback.onError(message);
                    }
                } catch (Exception e) {
                    // Exceptions from isSuccess or getErrorMessage end here, and the message,
                    // possibly null, is forwarded to onError.
                    LogUtils.log(tag, e.getMessage());
                    if (callback != null)
                        callback.onError(e.getMessage());
                }
            }
        });
    }
}
