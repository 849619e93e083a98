/*
 * Posts body to get_member_card.php and delivers one MemberCardParse decoded by Gson through
 * onResult. ApiClient's start and finish become onEmpty and onCancel, each guarded by a null check
 * on the callback. A true result flag leads to decoding. A false flag sends a localized
 * responseCode message to onError, and an exception while decoding is logged and its message sent
 * to onError.
 */
package mtel.wacow.api;

import android.content.Context;

import mtel.wacow.listener.ResultCallback;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.parse.MemberCardParse;

import org.json.JSONObject;

public class MemberCardApi extends ResponseParser{
    private String tag = MemberCardApi.class.getSimpleName();
    public void fetchMemberCard(final Context context, String body, final ResultCallback callback){
        // No keys are added, so ApiRequest's parameter map is empty and body is the only payload
        // the server sees.
        JSONObject postData = new JSONObject();
        ApiClient.getInstance(context).request(
                ApiClient.METHOD_POST,
                ApiConfig.getBaseUrl() + "get_member_card.php",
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
                            // isSuccess treats a missing or non-boolean result value as failure,
                            // which sends this call into the error branch.
                            if(isSuccess(response)){
                                String data = getResponseData(response);

                                MemberCardParse parse = new com.google.gson.Gson().fromJson(data, MemberCardParse.class);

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
                            // ex.getMessage() can be null for some exceptions, and that null is
                            // then what onError receives.
                            LogUtils.log(tag, ex.getMessage());
                            if(callback != null){
                                callback.onError(ex.getMessage());
                            }
                        }

                    }
                });
    }
}
