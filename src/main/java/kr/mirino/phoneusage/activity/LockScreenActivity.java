/*
 * Shows a keypad whose buttons feed a display that keeps at most four characters. When the display
 * matches a fixed code, it clears the lock preference and opens the main activity.
 */
package kr.mirino.phoneusage.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.R;

public class LockScreenActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_lock);
    }

    /**
     * Bound from the layout. A single-character label is appended and only the last four
     * characters are kept: 1234 plus 5 becomes 2345. Longer labels add nothing but still trigger
     * the code check.
     */
    public void onClick(View view) {
        TextView tv = (TextView) findViewById(R.id.tv);
        String key = ((Button) view).getText().toString();
        if (key.length() == 1) {
            String text = tv.getText().toString() + key;
            if (text.length() > 4) {
                text = text.substring(1, text.length());
            }
            tv.setText(text);
        }

        if ("1220".equals(tv.getText().toString())) {
            SharedPreferences.Editor edit = Cons.getSharedPreferences(this).edit();
            edit.putBoolean("lock", false);
            edit.commit();
            startActivity(new Intent(this, FragmentSupportActivity.class));
        }
    }
}
