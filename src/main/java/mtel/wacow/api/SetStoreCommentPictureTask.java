/*
 * Uploads a comment photo by posting the body to set_store_comment_picture_api.php and reports the
 * outcome as a boolean through onResult. An accepted reply gives onResult(true). A transport error
 * or a rejected reply gives onError followed by onResult(false). An exception thrown while
 * checking the reply gives only onError. Request start and finish reach the listener as onEmpty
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

public class SetStoreCommentPictureTask extends ResponseParser {
    /**
     * Log tag for exceptions caught while checking the reply.
     */
    private String tag = SetStoreCommentPictureTask.class.getSimpleName();

    /**
     *  上傳評論照片
     */
    public void setStoreCommentPicture(final Context context, String body, final ResultCallback callback) {
        JSONObject values = new JSONObject();

        ApiClient api = ApiClient.getInstance(context);

        api.request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "set_store_comment_picture_api.php", values, body, new ApiClient.ApiCallback() {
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
                // Both calls sit under one null check, so the error text and the false result are
                // sent together.
                if (callback != null) {
                    callback.onError(message);
                    callback.onResult(false);
                }

            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // No reply data is read; an accepted reply only sets the boolean to true.
                    if (isSuccess(response)) {

                        if (callback != null)
                            callback.onResult(true);
                    } else {
                        String message = getErrorMessage(context, response);
                        if (callback != null)
                            callback.onError(message);
                        // The false result follows onError, so a listener that only handles
                        // onResult still learns of the rejection.
                        if (callback != null)
                            callback.onResult(false);
                    }
                } catch (Exception e) {
                    // Only onError is sent here; no onResult(false) follows, unlike the other
                    // failure paths.
                    LogUtils.log(tag, e.getMessage());
                    if (callback != null)
                        callback.onError(e.getMessage());
                }
            }
        });
    }
}
