/*
 * Tests the agency side of taken bills. One test seeds a bill, a take and eleven messages through
 * the test server's endpoints, then walks through ManagerOrdersActivity, ManagerHouseActivity and
 * AddResultActivity, posting a message and a result. The other screen tests build
 * MineManagerListData from JSON with bill and record, open a detail screen directly through open,
 * and read its step rows, result choices and add-step button. The last test checks that
 * MyListStateInfoData picks the date key that matches each state.
 */
package com.selnolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.selnolin.app.utils.MineManagerListData;
import com.selnolin.app.utils.MyListStateInfoData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Managing the bills an agency took, one taken bill's screen, and their step rules. */
public class ManageOrdersTest extends AppTestBase {

	/**
	 * Counts the child views of the ViewGroup with that id, used for message and step rows.
	 */
	private static int count(android.app.Activity a, int id) {
		return ((ViewGroup) a.findViewById(id)).getChildCount();
	}

	/** A bill of direction dir with the given taken-bill records, as ManagerOrdersActivity passes it on. */
	private static MineManagerListData bill(String dir, JSONObject... records) throws Exception {
		MineManagerListData d = new MineManagerListData();
		// The records become the receiveagencies array, and each record gives one step row on the
		// detail screens.
		d.parse(new JSONObject().put("billid", "1").put("billdirection", dir).put("customname", "王五").put("age", "35")
				.put("loanamount", "20").put("billshow", "贷款金额：20万").put("receiveagencies", new JSONArray(records)));
		return d;
	}

	private static JSONObject record(String agency, String state, String dateKey, String date, String amount)
			throws Exception {
		// Every record carries receivedate besides its state's own date key, so the tests can show
		// which date a screen picks for each state.
		return new JSONObject().put("agenciesid", agency).put("state", state).put(dateKey, date)
				.put("receivedate", "2015-07-01 09:00:00").put("loanamount", amount);
	}

