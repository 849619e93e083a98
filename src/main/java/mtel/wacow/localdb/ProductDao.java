/*
 * Saves product entries into the Product table, keyed by an ID held in a CategoryID column and
 * named in three locales. Each entry is upserted or removed on its own, and nothing here reads
 * them back.
 */
package mtel.wacow.localdb;

import android.database.Cursor;

import java.util.List;

import mtel.wacow.parse.ProductParse;

public class ProductDao extends BaseDao {
    final static String TABLE_NAME = "Product";
    final static String COLUMN_ID = "_id";
    final static String COLUMN_1_ID = "CategoryID";
    final static String COLUMN_NAME_ZH_TW = "CategoryNameTW";
    final static String COLUMN_NAME_ZH_CN = "CategoryNameCN";
    final static String COLUMN_NAME_EN_US = "CategoryNameUS";

    /**
     * Reads the matching rows with select rather than count, and closes the cursor after the
     * write. An invalid entry with no stored row is skipped; an invalid entry with a stored row
     * deletes it. BaseDao.setFilter wipes the table before calling this, so in that flow each
     * entry takes the insert path unless IDs repeat.
     */
    public static void saveProducts(List<ProductParse> productDatas){
        for(int i=0 ; i < productDatas.size() ; i++){
            String where = " WHERE " + COLUMN_1_ID + " = "+productDatas.get(i).getCategoryID();
            String update = COLUMN_NAME_ZH_TW + " = '" + productDatas.get(i).getCategoryName_zh_TW().replace("'", "''") + "'," +
                    COLUMN_NAME_ZH_CN + " = '" + productDatas.get(i).getCategoryName_zh_CN().replace("'", "''") + "'," +
                    COLUMN_NAME_EN_US + " = '" + productDatas.get(i).getCategoryName_en_US().replace("'", "''") + "'";
            Cursor aCursor = select(TABLE_NAME, where);
            if(aCursor.getCount()==0){
                String insert = COLUMN_1_ID + "," + COLUMN_NAME_ZH_TW + "," + COLUMN_NAME_ZH_CN + "," + COLUMN_NAME_EN_US;
                String values = productDatas.get(i).getCategoryID() + ",'" + productDatas.get(i).getCategoryName_zh_TW().replace("'", "''") +
                        "','" + productDatas.get(i).getCategoryName_zh_CN().replace("'", "''") + "','" + productDatas.get(i).getCategoryName_en_US().replace("'", "''") + "'";
                if(productDatas.get(i).isVaild())
                    insert(TABLE_NAME, insert, values);
            } else {
                if(productDatas.get(i).isVaild())
                    update(TABLE_NAME, update, where);
                else
                    delete(TABLE_NAME, where);
            }
            aCursor.close();
        }
    }
}
