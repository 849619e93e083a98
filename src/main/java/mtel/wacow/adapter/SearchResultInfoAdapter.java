/*
 * Renders search results that are either events or activities, each row showing a title, a date
 * and a picture. onCreateViewHolder relies on getItemViewType returning the position, so each
 * SearchResultInfoViewHolder is built with the exact result for its row, along with the context
 * and the ScreenNavigator. onBindViewHolder then fills in the text and the image and alternates
 * the row background.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.holder.SearchResultInfoViewHolder;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.parse.SearchResultInfoParse;

public class SearchResultInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SearchResultInfoParse> searchResults = new ArrayList<>();
    private Context context;
    private final LayoutInflater inflater;
    private ScreenNavigator listener;

    public SearchResultInfoAdapter(List<SearchResultInfoParse> searchResults, Context context, ScreenNavigator listener){
        // A null list leaves the field's empty ArrayList in place, so getItemCount returns 0
        // rather than failing.
        if (searchResults!=null)
            this.searchResults = searchResults;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType equals the row position (see getItemViewType), so searchResults.get(viewType)
        // is the item this holder will display.
        return new SearchResultInfoViewHolder(inflater.inflate(R.layout.item_search_result_info, parent, false), context, searchResults.get(viewType), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Even and odd positions get different backgrounds. For example, rows 0, 2 and 4 all use
        // the even drawable.
        if (position%2==0){
            ((SearchResultInfoViewHolder)holder).itemView.setBackgroundResource(R.drawable.bg_onclick_item_even);
        }else {
            ((SearchResultInfoViewHolder)holder).itemView.setBackgroundResource(R.drawable.bg_onclick_item_odd);
        }
        // Type 1 reads the event part and type 2 the activity part. Any other type leaves the
        // holder's title, date and image untouched by this method.
        if (searchResults.get(position).getType()==1){
            SearchResultInfoParse.Event event = searchResults.get(position).getEvent();
            ((SearchResultInfoViewHolder)holder).title.setText(event.getTitle());
            ((SearchResultInfoViewHolder)holder).date.setText(event.getDate());
            Picasso.with(context).load(Uri.parse(event.getPicture())).placeholder(R.mipmap.default_dish).into(((SearchResultInfoViewHolder)holder).image);
        }else if (searchResults.get(position).getType()==2){
            SearchResultInfoParse.ActivtiyInfo activity = searchResults.get(position).getActivity();
            ((SearchResultInfoViewHolder)holder).title.setText(activity.getTitle());
            ((SearchResultInfoViewHolder)holder).date.setText(activity.getDate());
            Picasso.with(context).load(Uri.parse(activity.getPicture())).placeholder(R.mipmap.default_dish).into(((SearchResultInfoViewHolder) holder).image);
        }
    }

    /**
     * Returns the adapter's own list rather than a copy, so callers work on the same data the
     * adapter displays.
     */
    public List<SearchResultInfoParse> getSearchResults() {
        return searchResults;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return searchResults.size();
    }
}
