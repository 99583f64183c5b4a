/*
 * Drives the account tab against the test server after seeding it with protocol posts, then reads
 * the screens' text views. The posts are p0104 and p0101 to register, p0201 to hand over a bill,
 * p0301 to take it, p0704 to add a message and p0703 to record a result. Each screen test logs in
 * through login, opens a row by its label with openRow, and waits with next for the activity that
 * row starts. Lists are read only after their background replies reach the main looper, and
 * twoStops checks that two idle stops at a list's end ask for one page. The remaining tests check
 * rows built from a layout, the registration details for both user types, and the toast that
 * refuses a row to the other account type.
 */
package com.selnolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selnolin.app.layout.Layout_Item_1x1;
import com.selnolin.app.layout.Layout_Item_1x1s;
import com.selnolin.app.utils.MineExpenseMoneyData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account tab: my bills, my team, my registration details. */
public class AccountTest extends AppTestBase {

	/** Posts a form to the stand-in the way the app's protocols do; the reply must succeed. */
	private void register(String mobile, String fields) throws Exception {
		// p0104 has a code issued for the mobile so that server.lastCode can return it. p0101 then
		// registers with that code, password 123456 and the given fields, and post fails the test
		// unless the reply's code is "0".
		post("p0104", "mobile=" + mobile);
		post("p0101", "mobile=" + mobile + "&pwd=123456&codes=" + server.lastCode(mobile) + "&" + fields);
	}

	/** Opens main's account tab and clicks the row titled text. */
	private static void openRow(MainActivity main, String text) {
		// The account tab's rows appear only once the main looper runs, so findRow is retried
		// inside waitUntil until a Layout_Item_1x1 with this label is found.
		click(main, R.id.main_tab_3);
		// A one-element array lets the lambda hand the found row out, since a lambda may only
		// capture effectively final locals.
		View[] row = new View[1];
		waitUntil(() -> (row[0] = findRow(main.getWindow().getDecorView(), text)) != null);
		row[0].performClick();
	}

	@Test
	public void myBillsShowTheAgencyStepsAndMessages() throws Exception {
		// User 1 hands over bill 1 and user 2 takes it. User 2 then posts one message and records
		// state 4 with amount, term, interest and product, so the bill shows one step and one
		// message.
		post("p0201", "userid=1&billdirection=1&customtype=1&way=2&monthaftertax=4&paymentway=2&customname=王五&age=35&loanamount=20&agenciesnumber=2");
		post("p0301", "userid=2&billid=1");
		post("p0704", "userid=2&billid=1&message=请补充收入证明");
		post("p0703", "receivebillstate=4&billid=1&loanamount=18&loanperiod=12&monthlyinterest=1.2&approvedproduct=房供贷");
		MainActivity main = login(PERSON);
		openRow(main, "我的甩单和佣金");
		MylistActivity list = next(main, MylistActivity.class);
		assertEquals("我的ID：1", text(list.getWindow().getDecorView(), R.id.my_id));
		ListView lv = list.findViewById(R.id.listView);
		// Waits until the list has drawn more than one child, so that the reply has been bound
		// into the rows.
		waitUntil(() -> lv.getChildCount() > 1);
		View row = lv.getChildAt(0);
		assertEquals("ID：1", text(row, R.id.mylist_id));
		assertEquals("王五", text(row, R.id.mylist_name));
		assertEquals("35岁", text(row, R.id.mylist_age));
		assertEquals("20万", text(row, R.id.mylist_loanamount));
		assertEquals("房供贷", text(row, R.id.mylist_type));
		assertEquals("1", text(row, R.id.mylist_holdNum));
		// The detail area starts collapsed; mylist_more opens it and fills mylist_detailLayout2,
		// hence the wait for its two children below.
		assertEquals(View.GONE, row.findViewById(R.id.mylist_detailLayout).getVisibility());

		row.findViewById(R.id.mylist_more).performClick();
		// Child 0 is read again on each poll instead of reusing row, so the check sees whatever
		// view the list holds once the details arrive.
		waitUntil(() -> ((ViewGroup) lv.getChildAt(0).findViewById(R.id.mylist_detailLayout2)).getChildCount() == 2);
		ViewGroup steps = lv.getChildAt(0).findViewById(R.id.mylist_detailLayout2);
		View step = steps.getChildAt(0);
		assertEquals("2", text(step, R.id.textView1));
		// The step's date is the receivedate the server stored when the bill was taken, so it is
		// read back from the server rather than written out.
		assertEquals(server.takenBills().get(0).getString("receivedate"), text(step, R.id.textView2));
		assertEquals("批款", text(step, R.id.textView3));
		assertEquals("18", text(step, R.id.textView4));
		assertEquals("1.5", text(step, R.id.textView5));
		assertEquals("1.2%", text(step, R.id.textView6));
		// The second child holds the messages: a heading view followed by one view per message.
		ViewGroup tips = (ViewGroup) steps.getChildAt(1);
		assertEquals(2, tips.getChildCount()); // the heading and the one message
		assertEquals("请补充收入证明", text(tips.getChildAt(1), R.id.content));

		// the row, reused for a credit bill without a way, shows no type
		((MineExpenseMoneyData) lv.getItemAtPosition(0)).way = "";
		// Passing the existing child as convertView takes the recycled path, so this checks that
		// an empty way hides the type label instead of keeping the text from the earlier binding.
		View reused = lv.getAdapter().getView(0, lv.getChildAt(0), lv);
		assertEquals(View.GONE, reused.findViewById(R.id.mylist_type).getVisibility());
		// two stops at the end before the reply ask for one page
		assertEquals(1, twoStops(list, lv));
	}

