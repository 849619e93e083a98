/*
 * Posts body to get_my_packet.php and delivers one PocketParse decoded by Gson through onResult.
 * The params JSON object is empty, so body carries the whole request. onStart and onFinish from
 * ApiClient are passed on as onEmpty and onCancel. A false result flag produces a localized
 * message from responseCode for onError. Exceptions while decoding are logged, and their message
 * goes to onError.
 */
package mtel.wacow.api;

import android.content.Context;

import mtel.wacow.listener.ResultCallback;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.parse.PocketParse;

import org.json.JSONObject;

public class PocketApi  extends ResponseParser{
    private String tag = PocketApi.class.getSimpleName();
    public void fetchMyPackets(final Context context, String body, final ResultCallback callback){

        JSONObject postData = new JSONObject();
        ApiClient.getInstance(context).request(
                ApiClient.METHOD_POST,
                ApiConfig.getBaseUrl() + "get_my_packet.php",
                postData,
                body,
                new ApiClient.ApiCallback() {
                    @Override
                    public void onStart() {
                        // Runs once ApiClient has queued the request, before any response is
                        // handled.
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
                        if(callback != null){
                            callback.onError(errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        try{
                            if(isSuccess(response)){
                                // For an object value this is its JSON text; a missing key gives
                                // an empty string, which Gson turns into null.
                                String data = getResponseData(response);

                                PocketParse parse = new com.google.gson.Gson().fromJson(data, PocketParse.class);

                                if(callback != null){
                                    callback.onResult(parse);
                                }
                            }else{
                                // The message comes from ErrorMessageResolver, using the
                                // responseCode carried in the same envelope.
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
