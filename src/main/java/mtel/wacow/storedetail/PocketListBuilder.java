/*
 * Renders up to three saved entries into a container, either as collected stores or as the user's
 * comments according to itemMode, and adds a "show more" bar when there are more than three. Each
 * row stores its list position as its tag. The mode's click listener switches on the clicked
 * view's id: a row opens store detail or comment detail for its entry, and the more bar opens the
 * full collect or comment screen.
 */
package mtel.wacow.storedetail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.parse.PocketParse;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;

/**
 * 製作MyPacket列表
 */
public class PocketListBuilder {
    private LayoutInflater inflater;
    private LinearLayout container;
    private Context context;
    private List<PocketParse.MyPacketInfoEntity> entries = new ArrayList<>();
    /**
     * Chooses both the click listener and whether the favorites-type label is shown.
     */
    private ItemMode itemMode;
    private ScreenNavigator navigator;

    public enum ItemMode{
        ITEM_COLLECT_STORE,
        ITEM_MY_COMMENT,
    }

    public PocketListBuilder(Context context, LinearLayout container, List<PocketParse.MyPacketInfoEntity> entries, ItemMode itemMode, ScreenNavigator navigator){
        this.entries= entries;
        this.container= container;
        this.itemMode= itemMode;
        this.context= context;
        this.inflater= LayoutInflater.from(context);
        this.navigator= navigator;
    }

    /**
     * A null list does nothing and leaves the container as it was. Example: 5 entries give 3 rows
     * plus the more bar; 2 entries give 2 rows and no bar; 0 entries just clear the container.
     */
    public void render(){
        if(entries!=null){
            if(entries.size()>3){
                addItems(3, true);
            }
            else
                addItems(entries.size(), false);
        }
    }

    private void addItems(int count, boolean showMore){
        // Cleared first, so calling render again replaces the rows instead of adding to them.
        container.removeAllViews();
        for(int i=0; i<count; i++){
            PocketParse.MyPacketInfoEntity entry = entries.get(i);
            LinearLayout listItem = (LinearLayout) inflater.inflate(R.layout.layout_my_pocket_list_item, null);
            TextView storeName = (TextView) listItem.findViewById(R.id.store_name);
            TextView favoritesType = (TextView) listItem.findViewById(R.id.favorites_type);
            RatingBar score = (RatingBar) listItem.findViewById(R.id.rating_score);  //評分/星星
            RatingBar priceScore = (RatingBar) listItem.findViewById(R.id.rating_price);  //評分/錢錢

            score.setRating((float)entry.getScore());                               //set評分
            priceScore.setRating((float)entry.getPriceScore());                         //set評分/錢錢

            storeName.setText(entry.getStoreName());
            // "1" shows the frequented label and "2" the want-to-go label; any other non-null
            // value leaves the text as the layout set it.
            if(entry.getFavoritesType()!=null) {
                if (entry.getFavoritesType().equals("1"))
                    favoritesType.setText(R.string.frequented);
                else if (entry.getFavoritesType().equals("2"))
                    favoritesType.setText(R.string.want_to_go);
            }
            else{   //沒有類別時隱藏
                // The mode branch below sets the visibility again in both modes, so this hiding
                // does not stay in place.
                favoritesType.setVisibility(View.INVISIBLE);
            }

            if(itemMode==ItemMode.ITEM_COLLECT_STORE) {   //收藏
                favoritesType.setVisibility(View.VISIBLE);
                listItem.setOnClickListener(collectClickListener);
            }
            else{   //評論
                favoritesType.setVisibility(View.GONE);
                listItem.setOnClickListener(commentClickListener);
            }

            // The position tag is read back by the listeners to index entries.
            listItem.setTag(i);
            container.addView(listItem);

        }
        if(showMore) {
            LinearLayout moreBar = (LinearLayout) inflater.inflate(R.layout.layout_show_more, null);
            if(itemMode==ItemMode.ITEM_COLLECT_STORE)   //收藏
                moreBar.setOnClickListener(collectClickListener);
            else
                moreBar.setOnClickListener(commentClickListener);
            container.addView(moreBar);
        }
    }

    View.OnClickListener collectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Relies on the row layout's root having the id list_item and the more bar's root
            // having the id show_more; views with any other id do nothing.
            switch(view.getId()) {
                case R.id.list_item:
                    int i = Integer.valueOf(view.getTag().toString());
                    PocketParse.MyPacketInfoEntity entry = entries.get(i);
                    Bundle args = new Bundle();
                    args.putInt("storeID", entry.getStoreID());
                    args.putString("storeName", entry.getStoreName());
                    navigator.navigateWithArgs(Screen.MAIN_STOREDETAIL, args);
                    break;
                case R.id.show_more:
                    navigator.navigate(Screen.MAIN_COLLECT);
                    break;
            }
        }
    };

    View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch(view.getId()){
                case R.id.list_item:
                    int i = Integer.valueOf(view.getTag().toString());
                    PocketParse.MyPacketInfoEntity entry= entries.get(i);
                    Bundle args = new Bundle();
                    args.putInt("storeID", entry.getStoreID());
                    args.putString("storeName", entry.getStoreName());
                    // The comment id comes from getCommendID, used as it stands.
                    args.putInt("commentID", entry.getCommendID());
                    navigator.navigateWithArgs(Screen.MAIN_COMMENT_DETAIL, args);
                    break;
                case R.id.show_more:
                    navigator.navigate(Screen.MAIN_COMMENT);
                    break;
            }
        }
    };
}
