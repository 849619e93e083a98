/*
 * Runs LocationAutocompleteApi.loadLocationAutocomplete for param and relays the result unchanged
 * to the caller. A wrapper sits between the API and the caller's callback, and its only logic is a
 * null check before forwarding each of the five events.
 */
package mtel.wacow.loader;

import android.content.Context;

import mtel.wacow.api.LocationAutocompleteApi;
import mtel.wacow.listener.ResultCallback;

public class FavoriteSyncRelay {
  /**
   * Each call builds a new LocationAutocompleteApi; nothing is cached or shared between calls on
   * this relay.
   */
  public void syncFavorites(Context context, String param, final ResultCallback callback) {
    ResultCallback relay = new ResultCallback() {
      @Override
      public void onEmpty() {
        if (callback != null) {
          callback.onEmpty();
        }
      }

      @Override
      public void onResult(Object object) {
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

    LocationAutocompleteApi locationAutocompleteApi = new LocationAutocompleteApi();
    locationAutocompleteApi.loadLocationAutocomplete(context, param, relay);
  }
}
