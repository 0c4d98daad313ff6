/*
 * Adapts a list of CouponDetailData to an ExpandableListView in which each coupon row draws both
 * of its states inside one layout. getGroupView shows the name, image and validity while
 * collapsed. While expanded it shows a detail panel with the pin, validity, description and image,
 * and it switches between the two sub-layouts by visibility. getChildrenCount returns 0, so groups
 * produce no child rows. A ViewHolder stored as the row's tag keeps the view lookups for recycled
 * rows.
 */
package kr.mirino.phoneusage.datastore;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.datastore.data.CouponDetailData;

public class CouponExpandableLAdapter extends BaseExpandableListAdapter
{

    /**
     * viewHolder is one field shared by all calls and is overwritten on each bind; it holds only
     * the holder of the row being bound at that moment.
     */
    private ArrayList<CouponDetailData> groupList = null;
    private ArrayList<String> childList = null;
    private LayoutInflater inflater = null;
    private ViewHolder viewHolder = null;

    /**
     * The lists are stored by reference, so the caller's later changes appear after
     * notifyDataSetChanged.
     */
    public CouponExpandableLAdapter(Context c, ArrayList<CouponDetailData> groupList, ArrayList<String> childList)
    {
        super();
        inflater = LayoutInflater.from(c);
        this.groupList = groupList;
        this.childList = childList;
    }

    @Override
    public CouponDetailData getGroup(int groupPosition)
    {
        return groupList.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        return groupList.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        // The id is the position itself, so group 3 has id 3.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        View v = convertView;

        // A row is inflated only when no recycled view is passed in; otherwise the holder comes
        // back from the tag set below.
        if (v == null)
        {
            viewHolder = new ViewHolder();

            // Inflating against parent without attaching lets the parent's layout params apply
            // while the list adds the view itself.
            v = inflater.inflate(R.layout.activity_datastore_coupon_gridview_relative_layout_2, parent, false);

            viewHolder.iv_image = (ImageView) v.findViewById(R.id.iv_item_image_1);
            viewHolder.layoutCoupon = (LinearLayout) v.findViewById(R.id.layout_coupon);
            viewHolder.layoutCouponDetail = (LinearLayout) v.findViewById(R.id.layout_coupon_detail);
            viewHolder.txtCouponName = (TextView) v.findViewById(R.id.txtCouponName);
            viewHolder.txtCouponValidity = (TextView) v.findViewById(R.id.txtCouponValidity);

            viewHolder.txtCouponDetailName = (TextView) v.findViewById(R.id.txt_coupon_detail_name);
            viewHolder.txtCouponDetailValidity = (TextView) v.findViewById(R.id.txt_coupon_detail_validity);
            viewHolder.txtCouponDetailPinNumber = (TextView) v.findViewById(R.id.txt_coupon_detail_pinnum);
            viewHolder.txtCouponDetailInformation = (TextView) v.findViewById(R.id.txt_coupon_detail_information);
            viewHolder.imgDetailIcon = (ImageView) v.findViewById(R.id.img_coupon_detail_icon);
            viewHolder.txtCouponSubDetailName = (TextView) v.findViewById(R.id.txt_coupon_sub_title);

            v.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) v.getTag();
        }

        // Both states share one row, so every bind must set both visibilities; otherwise a
        // recycled row could show the wrong panel.
        if (isExpanded)
        { // 펼쳐진 Group
            viewHolder.layoutCoupon.setVisibility(View.GONE);
            viewHolder.layoutCouponDetail.setVisibility(View.VISIBLE);

            viewHolder.txtCouponDetailName.setText(groupList.get(groupPosition).getCouponName());
            // A pin counts only when it is non-empty and not "1". For example, "1234" is shown
            // with its validity, while "" or "1" falls back to a delivery status chosen by pay
            // state "s" (any case), with the MMS note in place of the validity.
            if (!TextUtils.isEmpty(groupList.get(groupPosition).getPinNumber()) && groupList.get(groupPosition).getPinNumber().equalsIgnoreCase("1") == false)
            {
                viewHolder.txtCouponDetailPinNumber.setText(groupList.get(groupPosition).getPinNumber());
                viewHolder.txtCouponDetailValidity.setText(groupList.get(groupPosition).getCouponValidity());
            }
            else
            {
                if (groupList.get(groupPosition).getPayState().equalsIgnoreCase("s"))
                {
                    viewHolder.txtCouponDetailPinNumber.setText("상품 발송 전");
                    viewHolder.txtCouponDetailValidity.setText("MMS 메세지 별도 표기");
                }
                else
                {
                    viewHolder.txtCouponDetailPinNumber.setText("상품 발송 완료");
                    viewHolder.txtCouponDetailValidity.setText("MMS 메세지 별도 표기");
                }
            }
            viewHolder.txtCouponDetailInformation.setText(groupList.get(groupPosition).getCouponDetail());
            viewHolder.imgDetailIcon.setImageBitmap(groupList.get(groupPosition).getCouponImg());

            viewHolder.txtCouponSubDetailName.setText(groupList.get(groupPosition).getCouponName());
        }
        else
        {
            viewHolder.layoutCoupon.setVisibility(View.VISIBLE);
            viewHolder.layoutCouponDetail.setVisibility(View.GONE);

            viewHolder.txtCouponName.setText(groupList.get(groupPosition).getCouponName());
            viewHolder.iv_image.setImageBitmap(groupList.get(groupPosition).getCouponImg());
            // Same pin rule as the expanded branch: without a real pin, the MMS note replaces the
            // validity.
            if (!TextUtils.isEmpty(groupList.get(groupPosition).getPinNumber()) && groupList.get(groupPosition).getPinNumber().equalsIgnoreCase("1") == false)
            {
                viewHolder.txtCouponValidity.setText(groupList.get(groupPosition).getCouponValidity());
            }
            else
            {
                viewHolder.txtCouponValidity.setText("MMS 메세지 별도 표기");
            }

        }

        return v;
    }

    // Group 종속항목
    @Override
    public String getChild(int groupPosition, int childPosition)
    {
        // Indexed by groupPosition alone, so every childPosition in a group maps to the same
        // string.
        return childList.get(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // With zero children for every group, the list has no child rows to request.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        View v = convertView;

        if (v == null)
        {
            viewHolder = new ViewHolder();

            v = inflater.inflate(R.layout.activity_datastore_coupon_expanded_child_1, null);
            v.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) v.getTag();
        }

        viewHolder.tv_childName.setText(getChild(groupPosition, childPosition));

        return v;
    }

    @Override
    public boolean hasStableIds()
    {
        // Tells the list that each id keeps pointing at the same item when the data changes.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    /**
     * tv_childName belongs to the child row; every other field is filled from the group layout.
     */
    class ViewHolder
    {
        public ImageView iv_image;
        public TextView tv_childName;

        public LinearLayout layoutCoupon;
        public LinearLayout layoutCouponDetail;

        public TextView txtCouponDetailName;
        public TextView txtCouponDetailValidity;
        public TextView txtCouponDetailPinNumber;
        public TextView txtCouponDetailInformation;
        public ImageView imgDetailIcon;



        public TextView txtCouponName;
        public TextView txtCouponValidity;

        public TextView txtCouponSubDetailName;
    }

}