	private static <T extends android.app.Activity> T open(Class<T> cls, MineManagerListData data) {
		// The bill goes in twice: as its ID and as the whole parsed object under data.
		Intent i = new Intent().putExtra("ID", data.billid).putExtra("data", data);
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	@Test
	public void agencyReadsPostsAndAddsAResultToATakenBill() throws Exception {
		// Seeds a direction-3 bill by user 1, has agency user 2 take it, and has user 1 post
		// eleven messages, so the taken bill has a history before the agency logs in.
		post("p0201", "userid=1&billdirection=3&customname=王五&age=35&accountlocation=2&currentplace=2&maritalstatus=1&customtype=1&monthaftertax=4&paymentway=2&houselocation=4&housestate=2&housetype=3&loanamount=20&agenciesnumber=1");
		post("p0301", "userid=2&billid=1");
		for (int i = 1; i <= 11; i++) {
			post("p0704", "userid=1&billid=1&message=留言" + i);
		}
		MainActivity main = login(AGENCY);
		click(main, R.id.main_tab_3);
		// This tab's rows appear asynchronously, so the test waits for the 管理我的接单 row before
		// tapping it.
		waitUntil(() -> findRow(main.getWindow().getDecorView(), "管理我的接单") != null);
		findRow(main.getWindow().getDecorView(), "管理我的接单").performClick();
		ManagerOrdersActivity orders = next(main, ManagerOrdersActivity.class);
		ListView lv = orders.findViewById(R.id.listView);
		waitUntil(() -> lv.getChildCount() == 1);
		assertEquals("ID：1", text(lv.getChildAt(0), R.id.order_id));
		assertEquals("王五", text(lv.getChildAt(0), R.id.order_name));
		assertEquals("20万", text(lv.getChildAt(0), R.id.order_money));
		assertEquals("已领取初核中", text(lv.getChildAt(0), R.id.order_step));
		// A direction-3 row opens ManagerHouseActivity.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		ManagerHouseActivity house = next(orders, ManagerHouseActivity.class);
		assertEquals("王五", text(house.getWindow().getDecorView(), R.id.house_name));

		// all eleven messages over two pages, newest first
		waitUntil(() -> count(house, R.id.house_tipLayout) == 11);
		ViewGroup tips = house.findViewById(R.id.house_tipLayout);
		assertEquals("留言11", text(tips.getChildAt(0), R.id.content));
		assertEquals("留言1", text(tips.getChildAt(10), R.id.content));

		// Posting with an empty box is refused by toast and adds nothing on the server.
		click(house, R.id.postMsg);
		waitToast("请先写留言");
		assertEquals(11, server.messages().size());
		type(house, R.id.house_tip_edit, "资料已收到");
		click(house, R.id.postMsg);
		waitToast("发表留言成功");
		waitUntil(() -> count(house, R.id.house_tipLayout) == 12);
		assertEquals("资料已收到", text(tips.getChildAt(0), R.id.content));
		// The new message is stored as posted by the agency, createperson "2", and is listed
		// first.
		assertEquals("2", server.messages().get(11).getString("createperson"));

		click(house, R.id.addStep);
		AddResultActivity add = next(house, AddResultActivity.class);
		// The result dialog's first choice is 初核可做等交资料, and confirming it sets the taken bill's
		// state to "2" on the server.
		click(add, R.id.addResult_sel);
		Dialog d = ShadowDialog.getLatestDialog();
		ViewGroup items = d.findViewById(R.id.itemLayout);
		assertEquals("初核可做等交资料", text(items.getChildAt(0), R.id.dialog_item));
		items.getChildAt(0).findViewById(R.id.dialog_item).performClick();
		click(add, R.id.confirm);
		waitToast("添加审批结果成功");
		assertEquals("2", server.takenBills().get(0).getString("state"));
		// AddResultActivity finishes and starts an intent flagged onResult. Delivering that intent
		// to the orders screen by hand makes it reload, so the row shows the new step and the list
		// still holds one bill.
		Intent back = shadowOf(add).getNextStartedActivity();
		assertTrue(back.getBooleanExtra("onResult", false));
		assertTrue(add.isFinishing());
		orders.onNewIntent(back);
		waitUntil(() -> "初核可做等交资料".equals(text(lv.getChildAt(0), R.id.order_step)));
		assertEquals(1, lv.getAdapter().getCount());
	}

	/**
	 * HandleMyOrderActivity shows the bill header, one step row per agency record, and a result
	 * spinner of four choices ending in 拒贷.
	 */
	@Test
	public void oneTakenBillShowsEveryAgencysStepsAndTheResultChoices() throws Exception {
		MineManagerListData data = bill("3", record("2", "4", "replydate", "2015-07-03 10:00:00", "18"),
				record("3", "1", "tododate", "2015-07-02 10:00:00", ""));
		HandleMyOrderActivity a = open(HandleMyOrderActivity.class, data);
		View v = a.getWindow().getDecorView();
		assertEquals("ID：1", text(v, R.id.myOrder_id));
		assertEquals("王五", text(v, R.id.myOrder_name));
		assertEquals("20万", text(v, R.id.myOrder_money));
		assertEquals("贷款金额：20万", text(v, R.id.myOrder_info));
		ViewGroup steps = a.findViewById(R.id.myOrder_stepLayout);
		assertEquals(2, steps.getChildCount());
		assertEquals("2015-07-03 10:00:00", text(steps.getChildAt(0), R.id.textView1));
		assertEquals("批款", text(steps.getChildAt(0), R.id.textView2));
		assertEquals("18万", text(steps.getChildAt(0), R.id.textView3));
		assertEquals("2015-07-01 09:00:00", text(steps.getChildAt(1), R.id.textView1));
		assertEquals("已领取初核中", text(steps.getChildAt(1), R.id.textView2));
		assertEquals("", text(steps.getChildAt(1), R.id.textView3));
		Spinner s = a.findViewById(R.id.myOrder_result);
		assertEquals(4, s.getAdapter().getCount());
		assertEquals("初核可做等交资料", s.getAdapter().getItem(0));
		assertEquals("拒贷", s.getAdapter().getItem(3));
	}

	@Test
	public void detailScreensShowBothAgenciesStepsAndGateAddingOnMyOwnState() throws Exception {
		// Logging in as the agency makes the record with agenciesid "2" its own, and the add-step
		// button reads that record's state.
		login(AGENCY);
		// my step (agency 2) is under review, the other agency's (listed last) timed out
		ManagerHouseActivity house = open(ManagerHouseActivity.class,
				bill("3", record("2", "3", "reviewdate", "2015-07-04 10:00:00", ""),
						record("3", "7", "canceldate", "2015-07-05 10:00:00", "")));
		ViewGroup steps = house.findViewById(R.id.house_stepLayout);
		assertEquals(2, steps.getChildCount());
		assertEquals("2015-07-04 10:00:00", text(steps.getChildAt(0), R.id.textView1));
		assertEquals("资料交齐复核中", text(steps.getChildAt(0), R.id.textView2));
		assertEquals("2015-07-05 10:00:00", text(steps.getChildAt(1), R.id.textView1));
		assertEquals("超时取消", text(steps.getChildAt(1), R.id.textView2));
		click(house, R.id.addStep);
		// The started screen gets the agency's own state "3" as the STATE extra, not the other
		// agency's state.
		assertEquals("3", shadowOf(house).getNextStartedActivity().getStringExtra("STATE"));

		// my step is paid out, the other agency's just taken; a direction-2 bill has no messages
		ManagerCarActivity car = open(ManagerCarActivity.class,
				bill("2", record("2", "5", "loandate", "2015-07-06 10:00:00", "18"),
						record("3", "1", "receivedate", "2015-07-01 09:00:00", "")));
		// The car screen shows the amount without the 万 that HandleMyOrderActivity adds, and hides
		// the message area for this direction.
		steps = car.findViewById(R.id.car_stepLayout);
		assertEquals(2, steps.getChildCount());
		assertEquals("放款", text(steps.getChildAt(0), R.id.textView2));
		assertEquals("18", text(steps.getChildAt(0), R.id.textView3));
		assertEquals("2015-07-06 10:00:00", text(steps.getChildAt(0), R.id.textView1));
		assertEquals("已领取初核中", text(steps.getChildAt(1), R.id.textView2));
		assertEquals(View.GONE, car.findViewById(R.id.tip_layout).getVisibility());
		// With its own step at state "5", the add-step button is not clickable, and a click starts
		// nothing.
		assertFalse(car.findViewById(R.id.addStep).isClickable());
		car.findViewById(R.id.addStep).performClick();
		assertNull(shadowOf(car).getNextStartedActivity());
	}

	@Test
	public void eachStateReadsItsOwnDate() throws Exception {
		String[] keys = { "receivedate", "tododate", "reviewdate", "replydate", "loandate", "outloandate", "canceldate" };
		JSONObject jo = new JSONObject();
		for (int i = 0; i < keys.length; i++) {
			jo.put(keys[i], "2015-07-0" + (i + 1));
		}
		MyListStateInfoData d = new MyListStateInfoData();
		// The same JSONObject is reparsed with only state replaced. For example, state "4" must
		// read replydate 2015-07-04. The last pass sets state "8", which matches no key and must
		// read as empty.
		for (int i = 0; i <= keys.length; i++) {
			d.parse(jo.put("state", String.valueOf(i + 1)));
			assertEquals(i < keys.length ? "2015-07-0" + (i + 1) : "", d.getTime());
		}
		// An empty state also reads as no date.
		d.parse(jo.put("state", ""));
		assertEquals("", d.getTime());
	}
}
