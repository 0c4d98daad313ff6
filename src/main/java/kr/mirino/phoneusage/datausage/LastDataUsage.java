/*
 * Keeps one stored snapshot of the device's byte counters and works out how much mobile traffic
 * happened since that snapshot. The public constructor captures live counters from a phone
 * adapter. On API 23 and above it also reads a network-stats summary. update() builds a second
 * instance from the last stored row, or seeds that row from the live values when none exists. It
 * then compares stored and live counters, using preference flags for reboot, data/Wi-Fi
 * transitions and hotspot state. The result goes into mobileRxDiff/mobileTxDiff, is adjusted for
 * configured time zones, and the live counters are written back through the provider when the
 * comparison approves it.
 */
package kr.mirino.phoneusage.datausage;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.Calendar;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.phoneadapter.GeneticPhoneAdapter;
import kr.mirino.phoneusage.phoneadapter.PhoneAdapter;
import kr.mirino.phoneusage.service.NetworStateReceiver;

public class LastDataUsage {
    
    /**
     * Mode values compared in checkDataFree: a started zone whose mode equals TYPE_FREE zeroes the
     * diff, and any other mode, TYPE_SALE included, halves it.
     */
    public static final int TYPE_SALE = 0;
    
    public static final int TYPE_FREE = 1;
    
    /**
     * Capture time in milliseconds for a live instance, or the stored row's date for a loaded one.
     */
    public long date;
    
    /**
     * Row _id, set only when a stored row is loaded.
     */
    public long id;
    
    public Uri uri = DataUsageProvider.URI_DATA_LAST;
    
    public long lastMobileRx = -1;// rx
    
    public long lastMobileTx = -1;// tx
    
    /**
     * Result fields: mobile bytes since the stored snapshot, written by the difference calculation
     * and possibly reduced by checkDataFree.
     */
    public long mobileRxDiff;
    
    public long mobileTxDiff;
    
    public long lastTotalRx = 0;// rx
    
    public long lastTotalTx = 0;// tx
    
    public long totalRxDiff;
    
    public long totalTxDiff;
    
    /**
     * On API 23+ with a non-null stats bucket these are reset to 0, because the bucket supplies
     * total and mobile figures instead.
     */
    public long lastExtraRx = 0;// rx
    
    public long lastExtraTx = 0;// tx
    
    public long extraRxDiff;
    
    public long extraTxDiff;
    
    /**
     * Read from the stored row; getContentValues writes this value plus one, so each write
     * increments it.
     */
    public long updateCounter;
    
    /**
     * Only the public constructor sets this, so only live instances may call update().
     */
    private Context mContext;
    
    /**
     * True only when the API 23+ block finished without an exception; below API 23 it keeps the
     * default false.
     */
    private boolean mbGetPackageUsagePermission;
    
    /**
     * Adapter values are read first so they remain in place if the stats query below fails or
     * returns no bucket.
     */
    public LastDataUsage( Context context ) {
        mContext = context;
        date = System.currentTimeMillis();
        GeneticPhoneAdapter adapter = PhoneAdapter.getAdapter( context );
        lastMobileRx = adapter.getMobileRx();
        lastMobileTx = adapter.getMobileTx();
        lastTotalRx = adapter.getTotalRx();
        lastTotalTx = adapter.getTotalTx();
        lastExtraRx = adapter.getExtraRx();
        lastExtraTx = adapter.getExtraTx();
        
        int sdkVersion = Build.VERSION.SDK_INT;
        try {
            if ( sdkVersion >= 23 ) {
                TelephonyManager tm = (TelephonyManager)mContext.getSystemService( Context.TELEPHONY_SERVICE );
                
                // getSubscriberId and the stats query can throw, for example a SecurityException
                // without the needed access, which lands in the catch and leaves the flag false.
                String subscriberID = tm.getSubscriberId();
                NetworkStatsManager networkStatsManager = (NetworkStatsManager)mContext.getSystemService( Context.NETWORK_STATS_SERVICE );
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // Querying from time 0 to now makes the bucket cover all recorded mobile traffic
                // for this subscriber, so total and mobile fields both receive the same figures.
                NetworkStats.Bucket bucket = networkStatsManager.querySummaryForDevice( ConnectivityManager.TYPE_MOBILE, subscriberID, 0, currentTime );
                if ( bucket != null ) {
                    lastExtraRx = 0;
                    lastExtraTx = 0;
                    lastTotalRx = bucket.getRxBytes();
                    lastTotalTx = bucket.getTxBytes();
                    lastMobileRx = bucket.getRxBytes();
                    lastMobileTx = bucket.getTxBytes();
                }
                // Set even when the bucket was null, as long as nothing threw.
                mbGetPackageUsagePermission = true;
            }
        } catch ( Exception e ) {
            mbGetPackageUsagePermission = false;
        }
    }
    
