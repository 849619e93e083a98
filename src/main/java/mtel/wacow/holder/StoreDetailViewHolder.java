/*
 * A titled section row: a title text and a LinearLayout for content, both looked up once, with all
 * children and binding left to the holder's user.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mtel.wacow.R;

public class StoreDetailViewHolder extends RecyclerView.ViewHolder {
    public Context context;
    public View itemView;

    public TextView titleView;
    public LinearLayout contentLayout;

    /**
     * Private and starting empty, so only code inside this class could fill it.
     */
    private ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

    public StoreDetailViewHolder(View itemView, Context context) {
        super(itemView);

        this.itemView = itemView;
        this.context = context;
        titleView = (TextView) itemView.findViewById(R.id.store_detail_title);
        contentLayout = (LinearLayout) itemView.findViewById(R.id.item_content);
    }
}
