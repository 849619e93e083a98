/*
 * Holds a search-history row's text view and passes taps on that text, rather than on the whole
 * item view, to the listener supplied by the caller.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import mtel.wacow.R;

public class SearchHistoryHolder extends RecyclerView.ViewHolder {
    public TextView searchContent;
    public Context context;

    public SearchHistoryHolder(View itemView, Context context, View.OnClickListener listener) {
        super(itemView);
        this.context = context;
        searchContent = (TextView) itemView.findViewById(R.id.search_content_history);
        searchContent.setOnClickListener(listener);
    }


}
