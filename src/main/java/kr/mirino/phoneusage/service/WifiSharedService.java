/*
 * Background service that watches Wi-Fi state and, after about five minutes on a usable network,
 * asks a server whether a password is shared for that network's BSSID. WifiMonitor events start a
 * once-per-second timer only when the Wi-Fi preference is on, the SSID looks valid and the
 * saved-date check allows it. Other events stop and reset the timer. Past 300 ticks, showWifiPopup
 * runs a connection check and, 5 s after it succeeds, the password request. An empty password
 * answer stores today's date, which keeps the timer from starting again until a later day. The
 * fields time, isStart, count and prevString are shared by these paths.
 */
package kr.mirino.phoneusage.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.mirino.phoneusage.DateUtil;
import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.datastore.request.BaseRequest;
import kr.mirino.phoneusage.datastore.util.StringUtils;
import kr.mirino.phoneusage.wifi.common.WifiConnectedCheckHandler;
import kr.mirino.phoneusage.wifi.common.WifiMonitor;
import kr.mirino.phoneusage.wifi.request.WifiInfoRequest;

public class WifiSharedService extends Service {
	private BroadcastReceiver wifiStateReceiver;
	private boolean bSend = false;
	private String prevString = "";
	private boolean isWifiPopup = false;
	private boolean isStart = false;
	private int time = 0;
	
