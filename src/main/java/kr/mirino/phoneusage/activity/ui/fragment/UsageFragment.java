/*
 * Shows one kind of usage (data, call, message or extra data) as either a summary page or a graph
 * page, chosen by the type and position given to the constructor. onCreateView inflates the layout
 * for the position. onResume builds a matching UsageFragmentUpdater once and registers for
 * DATA_UPDATED broadcasts, and onPause unregisters. Every refresh, from resume or broadcast, goes
 * through updateContent, which posts a delayed message. The handler then calls updateSummary or
 * updateGraph according to the position.
 */
package kr.mirino.phoneusage.activity.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.activity.ui.GraphVerticalHolder;
import kr.mirino.phoneusage.callusage.CallUsageFragmentUpdater;
import kr.mirino.phoneusage.datausage.DataUsageFragmentUpdater;
import kr.mirino.phoneusage.msgusage.MessageUsageFragmentUpdater;
import kr.mirino.phoneusage.planadapter.PlanAdapter;

public class UsageFragment extends Fragment {
    /**
     * The USAGE_ codes pick the updater class in onResume; the VIEW_ codes pick the layout and
     * which update method the handler runs.
     */
    public static final int USAGE_DATA = 0;
    public static final int USAGE_CALL = 1;
    public static final int USAGE_MSG = 2;
    public static final int USAGE_DATA_EXTRA = 3;

    public static final int VIEW_SUMMARY = 0;
    public static final int VIEW_GRAPH = 1;


    private int mType = USAGE_DATA;
    private int mPosition = 0;
    private UsageFragmentUpdater updater;
    private ViewGroup mainLayout;

    /**
     * The no-argument constructor keeps the field defaults, which give a data summary page.
     */
    public UsageFragment() {
    }

    public UsageFragment(int type, int position) {
        super();
        this.mType = type;
        this.mPosition = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A position other than VIEW_SUMMARY or VIEW_GRAPH inflates nothing, so mainLayout stays
        // null and null is returned.
        switch (mPosition) {
            case VIEW_SUMMARY:
                mainLayout = (ViewGroup) inflater.inflate(R.layout.fragment_usage_summary, container, false);
                break;

            case VIEW_GRAPH:
                mainLayout = (ViewGroup) inflater.inflate(R.layout.fragment_usage_graph, container, false);

                // Non-data graphs show both summary labels. color1 and color3 take labelColor[1],
                // and color2 and color4 take labelColor[0], both read from the GraphVerticalHolder
                // in the same layout.
                if (mType != USAGE_DATA) {
                    mainLayout.findViewById(R.id.summary_label1).setVisibility(View.VISIBLE);
                    mainLayout.findViewById(R.id.summary_label2).setVisibility(View.VISIBLE);

                    int[] labelColor = ((GraphVerticalHolder) mainLayout.findViewById(R.id.graph_vertical)).getLabelColor();
                    mainLayout.findViewById(R.id.color1).setBackgroundColor(labelColor[1]);
                    mainLayout.findViewById(R.id.color2).setBackgroundColor(labelColor[0]);
                    mainLayout.findViewById(R.id.color3).setBackgroundColor(labelColor[1]);
                    mainLayout.findViewById(R.id.color4).setBackgroundColor(labelColor[0]);
                }

                break;
        }
        Cons.log(this, "onCreateView " + this + " t " + mType);


        return mainLayout;
    }

    @Override
    public void onResume() {
        super.onResume();

        Cons.log("Usagefreamgn  " + updater);

        // The updater is created once per fragment instance and bound to mainLayout as it was at
        // that point. A type outside the four codes leaves it null.
        if (updater == null) {
            switch (mType) {
                case USAGE_CALL:
                    updater = new CallUsageFragmentUpdater(getActivity(), mainLayout);
                    break;
                case USAGE_DATA:
                    updater = new DataUsageFragmentUpdater(getActivity(), mainLayout);
                    break;
                case USAGE_DATA_EXTRA:
                    updater = new DataUsageFragmentUpdater(getActivity(), mainLayout);
                    ((DataUsageFragmentUpdater) updater).setExtra(PlanAdapter.getAdapter(getActivity()).getExtraTitle());
                    break;
                case USAGE_MSG:
                    updater = new MessageUsageFragmentUpdater(getActivity(), mainLayout);
                    break;
            }

        }

        updateContent();

        // Registered here and unregistered in onPause, so the receiver is active only while the
        // fragment is resumed, and each register has exactly one matching unregister.
        getActivity().registerReceiver(updateReceiver, new IntentFilter("demo.galmoori.datausage.action.DATA_UPDATED"));
    }

    @Override
    public void onPause() {
        super.onPause();

        getActivity().unregisterReceiver(updateReceiver);
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateContent();
        }
    };

    private void updateContent() {
        // The refresh runs 100 ms later through the handler rather than inline. Each call queues
        // its own message, so two quick broadcasts cause two updates.
        handler.sendEmptyMessageDelayed(0, 100);
    }

    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Dispatches on mPosition, so summary pages never call updateGraph and graph pages
            // never call updateSummary. Returning false lets Handler.handleMessage run as well,
            // and this Handler does not override it.
            switch (UsageFragment.this.mPosition) {
                case VIEW_SUMMARY:
                    updater.updateSummary();
                    break;
                case VIEW_GRAPH:
                    updater.updateGraph();
                    break;
            }

            return false;
        }
    });
}
