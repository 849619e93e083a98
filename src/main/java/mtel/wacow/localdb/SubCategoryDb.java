/*
 * Keeps the local SubCategory table in step with a list of sub-categories and reads rows back as
 * SubCategoryParse objects. Saving builds SQL text by hand and hands it, one entry at a time, to
 * count, insert, update and delete from BaseDao. Querying passes a selection string to select and
 * maps each row by column name.
 */
package mtel.wacow.localdb;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.parse.SubCategoryParse;

public class SubCategoryDb extends BaseDao {

    // Insert new sub categories, update the valid existing ones and delete the invalid ones
    public static void saveSubCategories(List<SubCategoryParse> subCategories, int parentID){
        // Entries are matched by CategoryID: an unknown ID is inserted when valid, a known ID is
        // updated when valid and deleted when not.
        for(int i = 0; i < subCategories.size(); i++){
            String where = " WHERE CategoryID = " + subCategories.get(i).getCategoryID();
            // Single quotes in names are doubled for SQL string literals, so a name such as O'Hara
            // is written as 'O''Hara'.
            String sets = "CategoryNameTW = '" + subCategories.get(i).getCategoryName_zh_TW().replace("'","''") + "'," +
                    "CategoryNameCN = '" + subCategories.get(i).getCategoryName_zh_CN().replace("'","''") + "'," +
                    "CategoryNameUS = '" + subCategories.get(i).getCategoryName_en_US().replace("'","''") + "'," +
                    "CategoryParentID = " + parentID;

            if(count("SubCategory", where) == 0){
                // An invalid entry with an unknown ID is skipped and leaves no row.
                if(subCategories.get(i).isVaild())
                insert("SubCategory", "CategoryID,CategoryNameTW,CategoryNameCN,CategoryNameUS,CategoryParentID",
                        "" + subCategories.get(i).getCategoryID() + "," +
                                "'" + subCategories.get(i).getCategoryName_zh_TW().replace("'","''") + "'," +
                                "'" + subCategories.get(i).getCategoryName_zh_CN().replace("'","''") + "'," +
                                "'" + subCategories.get(i).getCategoryName_en_US().replace("'","''") + "'," +
                                parentID);
            }else {
                if(subCategories.get(i).isVaild()) {
                    update("SubCategory", sets, where);
                }else {
                    delete("SubCategory", where);
                }
            }
        }
    }

    /**
     * selection goes to select unchanged. With no rows or a null cursor, the result is an empty
     * list, never null.
     */
    public static List<SubCategoryParse> querySubCategories(String selection) {
        Cursor cursor = select("SubCategory", selection);
        List<SubCategoryParse> subCategories = new ArrayList<SubCategoryParse>();
        if (cursor != null && cursor.getCount() > 0) {
            // Rows are copied in cursor order, one per pass, and the cursor is closed once all are
            // copied.
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                SubCategoryParse subCategory = new SubCategoryParse();
                subCategory.setCategoryID(cursor.getInt(cursor.getColumnIndex("CategoryID")));
                subCategory.setCategoryName_zh_TW(cursor.getString(cursor.getColumnIndex("CategoryNameTW")));
                subCategory.setCategoryName_zh_CN(cursor.getString(cursor.getColumnIndex("CategoryNameCN")));
                subCategory.setCategoryName_en_US(cursor.getString(cursor.getColumnIndex("CategoryNameUS")));
                subCategory.setCategoryParentID(cursor.getInt(cursor.getColumnIndex("CategoryParentID")));

                subCategories.add(subCategory);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return subCategories;
    }
}
