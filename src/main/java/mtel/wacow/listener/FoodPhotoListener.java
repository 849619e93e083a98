package mtel.wacow.listener;

import java.util.ArrayList;

import mtel.wacow.parse.FoodPhotoAndTagParse;

public interface FoodPhotoListener {
    /**
     * Passes an updated photo with its position in the list; getPhotoList returns the listener's
     * list.
     */
    void updatePhoto(Integer position, FoodPhotoAndTagParse photoTag);
    ArrayList<FoodPhotoAndTagParse> getPhotoList();
}
