/*
 * Saves categories, each with names in three locales and an optional sub-category list, into the
 * Category table, and loads them back with their sub-categories. Each save keys on CategoryID and
 * chooses insert, update or delete from the row count and validity. It then passes sub-categories
 * to SubCategoryDb with the category ID as parent. Loading queries SubCategory by CategoryParentID
 * for each row.
 */
package mtel.wacow.localdb;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.parse.CategoryParse;

public class CategoryDao extends BaseDao {
    final static String TABLE_NAME = "Category";
    final static String COLUMN_ID = "_id";
    final static String COLUMN_1_ID = "CategoryID";
    final static String COLUMN_NAME_ZH_TW = "CategoryNameTW";
    final static String COLUMN_NAME_ZH_CN = "CategoryNameCN";
    final static String COLUMN_NAME_EN_US = "CategoryNameUS";

    /**
     * The insert test here also requires isVaild(). So an invalid category with no stored row
     * falls into the else branch and issues a delete that matches nothing. All three names must be
     * non-null, since each is escaped before any branch is chosen.
     */
    public static void saveCategories(List<CategoryParse> categoryDatas) {
        for (int i = 0; i < categoryDatas.size(); i++) {
            String where = " WHERE " + COLUMN_1_ID + " = " + categoryDatas.get(i).getCategoryID();
            String update = COLUMN_NAME_ZH_TW + " = '" + categoryDatas.get(i).getCategoryName_zh_TW().replace("'", "''") + "'," +
                    COLUMN_NAME_ZH_CN + " = '" + categoryDatas.get(i).getCategoryName_zh_CN().replace("'", "''") + "'," +
                    COLUMN_NAME_EN_US + " = '" + categoryDatas.get(i).getCategoryName_en_US().replace("'", "''") + "'";
            if (count(TABLE_NAME, where) == 0 && categoryDatas.get(i).isVaild()) {
                String insert = COLUMN_1_ID + "," +  COLUMN_NAME_ZH_TW + "," + COLUMN_NAME_ZH_CN + "," + COLUMN_NAME_EN_US;
                String values = categoryDatas.get(i).getCategoryID() + ",'" + categoryDatas.get(i).getCategoryName_zh_TW().replace("'", "''") +
                        "','" + categoryDatas.get(i).getCategoryName_zh_CN().replace("'", "''") + "','" + categoryDatas.get(i).getCategoryName_en_US().replace("'", "''") + "'";
                insert(TABLE_NAME, insert, values);
            } else {
                if (categoryDatas.get(i).isVaild())
                    update(TABLE_NAME, update, where);
                else
                    delete(TABLE_NAME, where);
            }
            if (categoryDatas.get(i).getSubCategory() != null)
                SubCategoryDb.saveSubCategories(categoryDatas.get(i).getSubCategory(), categoryDatas.get(i).getCategoryID());
        }
    }

    /**
     * The where text is appended as given. The sub-category filter uses the literal column name
     * CategoryParentID, which must match the SubCategory table created in DatabaseHelper.
     */
    public static List<CategoryParse> loadCategories(String where){
        Cursor aCursor = select(TABLE_NAME, where);
        List<CategoryParse> categories = new ArrayList<>();
        if(aCursor!=null && aCursor.getCount()>0) {
            aCursor.moveToFirst();
            for(int i=0; i<aCursor.getCount() ; i++){
                CategoryParse categoryData = new CategoryParse();
                categoryData.setCategoryID(aCursor.getInt(aCursor.getColumnIndex(COLUMN_1_ID)));
                categoryData.setCategoryName_zh_TW(aCursor.getString(aCursor.getColumnIndex(COLUMN_NAME_ZH_TW)));
                categoryData.setCategoryName_zh_CN(aCursor.getString(aCursor.getColumnIndex(COLUMN_NAME_ZH_CN)));
                categoryData.setCategoryName_en_US(aCursor.getString(aCursor.getColumnIndex(COLUMN_NAME_EN_US)));
                String subCategoryWhere = " WHERE " + "CategoryParentID" + " = " + aCursor.getInt(aCursor.getColumnIndex(COLUMN_1_ID));
                categoryData.setSubCategory(SubCategoryDb.querySubCategories(subCategoryWhere));
                categories.add(categoryData);
                aCursor.moveToNext();
            }

        }

        if(aCursor!=null)
            aCursor.close();
        return categories;
    }
}
