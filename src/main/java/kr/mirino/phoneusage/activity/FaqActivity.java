/*
 * Shows a FAQ parsed from a bundled JSON asset as a list of question titles, and swaps to a detail
 * pane with the question and its HTML answer when one is chosen. onCreate fills faq with Gson, and
 * both the adapter and view() read its content list by position. A launch with an action and a
 * data URI can jump straight to an entry through the id in its view query parameter. With the
 * value -1 it instead opens the system battery usage screen and closes. Back returns from the
 * detail pane to the list unless the activity was opened by such a link.
 */
package kr.mirino.phoneusage.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.activity.ui.ActionBar;
import kr.mirino.phoneusage.activity.ui.JsonFaq;
import kr.mirino.phoneusage.activity.ui.JsonFaqContent;

public class FaqActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private JsonFaq faq;

    private ActionBar actionBar;

    /**
     * Non-null only when a link's view parameter parsed as an integer; onBackPressed uses this to
     * finish at once instead of returning to the list.
     */
    private Integer viewId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_faq);
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setTitle("FAQ");
        actionBar.setVisivilityCatalog(false);
        actionBar.setVisivilitySetting(false);
        ListView lv = (ListView) findViewById(R.id.list);

        try {
            InputStream is = getAssets().open("faq_kr.json");
            faq = new Gson().fromJson(new InputStreamReader(is), JsonFaq.class);
            Cons.log("faqq " + faq.total);
        } catch (IOException e) {
            e.printStackTrace();
        }

        lv.setAdapter(new FaqAadapter());
        lv.setOnItemClickListener(this);

        // A launch with an action and data is a link. Without a numeric "view" parameter it only
        // shows the list.
        if(getIntent().getAction()!=null && getIntent().getData()!=null) {
            try {
                // A missing parameter also ends here, because Integer.valueOf(null) throws
                // NumberFormatException, leaving viewId null and the list showing.
                viewId = Integer.valueOf(getIntent().getData().getQueryParameter("view"));
            } catch (NumberFormatException e) {
                return;
            }
            // The value -1 is handled separately: the power usage summary screen starts only if
            // some activity resolves that action, and this activity finishes either way.
            if (viewId == -1) {
                Intent intent = new Intent("android.intent.action.POWER_USAGE_SUMMARY");
                ResolveInfo ri = getPackageManager().resolveActivity(intent, 0);
                if(ri != null) {
                    startActivity(intent);
                }
                finish();
            } else {
                // Matching is by the entry's id, not its position; indexOf turns the match back
                // into the position view() expects. If nothing matches the list stays shown, and
                // if several match the last one ends up displayed.
                for(JsonFaqContent content : faq.getContent()) {
                    if(content.getId() == viewId) {
                        view(faq.getContent().indexOf(content));
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Finishes when the list is already showing or when opened through a link, so a linked
        // detail never falls back to the list. Otherwise it hides the detail pane and restores the
        // list title.
        if(findViewById(R.id.list).getVisibility()==View.VISIBLE || viewId!=null) {
            super.onBackPressed();
        } else {
            setContentVisible(false);
            actionBar.setTitle("FAQ");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        view(position);
    }

    /**
     * position indexes faq's content list, so callers pass either a tapped row or an index from
     * indexOf.
     */
    private void view(int position) {
        JsonFaqContent item = faq.getContent().get(position);

        TextView title = (TextView) findViewById(R.id.contentTitle);
        title.setText("Q. " + item.getTitle());

        TextView content = (TextView) findViewById(R.id.content);
        content.setText(Html.fromHtml("A. " + item.getContent()));
        // The answer is rendered from HTML, and LinkMovementMethod makes its links tappable.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        setContentVisible(true);
    }

    /**
     * The list and the detail pane are never shown together: true shows the detail, false the
     * list.
     */
    private void setContentVisible(boolean b) {
        if(b) {
            findViewById(R.id.list).setVisibility(View.GONE);
            findViewById(R.id.contentView).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.list).setVisibility(View.VISIBLE);
            findViewById(R.id.contentView).setVisibility(View.GONE);
        }
    }


    /**
     * Rows are resolved by position only; getItem returns null and getItemId returns 0. Each
     * getView inflates a new row rather than reusing convertView.
     */
    class FaqAadapter extends BaseAdapter {
        @Override
        public int getCount() {
            return faq.getContent().size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout ll = (LinearLayout) LayoutInflater.from(FaqActivity.this).inflate(R.layout.faq_item, null);
            TextView title = (TextView) ll.findViewById(R.id.title);
            title.setText("Q. " + faq.getContent().get(position).getTitle());
            return ll;
        }
    }
}
