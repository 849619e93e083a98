/*
 * Sends a favorite-store request through FavoriteStoreApi, giving it a callback that forwards each
 * of its five events to the caller's callback, or drops the event when that callback is null.
 * ApiClient.fetchFavoriteStores creates one wrapper per request, so both of its requests reach the
 * same caller callback this way.
 */
package mtel.wacow.loader;

import android.content.Context;

import mtel.wacow.api.FavoriteStoreApi;
import mtel.wacow.listener.ResultCallback;

public class CallbackWrapper {

    public void send(Context context, String param, ResultCallback callback){
        // The null checks let callers pass no callback; events are then ignored instead of
        // failing.
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onEmpty() {
                if(callback != null){
                    callback.onEmpty();
                }
            }

            @Override
            public void onResult(Object object) {
                if(callback != null){
                    callback.onResult(object);
                }
            }

            @Override
            public void onResults(Object[] objects) {
                if(callback != null){
                    callback.onResults(objects);
                }

            }

            @Override
            public void onError(Object er) {
                if(callback != null){
                    callback.onError(er);
                }
            }

            @Override
            public void onCancel() {
                if(callback != null){
                    callback.onCancel();
                }
            }
        };

        FavoriteStoreApi api = new FavoriteStoreApi();
        api.fetchFavoriteStores(context, param, resultCallback);
    }
}
