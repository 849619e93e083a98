/*
 * Runs MemberAuthSmsTask.memberAuthSms and, on a single result, writes the returned member profile
 * into UserSettings before handing the result to the caller. The remaining four events are
 * forwarded unchanged, each behind a null check on the caller's callback.
 */
package mtel.wacow.loader;

import android.content.Context;

import mtel.wacow.api.MemberAuthSmsTask;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.parse.MemberParse;
import mtel.wacow.prefs.UserSettings;

public class MemberSyncRelay {
  public void syncMember(final Context context, String param, final ResultCallback callback) {
    ResultCallback relay = new ResultCallback() {
      @Override
      public void onEmpty() {
        if (callback != null) {
          callback.onEmpty();
        }
      }

      @Override
      public void onResult(Object object) {
        saveMemberProfile(context, object);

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

    MemberAuthSmsTask memberAuthSmsTask = new MemberAuthSmsTask();
    memberAuthSmsTask.memberAuthSms(context, param, relay);
  }

  private void saveMemberProfile(Context context, Object object) {
    // A result that is not a MemberParse throws on this cast, and the caller's onResult is then
    // not called.
    MemberParse memberParse = (MemberParse) object;

    // The sixth argument is a literal 0, not a value from memberParse; the other fields come
    // straight from the parsed member.
    UserSettings.saveMemberInfo(context, memberParse.getMemberID(),
            memberParse.getMemberPhoto(), memberParse.getMemberNickname(), memberParse.getMemberGender(),
            memberParse.getMemberBirthday(), 0, memberParse.isPushStatus(),
            memberParse.getFirstName(), memberParse.getLastName());
  }
}
