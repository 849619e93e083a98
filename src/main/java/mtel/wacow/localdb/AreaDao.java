/*
 * Mirrors a list of area records, each with an optional sub-area list, into the Area table and
 * reads them back as a tree. saveAreas walks the list and, for each area ID, counts matching rows
 * to choose insert, update or delete. It then hands any sub-area list to SubAreaDao with the area
 * ID as parent. loadAreas does the reverse, querying SubArea by MainID for each area row it reads.
 */
package mtel.wacow.localdb;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.parse.AreaParse;

public class AreaDao extends BaseDao {
    final static String TABLE_NAME = "Area";
    final static String COLUMN_ID = "_id";
    final static String COLUMN_1_ID = "AreaID";
    final static String COLUMN_NAME = "AreaName";
    /**
     * A new area is inserted only if isVaild() is true, so an invalid new entry leaves nothing
     * behind. An area already stored is updated when valid and deleted when not. Names have each
     * apostrophe doubled so they fit in a SQL string literal, e.g. O'Hara becomes O''Hara.
     * Sub-areas are saved even when their area was skipped or deleted.
     */
    public static void saveAreas(List<AreaParse> areaDatas){

        for(int i=0 ; i < areaDatas.size() ; i++){
            String where = " WHERE " + COLUMN_1_ID + " = " + areaDatas.get(i).getAreaID();
            String update = COLUMN_NAME + " = '" + areaDatas.get(i).getAreaName().replace("'", "''")+"'";
            if (count(TABLE_NAME, where) == 0) {
                String insert = COLUMN_1_ID +  "," + COLUMN_NAME;
                String values_name = areaDatas.get(i).getAreaID() + ",'" + areaDatas.get(i).getAreaName().replace("'", "''")+"'";
                if(areaDatas.get(i).isVaild())
                    insert(TABLE_NAME, insert, values_name);
            } else {
                if(areaDatas.get(i).isVaild())
                    update(TABLE_NAME, update, where);
                else
                    delete(TABLE_NAME, where);
            }
            if(areaDatas.get(i).getSubArea()!=null)
                SubAreaDao.saveSubAreas(areaDatas.get(i).getSubArea(), areaDatas.get(i).getAreaID());
        }
    }

    /**
     * The where text is appended right after the table name, so it must start with a space and
     * WHERE, or be empty to read all rows. Each area row runs one more SubArea query, so n areas
     * cost n+1 queries. An empty or failed select yields an empty list.
     */
    public static List<AreaParse> loadAreas(String where){
        Cursor aCursor = select(TABLE_NAME, where);
        List<AreaParse> areas = new ArrayList<>();
        if(aCursor!=null && aCursor.getCount()>0) {
            aCursor.moveToFirst();
            for(int i=0; i<aCursor.getCount() ; i++){
                AreaParse areaData = new AreaParse();
                areaData.setAreaID(aCursor.getInt(aCursor.getColumnIndex(COLUMN_1_ID)));
                areaData.setAreaName(aCursor.getString(aCursor.getColumnIndex(COLUMN_NAME)));
                String subAreaWhere = " WHERE " + SubAreaDao.COLUMN_MAIN_ID + " = " + aCursor.getInt(aCursor.getColumnIndex(COLUMN_1_ID));
                areaData.setSubArea(SubAreaDao.loadSubAreas(subAreaWhere));
                areas.add(areaData);
                aCursor.moveToNext();
            }

        }
        if(aCursor!=null)
            aCursor.close();
        return areas;
    }
}
