/*
 * Builds one share message from fixed text, a market link made from the app's package name and a
 * fixed code. Depending on which view was clicked, it stores that text through ShareApps.shareText
 * and then calls one of ShareApps' share or copy methods with the view's context.
 */
package kr.mirino.phoneusage.datastore.listener;

import android.app.Activity;
import android.view.View;

import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.datastore.util.ShareApps;

public class SharedItemClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		String code ="월급루팡 윭";
		String s = "실시간 사용량 조회 도돌폰에 초대합니다.내요금제에 맞는 데이터,통화,문자 사용량을 이제 쉽게 확인하세요!  "
				+ "http://market.android.com/details?id=" + v.getContext().getPackageName() + " 추천인 코드: "
				+code;
		// Every branch stores the text before calling the share method. An id with no case does
		// nothing. The cast throws ClassCastException if the view's context is not an Activity.
		switch (v.getId()) {
		case R.id.kakaotalk:
			ShareApps.shareText(s, 0);
			ShareApps.shareKakaoTalk((Activity) v.getContext());
			break;
		case R.id.sharing:
			ShareApps.shareText(s, 0);
			ShareApps.shareMessage((Activity) v.getContext());
			break;
		case R.id.kakaostory:
			ShareApps.shareText(s, 0);
			ShareApps.shareKakaoStory((Activity) v.getContext());
			break;
		case R.id.copyurl:
			ShareApps.shareText(s, 0);
			ShareApps.copyClipboard((Activity) v.getContext());
			break;
		case R.id.twitter:
			ShareApps.shareText(s, 0);
			ShareApps.shareBand((Activity) v.getContext());
			break;
		}
	}
}
