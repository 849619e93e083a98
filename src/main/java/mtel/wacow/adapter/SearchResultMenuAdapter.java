/*
 * Lists menu items from search results. Each row shows the dish name, the store name, a like
 * count, an image, the distance to the store and an open or closed label. onBindViewHolder fills
 * in the text and the image. bindLocation then builds a LocationParse from the store's coordinates
 * to get the distance text, and asks getOpenStatus whether any of the store's business-time
 * entries covers the current time and weekday.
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
import mtel.wacow.holder.SearchResultMenuViewHolder;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.parse.LocationParse;
import mtel.wacow.parse.SearchResultMenuParse;
import mtel.wacow.parse.SearchResultStoreParse;
import mtel.wacow.util2.AppHelper;

public class SearchResultMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SearchResultMenuParse> menus = new ArrayList<>();
    private Context context;
    private final LayoutInflater inflater;
    private ScreenNavigator listener;

    public SearchResultMenuAdapter(List<SearchResultMenuParse> menus, Context context, ScreenNavigator listener){
        // A null list falls back to the field's empty ArrayList, so the adapter shows zero rows.
        if (menus!=null)
            this.menus = menus;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchResultMenuViewHolder(inflater.inflate(R.layout.item_search_result_menu, parent, false), context, menus.get(viewType), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchResultMenuViewHolder){
            SearchResultMenuParse menu = menus.get(position);
            SearchResultStoreParse store = menu.getStore();
            ((SearchResultMenuViewHolder)holder).name.setText(menu.getName());
            ((SearchResultMenuViewHolder)holder).storeName.setText(store.getStoreName());

            // A zero count hides the label with INVISIBLE, which keeps its space. Otherwise the
            // count is joined directly to "likes", so 12 gives "12likes".
            if (menu.getLikeCount()==0){
                ((SearchResultMenuViewHolder)holder).likeCount.setVisibility(View.INVISIBLE);
            }else {
                ((SearchResultMenuViewHolder)holder).likeCount.setVisibility(View.VISIBLE);
                ((SearchResultMenuViewHolder)holder).likeCount.setText(menu.getLikeCount()+"likes");
            }
            Picasso.with(context).load(Uri.parse(menu.getImg())).placeholder(R.mipmap.default_dish).into(((SearchResultMenuViewHolder) holder).image);
            bindLocation((SearchResultMenuViewHolder)holder, store);
        }
    }

    private void bindLocation(SearchResultMenuViewHolder holder, SearchResultStoreParse store){
        LocationParse locationParse = new LocationParse();
        locationParse.setLat(store.getLatitude());
        locationParse.setLng(store.getLongitude());

        String distanceText = AppHelper.getDistanceText(locationParse, context);
        // An empty string from getDistanceText means there is no distance to show; GONE then
        // collapses both the text and its icon.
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
     * Returns "open" as soon as one entry's time window contains the current time and one of its
     * weekday strings matches today. It returns "closed" for a null or empty list, when no entry
     * matches, or when every entry fails to parse; a ParseException only skips that entry.
     */
    private String getOpenStatus(List<SearchResultStoreParse.BusinessTime> businessTime){
        if (businessTime!=null && businessTime.size()>0){
            for (int i = 0; i<businessTime.size(); i++){
                SearchResultStoreParse.BusinessTime time = businessTime.get(i);

                try {
                    Date begin_time = TimeFormats.timeFormat.parse(time.getBegin_time());
                    Date end_time = TimeFormats.timeFormat.parse(time.getEnd_time());
                    // The current time is formatted and then reparsed with the same formatter, so
                    // it keeps only the fields that formatter keeps and compares on equal terms
                    // with begin_time and end_time.
                    Date now = TimeFormats.timeFormat.parse(TimeFormats.timeFormat.format(new Date()));
                    // An end before the begin means the window crosses midnight. With 22:00 to
                    // 02:00, a time of 01:00 passes because it is before the end. Otherwise the
                    // time must lie strictly between the two bounds, so a time equal to either
                    // bound fails.
                    if (end_time.before(begin_time)
                            ? (now.after(begin_time) || now.before(end_time))
                            : (now.after(begin_time) && now.before(end_time))){
                        if (time.getWeekday()!=null && time.getWeekday().length>0){
                            for (int j=0; j<time.getWeekday().length; j++){
                                Calendar calendar = new GregorianCalendar();
                                int weekday = calendar.get(Calendar.DAY_OF_WEEK);
                                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so
                                // subtracting 1 compares against the strings "0" to "6". A Monday
                                // gives 2 and matches "1".
                                if (time.getWeekday()[j].equals((weekday-1)+"")){
                                    return "open";
                                }
                            }
                        }
                    }
                } catch (ParseException e) {

                    e.printStackTrace();
                }
            }
        }
        return "closed";
    }

    public List<SearchResultMenuParse> getMenus() {
        return menus;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }
}