	/**
	 * Each message re-posts itself 1 s ahead before counting, so the chain runs until
	 * stopTimeHandler removes it; tick 301 comes roughly five minutes after the start.
	 */
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			this.sendEmptyMessageDelayed(0, 1000);
			time++;
			if (time > 300) {
				WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifiManager.getConnectionInfo();
				// The connection is read again when the wait ends, since the network may have
				// changed; stopTimeHandler runs whether or not a check is launched, so the counter
				// always starts over.
				if(!TextUtils.isEmpty(info.getSSID()) && !info.getSSID().toString().contains("unknown")){
					SimpleDateFormat fm1 = new SimpleDateFormat("yyyy-MM-dd");
					String date = fm1.format(new Date());
					showWifiPopup(info, date);
				}
				stopTimeHandler();
			}
		}

	};

	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can be started but not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setInitBroadCast();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver created in onCreate and drops any queued tick.
		unregisterReceiver(wifiStateReceiver);
		stopTimeHandler();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * isStart keeps repeated Wi-Fi events from starting a second tick chain while one is running.
	 */
	private void startTimeHandler() {
		if (!isStart) {
			isStart = true;
			timeHandler.sendEmptyMessage(0);
		}
	}
	/**
	 * Guard for showWifiPopup: 1 means no check is pending; it becomes 2 during a check, and every
	 * outcome path sets it back to 1.
	 */
	private int count = 1;
	/**
	 * Resets the counter and flags as well as removing queued ticks, so a later start counts a
	 * fresh 300 seconds.
	 */
	private void stopTimeHandler() {
		if (timeHandler != null) {
		    time = 0;
		    isStart = false;
		    isWifiPopup = false;
		    prevString = "";
	        timeHandler.removeMessages(0);
		}
	}
	
	
	/**
	 * True when no date is saved or the saved yyyy-MM-dd date is one day or more away from today
	 * in either direction; a date saved today gives 0 and false, so the timer is not started.
	 */
	private boolean checkUsedDay() {
        boolean result = false;
        SimpleDateFormat fm1 = new SimpleDateFormat("yyyy-MM-dd");
        String date = fm1.format(new Date());
        
        String saveDate = (String) Pref.load(getApplicationContext(), "pref_str_connected");
        if (saveDate != null && !TextUtils.isEmpty(saveDate)) {
            String[] saveDateArr = saveDate.toString().split("-");
            // Only the first three dash-separated parts of the saved value are used for the
            // comparison.
            long calTotalTime = DateUtil.doDiffOfDate(date, saveDateArr[0] + "-" + saveDateArr[1] + "-" + saveDateArr[2]);
            if (Math.abs(calTotalTime) >= 1) {
                result = true;
            }
        } else {
            result = true;

        }
        return result;
    }
   
	private void showWifiPopup(final WifiInfo info, final String date) {
		
		if (count < 2) {
			count++;
			// The check receives the SSID without quotes; only a successful result leads, 5 s
			// later, to the request keyed by BSSID.
			WifiConnectedCheckHandler handler = new WifiConnectedCheckHandler(getApplicationContext(), StringUtils.removeQuotationMark(info.getSSID()), 
					false, new WifiConnectedCheckHandler.WifiConnectedSuccss() {
                
                @Override
                public void onSuccess(boolean isSuccess) {
                    if (isSuccess) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            
                            @Override
                            public void run() {
                                try {
                                    WifiInfoRequest request = new WifiInfoRequest();
                                    // The BSSID is URL-encoded because it goes into a query string
                                    // and contains colons.
                                    request.setParam("req=req_wifi_password&wifi_bssid=" + URLEncoder.encode(info.getBSSID(), "UTF-8"));
                                    request.execute(new BaseRequest.HttpCallBack() {

                                        @Override
                                        public void onParsiongData(Object object) {

                                            bSend = false;

                                            if (object != null) {

                                                // The answer is read as a String array whose second
                                                // entry is the password or "error". "error" only
                                                // releases the guard. An empty password saves
                                                // today's date and stops the timer, so checkUsedDay
                                                // stays false for the rest of the day.
                                                String[] wifiPassword = (String[]) object;
                                                if (wifiPassword[1].equalsIgnoreCase("error")) {
                                                    count = 1;
                                                    return;
                                                }
                                                boolean isWifiShared = false;

                                                if (!TextUtils.isEmpty(wifiPassword[1])) {
                                                    isWifiShared = true;
                                                }
                                                if (!isWifiShared) {
                                                    Pref.save(getApplicationContext(), "pref_str_connected", date);
                                                    stopTimeHandler();
                                                }
                                            }
                                            
                                            count = 1;
                                        }

                                        // The two-argument callback ends the attempt by releasing
                                        // the guard and resetting the timer.
                                        @Override
                                        public void onParsiongData(Object first, Object second) {
                                            count = 1;
                                            stopTimeHandler();
                                        }

                                    });

                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                    count = 1;
                                    stopTimeHandler();
                                }
                            }
                        }, 5000); // 5초 뒤에 검색
                        
                    } else {
                        count = 1;
                        stopTimeHandler();
                    }
                }
            });
		    // Launches the connection check; prevString keeps the unquoted SSID it was given.
		    handler.sendEmptyMessage(0);
		    prevString = StringUtils.removeQuotationMark(info.getSSID());
		    
		}
	}

	private void setInitBroadCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

		wifiStateReceiver = new WifiMonitor(getApplicationContext(), new WifiMonitor.OnChangeNetworkStatusListener() {

			@Override
			public void OnChanged(int status) {
				
				// While pref_wifi_used is off the event is ignored entirely, without even stopping
				// a running timer.
				boolean isWifiOn = (Boolean) Pref.load(getApplicationContext(), "pref_wifi_used");
                if (isWifiOn) {
                    // Statuses 0 and 6 stop the timer; any other status goes on to inspect the
                    // current connection.
                    if (status != 0 && status != 6) {
                        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                        if (wifiManager == null) {
                            stopTimeHandler();
                        } else {
                            WifiInfo info = wifiManager.getConnectionInfo();
                            if (info != null && info.getSSID() != null && info.getBSSID() != null) {
                                // An SSID that is empty or contains "unknown" or "0x" counts as no
                                // usable network and stops the timer.
                                if (info.getSSID().toString().contains("unknown") || TextUtils.isEmpty(info.getSSID())
                                        || info.getSSID().toString().contains("0x")) {
                                    stopTimeHandler();

                                } else {
                                    // While bSend is true the event changes nothing, and a running
                                    // timer keeps counting.
                                    if (!bSend) {
                                        if (!checkUsedDay()) {
                                            stopTimeHandler();

                                        } else {
                                            // 타이머 실행
                                            startTimeHandler();
                                        }

                                    }
                                }

                            } else {
                                stopTimeHandler();
                            }
                        }
                    } else {
                        stopTimeHandler();
                    }
                }
			}
		});
		registerReceiver(wifiStateReceiver, filter);
	}
}
