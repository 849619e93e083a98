/*
 * Fills a container with a row of indicator dots, one ImageView for each of count, showing the
 * first dot with the yellow image and every other dot with the gray one. buildDots clears the
 * container first, so calling it again rebuilds the row instead of appending to it.
 */
package mtel.wacow.storedetail;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import mtel.wacow.R;

public class DotIndicator2 {

    private Context context;
    private int count;
    private LinearLayout container;
    /**
     * One LayoutParams instance is shared by every dot this class creates.
     */
    private LinearLayout.LayoutParams itemParams;

    public DotIndicator2(Context context, LinearLayout container, int count){
        this.count= count;
        this.context= context;
        this.container= container;
        this.itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, 15 on each side, not scaled by screen density.
        this.itemParams.setMargins(15, 0, 15, 0);
    }

    public void buildDots(){
        container.removeAllViews();
        for(int i=0; i<count; i++){
            // Wrapping the context applies the ad_point style as this view's theme.
            ImageView item = new ImageView(new ContextThemeWrapper(context, R.style.ad_point));
            item.setLayoutParams(itemParams);
            if(i==0)
                item.setImageResource(R.drawable.ad_point_yellow);
            else
                item.setImageResource(R.drawable.ad_point_gray);

            container.addView(item);
        }
    }

}
