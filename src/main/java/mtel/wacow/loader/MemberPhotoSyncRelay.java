/*
 * Uploads a member photo with SetMemberPhotoTask and, when a single result comes back, saves the
 * returned photo value to UserSettings before forwarding it. The other four events pass through
 * unchanged, and every event is dropped if the caller's callback is null.
 */
package mtel.wacow.loader;

import android.content.Context;

import mtel.wacow.api.SetMemberPhotoTask;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.parse.MemberParse;
import mtel.wacow.prefs.UserSettings;

public class MemberPhotoSyncRelay {
  public void syncMemberPhoto(final Context context, String param, final ResultCallback callback) {
    ResultCallback relay = new ResultCallback() {
      @Override
      public void onEmpty() {
        if (callback != null) {
          callback.onEmpty();
        }
      }

      @Override
      public void onResult(Object object) {
        // Saving runs before forwarding, so the caller's onResult can read the new photo from
        // UserSettings.
        saveMemberPhoto(context, object);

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

    SetMemberPhotoTask setMemberPhotoTask = new SetMemberPhotoTask();
    setMemberPhotoTask.setMemberPhoto(context, param, relay);
  }

  private void saveMemberPhoto(Context context, Object object) {
    // The cast requires a MemberParse; any other type throws and skips the caller's onResult.
    MemberParse memberParse = (MemberParse) object;

    UserSettings.setString(context, UserSettings.memberPhotoKey, memberParse.getMemberPhoto());
  }
}
