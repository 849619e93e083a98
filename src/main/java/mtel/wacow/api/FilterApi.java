/*
 * Posts body to get_filter_api.php and passes the outcome to a ResultCallback. Only body carries
 * the request; postData is an empty JSON object. Start and finish signals from ApiClient become
 * onEmpty and onCancel, and transport failures are forwarded to onError unchanged. A successful
 * envelope yields one FilterParse built by Gson. A failed envelope has its responseCode turned
 * into a localized message, and decoding exceptions are logged and reported by their message.
 */
package mtel.wacow.api;

import android.content.Context;

import mtel.wacow.listener.ResultCallback;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.parse.FilterParse;

import org.json.JSONObject;

public class FilterApi extends ResponseParser{
    private String tag = FilterApi.class.getSimpleName();
    public void fetchFilters(final Context context, String body, final ResultCallback callback){

        JSONObject postData = new JSONObject();
        ApiClient.getInstance(context).request(
                ApiClient.METHOD_POST,
                ApiConfig.getBaseUrl() + "get_filter_api.php",
                postData,
                body,
                new ApiClient.ApiCallback() {
                    @Override
                    public void onStart() {
                        if(callback != null){
                            callback.onEmpty();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if(callback != null){
                            callback.onCancel();
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // errorMessage has already been localized by ApiClient according to the
                        // Volley error type.
                        if(callback != null){
                            callback.onError(errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        try{
                            if(isSuccess(response)){
                                // This is an empty string when responseData is missing. Gson
                                // returns null for empty input, so null then reaches onResult.
                                String data = getResponseData(response);

                                FilterParse parse = new com.google.gson.Gson().fromJson(data, FilterParse.class);

                                if(callback != null){
                                    callback.onResult(parse);
                                }
                            }else{
                                // getErrorMessage falls back to the exception text when
                                // responseCode cannot be read as an int.
                                String errorMessage =  getErrorMessage(context, response);
                                if(callback != null){
                                    callback.onError(errorMessage);
                                }
                            }
                        }catch (Exception ex){
                            LogUtils.log(tag, ex.getMessage());
                            if(callback != null){
                                callback.onError(ex.getMessage());
                            }
                        }

                    }
                });
    }
}
