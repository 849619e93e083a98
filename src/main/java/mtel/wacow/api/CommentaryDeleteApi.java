/*
 * Sends a comment-deletion request as a POST to del_comment_api.php under ApiConfig's base URL and
 * turns the outcome into ResultCallback calls. deleteCommentary builds an anonymous
 * ApiClient.ApiCallback that forwards each network event: start becomes onEmpty, finish becomes
 * onCancel, and failures become onError. On success nothing is read from the response data; the
 * caller gets a new, empty CommentaryParams as the sign that the deletion went through.
 */
package mtel.wacow.api;

import android.content.Context;

import mtel.wacow.listener.ResultCallback;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.params.CommentaryParams;

import org.json.JSONObject;

public class CommentaryDeleteApi extends ResponseParser {

    private String tag = CommentaryListApi.class.getSimpleName();

    /**
     * body is sent as the request payload unchanged, and this class adds nothing to the empty
     * params object. A null callback still sends the request, because every call on it is guarded.
     */
    public void deleteCommentary(final Context context, String body, final ResultCallback callback) {

        JSONObject params = new JSONObject();
        ApiClient.getInstance(context).request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "del_comment_api.php", params, body, new ApiClient.ApiCallback() {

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
                    // isSuccess, inherited from ResponseParser, picks the branch; a
                    // server-reported failure goes to onError with the text getErrorMessage
                    // resolves using the captured context.
                    if (isSuccess(response)) {
                        CommentaryParams commentaryParams = new CommentaryParams();

                        if (callback != null) {
                            callback.onResult(commentaryParams);
                        }
                    } else {

                        String errorMessage = getErrorMessage(context, response);
                        if (callback != null) {
                            callback.onError(errorMessage);
                        }
                    }

                } catch (Exception e) {
                    // Any exception in the success handling is logged and reported through
                    // onError; e.getMessage() may be null.
                    LogUtils.log(tag, e.getMessage());
                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }
}
