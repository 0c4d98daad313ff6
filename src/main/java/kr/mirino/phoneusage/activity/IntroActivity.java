/*
 * Runs the first-launch consent flow before handing off to the main screen. checkPermission shows
 * the permission notice or goes straight to the terms dialog. The terms dialog needs all three
 * items checked before it records agreement and calls startProcess. startProcess launches
 * FragmentSupportActivity and, on API 23 and above, checks the usage stats app-op. If that op is
 * not allowed, it sends the user to usage access settings and then opens
 * PackageUsagePermissionActivity. The AgreementPref values written here decide which dialogs later
 * launches skip.
 */
package kr.mirino.phoneusage.activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.agreement.AgreementBrowserActivity;
import kr.mirino.phoneusage.agreement.AgreementPref;

public class IntroActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_intro);

        checkPermission();
    }

    private void checkPermission() {
        // The notice dialog appears when isNeedToPermission returns false; otherwise the flow goes
        // straight to the terms check.
        if (!AgreementPref.isNeedToPermission(this)) {
            checkPermissionAgreeMentDialog();
        } else {
            checkAgreementDialog();
        }
    }

    private void checkPermissionAgreeMentDialog() {

        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog_NoTitle);
        dialog.setContentView(R.layout.v_agreement_permission);

        dialog.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is written before checkAgreementDialog runs, and this dialog is
                // dismissed only afterwards, so the next step is already on screen when it closes.
                AgreementPref.setPermissionAgree(getApplicationContext(), true);
                checkAgreementDialog();
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    private void checkAgreementDialog() {
        // The terms dialog appears only when isNeedToAgreementPrivacy returns false; otherwise
        // startProcess runs at once.
        if (!AgreementPref.isNeedToAgreementPrivacy(this)) {
            final Dialog dialog = new Dialog(this, R.style.Theme_Dialog_NoTitle);
            dialog.setContentView(R.layout.v_agreement);

            final ImageView ivCheckPrivacy = (ImageView) dialog.findViewById(R.id.ivCheckPrivacy);
            final ImageView ivCheckService = (ImageView) dialog.findViewById(R.id.ivCheckService);
            final ImageView ivCheckAge = (ImageView) dialog.findViewById(R.id.ivCheckAge);
            final ImageView ivCheckAll = (ImageView) dialog.findViewById(R.id.ivCheckAll);

            dialog.findViewById(R.id.rlTextPrivacy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivCheckPrivacy.setSelected(!ivCheckPrivacy.isSelected());

                    // The "all" mark is on exactly when all three items are selected.
                    ivCheckAll.setSelected(ivCheckPrivacy.isSelected() && ivCheckService.isSelected() && ivCheckAge.isSelected());
                }
            });

            dialog.findViewById(R.id.rlTextService).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivCheckService.setSelected(!ivCheckService.isSelected());

                    ivCheckAll.setSelected(ivCheckPrivacy.isSelected() && ivCheckService.isSelected() && ivCheckAge.isSelected());
                }
            });

            dialog.findViewById(R.id.rlTextAge).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivCheckAge.setSelected(!ivCheckAge.isSelected());

                    ivCheckAll.setSelected(ivCheckPrivacy.isSelected() && ivCheckService.isSelected() && ivCheckAge.isSelected());
                }
            });

            dialog.findViewById(R.id.llTextAll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The all toggle forces the three items to match its new state, keeping the
                    // rule that it is selected exactly when all three are.
                    ivCheckAll.setSelected(!ivCheckAll.isSelected());

                    if (ivCheckAll.isSelected()) {
                        ivCheckPrivacy.setSelected(true);
                        ivCheckService.setSelected(true);
                        ivCheckAge.setSelected(true);
                    } else {
                        ivCheckPrivacy.setSelected(false);
                        ivCheckService.setSelected(false);
                        ivCheckAge.setSelected(false);
                    }
                }
            });

            dialog.findViewById(R.id.tvTermsPrivacy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), AgreementBrowserActivity.class);
                    // The type extra selects what AgreementBrowserActivity shows: 1 from this
                    // link, 2 from the service terms link.
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            });

            dialog.findViewById(R.id.tvTermsService).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), AgreementBrowserActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            });

            dialog.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Agreement is saved only with every item selected; otherwise a toast asks for
                    // it and the dialog stays open.
                    if (ivCheckAll.isSelected()) {
                        AgreementPref.setAgreementPrivacy(getBaseContext(), true);
                        startProcess();
                        dialog.dismiss();
                    } else {

                        Toast.makeText(getApplicationContext(), R.string.agreement_all_selected_message, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Any dismissal, including back or a tap outside, rechecks the condition that made
            // this dialog appear and finishes the activity if it still holds.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!AgreementPref.isNeedToAgreementPrivacy(getApplicationContext())) {
                        finish();
                    }
                }
            });
            dialog.show();
        } else {
            startProcess();
        }
    }

    /**
     * checkOpNoThrow returns a mode instead of throwing, and the check is made for this app's uid
     * and package. When the op is allowed, the intro just finishes, since startProcess has already
     * started the main activity.
     */
    private void checkGetPackageUsagePermission() {

        AppOpsManager appOps = (AppOpsManager)
                getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow("android:get_usage_stats",
                android.os.Process.myUid(), getPackageName());
        if (mode == AppOpsManager.MODE_ALLOWED) {
            finish();
        } else {
            Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // NEW_TASK together with MULTIPLE_TASK opens the settings screen in a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent);

            // The Runnable is posted to the main looper 1500 ms later, so the settings screen is
            // launched first and PackageUsagePermissionActivity follows it. The intro finishes
            // only inside that Runnable.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(IntroActivity.this, PackageUsagePermissionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity(intent);
                    finish();
                }
            }, 1500);
        }
    }

    private void startProcess() {
        // The main activity is started before any permission check, so it is launched whichever
        // branch follows; below API 23 usage access is not checked at all.
        Intent intent = new Intent(this, FragmentSupportActivity.class);
        startActivity(intent);

        if (Build.VERSION.SDK_INT >= 23) {
            checkGetPackageUsagePermission();
        } else {
            finish();
        }
    }
}
