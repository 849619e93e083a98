/*
 * Keeps ordering choices, each with an ID and names in three locales, in the OrderData table.
 * saveOrders keys each entry by OrderID and picks insert, update or delete from the stored row
 * count and isVaild(). loadOrders turns the rows of a query back into OrderParse objects, with no
 * child records.
 */
package mtel.wacow.localdb;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.parse.OrderParse;

public class OrderDao extends BaseDao {
    final static String TABLE_NAME = "OrderData";
    final static String COLUMN_ID = "_id";
    final static String COLUMN_1_ID = "OrderID";
    final static String COLUMN_NAME_ZH_TW = "OrderNameTW";
    final static String COLUMN_NAME_ZH_CN = "OrderNameCN";
    final static String COLUMN_NAME_EN_US = "OrderNameUS";


    /**
     * A new entry is inserted only if it is valid; an existing one is updated when valid and
     * deleted when invalid. With duplicate IDs in one list, the later entry wins: it finds the row
     * the earlier entry inserted and updates or deletes it.
     */
    public static void saveOrders(List<OrderParse> orderDatas) {
        for (int i = 0; i < orderDatas.size(); i++) {
            String where = " WHERE " + COLUMN_1_ID + " = " + orderDatas.get(i).getOrderID();
            String update = COLUMN_NAME_ZH_TW + " = '" + orderDatas.get(i).getOrderName_zh_TW().replace("'", "''") + "',"
                    + COLUMN_NAME_ZH_CN + " = '" + orderDatas.get(i).getOrderName_zh_CN().replace("'", "''") + "',"
                    + COLUMN_NAME_EN_US + " = '" + orderDatas.get(i).getOrderName_en_US().replace("'", "''") + "'";
            if (count(TABLE_NAME, where) == 0) {
                String insert = COLUMN_1_ID + "," +  COLUMN_NAME_ZH_TW + "," + COLUMN_NAME_ZH_CN + "," + COLUMN_NAME_EN_US;
                String values = orderDatas.get(i).getOrderID() + ",'" + orderDatas.get(i).getOrderName_zh_TW().replace("'", "''")
                        + "','" + orderDatas.get(i).getOrderName_zh_CN().replace("'", "''")  + "','" + orderDatas.get(i).getOrderName_en_US().replace("'", "''")  + "'";
                if (orderDatas.get(i).isVaild())
                    insert(TABLE_NAME, insert, values);
            } else {
                if (orderDatas.get(i).isVaild())
                    update(TABLE_NAME, update, where);
                else
                    delete(TABLE_NAME, where);
            }
        }
    }

    /**
     * The where text is appended as given, so pass a leading space and WHERE, or an empty string
     * to read all rows. A null cursor gives an empty list.
     */
    public static List<OrderParse> loadOrders(String where) {
        Cursor aCursor = select(TABLE_NAME, where);
        List<OrderParse> orders = new ArrayList<>();
        if (aCursor != null) {
            aCursor.moveToFirst();
            for (int i = 0; i < aCursor.getCount(); i++) {
                OrderParse orderData = new OrderParse();
                orderData.setOrderID(aCursor.getInt(aCursor.getColumnIndex(COLUMN_1_ID)));
                orderData.setOrderName_zh_TW(aCursor.getString(aCursor.getColumnIndex(COLUMN_NAME_ZH_TW)));
                orderData.setOrderName_zh_CN(aCursor.getString(aCursor.getColumnIndex(COLUMN_NAME_ZH_CN)));
                orderData.setOrderName_en_US(aCursor.getString(aCursor.getColumnIndex(COLUMN_NAME_EN_US)));
                orders.add(orderData);
                aCursor.moveToNext();
            }
            aCursor.close();
        }
        return orders;
    }

}
