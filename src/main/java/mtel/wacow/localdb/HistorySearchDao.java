/*
 * Keeps past search strings with the time each was last used, one row per distinct string, and
 * reads back the newest twenty.
 */
package mtel.wacow.localdb;

import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HistorySearchDao extends BaseDao {
    final static String TABLE_NAME = "HistorySearch";
    final static String COLUMN_ID = "_id";
    final static String COLUMN_CONTENT = "SearchContent";
    final static String COLUMN_DATE = "DateTime";
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * A repeated search only refreshes its timestamp, which moves it to the top of
     * getSearchHistory. content must be non-null. Its apostrophes are doubled once, and that form
     * is used in the values, the SET list and the WHERE match.
     */
    public static void saveSearch(String content){
        content = content.replace("'","''");
        String update = COLUMN_CONTENT+" = '"+content+"',"+COLUMN_DATE+" = '"+dateFormat.format(new Date())+"'";
        String value = "'"+content+"','"+dateFormat.format(new Date())+"'";
        String where = " WHERE " + COLUMN_CONTENT + " = '" + content+"'";
        if(count(TABLE_NAME, where) == 0)
            insert(TABLE_NAME, COLUMN_CONTENT+","+COLUMN_DATE, value);
        else
            update(TABLE_NAME, update, where);
    }

    /**
     * Returns a cursor that the caller must close, or null if the query failed.
     */
    public static Cursor getSearchHistory(){
        return select(TABLE_NAME, " ORDER BY " + COLUMN_DATE + " DESC LIMIT 20");
    }
    /**
     * The string comparison works as a time comparison because the format is fixed-width with the
     * most significant field first.
     */
    public static void deleteOldSearches(){
        delete(TABLE_NAME, " WHERE " + COLUMN_DATE + " < '"+dateFormat.format(new Date())+"'");
    }
}
