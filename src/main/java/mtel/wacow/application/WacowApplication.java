/*
 * Runs once per process, before any activity. It calls AppInitializer, opens the local database
 * through BaseDao, and, if the network is connected, starts three ApiClient fetches (filters since
 * the stored filter sync date, beacons, event filters) that all report to serviceListener. It then
 * starts BeaconService whether or not the fetches ran.
 */
package mtel.wacow.application;

import android.app.Application;
import android.content.Intent;

import mtel.wacow.listener.ResultCallback;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.localdb.BaseDao;
import mtel.wacow.prefs.UserSettings;
import mtel.wacow.service.BeaconService;
import mtel.wacow.startup.AppInitializer;
import mtel.wacow.util2.AppHelper;

public class WacowApplication extends Application {

    private String className = WacowApplication.class.getName();

    @Override
    public void onCreate() {
        super.onCreate();


        AppInitializer.initialize(this);

        initServices();
    } // end onCreate
    private void initServices() {

        // Called for its side effect; the returned database is not kept.
        BaseDao.getDatabase(this);


        // If the device is offline at launch, none of the three fetches run, and nothing in this
        // class tries them again later.
        if(AppHelper.isNetworkConnected(getApplicationContext())) {
            // fetch filters since the last sync date, then the initial data
            String syncDate = UserSettings.getSyncDate(getApplicationContext(), UserSettings.filterSyncDateKey);
            ApiClient.getInstance(this).fetchFilter(syncDate, serviceListener);
            ApiClient.getInstance(this).fetchBeacons(serviceListener);
            ApiClient.getInstance(this).fetchEventFilters(serviceListener);
        }


        // start the beacon service
        Intent startBeaconService = new Intent(this, BeaconService.class);
        startService(startBeaconService);


    }

    /**
     * All five callbacks are empty, so the results, empty responses and errors from the three
     * fetches are dropped here.
     */
    private ResultCallback serviceListener = new ResultCallback() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onResult(Object result) {

        }

        @Override
        public void onResults(Object[] results) {

        }

        @Override
        public void onEmpty() {

        }

        @Override
        public void onError(Object error) {

        }
    };
}
