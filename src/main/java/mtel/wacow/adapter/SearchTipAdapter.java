/*
 * Shows search suggestion tips as tappable rows and reports the tapped text to a string listener.
 * The list is untyped, and only its String elements get text and a click handler when bound.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.holder.TipsViewHolder;
import mtel.wacow.listener.StringListener;

public class SearchTipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw list held by reference from the caller; its size sets the row count even for elements
     * that are not strings.
     */
    private List items = new ArrayList<>();
    private Context context;
    private final LayoutInflater inflater;
    private StringListener listener;

    public SearchTipAdapter(List list, Context context,StringListener listener) {

        this.items = list;
        this.context = context;
        inflater               = LayoutInflater.from(this.context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.item_search_bar_tips, parent, false);
        return new TipsViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Elements that are not strings are skipped, so their rows get no text or click handler
        // from this binding.
        if (items.get(position) instanceof String){
            ((TipsViewHolder) holder).tips.setText((String)items.get(position));
            ((TipsViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                /* click view */
                    listener.onStringResult((String)items.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
