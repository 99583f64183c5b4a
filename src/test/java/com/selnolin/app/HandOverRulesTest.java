/*
 * Checks the rules behind handing over a bill one step at a time. bill stores a BaseListData in
 * ZKJApplication.smBaseListData, each test starts a single step's activity on it, and then checks
 * the toasts, the fields written into that shared bill and the activity started next. The
 * upload-string test needs no screen. The house and throw-pool tests walk their checks in form
 * order, and the car test drives the agency search and the extra-points dialog. The last tests
 * confirm that server.bills() stays empty when a step or the server refuses. codes and collect
 * read a dialog's radio buttons to check each option's numeric code.
 */
package com.selnolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selnolin.app.utils.BaseListData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules handing over a bill rests on: the upload string, the form checks and codes, the extra points. */
public class HandOverRulesTest extends AppTestBase {

	@Test
	public void uploadStringKeepsItsOrderAndLeavesOutEmptyFields() {
		BaseListData d = new BaseListData();
		// A fresh bill sends only agenciesid=0. Fields set to empty or null are left out,
		// agenciesid included once it is emptied.
		assertEquals("agenciesid=0", d.getUploadString());
		d.vehicletype = "3";
		d.sex = "1";
		d.housingfund = "2";
		d.businesslicenseregistration = "5";
		d.customname = "Li";
		d.agenciesid = "";
		d.otherinfo = null;
		// The order is the class's own fixed order, not the order in which the fields were set.
		assertEquals("businesslicenseregistration=5&housingfund=2&customname=Li&sex=1&vehicletype=3",
				d.getUploadString());
	}

	@Test
	public void houseLoan2ChecksInFormOrderAndMapsOptionsToCodes() {
		BaseListData d = bill("2");
		HouseLoan2 h = start(HouseLoan2.class);
		assertEquals(View.GONE, h.findViewById(R.id.houselayout11).getVisibility());
		assertEquals(View.VISIBLE, h.findViewById(R.id.houselayout13).getVisibility());
		View next = h.findViewById(R.id.nextstep);
		// Each click stops at the first empty or bad field in form order. Values are typed
		// straight into the text views the dialogs would fill.
		next.performClick();
		waitToast("请输入客户姓名");
		type(h, R.id.editName, "周八");
		next.performClick();
		waitToast("请选择性别");
		type(h, R.id.sextext_tips, "女");
		next.performClick();
		waitToast("请选择年龄");
		type(h, R.id.age_tips, "30");
		next.performClick();
		waitToast("请输入身份证号");
		type(h, R.id.editid, "1301021980");
		next.performClick();
		waitToast("请输入正确的身份证号位数");
		// A short id number is refused before it is copied into the bill.
		assertEquals("", d.idnumber);
		type(h, R.id.editid, "130102198001011111");
		next.performClick();
		waitToast("请选择户口所在地");
		// Once the id passes, the four fields are in the shared bill with 女 stored as code 1, and
		// the next stop is the registry place.
		assertEquals("周八", d.customname);
		assertEquals("1", d.sex);
		assertEquals("30", d.age);
		assertEquals("130102198001011111", d.idnumber);
		assertNull(shadowOf(h).getNextStartedActivity());

		// Each dialog's options map to their 1-based position; anything else to 0.
		codes(h, R.id.houselayout7, HouseLoan2::getWorkNature);
		codes(h, R.id.houselayout8, HouseLoan2::getmaritalstatus);
		codes(h, R.id.houselayout11, HouseLoan2::getmonthaftertax);
		codes(h, R.id.houselayout12, HouseLoan2::getpaymentway);
		codes(h, R.id.houselayout17, HouseLoan2::gethousestate);
		codes(h, R.id.houselayout18, HouseLoan2::gethousetype);
		// Text outside the options, an empty string included, gives 0.
		assertEquals(0, HouseLoan2.getWorkNature("其他"));
		assertEquals(0, HouseLoan2.gethousetype(""));
	}

	@Test
	public void carLoan2ExtraPointsLieWithinZeroToFive() {
		BaseListData d = bill("1");
		CarLoan2Activity c2 = start(CarLoan2Activity.class);
		// Search and next are each refused with their own toast until the car options and an
		// agency are chosen.
		click(c2, R.id.search);
		waitToast("请选择车辆性质");
		click(c2, R.id.next);
		waitToast("请选择一个接单机构");
		click(c2, R.id.carNature2);
		click(c2, R.id.carMortgage2);
		click(c2, R.id.carRepayType1);
		ViewGroup rows = c2.findViewById(R.id.layout_carJG_list);
		searchAndPick(c2, rows);
		click(c2, R.id.next);
		Dialog extra = ShadowDialog.getLatestDialog();
		TextView points = extra.findViewById(R.id.addPoint);
		View ok = extra.findViewById(R.id.ok);
		// Empty input and 5.01, just above the 0 to 5 range, both keep the dialog open and start
		// nothing.
		for (String bad : new String[] { "", "5.01" }) {
			points.setText(bad);
			ok.performClick();
			waitToast("请按要求输入您想要的点位");
			assertTrue(extra.isShowing());
			assertNull(shadowOf(c2).getNextStartedActivity());
		}
		// Both bounds are accepted: the dialog closes, the points are stored as a float string,
		// e.g. "5" becomes "5.0", and CarLoan3Activity starts.
		for (String good : new String[] { "0", "5" }) {
			click(c2, R.id.next);
			points.setText(good);
			ok.performClick();
			assertFalse(extra.isShowing());
			assertEquals(Float.parseFloat(good) + "", d.addpoints);
			assertStarted(c2, CarLoan3Activity.class);
		}

		// Back here, another option drops the result; an agency without extra points goes
		// straight on and the bill keeps none of the points asked of the last one.
		click(c2, R.id.carRepayType2);
		// Changing the repayment option clears the agency rows, so next asks for an agency again.
		assertEquals(0, rows.getChildCount());
		ShadowToast.reset();
		click(c2, R.id.next);
		waitToast("请选择一个接单机构");
		assertFalse(extra.isShowing());
		searchAndPick(c2, rows);
		click(c2, R.id.next);
		assertStarted(c2, CarLoan3Activity.class);
		assertFalse(extra.isShowing());
		// The picked agency's interest from the server is stored, and the points given earlier are
		// cleared to "".
		assertEquals("2.1", d.interestData.interest);
		assertEquals("", d.addpoints);
	}

