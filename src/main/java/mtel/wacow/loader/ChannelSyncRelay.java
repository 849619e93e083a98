/*
 * Issues one GetSharePeopleTask request per call and hands back its outcome untouched through a
 * wrapper. A null callback is allowed and means the events are discarded.
 */
package mtel.wacow.loader;

import android.content.Context;

import mtel.wacow.api.GetSharePeopleTask;
import mtel.wacow.listener.ResultCallback;

/**
 * Runs GetSharePeopleTask.getSharePeople and forwards all five callback events unchanged. Here
 * type is passed before the callback.
 */
public class ChannelSyncRelay {
  /**
   * type is not checked or altered here and reaches getSharePeople directly after param.
   */
  public void syncChannel(Context context, String param, int type, final ResultCallback callback) {
    ResultCallback relay = new ResultCallback() {
      @Override
      public void onEmpty() {
        // Events are forwarded only when a listener exists; the same guard sits in all five
        // methods.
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

    GetSharePeopleTask getSharePeopleTask = new GetSharePeopleTask();
    // Each call constructs its own task object, so concurrent calls share nothing through this
    // relay.
    getSharePeopleTask.getSharePeople(context, param, type, relay);
  }
}
