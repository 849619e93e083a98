/*
 * Lists filter options held as string maps with the keys "id", "title", "parentId" and "option".
 * Binding shows the option text and stores the id, title and parent id as tags on the row view.
 * The one click listener passed in is shared by every holder, so it must read those tags to know
 * which option was tapped. The row whose id matches selectedId is drawn in orange with its check
 * icon shown.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.holder.NameCheckHolder;

public class FilterChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private List<HashMap<String, String>> items = new ArrayList<>();
    private Context context;
    /**
     * Null means no selection, and then every row is drawn in the black, unchecked style.
     */
    private Integer selectedId;
    private View.OnClickListener clickListener;

    public FilterChildAdapter(List<HashMap<String, String>> items, Integer selectedId, Context context, View.OnClickListener clickListener) {
        this.items = items;
        this.selectedId = selectedId;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new NameCheckHolder(inflater.inflate(R.layout.item_filter_child_menu, viewGroup, false), context, clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((NameCheckHolder) viewHolder).rootView.setTag(R.id.tag_filterId, items.get(position).get("id"));
        ((NameCheckHolder) viewHolder).rootView.setTag(R.id.tag_filterTitle, items.get(position).get("title"));
        ((NameCheckHolder) viewHolder).rootView.setTag(R.id.tag_filterParentId, items.get(position).get("parentId"));
        ((NameCheckHolder) viewHolder).nameView.setText(items.get(position).get("option"));
        // The id string is parsed with Integer.valueOf only when selectedId is non-null, then
        // compared by value, so selectedId 5 matches id "5". A missing or non-numeric id throws
        // NumberFormatException here.
        if(selectedId != null && selectedId.equals(Integer.valueOf(items.get(position).get("id")))){
            ((NameCheckHolder) viewHolder).nameView.setTextColor(context.getResources().getColor(R.color.item_filter_orange_font));
            ((NameCheckHolder) viewHolder).checkIcon.setVisibility(View.VISIBLE);
        } else {
            ((NameCheckHolder) viewHolder).nameView.setTextColor(context.getResources().getColor(R.color.item_filter_black_font));
            ((NameCheckHolder) viewHolder).checkIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // One row per map, with no header or extra rows.
        return items.size();
    }
}
