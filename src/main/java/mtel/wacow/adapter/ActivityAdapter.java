/*
 * Shows a list of activities as RecyclerView rows with a title, date, time and a picture loaded by
 * Picasso, and gives rows alternating backgrounds. getItemViewType returns the position itself, so
 * onCreateViewHolder receives the position as its view type and can give each holder its own
 * ActivityParse and the navigator. Because every position has its own view type, a holder is only
 * reused for the position it was created for.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.holder.ActivityHolder;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.parse.ActivityParse;

public class ActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private final LayoutInflater inflater;
    private List<ActivityParse> activities = new ArrayList<>();
    private ScreenNavigator listener;

    public ActivityAdapter(List<ActivityParse> activities, Context context, ScreenNavigator listener) {
        this.activities = activities;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Here i is the view type, which equals the position because getItemViewType returns it,
        // so activities.get(i) is this row's own item.
        return new ActivityHolder(inflater.inflate(R.layout.item_collect_activity, viewGroup, false), context, activities.get(i), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Stripes the rows: positions 0, 2 and 4 get the even drawable, and 1 and 3 get the odd
        // one.
        if (i % 2 == 0) {
            ((ActivityHolder) holder).view.setBackgroundResource(R.drawable.bg_onclick_item_even);
        } else {
            ((ActivityHolder) holder).view.setBackgroundResource(R.drawable.bg_onclick_item_odd);
        }

        ActivityParse activity = activities.get(i);
        ((ActivityHolder) holder).title.setText(activity.getTitle());
        ((ActivityHolder) holder).date.setText(activity.getDate());
        ((ActivityHolder) holder).time.setText(activity.getTime());

        // The placeholder shows until the picture URL finishes loading into the holder's image
        // view.
        com.squareup.picasso.Picasso.with(context).load(Uri.parse(activity.getPicture()))
                .placeholder(R.mipmap.default_dish)
                .into(((ActivityHolder) holder).picture);

    }

    @Override
    public int getItemViewType(int position) {
        // A distinct type for each position is what lets onCreateViewHolder treat its type
        // argument as an index.
        return position;
    }

    @Override
    public int getItemCount() {
        return activities.size();
    }
}
