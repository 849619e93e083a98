/*
 * Posts the given body to the activity_favorite.php endpoint and reports the outcome to a
 * ResultCallback. The JSON params object stays empty, so the request data travels only in body.
 * ApiClient's onStart and onFinish are passed on as onEmpty and onCancel. When the result flag is
 * true, Gson decodes responseData into one FavoriteParse for onResult. When it is false, a message
 * resolved from responseCode goes to onError, and any exception while decoding is logged and its
 * message sent to onError.
 */
package mtel.wacow.api;

import android.content.Context;

import mtel.wacow.listener.ResultCallback;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.parse.FavoriteParse;

import org.json.JSONObject;

public class FavoriteApi extends ResponseParser{
    private String tag = FavoriteApi.class.getSimpleName();
    public void fetchFavorites(final Context context, String body, final ResultCallback callback){

        JSONObject postData = new JSONObject();
        ApiClient.getInstance(context).request(
                ApiClient.METHOD_POST,
                ApiConfig.getBaseUrl() + "activity_favorite.php",
                postData,
                body,
                new ApiClient.ApiCallback() {
                    @Override
                    public void onStart() {
                        // Every relay checks the callback for null, so a null callback still sends
                        // the request but reports nothing back.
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
                        // ApiClient has already called onFinish by this point, so the callback
                        // receives onCancel before this outcome.
                        try{
                            if(isSuccess(response)){
                                String data = getResponseData(response);

                                // Gson maps the JSON text of responseData onto FavoriteParse
                                // fields. Malformed text throws and ends in the catch below.
                                FavoriteParse parse = new com.google.gson.Gson().fromJson(data, FavoriteParse.class);
                                if(callback != null){
                                    callback.onResult(parse);
                                }

                            }else{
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
