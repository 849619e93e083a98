/*
 * Posts body to hot_category.php and delivers the plain strings in the responseData array as
 * PopularCategoryParse objects through onResults. Unlike most of the other request classes here,
 * it uses no Gson: each string becomes one object's category name. A false result flag sends a
 * message resolved from responseCode to onError, and transport errors from ApiClient are forwarded
 * to onError. Any exception is logged and its message sent to onError.
 */
package mtel.wacow.api;

import android.content.Context;

import mtel.wacow.listener.ResultCallback;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.parse.PopularCategoryParse;

import org.json.JSONObject;

public class PopularCategoryApi extends ResponseParser{

    private String tag = PopularCategoryApi.class.getSimpleName();

    /**
     * Request data is in body only. Callback order is onEmpty, then onCancel, then onResults or
     * onError.
     */
    public void fetchHotCategories(final Context context, String body, final ResultCallback callback){

        // Empty, so ApiRequest builds an empty parameter map.
        JSONObject postData = new JSONObject();
        ApiClient.getInstance(context).request(
                ApiClient.METHOD_POST,
                ApiConfig.getBaseUrl() + "hot_category.php",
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

                                // Each element is read with getString, so plain strings pass
                                // through as they are, and an object element would arrive as its
                                // JSON text.
                                String[] dataArray = getResponseDataArray(response);
                                // Allocated to the exact element count, so an empty responseData
                                // array delivers a zero-length array.
                                PopularCategoryParse[] parse = new PopularCategoryParse[dataArray.length];

                                for(int i=0; i<dataArray.length; i++){
                                    // Each string fills a fresh object's category name. For
                                    // example, an array holding the strings A and B yields two
                                    // objects named A and B, in that order.
                                    parse[i] = new PopularCategoryParse();
                                    parse[i].setCategoryName(dataArray[i]);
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
                            // A null dataArray, from a missing or non-array responseData, ends up
                            // here through the exception thrown when its length is read.
                            LogUtils.log(tag, ex.getMessage());
                            if(callback != null){
                                callback.onError(ex.getMessage());
                            }
                        }

                    }
                });
    }
}
