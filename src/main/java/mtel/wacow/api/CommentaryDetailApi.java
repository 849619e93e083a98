/*
 * Fetches one comment's details by POSTing body to store/comment under ApiConfig's base URL, then
 * uses Gson to parse the response data into a CommentaryDetailParse. fetchCommentaryDetail
 * registers an anonymous ApiClient.ApiCallback that relays events to the ResultCallback: onStart
 * as onEmpty, onFinish as onCancel, transport errors as onError, and a completed parse as
 * onResult. Server failures and parse exceptions both end in onError, so the caller handles a
 * single error path.
 */
package mtel.wacow.api;

import android.content.Context;

import com.google.gson.Gson;

import mtel.wacow.listener.ResultCallback;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.parse.CommentaryDetailParse;

import org.json.JSONObject;

public class CommentaryDetailApi extends ResponseParser {

    private String tag = CommentaryListApi.class.getSimpleName();

    public void fetchCommentaryDetail(final Context context, String body, final ResultCallback callback) {

        JSONObject params = new JSONObject();
        ApiClient.getInstance(context).request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "store/comment", params, body, new ApiClient.ApiCallback() {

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
                        // getResponseData extracts the payload string. Gson returns null for a
                        // null or empty string, in which case onResult receives null rather than
                        // an error.
                        String dataString = getResponseData(response);
                        CommentaryDetailParse commentaryDetailParse = (new Gson()).fromJson(dataString, CommentaryDetailParse.class);
                        if (callback != null) {
                            callback.onResult(commentaryDetailParse);
                        }
                    } else {
                        String errorMessage = getErrorMessage(context, response);
                        if (callback != null) {
                            callback.onError(errorMessage);
                        }
                    }
                } catch (Exception e) {
                    // A malformed payload makes Gson throw; the exception is logged under tag, and
                    // its message, possibly null, goes to onError.
                    LogUtils.log(tag, e.getMessage());
                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }
}
