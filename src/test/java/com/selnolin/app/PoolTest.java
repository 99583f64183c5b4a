/*
 * Tests the agency's pool tab in MainActivity. seed posts credit bills straight to the test
 * server, and the tests wait for the pool ListView to show them newest first, page by page. They
 * also check the banner, the city dialog, expanding a row, and reloads by tab tap and by timer.
 * Other tests hand crafted ListPoolData to PoolFragment.updateList and read rows built by the
 * adapter, checking which bills the agency may take under its rights string and how each bill
 * type's details read. Bill rows start at list position 2.
 */
package com.selnolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selnolin.app.fragment.PoolFragment;
import com.selnolin.app.layout.Dialog_Citys;
import com.selnolin.app.utils.BaseListData;
import com.selnolin.app.utils.ListPoolData;
import com.selnolin.app.utils.NetUtils;
import com.selnolin.app.utils.UserInfoManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Bills are named 客户N by how many the server holds, so after seed(12) the newest, 客户12, leads the
 * first page and 客户3 ends it.
 */
public class PoolTest extends AppTestBase {

	/** The individual hands over n credit bills (type 2) through p0201, with the app's upload string. */
	private void seed(int n) {
		for (int i = 0; i < n; i++) {
			BaseListData b = new BaseListData();
			b.userid = b.customtype = b.way = "1";
			b.billdirection = b.agenciesnumber = "2";
			// Numbering from the server's count keeps names unique across several seed calls; for
			// example, seed(1) after twelve bills adds 客户13.
			b.customname = "客户" + (server.bills().size() + 1);
			b.loanamount = "20";
			// Posts through the app's own NetUtils with the p0201 query, so the body is the upload
			// string that BaseListData builds. A null reply fails the seed.
			assertNotNull(NetUtils.getHttpDataUsePost(server.url() + "/Interface/Info.ashx",
					b.getUploadString(), 5000, 1, true, "i=p0201&v=1.0.1"));
		}
	}

	private static ListView pool(MainActivity main) {
		// The pool list view exists only once the fragment is laid out, so the helper waits for
		// it.
		waitUntil(() -> main.findViewById(R.id.pool_listview) != null);
		return main.findViewById(R.id.pool_listview);
	}

