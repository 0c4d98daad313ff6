/*
 * Shows the user's coupons in an expandable list, fetched by a point request keyed by the stored
 * recommend code. onCreateView inflates the layout, wires the header back button and title, then
 * starts the request. The request callback either shows the empty-state text or builds the list
 * adapter. The group list is replaced by the callback's result, while the child list stays the
 * empty list created just before the request.
 */
package kr.mirino.phoneusage.datastore;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.activity.ui.fragment.BaseFragment;
import kr.mirino.phoneusage.datastore.data.CouponDetailData;
import kr.mirino.phoneusage.datastore.request.BaseRequest;
import kr.mirino.phoneusage.datastore.request.RequestPoint;

public class CouponStoreFragment extends BaseFragment {

    /**
     * Root view inflated in onCreateView; the request callback and setExpandableListView find
     * their views through it, so it must be set before the request starts.
     */
    private View mParentView;
    private ArrayList<CouponDetailData> mGroupList = null;
    private ArrayList<String> mChildList = null;
    private ExpandableListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied; the
        // fragment container attaches the returned view.
        mParentView = inflater.inflate(R.layout.datastore_coupon_list, null);
        initialize();
        setExpandableListData();
        return mParentView;
    }

    private void initialize(){
        // Back goes through the activity's own tag stack, so the host must be a DataStoreActivity
        // or the cast fails.
        mParentView.findViewById(R.id.btn_back_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DataStoreActivity)getActivity()).fragmentBackStack();
            }
        });
        ((TextView)mParentView.findViewById(R.id.tv_title_header)).setText(R.string.pref_key_point_store);
    }

    private void setExpandableListData(){
        mGroupList = new ArrayList<>();
        mChildList = new ArrayList<String>();
        // The stored recommend code is the only request parameter; the cast assumes Pref stored a
        // String under this key.
        String kakaoCd = (String)Pref.load(getActivity(),"pref_str_user_recoomand");
        RequestPoint request = new RequestPoint();
        request.setParam(kakaoCd);
        request.execute(new BaseRequest.HttpCallBack() {
            @Override
            public void onParsiongData(Object data) {
                if(data != null){
                    mGroupList = (ArrayList<CouponDetailData>) data;
                    // An empty list, or a first entry with an empty name, counts as having no
                    // coupons; e.g. a single placeholder row with a blank name shows the empty
                    // text instead of a one-row list.
                    if(mGroupList.size() == 0 || TextUtils.isEmpty(mGroupList.get(0).getCouponName())){
                        mParentView.findViewById(R.id.tv_noncoupon).setVisibility(View.VISIBLE);
                    }else {
                        setExpandableListView();
                    }
                }else{
                    // A null result, such as from a failed request, also shows the empty text.
                    mParentView.findViewById(R.id.tv_noncoupon).setVisibility(View.VISIBLE);
                }
            }

            // Paging variant of the callback; this screen ignores it.
            @Override
            public void onParsiongData(Object pagingParams, Object data) {

            }
        });
    }

    private void setExpandableListView()
    {
        mListView = (ExpandableListView)mParentView.findViewById(R.id.listView);
        // The adapter receives mChildList, which is still the empty list created in
        // setExpandableListData.
        mListView.setAdapter(new CouponExpandableLAdapter(getActivity(), mGroupList, mChildList));
        //그룹 클릭 했을 경우 이벤트
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                // Returning false leaves the click to the list, so groups expand and collapse by
                // default.
                return false;
            }
        });

        //차일드 클릭 했을 경우 이벤트
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
            {
                // Returning false leaves child clicks to the list's default handling.
                return false;
            }
        });

        //그룹이 닫힐 경우 이벤트
        mListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition)
            {

            }
        });

        //그룹이 열릴 경우 이벤트
        mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition)
            {

            }
        });
    }
}
