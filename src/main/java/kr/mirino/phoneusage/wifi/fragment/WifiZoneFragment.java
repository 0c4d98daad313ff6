/*
 * Shows a map of Wi-Fi spots near the camera position, with a connect popup for each marker.
 * onCreateView starts a background thread that puts a SQLite file of Wi-Fi locations in the cache
 * directory, and it sets up the map asynchronously. The map starts at the device location when the
 * location preference allows it, and otherwise at a fixed default point. Once isDownloadSqLite is
 * true, each camera change that does not follow a marker click starts an AsyncTask that scans the
 * database, keeps spots within 1000 metres of the camera target and redraws the markers. The
 * download thread, the map callbacks and that task share mGoogleMap, mMyLocation and the flags.
 */
package kr.mirino.phoneusage.wifi.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.datastore.data.WifiLocationData;
import kr.mirino.phoneusage.datastore.util.StringUtils;
import kr.mirino.phoneusage.popup.CustomPopup;
import kr.mirino.phoneusage.wifi.common.GPSManager;
import kr.mirino.phoneusage.wifi.common.MarkerManager;

public class WifiZoneFragment extends Fragment {

    private GoogleMap mGoogleMap;
    private CameraPosition mCameraPosition;
    private View mParentView;
    /**
     * Path of the cached database file. It is set in onCreateView before the download thread
     * starts, and it is static, so every instance of this fragment shares it.
     */
    private static String SQLITE_SAVE_PATH;

    private View infoWindow;
    /**
     * Point the map first centres on. The download thread reuses it to recentre the camera once
     * the database is ready.
     */
    private LatLng mMyLocation;

    private ArrayList<Object> mWifiZoneList = new ArrayList<Object>();

    /**
     * Set by a marker click so that the next camera change only clears it and starts no search.
     */
    private boolean isMapClick = false;
    /**
     * Only the latest search task is kept. A new camera change cancels it before starting another,
     * and onDestroyView cancels it too.
     */
    private AsyncTask mWifiSearchAsyncTask;

    /**
     * Becomes true when the download thread ends, whether it found an existing file, downloaded
     * one or failed. Until then camera changes start no search.
     */
    private boolean isDownloadSqLite = false;

