/*
 * Shows CollectStoreInfo entries as store rows. Each bind sets an alternating background, the
 * name, a Picasso-loaded picture, score and price ratings, the category, and a status mark. It
 * then adds a distance text and an "open"/"closed" label worked out from the store's business
 * times and the current clock. As in the other adapters, getItemViewType returns the position, so
 * onCreateViewHolder can give each StoreHolder its own item.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.holder.StoreHolder;
import mtel.wacow.format.TimeFormats;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.parse.FavoriteStoreParse;
import mtel.wacow.parse.LocationParse;
import mtel.wacow.parse.StoreListParse;
import mtel.wacow.util2.AppHelper;

public class CollectStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<FavoriteStoreParse.CollectStoreInfo> items = new ArrayList<FavoriteStoreParse.CollectStoreInfo>();
    private final LayoutInflater inflater;

    private ScreenNavigator listener;

    public CollectStoreAdapter(List<FavoriteStoreParse.CollectStoreInfo> items, Context context, ScreenNavigator listener) {

        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is the position, so items.get(viewType) is the item for the row being created.
        return new StoreHolder(inflater.inflate(R.layout.item_collect_store, parent, false), context, items.get(viewType), listener);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Even and odd positions get different backgrounds to stripe the list, e.g. positions 0,
        // 2, 4 use the even drawable.
        if (position%2 ==0) {
            ((StoreHolder)holder).view.setBackgroundResource(R.drawable.bg_onclick_item_even);
        } else {
            ((StoreHolder)holder).view.setBackgroundResource(R.drawable.bg_onclick_item_odd);
        }

        ((StoreHolder) holder).titleText.setText(items.get(position).getStoreName());
        // The placeholder shows until Picasso has loaded the store image.
        com.squareup.picasso.Picasso.with(context).load(Uri.parse(items.get(position).getStoreImage())).placeholder(R.mipmap.default_dish).into(((StoreHolder) holder).storeImage);
        ((StoreHolder) holder).scoreRating.setRating((float)items.get(position).getScore());
        ((StoreHolder) holder).priceRating.setRating((float)items.get(position).getPriceScore());
        String type = items.get(position).getCategoryName();
        // A null or empty category hides the label with INVISIBLE, so its space stays in the
        // layout.
        if (type != null && !type.equals("")) {
            ((StoreHolder) holder).storeTypeText.setText(type);
        } else {
            ((StoreHolder) holder).storeTypeText.setVisibility(View.INVISIBLE);
        }
        ((StoreHolder) holder).view.setTag(Integer.valueOf(position));

        // Mark 0 removes the label with GONE, and 1 to 4 show closed, ad, review or new. Other
        // values match no case and leave the label as it was.
        switch (items.get(position).getMark()) {
            case 0:
                ((StoreHolder) holder).markText.setText("");
                ((StoreHolder) holder).markText.setVisibility(View.GONE);
                break;
            case 1:
                ((StoreHolder) holder).markText.setText(R.string.mark_closed);
                ((StoreHolder) holder).markText.setVisibility(View.VISIBLE);
                break;
            case 2:
                ((StoreHolder) holder).markText.setText(R.string.mark_ad);
                ((StoreHolder) holder).markText.setVisibility(View.VISIBLE);
                break;
            case 3:
                ((StoreHolder) holder).markText.setText(R.string.mark_wacow_review);
                ((StoreHolder) holder).markText.setVisibility(View.VISIBLE);
                break;
            case 4:
                ((StoreHolder) holder).markText.setText(R.string.mark_new);
                ((StoreHolder) holder).markText.setVisibility(View.VISIBLE);
                break;
        }

        // Distance and opening status are bound last, from the same item.
        bindLocationAndHours((StoreHolder) holder, items.get(position));
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    /**
     * Wraps the item's coordinates in a LocationParse for AppHelper.getDistanceText. An empty
     * result hides both the distance text and its icon with GONE, so they take no space; any other
     * result shows both.
     */
    private void bindLocationAndHours(StoreHolder holder, FavoriteStoreParse.CollectStoreInfo item) {
        LocationParse location = new LocationParse();

        location.setLat(item.getLatitude());
        location.setLng(item.getLongitude());

        String distanceDescription = AppHelper.getDistanceText(location, context);
        if (!distanceDescription.equals("")) {
            holder.distanceText.setText(distanceDescription);
            holder.distanceText.setVisibility(View.VISIBLE);
            holder.distanceIcon.setVisibility(View.VISIBLE);
        } else {
            holder.distanceText.setVisibility(View.GONE);
            holder.distanceIcon.setVisibility(View.GONE);
        }

        // The label is the literal "open" or "closed" string returned by getOpenStatus.
        holder.businessTypeText.setText(getOpenStatus(item.getBusinessTime()));
    }

    /**
     * Scans the business-time windows in order and returns "open" at the first one whose time
     * range contains now and whose weekday list includes today. A null or empty list, no match, or
     * unparsable windows all fall through to "closed".
     */
    private String getOpenStatus(List<StoreListParse.BusinessTime> times) {

        if (times != null && times.size() > 0) {

            for (int i=0; i<times.size(); i++) {

                StoreListParse.BusinessTime time = times.get(i);
                Date begin;
                Date end;
                Date current;

                try {
                    // Both bounds go through the shared TimeFormats.timeFormat; if either fails to
                    // parse, only this window is skipped.
                    begin = TimeFormats.timeFormat.parse(time.getBegin_time());
                    end = TimeFormats.timeFormat.parse(time.getEnd_time());
                    // Formatting now and parsing it back with the same format gives current the
                    // same form as begin and end, so the comparisons look only at what that format
                    // keeps.
                    current = TimeFormats.timeFormat.parse(TimeFormats.timeFormat.format(new Date()));

                    // Both bounds are exclusive, so exactly the begin or end time does not count.
                    // A window whose end is earlier than its begin runs past midnight.
                    if (end.before(begin) ? (current.after(begin) || current.before(end)) : (current.after(begin) && current.before(end))) {

                        // Reached only when the time test passed; e.g. for a 22:00–02:00 window
                        // end is before begin, so 23:30 or 01:00 passes and 12:00 does not. A
                        // window with a null or empty weekday list never counts as open.
                        if (time.getWeekday() != null && time.getWeekday().length > 0) {

                            // Today is read on each iteration and compared as a string; e.g. on
                            // Monday DAY_OF_WEEK is 2, so the entry must be "1".
                            for (int j=0; j< time.getWeekday().length; j++) {

                                // Java weekday from Sunday to Saturday (that is 1 = Sunday, 2 = Monday, ...)
                                int day = new GregorianCalendar().get(Calendar.DAY_OF_WEEK);

                                // Server weekday is compared as 0 = Sunday, 1 = Monday, ...
                                if (time.getWeekday()[j].equals("" + (day - 1))) {
                                    return "open";
                                }
                            }
                        }
                    }
                } catch (ParseException e) {
                    // A parse failure is printed and the loop moves on to the next window.
                    e.printStackTrace();
                }
            }
        }

        // Fallback for every case where no window matched.
        return "closed";
    }
}
