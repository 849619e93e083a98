/*
 * Requests one coupon's details by POSTing body to get_coupondetail.php under ApiConfig's base URL
 * and maps the reply onto ResultCallback. The anonymous ApiClient.ApiCallback in fetchCouponDetail
 * forwards onStart as onEmpty, onFinish as onCancel and errors as onError. On a successful
 * response, Gson turns the data string into a CouponDetailParse, which is passed to onResult.
 */
package mtel.wacow.api;

import android.content.Context;

import com.google.gson.Gson;

import mtel.wacow.listener.ResultCallback;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.parse.CouponDetailParse;

import org.json.JSONObject;

public class CouponDetailApi extends ResponseParser {

    private String tag = CouponDetailApi.class.getSimpleName();

    public void fetchCouponDetail(final Context context, String body, final ResultCallback callback) {

        JSONObject params = new JSONObject();
        // The endpoint path is appended to the base URL directly, with no separator added here.
        // params stays an empty JSONObject, so the request content comes from body.
        ApiClient.getInstance(context).request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "get_coupondetail.php", params, body, new ApiClient.ApiCallback() {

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
                    // isSuccess decides between parsing and error reporting. When it is false,
                    // getErrorMessage builds the message from the response using the captured
                    // context.
                    if (isSuccess(response)) {
                        String dataString = getResponseData(response);
                        CouponDetailParse couponDetailParse = (new Gson()).fromJson(dataString, CouponDetailParse.class);
                        if (callback != null) {
                            callback.onResult(couponDetailParse);
                        }
                    } else {
                        String errorMessage = getErrorMessage(context, response);
                        if (callback != null) {
                            callback.onError(errorMessage);
                        }
                    }
                } catch (Exception e) {
                    // Parse exceptions are logged and then reported like server failures, so
                    // onResult is reached only after a parse completes.
                    LogUtils.log(tag, e.getMessage());
                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }

}