	@Test
	public void myTeamListsTheMembersIReferredWithTheirCommission() throws Exception {
		// Two members name referee 100001 and one names 100002, and only the two with 100001 are
		// expected in the logged-in account's team list.
		register("13800000003", "realname=赵六&usertype=1&referee=100001");
		register("13800000004", "realname=钱七&usertype=1&referee=100001&companyname=示例公司");
		register("13800000005", "realname=孙八&usertype=1&referee=100002");
		// The bill comes from user 3, the first member registered here, which is also the member
		// users().get(2) below reads. After approval it is moved on to state 5.
		post("p0201", "userid=3&billdirection=1&customtype=1&monthaftertax=4&paymentway=2&customname=客户甲&agenciesnumber=1");
		post("p0301", "userid=2&billid=1");
		post("p0703", "receivebillstate=4&billid=1&loanamount=18&loanperiod=12&monthlyinterest=1.2&approvedproduct=房供贷");
		post("p0703", "receivebillstate=5&billid=1");
		MainActivity main = login(PERSON);
		openRow(main, "我的队伍");
		MyTeamActivity team = next(main, MyTeamActivity.class);
		ListView lv = team.findViewById(R.id.listView);
		waitUntil(() -> lv.getChildCount() == 2);
		assertEquals("赵六", text(lv.getChildAt(0), R.id.team_name));
		// Commission shows two decimals; the second member, who has no bill, shows 0.00.
		assertEquals("2700.00", text(lv.getChildAt(0), R.id.team_money));
		assertEquals(server.users().get(2).getString("createdate"), text(lv.getChildAt(0), R.id.team_time));
		assertEquals("钱七", text(lv.getChildAt(1), R.id.team_name));
		assertEquals("示例公司", text(lv.getChildAt(1), R.id.team_jigou));
		assertEquals("0.00", text(lv.getChildAt(1), R.id.team_money));
		assertEquals(1, twoStops(team, lv));
		// After the single page reply is delivered, the list still holds just the two members.
		assertEquals(2, lv.getCount());
	}

	/** The account and settings rows, declared in a layout, show what they are given. */
	@Test
	public void rowsDeclaredInALayoutShowTheirText() {
		// The rows are built straight from an empty attribute set, outside any activity, so only
		// updateView fills their text.
		Context a = RuntimeEnvironment.getApplication();
		AttributeSet attrs = Robolectric.buildAttributeSet().build();
		Layout_Item_1x1 item = new Layout_Item_1x1(a, attrs);
		item.updateView(R.drawable.wdzd_wdsd, "我的甩单和佣金", "", 0, null);
		assertEquals("我的甩单和佣金", text(item, R.id.item_0_text));
		Layout_Item_1x1s setting = new Layout_Item_1x1s(a, attrs);
		setting.updateView("关于", "v1", null);
		assertEquals("v1", text(setting, R.id.item_1_tip));
	}

	@Test
	public void myRegistrationDetailsShowTheLoggedInUser() {
		// The two arrays pair each expected text with its view id by index, so they must keep the
		// same length and order.
		MainActivity main = login(PERSON);
		openRow(main, "我的注册信息");
		View v = next(main, PersonalRegisterActivity.class).getWindow().getDecorView();
		String[] expected = { "张三", "男", "130102199001011234", "河北省", "100002", PERSON, "0311-80000001",
				"zhangsan", "非机构", "审核通过", "2015-06-01 12:00:00" };
		int[] ids = { R.id.info, R.id.sex, R.id.id, R.id.pro, R.id.comm, R.id.phone, R.id.stayphone, R.id.weixin,
				R.id.property, R.id.state, R.id.regtime };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(expected[i], text(v, ids[i]));
		}
	}

	@Test
	public void registrationDetailsNameTheOtherTypeSexStateAndNullFields() throws Exception {
		// usertype 2 and sex 1 give the other labels, and the literal text null for position shows
		// 暂无. A fresh registration shows the under-review state.
		register("13800000006", "realname=周九&usertype=2&sex=1&position=null&companyname=示例机构");
		MainActivity main = login("13800000006");
		openRow(main, "我的注册信息");
		View v = next(main, PersonalRegisterActivity.class).getWindow().getDecorView();
		assertEquals("机构", text(v, R.id.property));
		assertEquals("女", text(v, R.id.sex));
		assertEquals("暂无", text(v, R.id.pos));
		assertEquals("审核中", text(v, R.id.state));
		assertEquals("示例机构", text(v, R.id.company));
	}

	@Test
	public void rowsRefuseTheOtherAccountType() {
		// The agency account is refused the bills and team rows; the person account is refused the
		// orders row. Each refusal shows the same toast and starts no activity.
		MainActivity agency = login(AGENCY);
		for (String row : new String[] { "我的甩单和佣金", "我的队伍" }) {
			// Reset so that the toast checked comes from this row and not from the previous pass
			// of the loop.
			ShadowToast.reset();
			openRow(agency, row);
			assertEquals("您的账号无法查看", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(agency).getNextStartedActivity());
		}
		MainActivity person = login(PERSON);
		ShadowToast.reset();
		openRow(person, "管理我的接单");
		assertEquals("您的账号无法查看", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(person).getNextStartedActivity());
	}
}
