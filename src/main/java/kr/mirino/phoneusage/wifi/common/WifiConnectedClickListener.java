/*
 * Wires the buttons of a Wi-Fi popup view to one click handler, then builds a WifiConfiguration
 * from the password it collects and asks WifiManager to join that access point. The shared-type
 * constant given to a constructor picks which buttons initButtonControl registers, and onClick
 * branches on the id of the clicked view. setAction(true) must run before any click can arrive,
 * because only it registers this listener. connectToAP replaces a saved network of the same SSID
 * with a freshly built configuration. It then passes the outcome to WifiConnectedCheckHandler,
 * whose callback hides the popup, reopens a password popup or shows a failure toast.
 */
package kr.mirino.phoneusage.wifi.common;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.datastore.util.StringUtils;
import kr.mirino.phoneusage.popup.BottomPopup;
import kr.mirino.phoneusage.popup.CustomPopup;

public class WifiConnectedClickListener implements View.OnClickListener {
  private View mParentView;
  private String mWifiConnectedBSSID = null;
  /**
   * Read as a pair: index 0 is compared against the connected label and index 1 holds the
   * password. Only the String[] constructor sets it, so the wifi_check_connect and
   * wifi_connect_now branches depend on that constructor.
   */
  private String[] mWifiPassword;
  /**
   * The four shared types are the consecutive ints 1 to 4. Each selects one set of buttons in
   * initButtonControl, and WIFI_MAP_CONNECT also changes which failure messages connectToAP shows.
   */
  public static final int WIFI_SHARED_OK = 1;
  public static final int WIFI_SHARED_NONE = WIFI_SHARED_OK + 1;
  public static final int WIFI_NETWORK_ERROR = WIFI_SHARED_NONE + 1;
  public static final int WIFI_MAP_CONNECT = WIFI_NETWORK_ERROR + 1;
  private int mSharedType;
  /**
   * Blocks repeat taps on connectButton; it is set when an attempt starts and cleared by a delayed
   * task 3 seconds later.
   */
  private boolean isClickButton = false;

  public WifiConnectedClickListener(View parentView, int wifiSharedType) {
    this.mParentView = parentView;
    this.mSharedType = wifiSharedType;
  }

  public WifiConnectedClickListener(View parentView, int wifiSharedType, String bssid) {
    this.mParentView = parentView;
    this.mSharedType = wifiSharedType;
    this.mWifiConnectedBSSID = bssid;
  }

  public WifiConnectedClickListener(View parentView, int wifiSharedType, String[] passwordData) {
    this.mParentView = parentView;
    this.mSharedType = wifiSharedType;
    this.mWifiPassword = passwordData;
  }

  /**
   * Registers this listener on the buttons of the chosen popup layout. A type outside 1 to 4
   * registers nothing, so onClick is never reached.
   */
  public void initButtonControl() {
    if (mSharedType == WIFI_SHARED_OK) {
      mParentView.findViewById(R.id.wifi_check_connect).setOnClickListener(this);
    } else if (mSharedType == WIFI_SHARED_NONE) {
      mParentView.findViewById(R.id.bottomPopupClose).setOnClickListener(this);
      mParentView.findViewById(R.id.connectButton).setOnClickListener(this);
      mParentView.findViewById(R.id.wifi_ic_view).setOnClickListener(this);
      mParentView.findViewById(R.id.wifi_ic_hidden).setOnClickListener(this);
    } else if (mSharedType == WIFI_NETWORK_ERROR) {
      mParentView.findViewById(R.id.bottomPopupClose).setOnClickListener(this);
      mParentView.findViewById(R.id.connectButton).setOnClickListener(this);
    } else if (mSharedType == WIFI_MAP_CONNECT) {
      mParentView.findViewById(R.id.wifi_connect_now).setOnClickListener(this);
    }
  }

