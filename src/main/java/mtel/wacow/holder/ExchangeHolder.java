/*
 * Holds one reward row in an exchange list. Tapping it compares the reward's point cost with the
 * user's point balance given to the constructor. If the balance covers the cost, a confirmation
 * dialog opens with the reward, the store id and the reward text. Otherwise an error dialog states
 * how many points are missing.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import mtel.wacow.R;
import mtel.wacow.dialog.ExchangeConfirmDialog;
import mtel.wacow.dialog.ExchangeErrorDialog;
import mtel.wacow.parse.ExchangeParse;

public class ExchangeHolder extends RecyclerView.ViewHolder {
    public View view;
    private Context context;

    public TextView pointText;
    public TextView rewardText;
    public TextView lineText;

    /**
     * These values are fixed at construction. A balance that changes later is only seen if the
     * holder is rebuilt with the new value.
     */
    private int userPoint;
    private int storeID;
    private ExchangeParse exchange;

    public ExchangeHolder(View itemView, Context context, int storeID, int userPoint, ExchangeParse item){
        super(itemView);

        this.context = context;

        this.storeID = storeID;

        pointText = (TextView) itemView.findViewById(R.id.point);
        rewardText = (TextView) itemView.findViewById(R.id.reward);
        lineText = (TextView) itemView.findViewById(R.id.line);

        view = itemView;
        view.setOnClickListener(exchangeClickListener);

        this.userPoint = userPoint;

        exchange = item;
    }


    private View.OnClickListener exchangeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int point = exchange.getPoint();
            String reward = exchange.getReward();

            // A cost equal to the balance counts as enough. For example, a cost of 50 with a
            // balance of 30 gives less = 20, which goes into the error message along with the
            // reward text.
            if (point <= userPoint) {
                //點數足夠，兌換確認
                new ExchangeConfirmDialog(context, exchange, storeID, reward).showConfirmDialog();
            } else {
                //點數不足
                int less = point - userPoint;
                String msg = "您差" + less + "點即可兌換\n" + reward;
                new ExchangeErrorDialog(context, msg).showErrorDialog();
            }
        }
    };
}
