/*
 * Holds a row whose only lookup is a single tips text view, kept with the root view and context
 * for the adapter to fill.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import mtel.wacow.R;

public class TipsViewHolder extends RecyclerView.ViewHolder {
    public Context context;
    public View itemView;
    public TextView tips;

    public TipsViewHolder(View itemView, Context context) {
        super(itemView);

        this.context = context;
        this.itemView = itemView;
        tips = (TextView) itemView.findViewById(R.id.tips);
    }
}
