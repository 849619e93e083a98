/*
 * Sends an edited comment as a POST to store/comment/edit and, once the server accepts it, returns
 * the submitted edit to the caller as an EditCommentaryParams. The anonymous ApiClient.ApiCallback
 * in editCommentary relays onStart as onEmpty, onFinish as onCancel and errors as onError. The
 * response itself is used only to decide success or to extract an error message.
 */
package mtel.wacow.api;

import android.content.Context;

import com.google.gson.Gson;

import mtel.wacow.listener.ResultCallback;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.params.EditCommentaryParams;

import org.json.JSONObject;

public class EditCommentaryApi extends ResponseParser {

    private String tag = EditCommentaryApi.class.getSimpleName();

    /**
     * body is final because the callback reads it again after the response arrives. It is both the
     * request payload and the source of the returned object.
     */
    public void editCommentary(final Context context, final String body, final ResultCallback callback) {

        JSONObject jsonParams = new JSONObject();
        // The path is appended to the base URL as is. jsonParams stays empty, so everything this
        // class sends to the server is in body.
        ApiClient.getInstance(context).request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "store/comment/edit", jsonParams, body, new ApiClient.ApiCallback() {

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
            public void onError(String error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // If body does not parse as EditCommentaryParams, the caller gets onError
                    // even though the server already accepted the edit.
                    if (isSuccess(response)) {

                        // on success the submitted params are handed back, not the response body
                        EditCommentaryParams editCommentaryParams = (new Gson()).fromJson(body, EditCommentaryParams.class);

                        if (callback != null) {
                            callback.onResult(editCommentaryParams);
                        }
                    } else {

                        String errorMessage = getErrorMessage(context, response);
                        if (callback != null) {
                            callback.onError(errorMessage);
                        }
                    }

                } catch (Exception e) {
                    // The exception is logged under this class's tag. The message passed to
                    // onError may be null if the exception carries none.
                    LogUtils.log(tag, e.getMessage());
                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }
}
