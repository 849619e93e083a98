/*
 * Fetches filter data with FilterApi and, on a single result, saves it before telling the caller.
 * The result is cast to FilterParse, stored through BaseDao.setFilter, and its sync date is
 * written to UserSettings. The other four events are only forwarded.
 */
package mtel.wacow.loader;

import android.content.Context;

import mtel.wacow.api.FilterApi;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.localdb.BaseDao;
import mtel.wacow.parse.FilterParse;
import mtel.wacow.prefs.UserSettings;

public class FilterSyncRelay {
  public void syncFilter(final Context context, String param, final ResultCallback callback) {
    ResultCallback relay = new ResultCallback() {
      @Override
      public void onEmpty() {
        if (callback != null) {
          callback.onEmpty();
        }
      }

      @Override
      public void onResult(Object object) {
        // Any result type other than FilterParse throws here, so the caller's onResult is never
        // reached.
        FilterParse filterParse = (FilterParse) object;

        BaseDao.setFilter(filterParse);

        // A null sync date leaves any previously stored date in place.
        if (filterParse.getSyncDate() != null) {
          UserSettings.setString(context, UserSettings.filterSyncDateKey, filterParse.getSyncDate());
        }

        if (callback != null) {
          callback.onResult(object);
        }
      }

      @Override
      public void onResults(Object[] objects) {
        if (callback != null) {
          callback.onResults(objects);
        }
      }

      @Override
      public void onError(Object object) {
        if (callback != null) {
          callback.onError(object);
        }
      }

      @Override
      public void onCancel() {
        if (callback != null) {
          callback.onCancel();
        }
      }
    };

    FilterApi filterApi = new FilterApi();
    filterApi.fetchFilters(context, param, relay);
  }
}
