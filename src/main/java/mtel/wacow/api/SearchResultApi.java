/*
 * Fetches search results by posting to the search_result.php endpoint through the shared
 * ApiClient, and hands a parsed SearchResultParse to a ResultCallback. An anonymous
 * ApiClient.ApiCallback forwards start as onEmpty, finish as onCancel, and errors unchanged. When
 * the inherited isSuccess accepts a reply, its data string is parsed with Gson; otherwise
 * getErrorMessage supplies the onError text.
 */
package mtel.wacow.api;

import android.content.Context;

import com.google.gson.Gson;

import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.parse.SearchResultParse;
import mtel.wacow.listener.ResultCallback;

import org.json.JSONObject;

public class SearchResultApi extends ResponseParser {
    /**
     * Log tag used only in the catch block.
     */
    private String tag = SearchResultApi.class.getSimpleName();

    /**
     * Starts the request and returns; the search outcome arrives later through callback, which may
     * be null.
     */
    public void loadSearchResult(final Context context, String body, final ResultCallback callback) {
        JSONObject json = new JSONObject();

        // body is forwarded unchanged and the params have no fields; the endpoint name is appended to
        // the base URL as is.
        ApiClient.getInstance(context).request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "search_result.php", json, body, new ApiClient.ApiCallback() {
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
                        // A null data string gives a null parse, which is still delivered through
                        // onResult.
                        SearchResultParse parse = new Gson().fromJson(data, SearchResultParse.class);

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
                    // Parse failures, and exceptions from the caller's onResult since it runs
                    // inside the try, are logged and then passed to onError.
                    LogUtils.log(tag, e.getMessage());

                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }
}
