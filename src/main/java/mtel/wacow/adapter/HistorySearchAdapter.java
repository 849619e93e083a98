/*
 * Shows search-history strings, one per row. Each row's text view gets the string both as its text
 * and as its tag. All holders share the single click listener passed to SearchHistoryHolder, and
 * the tag is what tells the rows apart.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import mtel.wacow.R;
import mtel.wacow.holder.SearchHistoryHolder;

public class HistorySearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private View.OnClickListener clickListener;
    private ArrayList<String> items = new ArrayList<String>();
    private final LayoutInflater inflater;

    public HistorySearchAdapter(ArrayList<String> items, Context context, View.OnClickListener clickListener) {

        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // There is one view type, so holders are recycled across positions and onBindViewHolder
        // must reset both text and tag every time.
        return new SearchHistoryHolder(inflater.inflate(R.layout.item_history_search, parent, false), context, clickListener);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((SearchHistoryHolder) holder).searchContent.setText(items.get(position));
        ((SearchHistoryHolder) holder).searchContent.setTag(items.get(position));
    }

    @Override
    public int getItemCount() {

        return items.size();
    }
}