    /**
     * While true, camera changes are dropped without a search. The search path resets it to false.
     */
    private boolean isMoveCamera = false;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_wifi_zone, null);

        // Must be set before downloadWifiDB, whose thread builds both the final path and the .tmp
        // path from it.
        SQLITE_SAVE_PATH = getActivity().getCacheDir() + "/wifi.sqlite";

        // a thread for download DB file
        downloadWifiDB();

        // 구글맵 셋팅을 한다.
        initMapSetting();

        return mParentView;
    }

    /**
     * Runs on a plain thread and opens the connection first. If the cache file already exists, it
     * only recentres the camera and marks the database ready. Otherwise it streams the response
     * into a .tmp file and renames that to the final path, so getWifiLocationData only finds the
     * final path once writing has finished.
     */
    private void downloadWifiDB() {
        new Thread(new Runnable() {

            @Override public void run() {
                try {
                    URL url = new URL("https://files.example/wifi/wifi.sqlite");
                    URLConnection conn = url.openConnection();
                    InputStream is = conn.getInputStream();

                    File file = new File(SQLITE_SAVE_PATH);
                    // An existing cache file is reused without being replaced.
                    if (file.isFile()) {
                        if (mGoogleMap != null) {
                            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mMyLocation, 18));
                        }

                        isDownloadSqLite = true;
                        return;
                    }

                    File tmpFile = new File(SQLITE_SAVE_PATH + ".tmp");
                    FileOutputStream fos = new FileOutputStream(tmpFile);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);

                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;

                    // Copies in 1024-byte chunks until read returns 0 or -1 at the end of the
                    // stream.
                    while ((bufferLength = is.read(buffer)) > 0) {
                        bos.write(buffer, 0, bufferLength);
                    }
                    bos.close();
                    fos.close();
                    tmpFile.renameTo(file);

                } catch (Exception e) {
                    Log.e("DBURL Error", e.getMessage());
                }

                isDownloadSqLite = true;
                // getActivity is null once the fragment is detached, and then the camera update is
                // skipped.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // The camera update runs on the UI thread. The resulting onCameraChange starts the
                // first search, now that the flag is true.
                activity.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        if (mGoogleMap != null) {
                            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mMyLocation, 18));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 1004 is the request code checkGPS uses for the location settings screen. Returning from it
     * reruns the map setup so the start point is read again.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1004) {
            initMapSetting();
        }
    }

    /**
     * Called from the my-location button. When GPS is off it shows popup 107, and on confirm it
     * opens the system location settings, rechecking first in case GPS was turned on meanwhile.
     */
    private void checkGPS() {
        final GPSManager gpsManager = new GPSManager(getActivity());
        if (!gpsManager.isGpsLocation()) {
            CustomPopup customPopup = new CustomPopup();
            customPopup.showCenterPopup(getActivity(), 107,
                    new CustomPopup.lCustomPopupListener() {

                        @Override public void okay() {
                            if (!gpsManager.isGpsLocation()) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);

                                startActivityForResult(intent, 1004);
                            }
                        }
                    });
        }
    }

    /**
     * Picks the start point, then configures the map when getMapAsync delivers it: camera at zoom
     * 18, the my-location layer on, no map toolbar, and listeners for map clicks, the location
     * button, markers and camera moves.
     */
    private void initMapSetting() {

        infoWindow = getActivity().getLayoutInflater().inflate(R.layout.wifi_zone_info_window, null);
        final GPSManager gpsManager = new GPSManager(getActivity());
        double[] mLocation = { 37.5666263, 126.9783868 };

        // The stored value is cast straight to Boolean, so this key must hold a boolean.
        final boolean isLocationPermission = (Boolean) Pref.load(getContext(),
                "pref_key_boolean_location_service_permission");

        // Without the permission flag the default coordinates above are kept; these assignments
        // restate them.
        if (!isLocationPermission) {
            mLocation[0] = 37.5666263;
            mLocation[1] = 126.9783868;
        } else {
            // Otherwise getLocationValue must return at least two values, latitude first and then
            // longitude.
            mLocation = gpsManager.getLocationValue();
        }

        final LatLng position = new LatLng(mLocation[0], mLocation[1]);
        mMyLocation = position;

        // The map must be a child fragment with this id in fragment_wifi_zone, or findFragmentById
        // returns null.
        SupportMapFragment map = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.wifi_zone_map);
        map.getMapAsync(new OnMapReadyCallback() {

            @Override public void onMapReady(GoogleMap googleMap) {
                mGoogleMap = googleMap;

                if (mGoogleMap != null) {
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 18));
                    mGoogleMap.setMyLocationEnabled(true);
                    mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
                    mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                        @Override public void onMapClick(LatLng ArgLocation) {
                            // 지도 클릭 시 동작 없음
                        }
                    });

                    mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {

                        @Override public boolean onMyLocationButtonClick() {
                            checkGPS();
                            // Returning false lets the map also run its default action of centring
                            // on the user location.
                            return false;
                        }
                    });

                    // 마커 클릭시 와이파이 연결 팝업 표시
                    mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                        // The title is passed to the popup and to isInternetOnline as an SSID.
                        // mPassword[0] gets a status label and mPassword[1] the snippet. The label
                        // is the connected one when the device is on that network now, the open
                        // one when the snippet contains that word, and otherwise the one asking to
                        // connect.
                        @Override public boolean onMarkerClick(Marker marker) {

                            isMapClick = true;

                            CustomPopup popup = new CustomPopup();
                            popup.setWifiConnectTitle(marker.getTitle());

                            String[] mPassword = new String[2];
                            if (isInternetOnline(marker.getTitle())) {
                                mPassword[1] = marker.getSnippet().toString();
                                mPassword[0] = "연결됨";
                            } else if (marker.getSnippet().toString().contains("개방형")) {
                                mPassword[1] = marker.getSnippet().toString();
                                mPassword[0] = "개방형";
                            } else {
                                mPassword[1] = marker.getSnippet().toString();
                                mPassword[0] = "연결해야함";
                            }

                            popup.setWifiConnectPassword(mPassword);
                            popup.showBottomPopup(getActivity(), 113, 0);

                            // Returning true consumes the click, so the map neither opens an info
                            // window nor moves the camera to the marker.
                            return true;
                        }
                    });

                    // 카메라 이동시 주변 와이파이 검색
                    mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                        @Override public void onCameraChange(CameraPosition cameraPosition) {
                            // A camera change right after a marker click only clears the flag; the
                            // next change searches.
                            if (isMapClick) {
                                isMapClick = false;
                            } else {
                                Log.d("DEV", "CameraChangeListener 언제 들어오는지 ....... ");
                                if (isDownloadSqLite) {
                                    Log.d("DEV", "로직 세워서 노출 시길것임");
                                    if (isMoveCamera) {
                                        Log.d("DEV", "디비에 넣고 있음");
                                        return;
                                    } else {
                                        isMoveCamera = false;
                                        mCameraPosition = cameraPosition;

                                        // cancel(true) interrupts the old task, and a cancelled
                                        // AsyncTask skips onPostExecute, so stale results never
                                        // replace newer markers.
                                        if (mWifiSearchAsyncTask != null) {
                                            mWifiSearchAsyncTask.cancel(true);
                                        }

                                        mWifiSearchAsyncTask = new AsyncTask<Void, Void, ArrayList<WifiLocationData>>() {
                                            @Override protected ArrayList<WifiLocationData> doInBackground(Void... params) {
                                                // Reads mCameraPosition when the task runs, so it
                                                // uses the most recently stored position.
                                                ArrayList<WifiLocationData> wifiLocationDatas = getWifiLocationData(mCameraPosition.target);
                                                return wifiLocationDatas;
                                            }

                                            @Override protected void onPostExecute(ArrayList<WifiLocationData> wifiLocationDatas) {
                                                isMoveCamera = false;
                                                // A null result means the database could not be
                                                // opened or read, and the markers stay as they were.
                                                if (wifiLocationDatas != null) {
                                                    setWifiShared(wifiLocationDatas);
                                                }
                                            }
                                        }.execute();
                                    }

                                }
                            }
                        }
                    });
                }
            }
        });
    }

    // 주어진 위치에서 1km 이내의 와이파이 정보를 DB에서 읽는다
    private ArrayList<WifiLocationData> getWifiLocationData(LatLng latlng) {

        ArrayList<WifiLocationData> wifiLocationDatas = null;
        try {
            wifiLocationDatas = new ArrayList<WifiLocationData>();

            // openDatabase throws if no file exists, and the method then returns null.
            SQLiteDatabase db = SQLiteDatabase.openDatabase(SQLITE_SAVE_PATH, null, SQLiteDatabase.OPEN_READONLY);
            // Every row is fetched, and the distance filter is applied row by row below.
            String query = "select * from wifi";
            Cursor cursor = db.rawQuery(query, null);
            int count = 0;

            Log.d("DEV", "CURSOR COUNT : " +cursor.getCount());

            // Both Location objects are reused across rows; only their coordinates change.
            Location myLocation = new Location("gps");
            Location mFindLocation = new Location("gps");
            if(cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String idx = cursor.getString(cursor.getColumnIndex("idx"));                                                       //index
                    String mlong = cursor.getString(cursor.getColumnIndex("longitude"));                                                       // 경도 longitude
                    String mlat = cursor.getString(cursor.getColumnIndex("latitude"));                                                         // 위도latitude
                    String mwifiname = cursor.getString(cursor.getColumnIndex("wifi_nm"));                                                  //wifi name
                    String mwifipwd = cursor.getString(cursor.getColumnIndex("wifi_pwd"));                                     // password

                    myLocation.setLatitude(latlng.latitude);
                    myLocation.setLongitude(latlng.longitude);
                    // A row whose coordinates or idx fail to parse is logged and skipped, and the
                    // scan goes on.
                    try {
                        mFindLocation.setLatitude(Double.parseDouble(mlat));
                        mFindLocation.setLongitude(Double.parseDouble(mlong));

                        // distanceTo returns metres, so 1000 is one kilometre. For example, a spot
                        // 0.005 degrees of latitude north of the target is about 556 m away and is
                        // kept.
                        if (myLocation.distanceTo(mFindLocation) <= 1000) {
                            WifiLocationData usageData = new WifiLocationData();
                            usageData.setIdx(Integer.parseInt(idx));
                            usageData.setWifiName(mwifiname);
                            usageData.setLat(Double.parseDouble(mlat));
                            usageData.setLon(Double.parseDouble(mlong));
                            usageData.setWifiPassword(mwifipwd);

                            wifiLocationDatas.add(usageData);
                        }
                    } catch (Exception ee) {
                        Log.d("DEV", "안쪽 Exception : " + ee.toString());
                    }
                }

                cursor.close();
                db.close();
            }

            Log.d("DEV", "아이커넥트 개수 : " + count);
            isMoveCamera=false;

        } catch (Exception e) {
            // Any failure while opening or reading the database yields null.
            return null;
        }

        return wifiLocationDatas;
    }

    /**
     * True only when the current Wi-Fi SSID, once quote marks are removed, equals the given name
     * ignoring case, the device has a nonzero IP address, and the supplicant state maps to
     * CONNECTED or OBTAINING_IPADDR. getSSID returns a UTF-8 name wrapped in double quotes, which
     * is why the quote marks are removed.
     */
    private boolean isInternetOnline(String ssid) {
        boolean mReturn = false;

        WifiManager wifimanager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifimanager.getConnectionInfo();
        if (StringUtils.removeQuotationMark(info.getSSID()).equalsIgnoreCase(ssid)) {
            NetworkInfo.DetailedState networkDetailState = WifiInfo.getDetailedStateOf(info.getSupplicantState());
            // getIpAddress returns 0 while no address is assigned.
            if (info.getIpAddress() != 0
                    && (networkDetailState == NetworkInfo.DetailedState.CONNECTED || networkDetailState == NetworkInfo.DetailedState.OBTAINING_IPADDR)) {
                mReturn = true;
            }
        }

        return mReturn;

    }

    /**
     * Clears every marker and adds one per spot, using the open icon when the password is empty
     * and the lock icon otherwise. It does nothing once onDestroyView has nulled the map.
     */
    private void setWifiShared(ArrayList<WifiLocationData> data) {
        if (mGoogleMap != null) {
            mGoogleMap.clear();
        } else {
            return;
        }
        MarkerManager markerManager = new MarkerManager();
        for (WifiLocationData location : data) {
            if (TextUtils.isEmpty(location.getWifiPassword())) {
                mGoogleMap.addMarker(markerManager.getOptionMarker(location.getLat(), location.getLon(), location.getWifiName(), location.getWifiPassword())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.wifi_zone_marker_open)));
            } else {
                mGoogleMap.addMarker(markerManager.getOptionMarker(location.getLat(), location.getLon(), location.getWifiName(), location.getWifiPassword())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.wifi_zone_marker_lock)));

            }

        }

    }

    /**
     * Cancels the pending search and removes the child map fragment, so a recreated view gets a
     * new map. commitAllowingStateLoss lets the removal go through even if state was already
     * saved. Nulling mGoogleMap makes later callbacks skip their map calls.
     */
    @Override public void onDestroyView() {
        if (mWifiSearchAsyncTask != null) {
            mWifiSearchAsyncTask.cancel(true);
            mWifiSearchAsyncTask = null;
        }

        if (mGoogleMap != null) {
            getChildFragmentManager().beginTransaction().remove(getChildFragmentManager().findFragmentById(R.id.wifi_zone_map)).commitAllowingStateLoss();

            mGoogleMap = null;
        }

        super.onDestroyView();
    }
}
