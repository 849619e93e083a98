/*
 * Posts a delete-message request through the shared ApiClient and relays its progress to an
 * optional ResultCallback. The anonymous ApiCallback reports the request start as onEmpty, the
 * finish as onCancel, and transport errors as onError. A parsed reply goes to onResult as the raw
 * JSONObject, or to onError with the text from the inherited getErrorMessage.
 */
package mtel.wacow.api;

import android.content.Context;

import mtel.wacow.api2.ApiConfig;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.log.LogUtils;
import mtel.wacow.listener.ResultCallback;

import org.json.JSONObject;

public class DeleteMessageTask extends ResponseParser {
    /**
     * Tag passed to LogUtils.log when onSuccess catches an exception; its value is the simple
     * class name.
     */
    private String tag = DeleteMessageTask.class.getSimpleName();

    /**
     * 刪除訊息
     */
    public void deleteMessage(final Context context, String body, final ResultCallback callback) {
        JSONObject values = new JSONObject();
        // The client comes from the Context through getInstance on each call, so the task itself
        // keeps no connection state between calls.
        ApiClient api = ApiClient.getInstance(context);
        // The base URL is joined with no separator, so it must end in a slash; a base ending in
        // "api/" yields "api/message/delete". The params are the empty JSONObject above, and body
        // is passed to ApiClient.request unchanged.
        api.request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "message/delete", values, body, new ApiClient.ApiCallback() {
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
                    // Success is judged by the inherited isSuccess. When it passes, the whole
                    // response object goes to onResult, not an extracted data field.
                    if (isSuccess(response)) {
                        if (callback != null)
                            callback.onResult(response);
                    } else {
                        String message = getErrorMessage(context, response);
                        if (callback != null)
                            callback.onError(message);
                    }
                } catch (Exception e) {
                    // Exceptions thrown by isSuccess or getErrorMessage land here. The message is
                    // logged and then forwarded, and it is null if the exception carries none.
                    LogUtils.log(tag, e.getMessage());
                    if (callback != null)
                        callback.onError(e.getMessage());
                }
            }
        });
    }
}
