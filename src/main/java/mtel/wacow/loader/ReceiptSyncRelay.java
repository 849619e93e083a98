/*
 * Starts one token-reset request per call and passes its result back through a wrapper. A null
 * callback is accepted, and every event is then ignored.
 */
package mtel.wacow.loader;

import android.content.Context;

import mtel.wacow.api.ResetMemTokenTask;
import mtel.wacow.listener.ResultCallback;

/**
 * Runs ResetMemTokenTask.resetMemToken with param and tokenId in that order, and forwards all
 * five events unchanged.
 */
public class ReceiptSyncRelay {
  /**
   * Neither param nor tokenId is checked here; both reach the task as given, and the callback
   * comes last in both signatures.
   */
  public void syncReceipts(Context context, String param, String tokenId, final ResultCallback callback) {
    ResultCallback relay = new ResultCallback() {
      @Override
      public void onEmpty() {
        // This is the same null guard used in the other four forwarding methods.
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

    ResetMemTokenTask resetMemTokenTask = new ResetMemTokenTask();
    resetMemTokenTask.resetMemToken(context, param, tokenId, relay);
  }
}
