/*
 * Posts a store comment through SetStoreCommentTask and relays the response back without change.
 * The wrapper callback's only work is a null check on the caller's callback before forwarding each
 * of the five events.
 */
package mtel.wacow.loader;

import android.content.Context;

import mtel.wacow.api.SetStoreCommentTask;
import mtel.wacow.listener.ResultCallback;

public class SettingSyncRelay {
  public void syncSettings(Context context, String param, final ResultCallback callback) {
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

    SetStoreCommentTask setStoreCommentTask = new SetStoreCommentTask();
    // The task is new per call and receives the wrapper, never the caller's callback directly.
    setStoreCommentTask.setStoreComment(context, param, relay);
  }
}
