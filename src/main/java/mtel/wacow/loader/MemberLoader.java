/*
 * Requests recommended search data through RecommendSearchApi and relays the response to the
 * caller's callback. The wrapper adds no logic beyond null checks and nothing is persisted, so the
 * caller alone decides what to do with the returned objects.
 */
package mtel.wacow.loader;

import android.content.Context;

import mtel.wacow.api.RecommendSearchApi;
import mtel.wacow.listener.ResultCallback;

public class MemberLoader {
    public void load(Context context, String param, final ResultCallback callback) {

        // With callback null the request is still sent, and every event the API reports on this
        // handler is then dropped, including onError.
        ResultCallback addHandler = new ResultCallback() {

            @Override
            public void onEmpty() {
                if (callback != null) {
                    callback.onEmpty();
                }
            }

            @Override
            public void onResult(Object arg0) {
                if (callback != null) {
                    callback.onResult(arg0);
                }
            }

            @Override
            public void onResults(Object[] arg0) {

                if (callback != null) {
                    callback.onResults(arg0);
                }
            }

            @Override
            public void onError(Object error) {
                if (callback != null) {
                    callback.onError(error);
                }

            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        };

        // A new API object is made per call, and param is passed through untouched.
        RecommendSearchApi api = new RecommendSearchApi();
        api.loadRecommendSearch(context, param, addHandler);
    }

}