    /**
     * Loads the last stored row into this instance. When the table is empty, it copies lastData's
     * counters instead and stores them as the first row, but only while mobile data is connected;
     * updateCounter then stays 0.
     */
    private LastDataUsage( Context context, LastDataUsage lastData ) {
        Cursor cur = context.getContentResolver().query( uri, null, null, null, null );
        if ( cur.moveToLast() ) {
            id = cur.getLong( cur.getColumnIndex( "_id" ) );
            date = cur.getLong( cur.getColumnIndex( "date" ) );
            lastMobileRx = cur.getLong( cur.getColumnIndex( "last_mobile_rx" ) );
            lastMobileTx = cur.getLong( cur.getColumnIndex( "last_mobile_tx" ) );
            lastTotalRx = cur.getLong( cur.getColumnIndex( "last_total_rx" ) );
            lastTotalTx = cur.getLong( cur.getColumnIndex( "last_total_tx" ) );
            lastExtraRx = cur.getLong( cur.getColumnIndex( "last_extra_rx" ) );
            lastExtraTx = cur.getLong( cur.getColumnIndex( "last_extra_tx" ) );
            updateCounter = Long.valueOf( cur.getLong( cur.getColumnIndex( "update_counter" ) ) );
        } else {
            date = lastData.date;
            lastMobileRx = lastData.lastMobileRx;
            lastMobileTx = lastData.lastMobileTx;
            lastTotalRx = lastData.lastTotalRx;
            lastTotalTx = lastData.lastTotalTx;
            lastExtraRx = lastData.lastExtraRx;
            lastExtraTx = lastData.lastExtraTx;
            boolean isUseData = false;
            try {
                ConnectivityManager connManager = (ConnectivityManager)context.getSystemService( Context.CONNECTIVITY_SERVICE );
                NetworkInfo dataInfo = connManager.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );
                
                // getNetworkInfo can return null; the resulting exception is swallowed, so no row
                // is inserted.
                isUseData = dataInfo.isConnected();
                if ( isUseData ) {
                    context.getContentResolver().insert( DataUsageProvider.URI_DATA_LAST, getContentValues() );
                }
            } catch ( Exception e ) {
            }
        }
        