  /**
   * Does nothing unless isInit is true. For WIFI_SHARED_NONE it also restores the show-password
   * toggle from the saved preference, so both icons start in the matching state.
   */
  public void setAction(boolean isInit) {
    if (isInit) {
      initButtonControl();
      if (mSharedType == WIFI_SHARED_NONE) {
        boolean wifiEditPasswordOpen = (boolean) Pref.load(mParentView.getContext(), "pref_bool_wifi_see_state");
        checkWifiOpen(wifiEditPasswordOpen);
      }
    }
  }

  /**
   * Paints exactly one of the two icons as pressed: true highlights wifi_ic_view and false
   * highlights wifi_ic_hidden.
   */
  private void checkWifiOpen(boolean wifiEditPasswordOpen) {
    if (wifiEditPasswordOpen) {
      mParentView.findViewById(R.id.wifi_ic_view).setBackgroundResource(R.drawable.oval_btn_press);
      mParentView.findViewById(R.id.wifi_ic_hidden).setBackgroundResource(R.drawable.oval_btn_none);
    } else {
      mParentView.findViewById(R.id.wifi_ic_view).setBackgroundResource(R.drawable.oval_btn_none);
      mParentView.findViewById(R.id.wifi_ic_hidden).setBackgroundResource(R.drawable.oval_btn_press);
    }
  }

  @Override public void onClick(View view) {
    if (view.getId() == R.id.bottomPopupClose) {
      BottomPopup.hidePopup();
      // The cast requires the clicked view to have an Activity as its context.
      hideSoftKeyboard((Activity) view.getContext(), view);
    } else if (view.getId() == R.id.connectButton) {
      String passwordData = ((EditText) (mParentView.findViewById(R.id.edit_password))).getText().toString();
      // Anything shorter than 8 characters, including an empty field, is rejected here with a
      // toast and no connection attempt.
      if (TextUtils.isEmpty(passwordData) || passwordData.length() < 8) {
        Toast.makeText(mParentView.getContext(), "비밀번호 8자리 이상 입력해주세요.", Toast.LENGTH_LONG).show();
        return;
      }
      if (passwordData.length() == 0 || TextUtils.isEmpty(passwordData)) {
        Toast.makeText(mParentView.getContext(), "비밀번호를 입력하세요", Toast.LENGTH_LONG).show();
      } else {
        // For 3 seconds after an attempt starts, a tap only shows a connecting toast. For example,
        // taps at 0 s and 2 s give one attempt, and a tap at 3.5 s starts another.
        if (isClickButton) {
          Toast.makeText(mParentView.getContext(), "Wifi 연결 중입니다.", Toast.LENGTH_LONG).show();
        } else {
          isClickButton = true;
          // The SSID is read from the popup title text, so the title must be exactly the network
          // name.
          connectToAP(view, ((TextView) (mParentView.findViewById(R.id.pop_wifi_adview_title))).getText().toString(), passwordData, false);
          // The Handler binds to the looper of the thread handling the click, so the flag is reset
          // on that same thread.
          Handler h = new Handler();
          h.postDelayed(new Runnable() {
            @Override public void run() {
              isClickButton = false;
            }
          }, 3000);
        }
      }
    } else if (view.getId() == R.id.wifi_ic_view) {
      // Flips the saved show-password flag and repaints the icons to match, so repeated taps
      // alternate between the two states.
      boolean wifiEditPasswordOpen = (boolean) Pref.load(view.getContext(), "pref_bool_wifi_see_state");
      checkWifiOpen(!wifiEditPasswordOpen);
      Pref.save(view.getContext(), "pref_bool_wifi_see_state", !wifiEditPasswordOpen);
    } else if (view.getId() == R.id.wifi_ic_hidden) {
      // Unlike wifi_ic_view, this always sets the flag to false instead of toggling it.
      checkWifiOpen(false);
      Pref.save(view.getContext(), "pref_bool_wifi_see_state", false);
    } else if (view.getId() == R.id.wifi_check_connect) {
      String wifiTitle = ((TextView) (mParentView.findViewById(R.id.pp_openwifi_apname_txt))).getText().toString();
      // Connects only when a stored password is present; an empty one does nothing and shows no
      // message.
      if (!TextUtils.isEmpty(mWifiPassword[1])) {
        connectToAP(view, wifiTitle, mWifiPassword[1], true);
      }

    } else if (view.getId() == R.id.wifi_connect_now) {
      // A tap is ignored when index 0 already equals the connected label.
      if (!mWifiPassword[0].toString().equalsIgnoreCase("연결됨")) {
        String passwordData = mWifiPassword[1].toString();
        if (passwordData.length() == 0 || TextUtils.isEmpty(passwordData)) {
          Toast.makeText(mParentView.getContext(), "비밀번호를 입력하세요", Toast.LENGTH_LONG).show();
        } else {
          if (mWifiPassword[0].equalsIgnoreCase("연결됨")) {
            connectToAP(view, ((TextView) (mParentView.findViewById(R.id.pp_openwifi_apname_txt))).getText().toString(), passwordData, true);
          } else {
            connectToAP(view, ((TextView) (mParentView.findViewById(R.id.pp_openwifi_apname_txt))).getText().toString(), passwordData, false);
          }
        }
      }
    }
  }

