/*
 * Stores beacon messages keyed by the Major/Minor pair, each with text, a store number and a
 * notification time. saveBeacons inserts pairs it has not seen and rewrites stored rows whose
 * store or text changed. Both the insert and that rewrite set NotificationTime to 0. getBeacon
 * reads one pair back into a BeaconParse.
 */
package mtel.wacow.localdb;

import android.database.Cursor;

import mtel.wacow.parse.BeaconParse;

public class BeaconDao extends BaseDao {
    final static String TABLE_NAME = "Beacon";
    final static String COLUMN_ID = "_id";
    final static String COLUMN_1_ID = "Major";
    final static String COLUMN_2_ID = "Minor";
    final static String COLUMN_NAME = "Text";
    final static String COLUMN_3_ID = "StoreID";
    final static String COLUMN_TIME = "NotificationTime";

    /**
     * A null or empty array does nothing. For a pair already stored, the row is compared field by
     * field, so unchanged beacons keep their NotificationTime. Any difference rewrites all rows
     * for that pair with the same update. Null text is written as SQL NULL rather than a quoted
     * string.
     */
    public static void saveBeacons(BeaconParse[] beacons) {
        if(beacons!=null && beacons.length!=0) {

            for (int i = 0; i < beacons.length; i++) {
                BeaconParse beaconData = beacons[i];
                // apostrophes are doubled so the text can sit inside a SQL string literal
                String escapedText = beaconData.getText() == null ? "NULL" : "'" + beaconData.getText().replace("'", "''") + "'";
                String where = " WHERE " + COLUMN_1_ID + " = " + beaconData.getMajor() + " and " + COLUMN_2_ID + " = " + beaconData.getMinor();
                String update = COLUMN_NAME + " = " + escapedText + "," +
                        COLUMN_3_ID + " = " + beaconData.getStore_seq() + "," +
                        COLUMN_TIME + " = 0";
                Cursor aCursor = select(TABLE_NAME, where);

                if (aCursor.getCount() == 0) {
                    String insert = COLUMN_1_ID + "," + COLUMN_2_ID + "," + COLUMN_NAME + "," + COLUMN_3_ID + "," + COLUMN_TIME;
                    String values = beaconData.getMajor() + "," + beaconData.getMinor() + "," + escapedText + "," + beaconData.getStore_seq() + ",0";
                    insert(TABLE_NAME, insert, values);
                } else {
                    aCursor.moveToFirst();
                    for (int j = 0; j < aCursor.getCount(); j++) {
                        int store_id = aCursor.getInt(aCursor.getColumnIndex(COLUMN_3_ID));
                        String text = aCursor.getString(aCursor.getColumnIndex(COLUMN_NAME));
                        // Treats null and non-null text as different and two nulls as equal. For
                        // example, stored NULL against new null with the same store skips the
                        // update.
                        if (store_id != beaconData.getStore_seq() || (text == null ? beaconData.getText() != null : !text.equals(beaconData.getText())))
                            update(TABLE_NAME, update, where);
                        aCursor.moveToNext();
                    }
                }
                aCursor.close();
            }
        }
    }

    /**
     * Returns null when no row matches or the query failed. When several rows share the pair, only
     * the first is read.
     */
    public static BeaconParse getBeacon(int major, int minor) {
        BeaconParse beaconData = new BeaconParse();
        String where = " WHERE " + BeaconDao.COLUMN_1_ID + " = " + major +" and "+ BeaconDao.COLUMN_2_ID + " = " + minor;
        Cursor aCursor = select(TABLE_NAME, where);
        if(aCursor!=null && aCursor.getCount()!=0) {
            aCursor.moveToFirst();
            beaconData.setMajor(aCursor.getInt(aCursor.getColumnIndex(BeaconDao.COLUMN_1_ID)));
            beaconData.setMinor(aCursor.getInt(aCursor.getColumnIndex(BeaconDao.COLUMN_2_ID)));
            beaconData.setText(aCursor.getString(aCursor.getColumnIndex(BeaconDao.COLUMN_NAME)));
            beaconData.setStore_seq(aCursor.getInt(aCursor.getColumnIndex(BeaconDao.COLUMN_3_ID)));
            beaconData.setNotificationTime(aCursor.getLong(aCursor.getColumnIndex(BeaconDao.COLUMN_TIME)));
            aCursor.close();
            return beaconData;
        }
        if (aCursor != null)
            aCursor.close();
        return null;
    }
}
