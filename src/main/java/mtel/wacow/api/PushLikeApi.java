/*
 * Posts body to like_store_image.php and returns the outcome tagged with the caller's id. A
 * success decodes responseData into a PushLikeSuccessParse, sets its id and sends it to onResult.
 * A rejected envelope or a transport error builds a PushLikeFailureParse holding the id and the
 * message and sends that to onError. An exception while decoding is different: onError receives
 * only the bare message, with no id. ApiClient's start and finish are relayed as onEmpty and
 * onCancel.
 */
package mtel.wacow.api;

import android.content.Context;

import mtel.wacow.listener.ResultCallback;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.parse.PushLikeFailureParse;
import mtel.wacow.parse.PushLikeSuccessParse;

import org.json.JSONObject;

public class PushLikeApi extends ResponseParser{
    private String tag = PushLikeApi.class.getSimpleName();
    /**
     * id is not sent to the server; it is only copied into the result objects, so a handler with
     * several like requests in flight can match each reply to its item.
     */
    public void requestLike(final Context context, String body, final ResultCallback callback, final int id){

        JSONObject postData = new JSONObject();
        ApiClient.getInstance(context).request(
                ApiClient.METHOD_POST,
                ApiConfig.getBaseUrl() + "like_store_image.php",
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
                        // Transport failures are wrapped in a PushLikeFailureParse carrying id
                        // instead of being passed as a bare string.
                        if(callback != null){

                            PushLikeFailureParse parse = new PushLikeFailureParse();
                            parse.setId(id);
                            parse.setMsg(errorMessage);
                            callback.onError(parse);
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        try{
                            if(isSuccess(response)){
                                String data = getResponseData(response);

                                PushLikeSuccessParse parse = new com.google.gson.Gson().fromJson(data, PushLikeSuccessParse.class);
                                // This runs before the callback null check. If Gson returned null
                                // for an empty responseData, this line throws and the catch sends
                                // a bare message instead.
                                parse.setId(id);
                                if(callback != null){
                                    callback.onResult(parse);
                                }
                            }else{
                                // The server-side rejection gets the same wrapped form as a
                                // transport failure, so handlers see one failure type for both.
                                String errorMessage =  getErrorMessage(context, response);

                                PushLikeFailureParse parse = new PushLikeFailureParse();
                                parse.setId(id);
                                parse.setMsg(errorMessage);
                                if(callback != null){
                                    callback.onError(parse);
                                }
                            }
                        }catch (Exception ex){
                            LogUtils.log(tag, ex.getMessage());
                            if(callback != null){
                                // Unlike the other failure paths, this sends only the exception
                                // message, without id.
                                callback.onError(ex.getMessage());
                            }
                        }

                    }
                });
    }
}
