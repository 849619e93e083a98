/*
 * Issues one like request through PushLikeApi per call and returns its outcome through a wrapper
 * callback. The caller's callback may be null, and every event is then dropped.
 */
package mtel.wacow.loader;

import android.content.Context;

import mtel.wacow.api.PushLikeApi;
import mtel.wacow.listener.ResultCallback;

/**
 * Runs PushLikeApi.requestLike and forwards all five callback events unchanged. Unlike the other
 * relays, pictureId comes after the callback.
 */
public class AlbumPageSyncRelay {
  /**
   * pictureId is taken after the callback but passed to requestLike after the wrapper. Because int
   * and ResultCallback differ in type, a swapped argument fails to compile rather than misrouting.
   */
  public void syncAlbumPage(Context context, String param, final ResultCallback callback, int pictureId) {
    ResultCallback relay = new ResultCallback() {
      @Override
      public void onEmpty() {
        // Events are forwarded only when a listener exists; the same guard sits in all five
        // forwarding methods.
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

    PushLikeApi pushLikeApi = new PushLikeApi();
    pushLikeApi.requestLike(context, param, relay, pictureId);
  }
}
