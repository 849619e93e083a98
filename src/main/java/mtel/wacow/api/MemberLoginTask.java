/*
 * Logs a member in by posting the body to mem_login_api.php. No data is decoded from the reply:
 * isSuccess alone decides whether the listener gets onResults or onError. The request start and
 * finish reach the listener as onEmpty and onCancel. Transport errors, rejected replies and thrown
 * exceptions all arrive through onError.
 */
package mtel.wacow.api;

import android.content.Context;

import mtel.wacow.api2.ApiConfig;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.log.LogUtils;
import mtel.wacow.listener.ResultCallback;

import org.json.JSONObject;

public class MemberLoginTask extends ResponseParser {
    /**
     * Log tag for exceptions caught while checking the reply.
     */
    private String tag = MemberLoginTask.class.getSimpleName();

    /**
     * 會員登入
     */
    public void memberLogin(final Context context, String body, final ResultCallback callback) {
        JSONObject values = new JSONObject();

        ApiClient api = ApiClient.getInstance(context);

        api.request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "mem_login_api.php", values, body, new ApiClient.ApiCallback() {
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
                    // Only isSuccess is consulted; no field of an accepted reply is passed on.
                    if (isSuccess(response)) {

                        // Success is signalled by onResults(null), so a listener must not
                        // dereference the result here.
                        if (callback != null)
                            callback.onResults(null);
                    } else {
                        // A rejected reply is converted to text by the inherited getErrorMessage,
                        // using the Context.
                        String message = getErrorMessage(context, response);
                        if (callback != null)
                            callback.onError(message);
                    }
                } catch (Exception e) {
                    // Exceptions from isSuccess or getErrorMessage end here, and the listener
                    // receives only onError.
                    LogUtils.log(tag, e.getMessage());
                    if (callback != null)
                        callback.onError(e.getMessage());
                }
            }
        });
    }
}
