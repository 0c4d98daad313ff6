/*
 * Shows the fragment_monthly_report layout with no data bound to it.
 */
package kr.mirino.phoneusage.activity.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.mirino.phoneusage.R;

public class MonthyReportFragment extends Fragment{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
        // Inflated with a null parent, so the layout_ attributes on the XML root are not applied.
        View layout = inflater.inflate(R.layout.fragment_monthly_report, null);
        
        return layout;
	}


	@Override
	public void onResume() {
		super.onResume();
    }
}