	@Test
	public void houseLoan3WantsTheDeedPhotoThoughItsFolderExists() {
		// The bill's billdirection is set to 3 before the screen starts.
		bill("1").billdirection = "3";
		// The folder a learning download or an earlier deed photo leaves behind.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// mkdirs returns true only if it created the folder, so the folder is made here, before
		// the screen starts.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "zhikeji/download").mkdirs());
		HouseLoan3 h3 = start(HouseLoan3.class);
		type(h3, R.id.getlist_tips, "1");
		h3.findViewById(R.id.nextstep).performClick();
		// The existing folder does not count as a deed photo: the step is refused and no bill is
		// uploaded.
		waitToast("请拍摄房本照片");
		assertTrue(server.bills().isEmpty());
	}

	@Test
	public void throwPool3RequiresItsFieldsAndKeepsPricesToTwoDecimals() {
		bill("1");
		ThrowPool3Activity a = start(ThrowPool3Activity.class);
		// For customtype 1 the salary group is shown and the business group is hidden.
		assertEquals(View.VISIBLE, a.findViewById(R.id.salaryGroup).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.businessGroup).getVisibility());
		click(a, R.id.next);
		waitToast("请输入客户姓名");
		type(a, R.id.customname, "吴九");
		type(a, R.id.sex, "男");
		type(a, R.id.age, "30");
		// Seventeen digits are one short and are refused; eighteen pass, and the next check is the
		// registry place.
		type(a, R.id.idnumber, "13010219800101111");
		click(a, R.id.next);
		waitToast("请输入正确的身份证号位数");
		type(a, R.id.idnumber, "130102198001011111");
		click(a, R.id.next);
		waitToast("请选择户口所在地");

		// The interest field rewrites its own text as it is set: ".5" becomes "0.5", a third
		// decimal is cut so "1.234" becomes "1.23", and "12" stays as it is.
		TextView rate = a.findViewById(R.id.monthlyinterest);
		rate.setText(".5");
		assertEquals("0.5", rate.getText().toString());
		rate.setText("1.234");
		assertEquals("1.23", rate.getText().toString());
		rate.setText("12");
		assertEquals("12", rate.getText().toString());
		assertTrue(server.bills().isEmpty());
	}

	@Test
	public void refusedBillShowsTheServersReason() {
		// User 99 is unknown to the server, so the upload is refused and the screen appends the
		// server's reason to the failure prefix.
		bill("1").userid = "99";
		CarLoan3Activity c3 = start(CarLoan3Activity.class);
		type(c3, R.id.user_name, "郑十");
		type(c3, R.id.user_sex, "男");
		type(c3, R.id.user_age, "50");
		type(c3, R.id.user_nums, "130102196001011111");
		type(c3, R.id.user_loan, "5");
		click(c3, R.id.next);
		waitToast("甩单失败,原因：用户不存在，请重新登录");
		assertNull(shadowOf(c3).getNextStartedActivity());
		assertTrue(server.bills().isEmpty());
	}

	/** A bill as ThrowPool1Activity starts it for the individual (customtype 1 salaried, 2 business). */
	private static BaseListData bill(String customtype) {
		// Fills only userid, customtype and billdirection (4 unless a test changes it), and shares
		// the bill through the application's static field that the step screens read.
		BaseListData d = new BaseListData();
		d.userid = "1";
		d.customtype = customtype;
		d.billdirection = "4";
		ZKJApplication.smBaseListData = d;
		return d;
	}

	private static void assertStarted(Activity from, Class<?> cls) {
		// Takes the started intent off the queue, so a second call checks the next start.
		assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	private static void searchAndPick(CarLoan2Activity c2, ViewGroup rows) {
		click(c2, R.id.search);
		// Waits for exactly one agency row from the search reply before picking it.
		waitUntil(() -> rows.getChildCount() == 1);
		rows.getChildAt(0).performClick();
	}

	/** Opens the row's dialog and checks each option's code is its position. */
	private static void codes(Activity a, int row, ToIntFunction<String> code) {
		click(a, row);
		Dialog d = ShadowDialog.getLatestDialog();
		List<String> options = new ArrayList<>();
		collect(d.getWindow().getDecorView(), options);
		// More than one option is required, so an empty or single-item dialog cannot pass the
		// check.
		assertTrue(options.size() > 1);
		for (int i = 0; i < options.size(); i++) {
			// The option text is the assertion message, so a failure names the option whose code
			// is wrong.
			assertEquals(options.get(i), i + 1, code.applyAsInt(options.get(i)));
		}
		// Cancelling closes the dialog with no choice, so the next row's dialog becomes the latest
		// one.
		d.cancel();
	}

	private static void collect(View v, List<String> options) {
		// Only radio buttons count as options; titles and other text views are skipped.
		if (v instanceof RadioButton) {
			options.add(((RadioButton) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), options);
			}
		}
	}
}
