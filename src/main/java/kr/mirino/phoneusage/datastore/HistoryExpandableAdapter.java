/*
 * Supplies an expandable history list in which group i's header text is groupArray.get(i) and its
 * rows are childArray.get(i), so the two lists must be index-aligned. A header shows an arrow that
 * reflects its expanded state, shows a bottom line only on the last group, and is hidden when its
 * text is empty. A child row shows the entry's name and its comma-formatted point with a unit
 * suffix, and is hidden when either value is empty. Row views are recycled through a ViewHolder
 * stored in each view's tag.
 */
package kr.mirino.phoneusage.datastore;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.datastore.data.UsageHistoryData;
import kr.mirino.phoneusage.datastore.util.StringUtils;

public class HistoryExpandableAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater = null;
    /**
     * Reassigned at the start of every getGroupView and getChildView call, so it refers to the row
     * currently being bound.
     */
    private ViewHolder holder = null;
    /**
     * The caller's lists are stored without copying.
     */
    private ArrayList<String> groupArray;
	/**
	 * Must hold at least as many entries as groupArray, or getChildrenCount and getChildView throw
	 * IndexOutOfBoundsException.
	 */
	private ArrayList<ArrayList<UsageHistoryData>> childArray;
	private String mPoint;


    public HistoryExpandableAdapter(Context context, ArrayList<String> grpList, ArrayList<ArrayList<UsageHistoryData>> childList){
        inflater = LayoutInflater.from(context);

        this.groupArray = grpList;
        this.childArray = childList;
    }

    @Override
    public int getGroupCount() {
        return groupArray.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childArray.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupArray.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childArray.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are the positions themselves, which hasStableIds reports as stable.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        
        // Each header view gets its own holder in its tag; only the group fields of that holder
        // are filled.
        if (convertView == null) {
        	holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.inflater_list_header, parent, false);
            holder.txtGroupName = (TextView) convertView.findViewById(R.id.text_data_store_history_header_content);
            holder.imgGroupArrow = (ImageView) convertView.findViewById(R.id.img_data_store_history_header_arrow);
            holder.viewBottomLine = convertView.findViewById(R.id.view_data_store_history_bg_line);
            holder.layoutAll = (RelativeLayout) convertView.findViewById(R.id.layout_data_store_history_header_all);
            convertView.setTag(holder);
        }else{
        	holder = (ViewHolder)convertView.getTag();
        }
        
        if (isExpanded){
    		holder.imgGroupArrow.setBackgroundResource(R.drawable.point_history_arrow_2);
        }
        else {
    		holder.imgGroupArrow.setBackgroundResource(R.drawable.point_history_arrow_1);
        }
        
        //마지막 헤더인경우 하단라인만 보여줌. 
        if(groupPosition == (groupArray.size()-1)) {
        	holder.viewBottomLine.setVisibility(View.VISIBLE);
        } else {
        	holder.viewBottomLine.setVisibility(View.GONE);
        }

        holder.txtGroupName.setText(groupArray.get(groupPosition).toString());
        
        // An empty header string hides the whole header layout, but the group still counts in
        // getGroupCount.
        if(TextUtils.isEmpty(groupArray.get(groupPosition).toString())){
        	holder.layoutAll.setVisibility(View.GONE);
        } else {
        	holder.layoutAll.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        // Child views hold their own holder, with only the child fields filled.
        if (convertView == null) {
        	holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.inflater_list_content, null);
            holder.txtChildName = (TextView) convertView.findViewById(R.id.text_data_store_card_title);
            holder.txtChildPoint = (TextView) convertView.findViewById(R.id.text_data_store_card_point);
            holder.layoutCell = (RelativeLayout) convertView.findViewById(R.id.layout_data_store_cell);
            convertView.setTag(holder);
        }else{
        	holder = (ViewHolder)convertView.getTag();
        }

        // Both name and point must be non-empty. For example, a name "A" with an empty point hides
        // the cell instead of showing a blank amount.
        if(!TextUtils.isEmpty(childArray.get(groupPosition).get(childPosition).getName()) &&
        		!TextUtils.isEmpty(childArray.get(groupPosition).get(childPosition).getPoint())) {
        	holder.txtChildName.setText(childArray.get(groupPosition).get(childPosition).getName());
        	// The point is formatted by StringUtils.pointComma and followed by getUnitString,
        	// which starts with a space.
        	holder.txtChildPoint.setText(StringUtils.pointComma(childArray.get(groupPosition).get(childPosition).getPoint()) + getUnitString());
        	holder.layoutCell.setVisibility(View.VISIBLE);
        } else {
        	holder.layoutCell.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
	private class ViewHolder {
		private TextView txtGroupName;
		private ImageView imgGroupArrow;
		private RelativeLayout layoutCell;
		private RelativeLayout layoutAll;
		private TextView txtChildName;
		private TextView txtChildPoint;
		private View viewBottomLine;
		
	}


    /**
     * Fixed unit suffix for child point amounts; the leading space separates it from the number.
     */
    private String getUnitString(){
    	String point = " 도돌";
    	return point;
    }
    
}
