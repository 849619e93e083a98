/*
 * Holds an exchange row's store name, date, product name and exchange status text views, found by
 * id in the item view, along with the item view and context. Filling the text and handling clicks
 * are left to the caller.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import mtel.wacow.R;

public class ExchangeHolder2 extends RecyclerView.ViewHolder {
    public View rootView;
    public TextView storeNameView, dateView,productNameView,exchangeStatusView;
    public Context context;

    public ExchangeHolder2(View itemView, Context context) {
        super(itemView);
        this.context = context;
        storeNameView = (TextView) itemView.findViewById(R.id.store_name);
        dateView = (TextView) itemView.findViewById(R.id.date);
        productNameView = (TextView) itemView.findViewById(R.id.product_name);
        exchangeStatusView = (TextView) itemView.findViewById(R.id.exchange_status);
        this.rootView = itemView;
    }


}
