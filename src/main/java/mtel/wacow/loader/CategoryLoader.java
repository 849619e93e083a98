/*
 * Fetches event categories through EventCategoryApi. On a list result, it replaces the locally
 * stored InfoCategory rows for one select type before passing the result on. Other events go
 * straight to the caller's callback, each guarded against null. Clearing and saving happen inside
 * onResults, so the caller's onResults runs only after both calls return.
 */
package mtel.wacow.loader;

import android.content.Context;

import mtel.wacow.api.EventCategoryApi;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.localdb.BaseDao;
import mtel.wacow.localdb.InfoCategoryDao;
import mtel.wacow.parse.EventFilterParse;

public class CategoryLoader {

    /**
     * selectType chooses which stored rows are replaced, and param is what is sent to the API. The
     * callback may be null.
     */
    public void loadCategories(final Context context, final int selectType, String param, final ResultCallback callback) {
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

                // replace the stored categories of this select type with the received ones
                InfoCategoryDao.getDatabase(context);
                // selectType is joined into the clause as text. For selectType 2 it reads " WHERE
                // CategoryID >= 0 AND SelectType = 2", so rows stored under other select types are
                // left alone.
                BaseDao.delete("InfoCategory", " WHERE CategoryID >= 0 AND SelectType = " + selectType);
                // The cast is unchecked, so an array of any other element type throws
                // ClassCastException here and the caller's onResults is not called.
                EventFilterParse[] categories = (EventFilterParse[])arg0;
                InfoCategoryDao.saveInfoCategories(categories,selectType);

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

        EventCategoryApi api = new EventCategoryApi();
        api.fetchEventCategories(context, param, addHandler);
    }
}
