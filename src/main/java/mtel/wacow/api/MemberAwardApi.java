/*
 * Posts body to get_member_award_api.php and decodes an array in responseData into MessageParse
 * objects for onResults. The request payload is body alone, with an empty params object. onStart
 * and onFinish from ApiClient are relayed as onEmpty and onCancel, and transport errors are
 * relayed as onError. A false result flag turns responseCode into a localized message for onError.
 * Any exception while decoding is logged and its message sent to onError.
 */
package mtel.wacow.api;

import android.content.Context;

import mtel.wacow.listener.ResultCallback;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.parse.MessageParse;

import org.json.JSONObject;

public class MemberAwardApi extends ResponseParser{
    private String tag = MemberAwardApi.class.getSimpleName();
    public void fetchMemberAwards(final Context context, String body, final ResultCallback callback){

        JSONObject postData = new JSONObject();
        ApiClient.getInstance(context).request(
                ApiClient.METHOD_POST,
                ApiConfig.getBaseUrl() + "get_member_award_api.php",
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

                                // This is null when responseData is absent or not an array.
                                // Reading its length then throws, and the catch reports onError.
                                String[] dataArray = getResponseDataArray(response);

                                // One Gson instance is reused for every element instead of being
                                // built once per item.
                                com.google.gson.Gson gson = new com.google.gson.Gson();
                                // An empty responseData array gives a zero-length array here,
                                // which is still delivered through onResults.
                                MessageParse[] parse = new MessageParse[dataArray.length];

                                // Elements are decoded in order, so parse[i] matches dataArray[i].
                                // One malformed element aborts the loop, and no partial array is
                                // delivered.
                                for(int i=0; i<dataArray.length; i++){
                                    parse[i] = gson.fromJson(dataArray[i], MessageParse.class);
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
