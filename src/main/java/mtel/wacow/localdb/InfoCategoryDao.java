/*
 * Stores event filter categories, each named in three locales, under a select type, so one table
 * holds several independent category lists. saveInfoCategories upserts by the CategoryID and
 * SelectType pair, logging each step through LogUtils, and never deletes. loadInfoCategories
 * returns every stored category for one select type. Categories left out of a later save stay in
 * the table.
 */
package mtel.wacow.localdb;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.log.LogUtils;
import mtel.wacow.parse.EventFilterParse;

public class InfoCategoryDao extends BaseDao {
    final static String TABLE_NAME = "InfoCategory";
    final static String COLUMN_ID = "_id";
    final static String COLUMN_1_ID = "CategoryID";
    final static String COLUMN_2_ID = "SelectType";
    final static String COLUMN_NAME_ZH_TW = "CategoryNameTW";
    final static String COLUMN_NAME_ZH_CN = "CategoryNameCN";
    final static String COLUMN_NAME_EN_US = "CategoryNameUS";

    /**
     * categories must be non-null, and each entry's three names must be non-null, since they are
     * escaped before any check. For example, saving ID 5 under type 1 and then under type 2 leaves
     * two rows, one per type.
     */
    public static void saveInfoCategories(EventFilterParse[] categories, int select_type){
        for(int i=0 ; i<categories.length ; i++){
            String where = " WHERE "+COLUMN_1_ID+" = "+categories[i].getCategory_id() + " and " + COLUMN_2_ID + " = " + select_type;
            String update = COLUMN_NAME_ZH_CN+" = '"+categories[i].getCategory_zh_CN().replace("'", "''")+"'," +
                    COLUMN_NAME_ZH_TW + " = '" + categories[i].getCategory_zh_TW().replace("'", "''")+"'," +
                    COLUMN_NAME_EN_US + " = '" + categories[i].getCategory_en_US().replace("'", "''")+"'";
            LogUtils.log("Table_InfoCategory", "==================");
            // This log line runs its own count query, so each entry queries the table twice before
            // writing.
            LogUtils.log("Table_InfoCategory", " setTableData where:" + count(TABLE_NAME, where));
            LogUtils.log("Table_InfoCategory", " setTableData COLUMN_ID:" + categories[i].getCategory_id());
            LogUtils.log("Table_InfoCategory", " setTableData COLUMN_SELECT_TYPE:" +select_type);
            LogUtils.log("Table_InfoCategory", " setTableData COLUMN_NAME_CN:" + categories[i].getCategory_zh_CN());

            if(count(TABLE_NAME, where) == 0){
                String insert = COLUMN_1_ID+","+COLUMN_NAME_ZH_CN+","+COLUMN_NAME_ZH_TW+","+COLUMN_NAME_EN_US+","+COLUMN_2_ID;
                String values_name = categories[i].getCategory_id()+",'"+categories[i].getCategory_zh_CN().replace("'", "''")+"','"+
                        categories[i].getCategory_zh_TW().replace("'", "''")+"','"+categories[i].getCategory_en_US().replace("'", "''")+"',"+select_type;
                insert(TABLE_NAME, insert, values_name);
                LogUtils.log("Table_InfoCategory", "insert");
            } else {
                update(TABLE_NAME, update, where);
                LogUtils.log("Table_InfoCategory", "update");
            }
            LogUtils.log("Table_InfoCategory", "==================");
        }
    }

    /**
     * Tags each result with the requested select_type instead of reading SelectType back. Only a
     * null cursor is checked; with zero rows the loop does not run and an empty list comes back.
     */
    public static List<EventFilterParse> loadInfoCategories(int select_type){
        List<EventFilterParse> infoCategories = new ArrayList<>();
        String where = " WHERE "+COLUMN_2_ID+" = "+select_type;
        Cursor aCursor = select(TABLE_NAME, where);
        if(aCursor != null){
            aCursor.moveToFirst();
            for(int i=0 ; i<aCursor.getCount() ; i++){
                EventFilterParse categoryData = new EventFilterParse();
                categoryData.setCategory_id(aCursor.getInt(aCursor.getColumnIndex(COLUMN_1_ID)));
                categoryData.setCategory_zh_CN(aCursor.getString(aCursor.getColumnIndex(COLUMN_NAME_ZH_CN)));
                categoryData.setCategory_zh_TW(aCursor.getString(aCursor.getColumnIndex(COLUMN_NAME_ZH_TW)));
                categoryData.setCategory_en_US(aCursor.getString(aCursor.getColumnIndex(COLUMN_NAME_EN_US)));
                categoryData.setSelect_type(select_type);

                LogUtils.log("Table_InfoCategory", " setTableData COLUMN_ID:" + categoryData.getCategory_id());
                LogUtils.log("Table_InfoCategory", " setTableData COLUMN_SELECT_TYPE:" +categoryData.getSelect_type());
                LogUtils.log("Table_InfoCategory", " setTableData COLUMN_NAME_CN:" + categoryData.getCategory_zh_CN());

                infoCategories.add(categoryData);
                aCursor.moveToNext();
            }
            aCursor.close();
        }
        return infoCategories;
    }
}
