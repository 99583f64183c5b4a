/*
 * Opens AddResultActivity directly with a bill id and a state in the intent, then drives its
 * result chooser dialog and its confirm button. choose records the texts the dialog offers, in
 * order, and clicks the matching one, so a test can check both the list and the field groups that
 * choice shows. The first test checks the choices for states 1, 3 and 4 and the refusals with no
 * bill taken. The second seeds a bill in state 3, fills the required fields in order, confirms and
 * reads back the stored record.
 */
package com.selnolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** AddResultActivity: the results offered per state, the fields 批款 requires, and a refusal. */
public class AddResultTest extends AppTestBase {

	/** Opens the screen as ManagerHouseActivity and ManagerCarActivity do, for bill id in state. */
	private static AddResultActivity open(String id, String state) {
		// Both extras are passed as strings, under the keys ID and STATE.
		Intent i = new Intent().putExtra("ID", id).putExtra("STATE", state);
		return Robolectric.buildActivity(AddResultActivity.class, i).setup().get();
	}

	/** Opens the result chooser, picks choice (when not null) and returns the choices offered. */
	private static List<String> choose(AddResultActivity a, String choice) {
		click(a, R.id.addResult_sel);
		// The chooser is the latest dialog; its itemLayout holds one child per result, each with a
		// dialog_item text view.
		ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.itemLayout);
		List<String> offered = new ArrayList<>();
		View pick = null;
		for (int i = 0; i < items.getChildCount(); i++) {
			TextView t = items.getChildAt(i).findViewById(R.id.dialog_item);
			offered.add(t.getText().toString());
			// Keeps the matching text view. A null choice matches none, so nothing is clicked and
			// only the offered list comes back.
			pick = t.getText().toString().equals(choice) ? t : pick;
		}
		if (pick != null) {
			pick.performClick();
		}
		return offered;
	}

	private static int shown(AddResultActivity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void eachStateOffersItsResultsAndARefusalIsShown() {
		AddResultActivity a = open("1", "1");
		// Confirm with no result chosen yet is refused with a toast.
		click(a, R.id.confirm);
		waitToast("无法添加审批结果");
		assertEquals(List.of("初核可做等交资料", "拒贷"), choose(a, "拒贷"));
		assertEquals("拒贷", ((TextView) a.findViewById(R.id.select_res)).getText().toString());
		// A refusal needs no approval fields, so layout_1 stays hidden.
		assertEquals(View.GONE, shown(a, R.id.layout_1));
		// bill 1 does not exist: the server's reason is shown and the screen stays
		click(a, R.id.confirm);
		// Bill 1 was never taken in this test, so the server refuses it and the screen appends the
		// server's reason to the failure prefix.
		waitToast("添加审批结果失败,原因：此单尚未被领取");
		assertFalse(a.isFinishing());

		AddResultActivity b = open("1", "3");
		assertEquals(List.of("批款", "拒贷"), choose(b, "批款"));
		// 批款 shows all four field groups; choosing 拒贷 afterwards hides them again, checked here on
		// layout_4.
		for (int id : new int[] { R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4 }) {
			assertEquals(View.VISIBLE, shown(b, id));
		}
		choose(b, "拒贷");
		assertEquals(View.GONE, shown(b, R.id.layout_4));

		// State 4 offers 放款 in place of 批款; a null choice only lists the options.
		assertEquals(List.of("放款", "拒贷"), choose(open("1", "4"), null));
	}

	@Test
	public void approvalNeedsAmountTermInterestAndProductInThatOrder() throws Exception {
		// Bill 1 is handed over, taken by user 2 and moved to state 3, the state the screen is
		// opened with.
		post("p0201", "userid=1&billdirection=3&customname=王五&accountlocation=2&currentplace=2&maritalstatus=1&customtype=1&monthaftertax=4&paymentway=2&houselocation=4&housestate=2&housetype=3&loanamount=20&agenciesnumber=1");
		post("p0301", "userid=2&billid=1");
		post("p0703", "receivebillstate=3&billid=1");
		AddResultActivity a = open("1", "3");
		choose(a, "批款");
		String[][] steps = { { "请输入批款金额", "18" }, { "请输入贷款期限", "12" }, { "请输入月利息", "1.2" },
				{ "请输入产品名称", "房供贷" } };
		int[] fields = { R.id.addResult_money, R.id.addResult_dur, R.id.addResult_interest, R.id.addResult_product };
		// Each pass confirms while the next field is still empty, expects that field's prompt and
		// then fills it. The prompts must therefore come in this order: amount, term, interest,
		// product.
		for (int i = 0; i < steps.length; i++) {
			click(a, R.id.confirm);
			waitToast(steps[i][0]);
			type(a, fields[i], steps[i][1]);
		}
		// Still state 3: none of the refused confirms changed the stored bill.
		assertEquals("3", server.takenBills().get(0).getString("state"));
		click(a, R.id.confirm);
		waitToast("添加审批结果成功");
		JSONObject r = server.takenBills().get(0);
		assertEquals("4", r.getString("state"));
		assertEquals("18", r.getString("loanamount"));
		assertEquals("12", r.getString("loanperiod"));
		assertEquals("1.2", r.getString("monthlyinterest"));
		assertEquals("房供贷", r.getString("approvedproduct"));
		// The server fills replydate when the result is accepted.
		assertFalse(r.getString("replydate").isEmpty());
		// On success the screen starts ManagerOrdersActivity and finishes itself.
		Intent back = shadowOf(a).getNextStartedActivity();
		assertEquals(ManagerOrdersActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
