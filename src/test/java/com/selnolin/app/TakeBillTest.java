package com.selnolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnolin.app.utils.BaseListData;
import com.selnolin.app.utils.LeadListData;
import com.selnolin.app.utils.NetUtils;
import com.selnolin.app.utils.UserDetailsInfo;
import com.selnolin.app.utils.UserInfoManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TakeBillTest extends AppTestBase {

	/** The individual hands over one credit bill (type 2, for two agencies) through p0201. */
	private void seedBill() {
		BaseListData b = new BaseListData();
		b.userid = "1";
		b.customtype = "1";
		b.billdirection = "2";
		b.agenciesnumber = "2";
		b.customname = "客户1";
		b.loanamount = "20";
		assertNotNull(NetUtils.getHttpDataUsePost(server.url() + "/Interface/Info.ashx",
				b.getUploadString(), 5000, 1, true, "i=p0201&v=1.0.1"));
	}

	/** The pool's on-screen row of the seeded bill, once it shows holders taken. */
	private static View row(MainActivity main, String taken) {
		View[] row = new View[1];
		waitUntil(() -> {
			ListView list = main.findViewById(R.id.pool_listview);
			for (int i = 0; list != null && i < list.getChildCount(); i++) {
				TextView hold = list.getChildAt(i).findViewById(R.id.pool_holdNum);
				if (hold != null && hold.getText().toString().equals(taken)) {
					row[0] = list.getChildAt(i);
				}
			}
			return row[0] != null;
		});
		return row[0];
	}

	@Test
	public void agencyTakesABill() throws Exception {
		seedBill();
		MainActivity main = login(AGENCY);
		View get = row(main, "0").findViewById(R.id.pool_get);
		int shown = ShadowToast.shownToastCount();
		get.performClick();

		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("领单成功,请进入我的账本"));
		Toast notice = ShadowToast.getLatestToast();
		JSONObject taken = server.takenBills().get(0);
		assertEquals("1", taken.getString("billid"));
		assertEquals("2", taken.getString("agenciesid"));

		// the pool reloads: one holder, the agency's id on the row
		View row = row(main, "1");
		assertEquals("2", ((TextView) row.findViewById(R.id.jgid)).getText().toString());
		assertEquals(1, ((ListView) main.findViewById(R.id.pool_listview)).getCount() - 3);

		// the notice is shown once a second for seven seconds, then cancelled
		long start = System.currentTimeMillis();
		waitUntil(() -> shadowOf(notice).isCancelled());
		assertTrue(System.currentTimeMillis() - start > 4000);
		assertEquals(7, ShadowToast.shownToastCount() - shown);
	}

	@Test
	public void refusals() throws Exception {
		seedBill();
		LeadListData lead = new LeadListData();
		lead.userid = "2";
		lead.billid = "1";
		lead.billuserid = "1";
		NetUtils.getHttpDataUsePost(server.url() + "/Interface/Info.ashx", lead.getUploadString(), 5000, 1, true,
				"i=p0301&v=1.0.1");
		MainActivity main = login(AGENCY);
		// taken once of a cap of ten for type 2, so the button still takes it
		View get = row(main, "1").findViewById(R.id.pool_get);
		UserDetailsInfo info = UserInfoManager.getInstance().info;

		// rights and membership are checked again at the tap
		info.agenciesproperty = "4";
		get.performClick();
		waitToast("您无权领取此单");
		info.agenciesproperty = "1";
		info.usertype = "1";
		get.performClick();
		waitToast("非机构会员不能领单");

		// the server refuses a second take by the same agency, and its message is shown
		info.usertype = "2";
		get.performClick();
		waitToast("您已领取过此单");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, server.takenBills().size());
		assertEquals("1", server.bills().get(0).getString("receivenumber"));
	}
}
