/*
 * Renders a list of ActivityParse entries as a vertical timeline. getItemViewType returns the
 * position, so onCreateViewHolder receives the row index as viewType and hands that row's
 * ActivityParse and the navigator to a new ActivityItemHolder. onBindViewHolder then fills in
 * time, title, date, timeline decorations and picture. setActivities only swaps the list reference
 * and does not trigger a redraw itself.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.holder.ActivityItemHolder;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.parse.ActivityParse;

public class ActivityInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ScreenNavigator navigator;

    private List<ActivityParse> activities = new ArrayList<ActivityParse>();
    private final LayoutInflater inflater;

    public ActivityInfoAdapter(Context context, List<ActivityParse> activities, ScreenNavigator listener) {

        this.activities = activities;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.navigator = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType equals the position (see getItemViewType), so activities.get(viewType) is this
        // row's own item; because every position has its own view type, a holder is only ever
        // reused for the same position.
        return new ActivityItemHolder(inflater.inflate(R.layout.item_info_activity, parent, false), context, activities.get(viewType), navigator);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Other holder types and a null or empty list are left unbound.
        if ((holder instanceof ActivityItemHolder) && activities != null && activities.size() > 0) {

            ActivityParse activity = activities.get(position);

            ((ActivityItemHolder) holder).timeView.setText(activity.getTime());
            ((ActivityItemHolder) holder).titleView.setText(activity.getTitle());

            // Don't show date for the existing date
            if (position == 0) {
                ((ActivityItemHolder)holder).dateView.setText(activity.getDate());
            } else {
                // Each date is compared with the previous row's date, so a run of equal dates
                // shows the date only on its first row; e.g. dates A, A, B display A, blank, B.
                if (activities.get(position - 1).getDate().equals(activity.getDate())) {
                    ((ActivityItemHolder)holder).dateView.setText("");
                } else {
                    ((ActivityItemHolder)holder).dateView.setText(activity.getDate());
                }
            }

            // Highest position for concentric view
            if (position == 0) {
                ((ActivityItemHolder)holder).timeLineStartView.setVisibility(View.INVISIBLE);
                ((ActivityItemHolder)holder).timeCircleView.setVisibility(View.GONE);
                ((ActivityItemHolder)holder).timeConcentricView.setVisibility(View.VISIBLE);
            } else {
                ((ActivityItemHolder)holder).timeLineStartView.setVisibility(View.VISIBLE);
                ((ActivityItemHolder)holder).timeCircleView.setVisibility(View.VISIBLE);
                ((ActivityItemHolder)holder).timeConcentricView.setVisibility(View.GONE);
            }

            // The last item (bottom)
            if (position == activities.size() - 1) {
                ((ActivityItemHolder)holder).timeLineEndView.setVisibility(View.INVISIBLE);
            } else {
                ((ActivityItemHolder)holder).timeLineEndView.setVisibility(View.VISIBLE);
            }

            // picture
            com.squareup.picasso.Picasso.with(context).load(Uri.parse(activities.get(position).getPicture())).placeholder(R.mipmap.default_dish_big).into(((ActivityItemHolder) holder).pictureView);
        }
    }

    /**
     * Replaces only the reference; rows already bound keep their content until they are bound
     * again.
     */
    public void setActivities(List<ActivityParse> activities) {

        this.activities = activities;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {

        super.onViewAttachedToWindow(holder);
    }

    @Override
    public int getItemViewType(int position) {

        // Giving every position its own view type is what lets onCreateViewHolder pick the item by
        // viewType.
        return position;
    }

    @Override
    public int getItemCount() {

        return activities.size();
    }
}
