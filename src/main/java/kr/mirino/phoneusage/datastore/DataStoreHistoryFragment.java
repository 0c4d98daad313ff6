/*
 * Shows point history for the current month and the twelve before it in an expandable list, one
 * group per month. Two header buttons switch between earned ("save") and spent ("use") entries.
 * setGroupList rebuilds the month labels and starts one AsyncTask per month. Each task parses its
 * response into a child list and appends it to mChildArray on the UI thread. Each successful task
 * also resets the adapter. The header buttons are disabled as tasks start and re-enabled a second
 * after an adapter is set.
 */
package kr.mirino.phoneusage.datastore;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.telredex.app.pts.network.ServerList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.activity.ui.fragment.BaseFragment;
import kr.mirino.phoneusage.datastore.data.UsageHistoryData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataStoreHistoryFragment extends BaseFragment {


    /**
     * Number of months before the current one; the loop adds one more, so there are 13 groups.
     */
    public static final int DATE_MONTH = 12;
    private View mPrentView;
    private ArrayList<String> mGroupArray;
    private ArrayList<ArrayList<UsageHistoryData>> mChildArray;
    private HistoryExpandableAdapter mHistoryAdapter;
    private ExpandableListView mHistoryListVIew;
    private View mPrevButtonView = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mPrentView = inflater.inflate(R.layout.datastore_history_fragment,null);
        initialize();
        setGroupList(0);
        return mPrentView;
    }


    /**
     * infoType 0 lists earned points and 1 lists spent points; any other value leaves type null in
     * the query.
     */
    private void setGroupList(int infoType){
        // Fresh lists replace the old ones, so tasks started for the previous type see a different
        // mChildArray and drop their results.
        mGroupArray = new ArrayList<String>();
        mChildArray = new ArrayList<ArrayList<UsageHistoryData>>();
        mGroupArray.clear();
        mChildArray.clear();

        String type = null;
        if(infoType == 0){
            type = "save";
        }else if(infoType == 1){
            type = "use";
        }
        SimpleDateFormat fm = new SimpleDateFormat("yyyy년 MM월");
        String current = fm.format(new Date());
        // Months are counted in Seoul time, and the formatted labels double as request keys.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul"));
        String nowDate = fm.format(cal.getTime());
        for(int i=0; i<DATE_MONTH+1 ; i++) {
            if(i != 0){
                // The first pass keeps the current month and each later pass steps one month back,
                // so the groups run from the current month down to the same month of the previous
                // year.
                cal.add(Calendar.MONTH,-1);
            }
            String tDate = fm.format(cal.getTime());
            mGroupArray.add(tDate);
            String kakaoCd = (String)Pref.load(getActivity(),"pref_str_user_id");
            // Removing the year and month words turns the label into a six-digit yyyyMM key.
            String date = mGroupArray.get(i).replace("년 ","").replace("월","");
            // The query carries the stored user id, the log type and the month key.
            String url = "http://203.0.113.10:705/mirino_dshop/dodollistener?req=req_point_log&kakao_cd="+kakaoCd+"&log_type="+type+"&month_key="+date;
            RequestPoint request = new RequestPoint();
            // One request per month; each task captures the mChildArray that is current when it is
            // constructed.
            request.execute(url);
        }
    }

    private void setExpandableListView(){
        mHistoryListVIew = (ExpandableListView) mPrentView.findViewById(R.id.datastore_history_listview);
        // Returns early when the fragment is detached, e.g. when a task finishes after the user
        // has left.
        if(getActivity() == null || getActivity().getApplicationContext() == null){
            return;
        }
        // A new adapter is set after every successful task, so the list redraws as the months
        // arrive.
        mHistoryAdapter = new HistoryExpandableAdapter(getActivity(),mGroupArray,mChildArray);
        mHistoryListVIew.setAdapter(mHistoryAdapter);
        mHistoryAdapter.notifyDataSetChanged();
        Handler handler = new Handler();
        // The buttons come back one second after the latest adapter is set; each task's
        // onPreExecute disables them again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPrentView.findViewById(R.id.btn_pointuse_header).setEnabled(true);
                mPrentView.findViewById(R.id.btn_pointadd_header).setEnabled(true);
            }
        },1000);
        mHistoryListVIew.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });
    }

    private void initialize(){
        // The earned button starts as the selected one, so clicking it first does nothing.
        mPrevButtonView = mPrentView.findViewById(R.id.btn_pointadd_header);
        ((TextView)mPrentView.findViewById(R.id.tv_title_header)).setText(R.string.datastore_point_history);
        // The spent button stays disabled until the first adapter is set.
        mPrentView.findViewById(R.id.btn_pointuse_header).setEnabled(false);
        mPrentView.findViewById(R.id.btn_back_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DataStoreActivity)getActivity()).fragmentBackStack();
            }
        });

        mPrentView.findViewById(R.id.btn_pointadd_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when switching away from the selected button: it collapses every
                // group, reloads earned history and recolors the buttons.
                if(mPrevButtonView != null && mPrevButtonView != v){
                    for(int i=0; i < mHistoryAdapter.getGroupCount(); i++){
                        mHistoryListVIew.collapseGroup(i);

                    }
                    setGroupList(0);
                    changeButtonColor(v);
                }
            }
        });

        mPrentView.findViewById(R.id.btn_pointuse_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPrevButtonView != null && mPrevButtonView != v){
                    for(int i=0; i < mHistoryAdapter.getGroupCount(); i++){
                        mHistoryListVIew.collapseGroup(i);
                    }
                    setGroupList(1);
                    changeButtonColor(v);
                }
            }
        });
    }

    /**
     * The previous button turns black and the clicked one red, then the clicked view becomes the
     * new selection.
     */
    private void changeButtonColor(View clickView){
        if(mPrevButtonView != null && mPrevButtonView instanceof Button){
            Button button = (Button) mPrevButtonView;
            button.setTextColor(Color.parseColor("#000000"));
        }

        if(clickView != null && clickView instanceof Button){
            Button thisButton = (Button)clickView;
            thisButton.setTextColor(Color.parseColor("#FF0000"));
        }

        mPrevButtonView = clickView;
    }

    /**
     * Fetches and parses one month of history; onPostExecute uses the list captured at
     * construction to detect a reload.
     */
    private class RequestPoint extends AsyncTask<String,String,ArrayList<ArrayList<UsageHistoryData>>>{

        /**
         * The list that was current when this task was created; onPostExecute compares it by
         * reference.
         */
        private final ArrayList<ArrayList<UsageHistoryData>> mTargetArray = mChildArray;
        private ArrayList<UsageHistoryData> mResultChild;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mPrentView.findViewById(R.id.btn_pointuse_header).setEnabled(false);
            mPrentView.findViewById(R.id.btn_pointadd_header).setEnabled(false);
        }

        @Override
        protected ArrayList<ArrayList<UsageHistoryData>> doInBackground(String... strings) {
            ArrayList<ArrayList<UsageHistoryData>> returnValue = null;
            String url = strings[0];

            String item = ServerList.getServerPost(url);
            try {
                if(item != null){
                    JSONObject jsonObject = new JSONObject(item);
                    JSONArray jsonArray =jsonObject.getJSONArray("data");
                    UsageHistoryData usageData = null;
                    ArrayList<UsageHistoryData> innerObject = new ArrayList<UsageHistoryData>();
                    // An empty data array yields one placeholder with a blank point and name, so
                    // the month still gets a child row.
                    if(jsonArray.length() != 0) {
                        for (int iCnt = 0; iCnt < jsonArray.length(); iCnt++) {
                            JSONObject item2 = jsonArray.getJSONObject(iCnt);
                            String point = item2.getString("point_change");
                            String pointName = item2.getString("point_history");
                            usageData = new UsageHistoryData();
                            usageData.setPoint(point);
                            usageData.setName(pointName);
                            innerObject.add(usageData);
                        }
                        mResultChild = innerObject;
                        // A non-null return only signals success; the parsed rows travel in
                        // mResultChild.
                        returnValue = mChildArray;
                    }else{
                        usageData = new UsageHistoryData();
                        usageData.setPoint("");
                        usageData.setName("");
                        innerObject.add(usageData);
                        mResultChild = innerObject;
                        returnValue = mChildArray;
                    }
                } else {
                    // A null response or a JSON error gives an empty child list and a null return,
                    // so the month is appended but no adapter is set.
                    mResultChild = new ArrayList<UsageHistoryData>();
                }
            } catch (JSONException e) {
                mResultChild = new ArrayList<UsageHistoryData>();
            }
            return returnValue;
        }

        @Override
        protected void onPostExecute(ArrayList<ArrayList<UsageHistoryData>> arrayList) {
            // Drops results from a task started before the list was reloaded.
            if(mTargetArray != mChildArray){
                return;
            }
            // Appended on the UI thread, in the order the tasks finish.
            mChildArray.add(mResultChild);
            if(arrayList != null){
                setExpandableListView();
            }
        }
    }
}
