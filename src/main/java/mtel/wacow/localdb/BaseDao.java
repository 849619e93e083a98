/*
 * Shared SQLite access for the DAO classes: a static database handle plus helpers that build
 * INSERT, UPDATE, DELETE and SELECT statements from string fragments and run them. getDatabase
 * fills the handle from a Context, and every other helper uses it directly. The write helpers
 * catch any exception and only log it, so callers never see a failed write. select returns null on
 * failure, which count turns into 0. setFilter replaces the category, area, order and product
 * tables from one parsed filter.
 */
package mtel.wacow.localdb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;

import mtel.wacow.parse.AreaParse;
import mtel.wacow.parse.CategoryParse;
import mtel.wacow.parse.FilterParse;
import mtel.wacow.parse.OrderParse;
import mtel.wacow.parse.ProductParse;

public class BaseDao {
    /**
     * Shared by all subclasses. It stays null until getDatabase is called; while it is null, each
     * helper's statement throws inside its try and is only logged.
     */
    public static SQLiteDatabase mDatabase = null;
    private static Context mContext = null;
    private static String logTag = BaseDao.class.getSimpleName();

    /**
     * Opens the database on the first call only. Later calls return the cached handle without
     * asking DatabaseHelper again, whatever Context is passed.
     */
    public static SQLiteDatabase getDatabase(Context context) {
        mContext = context;

        if (mDatabase == null)
            mDatabase = DatabaseHelper.getDatabase(mContext);

        return mDatabase;
    }

    /**
     * columns_name and values_name are comma lists in matching order, and the caller must already
     * have quoted and escaped any string values. For example, ("Area", "AreaID,AreaName",
     * "3,'North'") runs INSERT INTO Area(AreaID,AreaName) VALUES (3,'North');.
     */
    public static void insert(String table_name, String columns_name, String values_name) {
        try {
            String insert = ("INSERT INTO " + table_name + "(" + columns_name + ") VALUES (" + values_name + ");");

            mDatabase.execSQL(insert);
        } catch (Exception e) {
            Log.e(logTag, "insert data to sql fail exception :" + e);
        }
    }

    /**
     * changeContent is the SET list. The where text is appended directly, so it must begin with a
     * space; an empty where updates every row.
     */
    public static void update(String table_name, String changeContent, String where) {
        try {
            String update = "UPDATE " + table_name + " SET " + changeContent + where;
            mDatabase.execSQL(update);
        } catch (Exception e) {
            Log.e(logTag, "update data to sql fail exception :" + e);
        }
    }

    /**
     * The where text is appended directly after the table name; an empty where clears the whole
     * table.
     */
    public static void delete(String table_name, String where) {
        try {
            String delete = ("DELETE FROM " + table_name + where);

            mDatabase.execSQL(delete);
        } catch (Exception e) {
            Log.e(logTag, "delete data to sql fail exception :" + e);
        }
    }

    /**
     * Returns a cursor that the caller must close, or null if the query threw. The where part can
     * carry any tail, such as ORDER BY or LIMIT, as HistorySearchDao uses it.
     */
    public static Cursor select(String table_name, String where) {
        Cursor cursor = null;
        try {
            String select = ("SELECT * FROM " + table_name + where);

            cursor = mDatabase.rawQuery(select, null);

        } catch (Exception e) {
            Log.e(logTag, "select data to sql fail exception :" + e);
        }
        return cursor;
    }

    /**
     * Fetches every matching row only to read how many there are, then closes the cursor. A failed
     * query counts as 0, which sends callers down their insert path.
     */
    static int count(String table_name, String where) {
        Cursor cursor = select(table_name, where);
        int count;

        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        } else
            count = 0;

        return count;
    }

    /**
     * For each non-null list, it first deletes every row whose ID column is at least 0, then saves
     * the new list. So an empty list empties its table, while a null list leaves the table
     * untouched. Rows with negative IDs survive the wipe. The sub-area and sub-category tables are
     * not cleared here; they are only upserted through the parent save calls. An exception in one
     * list stops all later lists.
     */
    public static  void setFilter(FilterParse filterData){
        try{
            List<CategoryParse> categories = filterData.getCategory();
            List<AreaParse> areas = filterData.getArea();
            List<OrderParse> orders = filterData.getOrder();
            List<ProductParse> products = filterData.getProduct();

            if(categories!= null) {
                String where = " WHERE "+CategoryDao.COLUMN_1_ID+" >= 0";
                delete(CategoryDao.TABLE_NAME, where);
                CategoryDao.saveCategories(categories);
            }
            if(areas!= null) {
                String where = " WHERE "+AreaDao.COLUMN_1_ID+" >= 0";
                delete(AreaDao.TABLE_NAME, where);
                AreaDao.saveAreas(areas);
            }
            if(orders!= null) {
                String where = " WHERE "+OrderDao.COLUMN_1_ID+" >= 0";
                delete(OrderDao.TABLE_NAME, where);
                OrderDao.saveOrders(orders);
            }
            if(products!= null) {
                String where = " WHERE "+ProductDao.COLUMN_1_ID+" >= 0";
                delete(ProductDao.TABLE_NAME, where);
                ProductDao.saveProducts(products);
            }
        } catch (Exception e){
            Log.e(logTag, "setFilter to sql fail exception :" + e);
        }
    }
}
