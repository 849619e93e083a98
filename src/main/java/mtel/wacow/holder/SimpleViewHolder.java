/*
 * Wraps a row with no child views to look up and no click handling.
 */
package mtel.wacow.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleViewHolder extends RecyclerView.ViewHolder {
    public View itemView;

    public SimpleViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }
}