	/** The customer names of the list's data rows, in order. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		// Positions 0 and 1 and the last position are not bill rows, so only positions 2 up to
		// count minus 2 are cast to ListPoolData.
		for (int i = 2; i < list.getCount() - 1; i++) {
			names.add(((ListPoolData) list.getItemAtPosition(i)).customname);
		}
		return names;
	}

	private static void waitRows(ListView list, int n, String first) {
		waitUntil(() -> names(list).size() == n && names(list).get(0).equals(first));
	}

	/** The row on screen showing customer name. */
	private static View row(ListView list, String name) {
		// Idling the main looper first lets pending layout and clicks settle, so the children
		// searched are current. Only rows on screen are found, and a missing row fails the test.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(R.id.pool_name);
			if (t != null && t.getText().toString().equals(name)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void browsesThePool() throws Exception {
		seed(12);
		MainActivity main = login(AGENCY);
		ListView list = pool(main);
		// Pages hold ten rows: after twelve bills, the first page runs from 客户12 down to 客户3.
		waitRows(list, 10, "客户12");
		assertEquals("客户3", names(list).get(9));

		// the banner: an ad opens the browser on its link
		ViewPager ads = main.findViewById(R.id.viewpager);
		waitUntil(() -> ads.getChildCount() > 0);
		ads.getChildAt(0).performClick();
		Intent browse = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(server.url() + "/ad/1.html", browse.getDataString());

		// the city dialog lists p0103's cities, three a row
		Dialog[] dialog = new Dialog[1];
		// Clicking is retried until the latest dialog is a Dialog_Citys that is showing.
		waitUntil(() -> {
			click(main, R.id.city);
			dialog[0] = ShadowDialog.getLatestDialog();
			return dialog[0] instanceof Dialog_Citys && dialog[0].isShowing();
		});
		ViewGroup rows = dialog[0].findViewById(R.id.citysList);
		// The dialog has eight rows of three, and the last row's third cell is 外地. Picking a city
		// sets the city button's text and closes the dialog.
		assertEquals(8, rows.getChildCount());
		assertEquals("外地", text(rows.getChildAt(7), R.id.textView3));
		assertEquals("长安区", text(rows.getChildAt(0), R.id.textView2));
		rows.getChildAt(0).findViewById(R.id.textView2).performClick();
		assertEquals("长安区", text(main.getWindow().getDecorView(), R.id.city));
		assertFalse(dialog[0].isShowing());

		// a row's details, expanded and folded
		View row = row(list, "客户12");
		assertEquals(View.GONE, row.findViewById(R.id.pool_detailLayout).getVisibility());
		row.findViewById(R.id.pool_more).performClick();
		row = row(list, "客户12");
		assertEquals(View.VISIBLE, row.findViewById(R.id.pool_detailLayout).getVisibility());
		// Expanded, a credit bill of way "1" lists 贷款方式：保单贷 and the amount with 万.
		assertEquals("贷款方式：保单贷\n贷款金额：20万", text(row, R.id.pool_details));
		assertEquals("20万", text(row, R.id.pool_num));
		row.findViewById(R.id.pool_more).performClick();
		assertEquals(View.GONE, row(list, "客户12").findViewById(R.id.pool_detailLayout).getVisibility());

		// scrolling to the bottom appends page 2
		waitUntil(() -> {
			// Dragging is repeated until page two's two oldest bills are appended, giving twelve
			// rows.
			drag(list);
			return names(list).size() == 12;
		});
		assertEquals("客户1", names(list).get(11));
		// two stops at the end before the reply ask for one page (past the last, so it steps back)
		assertEquals(1, twoStops(fragment(main), list));

		// a tap on the pool tab reloads from page 1; of two taps before a reply, the last shows
		seed(1);
		// Two quick taps on the pool tab send two requests. After the replies, only one reload's
		// rows show: ten, with the newly seeded 客户13 first.
		assertEquals(2, requests(() -> {
			click(main, R.id.main_tab_0);
			click(main, R.id.main_tab_0);
		}));
		waitRows(list, 10, "客户13");
		assertEquals(10, names(list).size());
	}

	/** The banners of the pool, study and news tabs turn only while shown. */
	@Test
	public void bannersTurnEveryThreeSecondsWhileTheirTabShows() {
		// Each tab's pager holds three banners and advances one every three seconds, wrapping by %
		// 3, so item 2 goes to 0.
		MainActivity main = login(AGENCY);
		int[] tabs = { R.id.main_tab_0, R.id.main_tab_1, R.id.main_tab_2 };
		ViewPager[] ads = new ViewPager[3];
		for (int i = 0; i < 3; i++) {
			click(main, tabs[i]);
			shadowOf(Looper.getMainLooper()).idle();
			ViewPager pager = ads[i] = main.findViewById(R.id.viewpager);
			waitUntil(() -> pager.getAdapter().getCount() == 3);
			int at = pager.getCurrentItem();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertEquals((at + 1) % 3, pager.getCurrentItem());
		}
		// While the news tab shows, six seconds pass without the pool and study pagers moving.
		// Back on the pool tab, its pager resumes.
		int pool = ads[0].getCurrentItem();
		int study = ads[1].getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(pool, ads[0].getCurrentItem());
		assertEquals(study, ads[1].getCurrentItem());
		click(main, tabs[0]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals((pool + 1) % 3, ads[0].getCurrentItem());
	}

	@Test
	public void reloadsEveryEightMinutes() {
		// Eight minutes of main looper time with the tab open trigger a reload from page one. The
		// new 客户11 comes to the top while the page stays at ten rows.
		seed(10);
		MainActivity main = login(AGENCY);
		ListView list = pool(main);
		waitRows(list, 10, "客户10");
		seed(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(8));
		waitUntil(() -> names(list).contains("客户11"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("客户11", names(list).get(0));
		assertEquals(10, names(list).size());
	}

	private static ListPoolData bill(String type, String taken) {
		// The customname type/taken lets takeable report rows as readable pairs, and the other
		// fields give the rows values to render.
		ListPoolData d = new ListPoolData();
		d.billdirection = type;
		d.receivenumber = taken;
		d.customtype = "2";
		d.accountlocation = d.currentplace = d.businesslicenseregistration = d.maritalstatus = "2";
		d.customname = type + "/" + taken;
		return d;
	}

	/** The rows (type/taken) whose 领单 button takes the bill, for the agency's rights prop. */
	private static String takeable(ListView list, String prop) {
		// The rights string is set on the logged-in user before rows are built. Each row is made
		// fresh by getView, and a click listener on pool_get marks its bill as takeable.
		UserInfoManager.getInstance().info.agenciesproperty = prop;
		StringBuilder sb = new StringBuilder();
		for (int i = 2; i < list.getCount() - 1; i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.pool_get).hasOnClickListeners()) {
				sb.append(((ListPoolData) list.getItemAtPosition(i)).customname).append(' ');
			}
		}
		return sb.toString().trim();
	}

	@Test
	public void rightsAndHolderCaps() {
		MainActivity main = login(AGENCY);
		ListView list = pool(main);
		ArrayList<ListPoolData> bills = new ArrayList<>();
		// Each entry is a type, a taken count still takeable, and the next count, which is not.
		// Types 1, 4 and 5 close at 1 taken, type 2 at 10, type 3 at 3 and type 6 at 4.
		String[][] capped = { { "1", "0", "1" }, { "2", "9", "10" }, { "3", "2", "3" }, { "4", "0", "1" },
				{ "5", "0", "1" }, { "6", "3", "4" } };
		for (String[] c : capped) {
			bills.add(bill(c[0], c[1]));
			bills.add(bill(c[0], c[2]));
		}
		fragment(main).updateList(bills);

		// "1" covers types 1, 2 and 5; other codes cover their own type; each type has its cap
		assertEquals("1/0 2/9 5/0", takeable(list, "1"));
		assertEquals("1/0 2/9 3/2 4/0 5/0 6/3", takeable(list, "1,3,4,6"));
		// no rights, a bad entry ending the list, and only five entries read
		assertEquals("", takeable(list, ""));
		assertEquals("4/0", takeable(list, "4,x,3"));
		assertEquals("", takeable(list, "x,4"));
		assertEquals("2/9 3/2 4/0", takeable(list, "2,2,2,3,4,1"));
	}

	@Test
	public void detailsByBillType() {
		MainActivity main = login(AGENCY);
		ListView list = pool(main);
		// The first bill gets customtype "1", the second keeps "2", and the third is a car bill,
		// so each shows a different detail layout.
		ListPoolData house = bill("3", "0");
		house.customtype = house.accountlocation = house.paymentway = "1";
		house.currentplace = house.maritalstatus = "3";
		house.monthaftertax = "6";
		house.houselocation = "99";
		house.housestate = "2";
		house.housetype = "9";
		house.loanamount = "50";
		ListPoolData firm = bill("3", "0");
		firm.accountlocation = "26";
		firm.maritalstatus = "1";
		firm.businesslicenseregistration = "4";
		firm.registrationtime = "7";
		ListPoolData car = bill("4", "0");
		car.vehiclelicence = "冀A";
		car.vehicleproperties = "全款车";
		car.repaymentway = "等额本息";
		fragment(main).updateList(new ArrayList<>(List.of(house, firm, car)));

		View[] rows = new View[3];
		for (int i = 0; i < 3; i++) {
			// Adapter positions start at 2, the same first bill position that names uses.
			rows[i] = list.getAdapter().getView(i + 2, null, list);
		}
		// Traced codes for the house bill: accountlocation "1" reads 河北省, currentplace "3" reads
		// 长安区, maritalstatus "3" reads 离异, houselocation "99" reads 外地 and housetype "9" reads
		// 备案无本商品房. Unset fields print empty after the colon.
		assertEquals("户口所在地：河北省\n现居住地：长安区\n婚姻状态：离异\n贷款金额：50\n最高能接受的月息：\n"
				+ "月税后工资：10000以上\n工资发放形式：银行代发打卡\n房产位于：外地\n房产状态：按揭已结清\n"
				+ "房产类型：备案无本商品房\n其他要求：", text(rows[0], R.id.pool_details));
		assertEquals("工薪族 ", text(rows[0], R.id.pool_hu));
		assertEquals(View.VISIBLE, rows[0].findViewById(R.id.pool_t3).getVisibility());
		assertEquals("户口所在地：外地\n现居住地：石家庄\n婚姻状态：未婚\n贷款金额：\n最高能接受的月息：\n"
				+ "营业执照注册地：桥东区\n注册时间：4年以上\n所属行业：\n房产位于：\n房产状态：\n房产类型：\n其他要求：",
				text(rows[1], R.id.pool_details));
		// customtype "2" reads 个体工商户/企业, and an unset loan amount leaves pool_num empty.
		assertEquals("个体工商户/企业", text(rows[1], R.id.pool_hu));
		assertEquals("", text(rows[1], R.id.pool_num));
		assertEquals("车辆牌照：冀A\n车辆类型：\n车辆性质：全款车\n抵押方式：\n还款方式：等额本息", text(rows[2], R.id.pool_details));
		// A car bill hides pool_t3, which the house bill shows.
		assertEquals(View.GONE, rows[2].findViewById(R.id.pool_t3).getVisibility());
	}

	private static PoolFragment fragment(MainActivity main) {
		// The pool fragment sits in layout_main_fragment, and the cast fails if another fragment
		// is shown there.
		return (PoolFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_main_fragment);
	}
}
