/*
 * Lists stores by posting the body to get_store_list.php and decoding each element of the reply's
 * data array into a StoreListParse with Gson. The listener sees onEmpty when the request starts
 * and onCancel when it finishes. An accepted reply is delivered in one onResults call. Transport
 * errors, rejected replies and thrown exceptions arrive as onError. Every callback call is
 * guarded, so callback may be null.
 */
package mtel.wacow.api;

import android.content.Context;

import com.google.gson.Gson;

import mtel.wacow.api2.ApiConfig;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.log.LogUtils;
import mtel.wacow.parse.StoreListParse;
import mtel.wacow.listener.ResultCallback;

import org.json.JSONObject;

public class GetStoreListTask extends ResponseParser {
    /**
     * Log tag for exceptions caught while decoding the reply.
     */
    private String tag = GetStoreListTask.class.getSimpleName();

    /**
     * 取得餐廳列表
     */
    public void getStoreList(final Context context, String body, final ResultCallback callback) {
        JSONObject values = new JSONObject();

        ApiClient api = ApiClient.getInstance(context);

        api.request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "get_store_list.php", values, body, new ApiClient.ApiCallback() {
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
                    if (isSuccess(response)) {
                        // Each entry is a JSON string for one store, kept in the order returned by
                        // getResponseDataArray.
                        String[] datas = getResponseDataArray(response);

                        Gson gson = new Gson();

                        // Sized to datas.length. An empty data array therefore yields an empty
                        // StoreListParse array passed to onResults.
                        StoreListParse[] parses = new StoreListParse[datas.length];

                        for (int i = 0; i < datas.length; i++) {
                            // A malformed entry makes Gson throw, which abandons the loop and
                            // skips onResults entirely.
                            StoreListParse parse = gson.fromJson(datas[i], StoreListParse.class);
                            parses[i] = parse;
                        }

                        if (callback != null)
                            callback.onResults(parses);
                    } else {
                        String message = getErrorMessage(context, response);
                        if (callback != null)
                            callback.onError(message);
                    }
                } catch (Exception e) {
                    // After logging, the listener gets onError with the exception's message,
                    // possibly null.
                    LogUtils.log(tag, e.getMessage());
                    if (callback != null)
                        callback.onError(e.getMessage());
                }
            }
        });
    }
}