        // Runs after both branches so the cursor is closed whichever path was taken.
        if ( cur != null && cur.isClosed() == false ) {
            cur.close();
        }
        Cons.log( this, "last " + date + " " + ( lastTotalRx + lastTotalTx ) );
    }
    
    /**
     * Chooses the unit by floor(log base 1024 of size): 1536 gives 1.058, so group 1, and
     * 1536/1024 formats as "1.5 KB". Zero or negative sizes return "0" with no unit.
     */
    public static String getFileSize( long size ) {
        
        if ( size <= 0 ) {
            return "0";
        }
        final String[ ] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        int digitGroups = ( int )( Math.log10( size ) / Math.log10( 1024 ) );
        return new DecimalFormat( "#,##0.#" ).format( size / Math.pow( 1024, digitGroups ) ) + " " + units[digitGroups];
    }
    
    /**
     * recentData holds the stored snapshot and this instance holds the live counters. The stored
     * row is overwritten only when the calculation approves; otherwise it is left unchanged and
     * false is returned.
     */
    public boolean update() {
        LastDataUsage recentData = new LastDataUsage( mContext, this );
        boolean isSuccess = false;
        if ( caculateDifferenceForLolliPop( recentData ) ) {
            isSuccess = updateOrInsert( mContext, this );
        }else{
            Log.d("mirino","먼가 잘못되서 데이터 업데이트 안함");
        }
        return isSuccess;
    }
    
    /**
     * When a row exists, the update has no selection and counts as successful only if exactly one
     * row changed. Otherwise a row is inserted and true is reported without checking the insert
     * result.
     */
    private boolean updateOrInsert( Context context, LastDataUsage lastData ) {
        Cursor cur = context.getContentResolver().query( uri, null, null, null, null );
        boolean isSuccess;
        if ( cur.moveToLast() ) {
            if ( cur != null && cur.isClosed() == false ) {
                cur.close();
            }
            int updateCount = mContext.getContentResolver().update( uri, getContentValues(), null, null );
            isSuccess = updateCount == 1;
        } else {
            if ( cur != null && cur.isClosed() == false ) {
                cur.close();
            }
            context.getContentResolver().insert( DataUsageProvider.URI_DATA_LAST, getContentValues() );
            isSuccess = true;
        }
        
        return isSuccess;
    }
    
    /**
     * Zone slots 1 to 3 are checked in order and the first started one decides. Halving uses
     * integer division, so a diff of 1001 becomes 500.
     */
    private void checkDataFree() {
        boolean isDataFreeZone = false;
        int mode = -1;
        for ( int i = 1 ; i < 4 ; i++ ) {
            isDataFreeZone = Pref.isTimeZoneStarted( mContext, i );
            mode = Pref.getTimeZoneMode( mContext, i );
            if ( isDataFreeZone ) {
                if ( mode == TYPE_FREE ) {
                    mobileRxDiff = 0;
                    mobileTxDiff = 0;
                } else {
                    mobileRxDiff = mobileRxDiff / 2;
                    mobileTxDiff = mobileTxDiff / 2;
                }
                break;
            }
        }
    }
    
    /**
     * Returns whether the live counters should be persisted. Several branches set a diff but leave
     * the result false, so update() then writes nothing.
     */
    private synchronized boolean caculateDifferenceForLolliPop( LastDataUsage recentData ) {
        boolean isPackageUseEnabled = false;
        // Extra counters start from the stored snapshot; only the hotspot branch replaces them
        // with live values.
        lastExtraRx = recentData.lastExtraRx;
        lastExtraTx = recentData.lastExtraTx;
        extraRxDiff = 0;
        extraTxDiff = 0;
        ConnectivityManager connManager = (ConnectivityManager)mContext.getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo wifiInfo = connManager.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
        NetworkInfo dataInfo = connManager.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );
        
        WifiManager wifi = (WifiManager)mContext.getSystemService( Context.WIFI_SERVICE );
        
        boolean bDataToWifi = false;
        boolean bWifiToData = false;
        boolean bDataToDataOff = false;
        boolean bWifiApNowOn = false;
        // The cast assumes the preference holds a Boolean.
        boolean bDeviceReboot = (Boolean) Pref.load(mContext, "pref_boolean_reboot_device");
        if (mbGetPackageUsagePermission == true) {
            boolean bGetUsagePermission = (Boolean)Pref.load(mContext, "pref_key_bool_is_Get_package_usage");
            if(!bGetUsagePermission){
                Pref.save(mContext, "pref_key_bool_is_Get_package_usage",true);
                //한번도 권한설정이 안되었으면 데이터를 의미있는 숫자로 만들 수 없으므로 한번은 0을 넣는다.
                mobileRxDiff = 0;
                // Returning true here persists the live counters, so they become the baseline for
                // the next comparison.
                mobileTxDiff = 0;
                isPackageUseEnabled=true;
                return isPackageUseEnabled;
            }
        }
        //재부팅시 이전 WIFI 전환 정보를 모두 초기화 한다.
        if (bDeviceReboot){
            Pref.save(mContext, "pref_bool_data_to_wifi", false);
            Pref.save(mContext, "pref_bool_wifi_to_data", false);
            Pref.save(mContext, "pref_bool_data_to_data_off", false);
            // Clearing the reboot flag sends the next call through the normal branch.
            Pref.save(mContext, "pref_boolean_reboot_device", false);
            
            if (mbGetPackageUsagePermission == true) {
                // With permission the row is persisted without touching the diff fields, so they
                // keep whatever this instance held before.
                isPackageUseEnabled = true;
            }else{//데이터만 연결된 상태에서는 업데이트 진행한다.
                if (wifiInfo.isConnected() == false && dataInfo != null && dataInfo.isConnected()) {
                    // The whole live mobile counter is taken as the diff, not a difference from
                    // the stored row.
                    mobileRxDiff =lastMobileRx;
                    mobileTxDiff =lastMobileTx;
                    checkDataFree();
                    isPackageUseEnabled = true;
                }
            }
        }else{
            if(wifiInfo.isConnected()){
            
            }
            if(dataInfo != null && dataInfo.isConnected()){
            
            }
            
            // A stored total above the live total means the counter went backwards. The diff is
            // zeroed but the row is still persisted: stored 5000 and live 200 give a diff of 0 and
            // a new baseline of 200.
            if(recentData.lastTotalRx > lastTotalRx || recentData.lastTotalTx > lastTotalTx ) {
                mobileRxDiff = 0;
                mobileTxDiff = 0;
                checkDataFree();
                isPackageUseEnabled = true;
            }else{
                // Transition flags are loaded only when the totals did not go backwards.
                bDataToWifi = (Boolean) Pref.load(mContext, "pref_bool_data_to_wifi");
                bWifiToData = (Boolean) Pref.load(mContext, "pref_bool_wifi_to_data");
                bDataToDataOff = (Boolean) Pref.load(mContext, "pref_bool_data_to_data_off");
                bWifiApNowOn = (Boolean) Pref.load(mContext, "pref_bool_wifi_ap_now_on");
                
                if(dataInfo == null || !dataInfo.isConnected()){
                    // Mobile data is off or absent; none of these three cases sets the result, so
                    // nothing is persisted.
                    if (bDataToWifi == true){
                        mobileRxDiff = 0;
                        mobileTxDiff = 0;
                        Pref.save(mContext, "pref_bool_data_to_data_off", false);
                        Pref.save(mContext, "pref_bool_data_to_wifi", false);
                    }else if(bDataToDataOff == true){
                        // The diff comes from the total counters: stored 10000 and live 10600 give
                        // 600.
                        long newUpdateTotalRx = lastTotalRx - recentData.lastTotalRx;
                        long newUpdateTotalTx = lastTotalTx - recentData.lastTotalTx;
                        mobileRxDiff =newUpdateTotalRx;
                        mobileTxDiff =newUpdateTotalTx;
                        lastMobileRx = recentData.lastMobileRx;
                        lastMobileTx = recentData.lastMobileTx;
                        Pref.save(mContext, "pref_bool_data_to_data_off", false);
                        Pref.save(mContext, "pref_bool_data_to_wifi", false);
                        checkDataFree();
                    }else{
                        mobileRxDiff = 0;
                        mobileTxDiff = 0;
                    }
                }else {
                    // Switching from Wi-Fi to data zeroes the diff and clears the flag, but the
                    // result stays false.
                    if (bWifiToData == true){
                        mobileRxDiff = 0;
                        mobileTxDiff = 0;
                        Pref.save(mContext, "pref_bool_wifi_to_data", false);
                        checkDataFree();
                    } else{
                        if (bWifiApNowOn == true) {
                                // Live mobile counters become the new extra counters for the
                                // hotspot comparison.
                                lastExtraRx = lastMobileRx;
                                lastExtraTx = lastMobileTx;
    
                                // A stored extra value of 0 means there is no earlier hotspot
                                // baseline, so no difference is taken.
                                if (recentData.lastExtraRx != 0) {
                                    long newUpdateTotalRx = lastTotalRx - recentData.lastTotalRx;
                                    long newUpdateTotalTx = lastTotalTx - recentData.lastTotalTx;
                                    long rxDiff = lastExtraRx - recentData.lastExtraRx;
                                    long txDiff = lastExtraTx - recentData.lastExtraTx;
                                    long wifiApRx = 0;
                                    long wifiApTx = 0;
    
                                    // hotspot share = total traffic minus the extra (mobile) traffic
                                    wifiApRx = ((lastTotalRx - recentData.lastTotalRx) - (lastExtraRx - recentData.lastExtraRx));
                                    wifiApTx = ((lastTotalTx - recentData.lastTotalTx) - (lastExtraTx - recentData.lastExtraTx));
    
                                    // The two parts add up to the total-counter delta: total up
                                    // 1000 and extra up 600 give a hotspot share of 400, plus 600,
                                    // so a diff of 1000.
                                    mobileRxDiff = wifiApRx + rxDiff;
                                    mobileTxDiff = wifiApTx + txDiff;
                                } else {
                                    mobileRxDiff = 0;
                                    mobileTxDiff = 0;
                                }
    
                                // While still sharing, the mobile counters revert to the stored
                                // values. Otherwise the hotspot flag is cleared so later calls use
                                // the plain mobile branch.
                                if (NetworStateReceiver.isSharingWiFi(wifi)) {
                                    lastMobileRx = recentData.lastMobileRx;
                                    lastMobileTx = recentData.lastMobileTx;
                                    checkDataFree();
                                } else {
                                    Pref.save(mContext, "pref_bool_wifi_ap_now_on", false);
                                    checkDataFree();
                                }
                                isPackageUseEnabled = true;
                            } else {
                                // Ordinary mobile case: stored 3000/1000 and live 3500/1200 give
                                // 500/200.
                                long newUpdateMobileRx = lastMobileRx - recentData.lastMobileRx;
                                long newUpdateMobileTx = lastMobileTx - recentData.lastMobileTx;
                                mobileRxDiff = newUpdateMobileRx;
                                mobileTxDiff = newUpdateMobileTx;
                                // The sum is taken before checkDataFree, so zeroing or halving
                                // never blocks persistence, while a negative sum from a counter
                                // going backwards does.
                                long newDiff = mobileRxDiff + mobileTxDiff;
                                checkDataFree();
                                isPackageUseEnabled = newDiff >= 0;
                            }
                        }
                    }
            }
            
            
        }
        
        return isPackageUseEnabled;
    }
    
    /**
     * Every value is stored as a string, and _id is left out so the provider decides row identity.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put( "date", String.valueOf( date ) );
        cv.put( "last_total_rx", String.valueOf( lastTotalRx ) );
        cv.put( "last_total_tx", String.valueOf( lastTotalTx ) );
        cv.put( "last_mobile_rx", String.valueOf( lastMobileRx ) );
        cv.put( "last_mobile_tx", String.valueOf( lastMobileTx ) );
        cv.put( "last_extra_rx", String.valueOf( lastExtraRx ) );
        cv.put( "last_extra_tx", String.valueOf( lastExtraTx ) );
        cv.put( "update_counter", String.valueOf( updateCounter + 1 ) );
        Cons.log( this, "updatecounter " + ( updateCounter + 1 ) );
        return cv;
    }
    
}
