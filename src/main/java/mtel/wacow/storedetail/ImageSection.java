/*
 * Presents store pictures as a horizontal strip. The constructor inflates the section layout and
 * keeps the pictures and navigator, and createView attaches a horizontal LinearLayoutManager and a
 * StorePictureAdapter built from them to the RecyclerView before returning the root.
 */
package mtel.wacow.storedetail;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import mtel.wacow.R;
import mtel.wacow.adapter.StorePictureAdapter;
import mtel.wacow.parse.StorePictures;
import mtel.wacow.listener.ScreenNavigator;

public class ImageSection {

    private LayoutInflater inflater;
    private ScreenNavigator navigator;

    private Context context;
    private RelativeLayout rootLayout;
    private StorePictures[] images;

    public ImageSection(Context context, StorePictures[] images, ScreenNavigator navigator){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.images = images;
        this.navigator = navigator;
        rootLayout = (RelativeLayout)inflater.inflate(R.layout.item_store_detail_image_list, null);
    }

    public View createView(){
        RecyclerView recyclerView = (RecyclerView)rootLayout.findViewById(R.id.store_image_list);
        // A LinearLayoutManager built from a context defaults to vertical, so the orientation is
        // switched to HORIZONTAL to make the pictures scroll sideways.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(layoutManager);
        StorePictureAdapter adapter = new StorePictureAdapter(images, context, navigator);
        recyclerView.setAdapter(adapter);
        return rootLayout;
    }

}
