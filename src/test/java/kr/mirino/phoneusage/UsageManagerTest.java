/*
 * Checks the month usage measured after host call rows are added and the update broadcast runs:
 * calls to an exception number, and call minutes turned into al.
 */
package kr.mirino.phoneusage;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.mirino.phoneusage.callusage.CallUsageException;
import kr.mirino.phoneusage.callusage.CallUsageExceptionUtil;
import kr.mirino.phoneusage.planadapter.KT_LTE;
import kr.mirino.phoneusage.planadapter.KT_LTE_AL;

/** Computation: the month usage a plan is measured against, after the host's calls are copied. */
@RunWith(RobolectricTestRunner.class)
public class UsageManagerTest {
	@Test
	public void exceptionNumberDiscountsItsCalls() {
		Application app = Measured.setUp(new KT_LTE(KT_LTE.LTE520));
		CallUsageException family = new CallUsageException();
		family.date = System.currentTimeMillis() - 3600000;
		family.number = "01011112222";
		family.discountRate = 100;
		family.discountMax = -1;
		family.type = 0;
		family.insert(app);
		// The exception is dated an hour back and its month usage is regenerated before the calls
		// are added.
		CallUsageExceptionUtil.regenerateCallExceptionMonthUsage(app);

		long now = System.currentTimeMillis();
		HostData.call("010-1111-2222", 2, now - 5000, 300);
		HostData.call("01033334444", 2, now - 4000, 60);

		// The dashed 010-1111-2222 still matches the exception number 01011112222, so of the 300 +
		// 60 seconds called only the other call's 60 count.
		assertEquals(60, Measured.update(null).getCallMonthUsage(null).used);
	}

	@Test
	public void alPlanCountsCallMinutesInAl() {
		KT_LTE_AL plan = new KT_LTE_AL(KT_LTE_AL.KT_LTE_AL_190);
		Measured.setUp(plan);
		long now = System.currentTimeMillis();
		HostData.call("01033334444", 2, now - 5000, 120);

		UsageManager.Usage al = Measured.update(null).getAlMonthUsage(plan.dataAlPerMB, plan.totalMessageAl);
		// The assertion prices a call minute at 150 al: the 120-second call is 2 minutes, so 300
		// al, and left is what remains of 20000.
		assertEquals(2 * 150, al.used);
		assertEquals(20000 - al.used, al.left);
	}
}
