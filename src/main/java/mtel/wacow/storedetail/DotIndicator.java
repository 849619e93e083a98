/*
 * Fills a LinearLayout with count dot images, the first orange and the rest white. The constructor
 * prepares one wrap-content LayoutParams with 15 px side margins that every dot shares. showDots
 * clears the container first, so calling it again rebuilds the row instead of adding to it. A
 * count of 0 leaves the container empty.
 */
package mtel.wacow.storedetail;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import mtel.wacow.R;

public class DotIndicator {

    private Context context;
    private LinearLayout container;
    private int count;
    private LinearLayout.LayoutParams params;

    public DotIndicator(Context context, LinearLayout container, int count) {
        this.count = count;
        this.context = context;
        this.container = container;
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(15, 0, 15, 0);
    }

    public void showDots() {
        container.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView img = new ImageView(new ContextThemeWrapper(context, R.style.ad_point));
            img.setLayoutParams(params);
            if (i == 0) {
                img.setImageResource(R.drawable.ad_point_oragen);
            } else {
                img.setImageResource(R.drawable.ad_point_white);
            }
            container.addView(img);
        }
    }
}
