/*
 * Lists store search results. Each row shows the store name, an image, score and price ratings, a
 * category, an optional mark label, the distance and an open or closed label. onCreateViewHolder
 * builds a StoreViewHolder for each position with its own store, because getItemViewType returns
 * the position. onBindViewHolder fills in the row and passes the coordinates and opening hours to
 * bindLocation, which uses getOpenStatus to check the store's business-time entries against the
 * current time and weekday.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.format.TimeFormats;
import mtel.wacow.holder.StoreViewHolder;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.log.LogUtils;
import mtel.wacow.parse.LocationParse;
import mtel.wacow.parse.SearchResultStoreParse;
import mtel.wacow.util2.AppHelper;

public class SearchResultStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SearchResultStoreParse> stores = new ArrayList<>();
    private Context context;
    private final LayoutInflater inflater;
    private ScreenNavigator listener;

    public SearchResultStoreAdapter(List<SearchResultStoreParse> stores, Context context, ScreenNavigator listener){
        // A null list leaves the empty ArrayList in place, so getItemCount returns 0.
        if (stores!=null)
            this.stores = stores;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType equals the position, so stores.get(viewType) is the store this holder is
        // created for.
        return new StoreViewHolder(inflater.inflate(R.layout.item_search_result_store, parent, false), context, stores.get(viewType), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StoreViewHolder){
            // Backgrounds alternate by position parity. For example, rows 1 and 3 use the odd
            // drawable.
            if (position%2==0){
                ((StoreViewHolder)holder).itemView.setBackgroundResource(R.drawable.bg_onclick_item_even);
            }else {
                ((StoreViewHolder)holder).itemView.setBackgroundResource(R.drawable.bg_onclick_item_odd);
            }
            SearchResultStoreParse store = stores.get(position);
            ((StoreViewHolder)holder).title.setText(store.getStoreName());
            Picasso.with(context).load(Uri.parse(store.getStoreImage())).placeholder(R.mipmap.default_dish).into(((StoreViewHolder) holder).image);
            ((StoreViewHolder)holder).ratingScore.setRating((float)store.getScore());
            ((StoreViewHolder)holder).priceRating.setRating((float)store.getPriceScore());
            // A null or empty category name hides the label with INVISIBLE, so the row keeps its
            // layout. A name that is present is written into the label.
            if (store.getCategoryName()!=null && !store.getCategoryName().equals("")){
                ((StoreViewHolder)holder).storeType.setText(store.getCategoryName());
            }else {
                ((StoreViewHolder)holder).storeType.setVisibility(View.INVISIBLE);
            }
            // Mark 0 clears and collapses the label. Marks 1 to 4 show the closed, ad, review or
            // new string. Any other value leaves the label as it was.
            switch (store.getMark()){
                case 0:
                    ((StoreViewHolder)holder).mark.setText("");
                    ((StoreViewHolder)holder).mark.setVisibility(View.GONE);
                    break;
                case 1:
                    ((StoreViewHolder)holder).mark.setText(R.string.mark_closed);
                    ((StoreViewHolder)holder).mark.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    ((StoreViewHolder)holder).mark.setText(R.string.mark_ad);
                    ((StoreViewHolder)holder).mark.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    ((StoreViewHolder)holder).mark.setText(R.string.mark_wacow_review);
                    ((StoreViewHolder)holder).mark.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    ((StoreViewHolder)holder).mark.setText(R.string.mark_new);
                    ((StoreViewHolder)holder).mark.setVisibility(View.VISIBLE);
                    break;
            }
            bindLocation((StoreViewHolder)holder, store);
        }


    }

    private void bindLocation(StoreViewHolder holder, SearchResultStoreParse store){
        LocationParse locationParse = new LocationParse();
        locationParse.setLat(store.getLatitude());
        locationParse.setLng(store.getLongitude());

        String distanceText = AppHelper.getDistanceText(locationParse, context);
        // An empty distance string collapses both the distance text and its icon with GONE.
        // Otherwise both are shown with the text.
        if (!distanceText.equals("")){
            holder.distance.setText(distanceText);
            holder.distance.setVisibility(View.VISIBLE);
            holder.distanceIcon.setVisibility(View.VISIBLE);
        }else {
            holder.distance.setVisibility(View.GONE);
            holder.distanceIcon.setVisibility(View.GONE);
        }
        holder.businessType.setText(getOpenStatus(store.getBusinessTime()));
    }

    /**
     * Returns "open" on the first entry whose time window contains the current time and whose
     * weekday list holds today. A null or empty list, no matching entry, or entries that fail to
     * parse all give "closed".
     */
    private String getOpenStatus(List<SearchResultStoreParse.BusinessTime> businessTime){
        if (businessTime!=null && businessTime.size()>0){
            for (int i = 0; i<businessTime.size(); i++){
                SearchResultStoreParse.BusinessTime time = businessTime.get(i);

                try {
                    Date begin_time = TimeFormats.timeFormat.parse(time.getBegin_time());
                    Date end_time = TimeFormats.timeFormat.parse(time.getEnd_time());
                    // Formatting and reparsing the current time with the same formatter strips it
                    // down to the fields the formatter keeps, so it compares on equal terms with
                    // the parsed bounds.
                    Date now = TimeFormats.timeFormat.parse(TimeFormats.timeFormat.format(new Date()));
                    // When the end is before the begin, the window wraps past midnight. With 22:00
                    // to 02:00, 23:00 passes because it is after the begin. Otherwise the time
                    // must be strictly inside, so a time equal to either bound fails.
                    if (end_time.before(begin_time) ? (now.after(begin_time) || now.before(end_time)) : (now.after(begin_time) && now.before(end_time))){
                        if (time.getWeekday()!=null && time.getWeekday().length>0){
                            for (int j=0; j<time.getWeekday().length; j++){
                                Calendar calendar = new GregorianCalendar();
                                int weekday = calendar.get(Calendar.DAY_OF_WEEK);
                                // DAY_OF_WEEK minus 1 maps Sunday through Saturday to "0" through
                                // "6". A Saturday gives 7 and matches "6".
                                if (time.getWeekday()[j].equals((weekday-1)+"")){
                                    return "open";
                                }
                            }
                        }
                    }
                } catch (ParseException e) {
                    // A parse failure is logged and the loop moves on to the next entry.
                    LogUtils.log("getBusinessType", "at SearchResultStoreItemAdapter , error : "+e);
                }
            }
        }
        return "closed";
    }

    public List<SearchResultStoreParse> getStores() {
        // Hands out the adapter's own list rather than a copy.
        return stores;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }
}
