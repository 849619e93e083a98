/*
 * Posts the body to get_share_people.php and decodes the reply's data array into share objects
 * whose class depends on the type argument. With type 1 each element becomes a ShareFoodParse,
 * with type 2 a ShareTravelParse, and the whole array is passed through onResults. Request start
 * and finish reach the listener as onEmpty and onCancel. Transport errors, rejected replies and
 * thrown exceptions reach it as onError.
 */
package mtel.wacow.api;

import android.content.Context;

import com.google.gson.Gson;

import mtel.wacow.api2.ApiConfig;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.log.LogUtils;
import mtel.wacow.parse.ShareFoodParse;
import mtel.wacow.parse.ShareTravelParse;
import mtel.wacow.listener.ResultCallback;

import org.json.JSONObject;

public class GetSharePeopleTask extends ResponseParser {
    /**
     * Log tag for exceptions caught while decoding the reply.
     */
    private String tag = GetSharePeopleTask.class.getSimpleName();

    /**
     * 取得分享結果
     * @param type 1 解析為 ShareFoodParse，2 解析為 ShareTravelParse
     */
    public void getSharePeople(final Context context, String body, final int type, final ResultCallback callback) {
        JSONObject values = new JSONObject();

        ApiClient api = ApiClient.getInstance(context);

        api.request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "get_share_people.php", values, body, new ApiClient.ApiCallback() {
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
                        // The data array is read before type is checked, so it is fetched even
                        // when type matches neither branch.
                        String[] datas = getResponseDataArray(response);

                        Gson gson = new Gson();
                        // When type is neither 1 nor 2, both branches are skipped and an accepted
                        // reply produces no callback at all.
                        if (type == 1) {
                            ShareFoodParse[] parses = new ShareFoodParse[datas.length];

                            // Element i of the data array becomes element i of parses. A
                            // zero-length data array gives an empty ShareFoodParse array.
                            for (int i = 0; i < datas.length; i++) {
                                ShareFoodParse parse = gson.fromJson(datas[i], ShareFoodParse.class);
                                parses[i] = parse;
                            }

                            if (callback != null)
                                callback.onResults(parses);
                        } else if (type == 2) {
                            // Same decoding as the type 1 branch, with ShareTravelParse as the
                            // Gson target class.
                            ShareTravelParse[] parses = new ShareTravelParse[datas.length];

                            for (int i = 0; i < datas.length; i++) {
                                ShareTravelParse parse = gson.fromJson(datas[i], ShareTravelParse.class);
                                parses[i] = parse;
                            }

                            if (callback != null)
                                callback.onResults(parses);
                        }
                    } else {
                        String message = getErrorMessage(context, response);
                        if (callback != null)
                            callback.onError(message);
                    }
                } catch (Exception e) {
                    // A Gson syntax error in any element discards the whole array, and only
                    // onError reaches the listener.
                    LogUtils.log(tag, e.getMessage());
                    if (callback != null)
                        callback.onError(e.getMessage());
                }
            }
        });
    }
}
