/*
 * Keeps one piece of share text in a static field and hands it to the messaging app, the
 * clipboard, or a share intent aimed at one app's package. The text must be set with shareText
 * before any share method runs, because every method reads that same field.
 */
package kr.mirino.phoneusage.datastore.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Shares the text set with shareText through the chosen app. An app that is not installed gives
 * the system's share chooser instead.
 */
public class ShareApps {
	/**
	 * Shared by all callers; it stays empty until shareText is called and is replaced by each
	 * later call.
	 */
	private static String sText = "";

	public static void shareText(String text, int type) {
		sText = text;
	}

	public static void shareKakaoTalk(Activity activity) {
		send(activity, "com.kakao.talk");
	}

	public static void shareKakaoStory(Activity activity) {
		send(activity, "com.kakao.story");
	}

	public static void shareBand(Activity activity) {
		send(activity, "com.nhn.android.band");
	}

	public static void shareMessage(Activity activity) {
		// An smsto: URI with no number opens a message editor with the body filled in and no
		// recipient.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", sText);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// A null package sends an unrestricted ACTION_SEND.
			send(activity, null);
		}
	}

	public static void copyClipboard(Activity activity) {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("share", sText));
		Toast.makeText(activity, sText, Toast.LENGTH_SHORT).show();
	}

	private static void send(Activity activity, String packageName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, sText);
		intent.setPackage(packageName);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// setPackage returns the same intent, so the chooser offers every app that handles the
			// plain-text send.
			activity.startActivity(Intent.createChooser(intent.setPackage(null), null));
		}
	}
}
