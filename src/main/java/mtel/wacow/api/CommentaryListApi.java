/*
 * Loads a list of comments by POSTing body to get_comment_list_api.php and converting each element
 * of the response's data array into a CommentaryParse. fetchCommentaryList wires an anonymous
 * ApiClient.ApiCallback to the caller's ResultCallback. Lifecycle events map onStart to onEmpty
 * and onFinish to onCancel, while the parsed array is delivered through onResults rather than
 * onResult.
 */
package mtel.wacow.api;

import android.content.Context;

import com.google.gson.Gson;

import mtel.wacow.listener.ResultCallback;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.parse.CommentaryParse;

import org.json.JSONObject;

public class CommentaryListApi extends ResponseParser {

    private String tag = CommentaryListApi.class.getSimpleName();

    public void fetchCommentaryList(final Context context, String body, final ResultCallback callback) {

        JSONObject params = new JSONObject();
        ApiClient.getInstance(context).request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "get_comment_list_api.php", params, body, new ApiClient.ApiCallback() {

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
                    if (isSuccess(response)) {

                        // The result array is sized to dataStrings and filled in the same order,
                        // with one Gson call per element. Three strings give a three-entry array,
                        // and an empty data array still reaches onResults as a zero-length array.
                        String[] dataStrings = getResponseDataArray(response);
                        Gson gson = new Gson();
                        CommentaryParse[] commentaryParses = new CommentaryParse[dataStrings.length];
                        for (int i = 0; i < dataStrings.length; i++) {
                            commentaryParses[i] = gson.fromJson(dataStrings[i], CommentaryParse.class);
                        }

                        if (callback != null) {
                            callback.onResults(commentaryParses);
                        }
                    } else {

                        String errorMessage = getErrorMessage(context, response);
                        if (callback != null) {
                            callback.onError(errorMessage);
                        }
                    }

                } catch (Exception e) {
                    // If any single element fails to parse, the loop stops and no partial list is
                    // delivered; the caller sees only onError, after the message is logged under
                    // tag.
                    LogUtils.log(tag, e.getMessage());
                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }
}
