/*
 * Requests beacon data through BeaconApi and relays each of the five ResultCallback events to the
 * caller's callback, dropping any event when that callback is null. Only onResults does extra
 * work. When it carries a BeaconParse[], the stored Beacon rows are cleared and refilled before
 * the caller hears of the result. The class holds no fields, so each loadBeacons call builds its
 * own handler.
 */
package mtel.wacow.loader;

import android.content.Context;

import mtel.wacow.api.BeaconApi;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.localdb.BaseDao;
import mtel.wacow.localdb.BeaconDao;
import mtel.wacow.parse.BeaconParse;

public class BeaconLoader {

    public void loadBeacons(final Context context, String param, final ResultCallback callback) {

        ResultCallback addHandler = new ResultCallback() {

            @Override
            public void onEmpty() {
                if (callback != null) {
                    callback.onEmpty();
                }
            }

            @Override
            public void onResult(Object arg0) {
                if (callback != null) {
                    callback.onResult(arg0);
                }
            }

            @Override
            public void onResults(Object[] arg0) {

                // instanceof is false for null and for any other array type, so such results skip
                // the database and are still forwarded unchanged.
                if(arg0 instanceof BeaconParse[]) {
                    // replace the stored beacons with the received ones
                    BeaconDao.getDatabase(context);
                    BaseDao.delete("Beacon", " WHERE StoreID >= 0");
                    BeaconParse[] beacons = (BeaconParse[])arg0;
                    BeaconDao.saveBeacons(beacons);
                }
                if (callback != null) {
                    callback.onResults(arg0);
                }
            }

            @Override
            public void onError(Object error) {
                if (callback != null) {
                    callback.onError(error);
                }

            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        };

        BeaconApi api = new BeaconApi();
        api.loadBeacons(context, param, addHandler);
    }

}
