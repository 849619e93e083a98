/*
 * Binds one row of an activity list: it finds the picture, date, time, title, timeline and
 * favourite views, opens the detail screen when the row is tapped, and keeps a favourite checkbox
 * in step with the server. When a logged-in user changes the box, the listener updates the
 * ActivityParse flag first, sends the change through ApiClient, and lets favoriteCallback confirm
 * or revert it. When a logged-out user checks the box, it is unchecked and the login screen opens.
 * The checkbox and the ActivityParse flag are shared state that both the listener and the callback
 * write.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import mtel.wacow.R;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.dialog.LikeActivityDialog;
import mtel.wacow.parse.ActivityParse;
import mtel.wacow.parse.FavoriteParse;
import mtel.wacow.util2.AppHelper;

public class ActivityItemHolder extends RecyclerView.ViewHolder {
    public View rootView;
    private Context context;
    public ImageView pictureView;
    public TextView dateView, timeView, titleView;
    public View timeLineStartView, timeLineEndView;
    public LinearLayout timeCircleView;
    public View timeConcentricView;
    public CheckBox favoriteCheckBox;
    /**
     * Every row click and favourite toggle acts on this object, which is fixed at construction.
     */
    private ActivityParse activityParse;
    private ScreenNavigator navigator;


    public ActivityItemHolder(View itemView, Context context, ActivityParse activityParse, ScreenNavigator navigator) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        this.activityParse = activityParse;

        pictureView = (ImageView) itemView.findViewById(R.id.picture);
        dateView = (TextView) itemView.findViewById(R.id.date);
        timeView = (TextView) itemView.findViewById(R.id.time);
        titleView = (TextView) itemView.findViewById(R.id.title);
        timeLineStartView = itemView.findViewById(R.id.time_line_start);
        timeLineEndView = itemView.findViewById(R.id.time_line_end);
        timeCircleView = (LinearLayout) itemView.findViewById(R.id.time_circle);
        timeConcentricView = itemView.findViewById(R.id.time_concentric);
        favoriteCheckBox = (CheckBox) itemView.findViewById(R.id.favorites);
        this.navigator = navigator;

        // itemClickListener is already assigned here, because field initialisers run right after
        // super(itemView) and before the rest of this body.
        itemView.setOnClickListener(itemClickListener);

        // The box is checked before the listener is attached, so this starting state sends no
        // request.
        favoriteCheckBox.setChecked(activityParse.isFavorites());
        favoriteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (AppHelper.isUserLoggedIn(ActivityItemHolder.this.context)) {
                    // This guard stops a second request when setChecked is called from
                    // favoriteCallback or from the branch below, because by then the flag already
                    // equals the new checked state.
                    if (isChecked != ActivityItemHolder.this.activityParse.isFavorites()) {
                        // The flag changes before the server answers, so the row shows the new
                        // state at once; the callback later confirms or reverts it.
                        ActivityItemHolder.this.activityParse.setFavorites(isChecked);
                        int activityID = ActivityItemHolder.this.activityParse.getActivity_id();
                        ApiClient.getInstance(ActivityItemHolder.this.context).activityAddFavorites(activityID, isChecked, favoriteCallback);
                        if (isChecked) {
                            LikeActivityDialog.showLikeActivity(ActivityItemHolder.this.context, 3000L);
                        }
                    }
                } else {
                    if (isChecked) {
                        // Unchecking here runs this listener again with false, which does nothing
                        // in this branch.
                        buttonView.setChecked(false);
                        ActivityItemHolder.this.navigator.navigate(Screen.LOGIN_LOGIN_SIGN_UP);
                    }
                }
            }
        });
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int activityID = ActivityItemHolder.this.activityParse.getActivity_id();
            Bundle bundle = new Bundle();
            // The detail screen receives the id, the title and the current favourite flag under
            // these keys.
            bundle.putInt("activityID", activityID);
            bundle.putString("title", activityParse.getTitle());
            bundle.putBoolean("isFavorites", activityParse.isFavorites());
            navigator.navigateWithArgs(Screen.MAIN_ACTIVITY_DETAIL, bundle);
        }
    };

    private ResultCallback favoriteCallback = new ResultCallback() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onResult(Object result) {
            // Only a FavoriteParse updates state, and the server's value replaces the local one.
            // The following setChecked re-enters the listener with an equal value, so no new
            // request goes out.
            if (result instanceof FavoriteParse) {
                FavoriteParse favoriteParse = (FavoriteParse) result;
                activityParse.setFavorites( favoriteParse.isFavorite());
                favoriteCheckBox.setChecked(activityParse.isFavorites());
            }
        }

        @Override
        public void onResults(Object[] results) {

        }

        @Override
        public void onEmpty() {

        }

        @Override
        public void onError(Object error) {
            // Flips the flag back to undo the change sent by the listener; for example, a failed
            // check returns the flag from true to false. The listener's guard keeps the following
            // setChecked from sending another request.
            activityParse.setFavorites(!activityParse.isFavorites());
            favoriteCheckBox.setChecked(activityParse.isFavorites());
            Toast.makeText(context, R.string.http_response_msg_unknown, Toast.LENGTH_SHORT).show();
        }
    };

}