  private void hideSoftKeyboard(Activity mContext, View v) {
    InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
  }

  /**
   * Walks the mode list from the end, so EAP wins over PSK and PSK wins over WEP. For example,
   * "[WPA2-PSK-CCMP][ESS]" gives PSK, "[WPA2-EAP-CCMP][ESS]" gives EAP and "[ESS]" gives OPEN.
   * Matching is a plain substring test.
   */
  public String getScanResultSecurity(ScanResult sResult) {
    String cap = sResult.capabilities;
    final String[] securityModes = { "WEP", "PSK", "EAP" };

    for (int i = securityModes.length - 1; i >= 0; i--) {
      if (cap.contains(securityModes[i])) {
        return securityModes[i];
      }
    }

    return "OPEN";
  }

  /**
   * Holds the removed or added network id between the steps of connectToAP; -1 means there is
   * none.
   */
  int networkId = -1;

  /**
   * Builds a configuration from the latest scan and removes a saved network whose SSID matches
   * after quote stripping, ignoring case. It then adds the new configuration. If no configuration
   * can be built (SSID absent from the scan, or EAP security), nothing is removed or added,
   * networkId stays -1 and the failure branch runs.
   */
  public void connectToAP(final View view, String ssid, String passkey, boolean isOpenWifi) {
    WifiManager wifiManager = (WifiManager) view.getContext().getSystemService(Context.WIFI_SERVICE);
    final String networkSSID = ssid;
    List<ScanResult> mScanList = wifiManager.getScanResults();
    Log.d("LYK", "NetWork SSID : " + ssid);
    networkId = -1;
    WifiConfiguration wifiConfig = getConfiguration(mScanList, ssid, passkey);
    // A null list of saved networks produces a toast asking to turn Wi-Fi on, but the method still
    // goes on to try addNetwork.
    if (wifiManager.getConfiguredNetworks() != null) {
      for (int i = 0; i < wifiManager.getConfiguredNetworks().size(); i++) {
        if (wifiConfig != null && StringUtils.removeQuotationMark(wifiManager.getConfiguredNetworks().get(i).SSID).equalsIgnoreCase(ssid)) {
          networkId = wifiManager.getConfiguredNetworks().get(i).networkId;
          wifiManager.removeNetwork(networkId);
          // Only the first matching saved network is removed.
          break;
        }
      }
    } else {
      Toast.makeText(mParentView.getContext(), "Wifi 기능을 켜주세요.", Toast.LENGTH_LONG).show();
    }

    // Both branches add the new configuration; addNetwork returns -1 when it fails, which routes
    // to the failure branch below.
    if (networkId != -1) {
      if (wifiConfig != null) {
        networkId = wifiManager.addNetwork(wifiConfig);
      }
    } else {
      if (wifiConfig != null) {
        networkId = wifiManager.addNetwork(wifiConfig);
      }
    }

    // With a valid id, the network is enabled with the others disabled (second argument true) and
    // saved. A WifiConnectedCheckHandler is then started with message 0, and its callback picks
    // between success and failure.
    if (networkId != -1) {
      wifiManager.enableNetwork(networkId, true);
      wifiManager.saveConfiguration();
      new WifiConnectedCheckHandler(view.getContext(), ssid, new WifiConnectedCheckHandler.WifiConnectedSuccss() {
        @Override public void onSuccess(boolean isSuccess) {
          if (isSuccess) {
            BottomPopup.hidePopup();
            Toast.makeText(mParentView.getContext(), networkSSID + "연결에 성공하였습니다.", Toast.LENGTH_SHORT).show();
          } else {
            // On failure, the password popup is reopened with the same array only for non-map
            // types that hold one; otherwise a toast names the failed SSID.
            if (mSharedType != WIFI_MAP_CONNECT) {
              if (mWifiPassword != null) {
                CustomPopup popup = new CustomPopup();
                popup.setWifiConnectPassword(mWifiPassword);
                popup.setWifiConnectTitle(networkSSID);
                popup.showBottomPopup((Activity) view.getContext(), 109, 0);
              } else {
                Toast.makeText(view.getContext(), "'" + networkSSID + "' 연결에 실패 하였습니다.", Toast.LENGTH_SHORT).show();
              }
            } else {
              Toast.makeText(view.getContext(), "'" + networkSSID + "' 연결에 실패 하였습니다.", Toast.LENGTH_SHORT).show();
            }
          }
        }
      }).sendEmptyMessage(0);
    } else {
      // Makes the same choice when no network id was obtained. Here the toast blames the password
      // for non-map types and the distance for the map type.
      if (mSharedType != WIFI_MAP_CONNECT) {
        if (mWifiPassword != null) {
          CustomPopup popup = new CustomPopup();
          popup.setWifiConnectPassword(mWifiPassword);
          popup.setWifiConnectTitle(networkSSID);
          popup.showBottomPopup((Activity) view.getContext(), 109, 0);
        } else {
          Toast.makeText(view.getContext(), "Wifi 비밀번호가 틀렸습니다.\n다시 입력해주세요.", Toast.LENGTH_SHORT).show();
        }
      } else {
        Toast.makeText(view.getContext(), "Wifi 거리가 멀어 연결 할 수가 없습니다.", Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Uses the first scan result whose SSID matches exactly, which is case-sensitive unlike the
   * saved-network match in connectToAP. Returns null when no result matches or its security is
   * EAP. The SSID, WEP key and PSK are wrapped in double quotes as WifiConfiguration expects for
   * ASCII values; for example, SSID home becomes "home".
   */
  private WifiConfiguration getConfiguration(List<ScanResult> mScanList, String networkSSID, String networkPass) {
    WifiConfiguration wifiConfig = new WifiConfiguration();
    wifiConfig.SSID = "\"".concat(networkSSID).concat("\"");
    wifiConfig.status = WifiConfiguration.Status.DISABLED;
    wifiConfig.priority = 40;

    for (ScanResult scanResult : mScanList) {
      if (!scanResult.SSID.equals(networkSSID)) {
        continue;
      }

      String security = getScanResultSecurity(scanResult);

      if (security.equalsIgnoreCase("OPEN")) {
        // Open Networks
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

        // Open networks set no auth algorithm; key management NONE alone marks them as unsecured.
        wifiConfig.allowedAuthAlgorithms.clear();

        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);

        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
      } else if (security.equalsIgnoreCase("WEP")) {
        // WEP Networks
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

        wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);

        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);

        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

        // The WEP key goes into slot 0, which wepTxKeyIndex selects for transmit.
        wifiConfig.wepKeys[0] = "\"".concat(networkPass).concat("\"");
        wifiConfig.wepTxKeyIndex = 0;
      } else if (security.equalsIgnoreCase("PSK")) {
        wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfig.wepTxKeyIndex = 0;
        // The passphrase is stored quoted, so abcdefgh becomes "abcdefgh".
        wifiConfig.preSharedKey = "\"".concat(networkPass).concat("\"");
      } else {
        wifiConfig = null;
      }

      return wifiConfig;
    }

    return null;
  }
}
