/*
 * Submits a contact update by posting body to set_contact_api.php through the shared ApiClient and
 * reports the outcome to a ResultCallback. An anonymous ApiClient.ApiCallback forwards start as
 * onEmpty, finish as onCancel, and errors unchanged. A reply accepted by the inherited isSuccess
 * is reported as Boolean true, and its data is never read. Other replies become onError messages.
 */
package mtel.wacow.api;

import android.content.Context;

import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.listener.ResultCallback;

import org.json.JSONObject;

public class SetContactApi extends ResponseParser {
    /**
     * Log tag for exceptions caught in onSuccess.
     */
    private String tag = SetContactApi.class.getSimpleName();

    /**
     * Asynchronous; success or failure reaches the caller only through callback, which may be
     * null.
     */
    public void setContact(final Context context, String body, final ResultCallback callback) {
        JSONObject json = new JSONObject();

        // body is forwarded unchanged; the json params carry no fields.
        ApiClient.getInstance(context).request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "set_contact_api.php", json, body, new ApiClient.ApiCallback() {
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
                        if (callback != null) {
                            // Success carries no payload, only Boolean true. Failure never
                            // produces false here and goes through onError instead.
                            callback.onResult(Boolean.valueOf(true));
                        }
                    } else {
                        String message = getErrorMessage(context, response);

                        if (callback != null) {
                            callback.onError(message);
                        }
                    }
                } catch (Exception e) {
                    // With no parsing step, this mostly catches exceptions thrown by the caller's
                    // own onResult.
                    LogUtils.log(tag, e.getMessage());

                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }
}
