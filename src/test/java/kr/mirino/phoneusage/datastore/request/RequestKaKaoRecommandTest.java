package kr.mirino.phoneusage.datastore.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import kr.mirino.phoneusage.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestKaKaoRecommandTest {

	@Test
	public void signedInUserGetsCodeAndBalanceFromTheShop() {
		Context context = RuntimeEnvironment.getApplication();
		RequestKaKaoRecommand request = new RequestKaKaoRecommand(context, null);
		// not signed in: the shop makes no code and the request hands nothing on
		assertNull(request.doInBackground());

		Pref.save(context, "pref_str_user_id", "1002");
		String[] first = request.doInBackground();
		assertArrayEquals(new String[] {first[0], "800"}, first);
		// the same user keeps the same recommendation code
		assertArrayEquals(first, request.doInBackground());
	}
}
