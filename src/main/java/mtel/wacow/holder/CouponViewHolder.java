/*
 * Binds a coupon row and gates its tap on login. Signed-in users get a CouponDialog for this
 * coupon's id, and anyone else is sent to the login and sign-up screen. The fragment is kept only
 * so it can be passed to the dialog along with the context and navigator.
 */
package mtel.wacow.holder;

import android.app.Fragment;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mtel.wacow.R;
import mtel.wacow.dialog.CouponDialog;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.listener.Screen;
import mtel.wacow.parse.CouponParse;
import mtel.wacow.util2.AppHelper;

public class CouponViewHolder extends RecyclerView.ViewHolder{
    public Context context;
    private ScreenNavigator navigator;
    private Fragment fragment;

    public ImageView image;
    public TextView desc;
    public TextView title;
    public TextView endMargin;

    private CouponParse coupon;

    public CouponViewHolder(View itemView, Context context, CouponParse coupon, ScreenNavigator navigator, Fragment fragment) {
        super(itemView);

        this.context = context;
        this.navigator = navigator;
        this.coupon = coupon;
        this.fragment = fragment;

        image = (ImageView) itemView.findViewById(R.id.coupon_image);
        desc = (TextView) itemView.findViewById(R.id.coupon_desc);
        title = (TextView) itemView.findViewById(R.id.coupon_title);

        endMargin  = (TextView)itemView.findViewById(R.id.end_margin);

        itemView.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Checked on each tap rather than at bind time, so logging in while the list is on
            // screen takes effect on the very next tap.
            if (AppHelper.isUserLoggedIn(context)) {
                new CouponDialog(context, coupon.getCouponID(), navigator, fragment).show();
            }
            else {
                navigator.navigate(Screen.LOGIN_LOGIN_SIGN_UP);
            }
        }
    };

}
