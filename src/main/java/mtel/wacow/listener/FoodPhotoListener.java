package mtel.wacow.listener;

import java.util.ArrayList;

import mtel.wacow.parse.FoodPhotoAndTagParse;

public interface FoodPhotoListener {
    /**
     * Passes an updated photo with its id; getPhotoList returns the listener's list.
     */
    void updatePhoto(Integer photoID, FoodPhotoAndTagParse foodPhotoFavorite);
    ArrayList<FoodPhotoAndTagParse> getPhotoList();
}
