/*
 * Posts body to get_store_menu.php and turns each element of the responseData array into a
 * MenuParse, handing the whole array to onResults. ApiClient's start and finish are relayed as
 * onEmpty and onCancel, and transport errors are relayed as onError. If the result flag is false,
 * the callback gets a message looked up from responseCode. A decoding exception is logged and
 * reported through onError with its message.
 */
package mtel.wacow.api;

import android.content.Context;

import mtel.wacow.listener.ResultCallback;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.parse.MenuParse;

import org.json.JSONObject;

public class MenuApi  extends ResponseParser{
    private String tag = MenuApi.class.getSimpleName();

    public void fetchMenu(final Context context, String body, final ResultCallback callback){

        // Nothing is put into this object; the request data goes to the server only through body.
        JSONObject postData = new JSONObject();
        ApiClient.getInstance(context).request(
                ApiClient.METHOD_POST,
                ApiConfig.getBaseUrl() + "get_store_menu.php",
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
                        if(callback != null){
                            callback.onError(errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        try{
                            if(isSuccess(response)){

                                // Each element comes back as a string, so an object element
                                // arrives as its JSON text, ready for Gson. A missing or non-array
                                // responseData leaves this null, and the length read below throws
                                // into the catch.
                                String[] dataArray = getResponseDataArray(response);

                                com.google.gson.Gson gson = new com.google.gson.Gson();
                                MenuParse[] parse = new MenuParse[dataArray.length];

                                // If any single element fails to decode, no results are delivered
                                // at all; an empty array still yields an empty onResults call.
                                for(int i=0; i<dataArray.length; i++){
                                    parse[i] = gson.fromJson(dataArray[i], MenuParse.class);
                                }

                                if(callback != null){
                                    callback.onResults(parse);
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
