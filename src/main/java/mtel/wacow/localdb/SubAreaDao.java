/*
 * Holds sub-areas in the SubArea table, each tied to its parent area through MainID. AreaDao calls
 * saveSubAreas with the parent's ID while saving areas, and loadSubAreas with a MainID filter
 * while loading them.
 */
package mtel.wacow.localdb;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.parse.SubAreaParse;

public class SubAreaDao extends BaseDao {

    final static String TABLE_NAME = "SubArea";
    final static String COLUMN_ID = "_id";
    final static String COLUMN_1_ID = "SubAreaID";
    final static String COLUMN_NAME = "SubAreaName";
    final static String COLUMN_MAIN_ID = "MainID";

    /**
     * Rows are keyed by SubAreaID alone, not by parent, so a sub-area ID listed under a second
     * area is moved there because the update rewrites MainID. For example, ID 7 saved under area 1
     * and then under area 2 ends with MainID 2.
     */
    public static void saveSubAreas(List<SubAreaParse> subAreaDatas, int mainID){
        for(int i=0 ; i < subAreaDatas.size() ; i++) {
            // Escaped once and reused in both the SET list and the values.
            String name = subAreaDatas.get(i).getSubAreaName().replace("'", "''");
            String where = " WHERE " + COLUMN_1_ID + " = " + subAreaDatas.get(i).getSubAreaID();
            String update = COLUMN_NAME + " = '" + name+"'," +
                    COLUMN_MAIN_ID + " = " + mainID;
            if (count(TABLE_NAME, where) == 0) {
                String insert = COLUMN_1_ID +  "," + COLUMN_NAME +  "," + COLUMN_MAIN_ID;
                String values_name = subAreaDatas.get(i).getSubAreaID() + ",'" + name + "'," + mainID;
                if(subAreaDatas.get(i).isVaild())
                    insert(TABLE_NAME, insert , values_name);
            } else {
                if(subAreaDatas.get(i).isVaild())
                    update(TABLE_NAME, update, where);
                else
                    delete(TABLE_NAME, where);
            }
        }
    }

    /**
     * The returned objects carry no parent ID; the caller already has it from the filter it built.
     */
    public static List<SubAreaParse> loadSubAreas(String where){
        List<SubAreaParse> subAreas = new ArrayList<>();
        Cursor aCursor = select(TABLE_NAME, where);
        if(aCursor!=null && aCursor.getCount()>0) {
            aCursor.moveToFirst();
            for(int i=0; i<aCursor.getCount(); i++){
                SubAreaParse subAreaData = new SubAreaParse();
                subAreaData.setSubAreaID(aCursor.getInt(aCursor.getColumnIndex(COLUMN_1_ID)));
                subAreaData.setSubAreaName(aCursor.getString(aCursor.getColumnIndex(COLUMN_NAME)));

                subAreas.add(subAreaData);

                aCursor.moveToNext();
            }
        }
        if(aCursor!=null)
            aCursor.close();
        return subAreas;
    }


}
