/*
 * Drives the individual's hand-over flow screen by screen under Robolectric. pool1 logs in and
 * picks a customer type and a bill direction, and each test then walks that direction's own
 * screens. The helpers fillCredit, submitCredit and submitHouse fill and send the shared credit
 * and house forms. Each test reads the newest bill stored on the test server and checks the codes
 * its choices were sent as. submitCredit stores the result screen it reaches in the result field,
 * so bankCreditThenBankHouse must call it before clicking that screen's continue button.
 */
package com.selnolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnolin.app.layout.Dialog_PoolTip;
import com.selnolin.app.utils.BaseListData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** An individual hands over a bill in each direction; the stand-in then holds it. */
public class HandOverTest extends AppTestBase {

	/**
	 * Direction wysd_new first shows a tip dialog. ThrowPool2Activity opens only after the
	 * dialog's OK, and there a way must be picked before next is accepted.
	 */
	@Test
	public void newCreditThroughTipAndLoanWay() throws Exception {
		ThrowPool1Activity p1 = pool1(R.id.wysd_gxz, R.id.wysd_new);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip instanceof Dialog_PoolTip && tip.isShowing());
		tip.findViewById(R.id.ok).performClick();
		ThrowPool2Activity p2 = next(p1, ThrowPool2Activity.class);
		click(p2, R.id.next);
		// Next without a picked way is refused by toast, and the screen stays.
		waitToast("请先选择");
		find(p2.getWindow().getDecorView(), "房供贷").performClick();
		click(p2, R.id.next);
		ThrowPool3Activity p3 = next(p2, ThrowPool3Activity.class);
		fillCredit(p3, true);
		JSONObject b = submitCredit(p3);
		// Codes traced from the choices: this direction is sent as billdirection "1", the 房供贷 way
		// as "2", 4000-6000 as "4" and 转账 as "2". The business-only industry field goes out empty.
		assertEquals("1", b.getString("billdirection"));
		assertEquals("1", b.getString("customtype"));
		assertEquals("2", b.getString("way"));
		assertEquals("4", b.getString("monthaftertax"));
		assertEquals("2", b.getString("paymentway"));
		assertEquals("", b.getString("industry"));
	}

	/**
	 * This customer and direction skip the tip dialog and ThrowPool2Activity and go straight to
	 * the credit form, so way is sent empty.
	 */
	@Test
	public void otherCreditForABusinessCustomer() throws Exception {
		ThrowPool1Activity p1 = pool1(R.id.wysd_gtgsh, R.id.wysd_qt);
		ThrowPool3Activity p3 = next(p1, ThrowPool3Activity.class);
		fillCredit(p3, false);
		JSONObject b = submitCredit(p3);
		assertEquals("2", b.getString("billdirection"));
		assertEquals("2", b.getString("customtype"));
		assertEquals("", b.getString("way"));
		// Business choices traced to codes: 桥西区 becomes "5", 4年以上 becomes "7" and 自有 becomes "2".
		// Typed industry text is sent as typed, and the salaried monthaftertax field stays empty.
		assertEquals("5", b.getString("businesslicenseregistration"));
		assertEquals("7", b.getString("registrationtime"));
		assertEquals("2", b.getString("managementfield"));
		assertEquals("餐饮", b.getString("industry"));
		assertEquals("", b.getString("monthaftertax"));
	}

	/**
	 * A house bill goes through HouseLoan2 and HouseLoan3, and its result screen hides the tips
	 * view, unlike the car result screen below.
	 */
	@Test
	public void houseWithDeedPhoto() throws Exception {
		ThrowPool1Activity p1 = pool1(R.id.wysd_gxz, R.id.wysd_house);
		ThrowPool4Activity p4 = submitHouse(next(p1, HouseLoan2.class));
		assertEquals(View.GONE, p4.findViewById(R.id.tips).getVisibility());
		JSONObject b = lastBill();
		assertEquals("3", b.getString("billdirection"));
		assertHouseBill(b);
	}

	/**
	 * The car flow searches agencies, picks the only result row and adds points in the dialog
	 * opened by next. The chosen row's ID and rate then show up both in the result tips and in the
	 * stored bill.
	 */
	@Test
	public void carWithRateAndExtraPoints() throws Exception {
		ThrowPool1Activity p1 = pool1(R.id.wysd_gxz, R.id.wysd_car);
		CarLoan2Activity c2 = next(p1, CarLoan2Activity.class);
		choose(c2, R.id.carlayout1, "冀B");
		choose(c2, R.id.carlayout2, "豪车");
		click(c2, R.id.carNature1);
		click(c2, R.id.carMortgage2);
		click(c2, R.id.carRepayType1);
		click(c2, R.id.search);
		ViewGroup rows = c2.findViewById(R.id.layout_carJG_list);
		// Search results arrive asynchronously, so the test waits for exactly one row before
		// reading its rate.
		waitUntil(() -> rows.getChildCount() == 1);
		assertEquals("1.8", ((TextView) rows.getChildAt(0).findViewById(R.id.interest)).getText().toString());
		rows.getChildAt(0).performClick();
		click(c2, R.id.next);
		// The 1.5 typed into this dialog comes back as addpoints "1.5" and as 加点1.5 in the tips.
		Dialog extra = ShadowDialog.getLatestDialog();
		((TextView) extra.findViewById(R.id.addPoint)).setText("1.5");
		extra.findViewById(R.id.ok).performClick();
		CarLoan3Activity c3 = next(c2, CarLoan3Activity.class);
		type(c3, R.id.user_name, "赵六");
		choose(c3, R.id.sexLayout, "女");
		choose(c3, R.id.ageLayout, "40");
		type(c3, R.id.user_nums, "130102198001011111");
		type(c3, R.id.user_loan, "8");
		type(c3, R.id.user_phone, "13900000009");
		click(c3, R.id.next);
		ThrowPool4Activity p4 = next(c3, ThrowPool4Activity.class);
		waitToast("甩单成功");
		String tips = ((TextView) p4.findViewById(R.id.tips)).getText().toString();
		assertTrue(tips, tips.contains("ID2") && tips.contains("全款车") && tips.contains("押手续")
				&& tips.contains("先息后本") && tips.contains("1.8%") && tips.contains("2+加点1.5"));
		JSONObject b = lastBill();
		// Codes traced: 冀B is sent as "2" and 豪车 as "8". The first nature, second mortgage and
		// first repay buttons are sent as "1", "2" and "1", and 女 as sex "1". Picking one agency
		// row makes agenciesnumber "1".
		assertEquals("4", b.getString("billdirection"));
		assertEquals("2", b.getString("agenciesid"));
		assertEquals("1.5", b.getString("addpoints"));
		assertEquals("2", b.getString("vehiclelicence"));
		assertEquals("8", b.getString("vehicletype"));
		assertEquals("1", b.getString("vehicleproperties"));
		assertEquals("2", b.getString("pledgeway"));
		assertEquals("1", b.getString("repaymentway"));
		assertEquals("1", b.getString("agenciesnumber"));
		assertEquals("1", b.getString("sex"));
		assertEquals("13900000009", b.getString("cmobile"));
	}

	/**
	 * A bank bill reuses the credit and house forms: image1 leads to the credit form and image3 to
	 * the house form, and both bills carry billdirection "5".
	 */
	@Test
	public void bankCreditThenBankHouse() throws Exception {
		ThrowPool1Activity p1 = pool1(R.id.wysd_gxz, R.id.wysd_bank);
		BankLoan2 bank = next(p1, BankLoan2.class);
		click(bank, R.id.image1);
		ThrowPool3Activity p3 = next(bank, ThrowPool3Activity.class);
		fillCredit(p3, true);
		JSONObject credit = submitCredit(p3);
		assertEquals("5", credit.getString("billdirection"));
		// A credit bill has no deed photo, so hourseimg is sent empty.
		assertEquals("", credit.getString("hourseimg"));

		// 继续甩单: a fresh bill from the result screen; backing out of it leaves the screens below
		// their bill. Then, once more, a bank house bill.
		BaseListData first = ZKJApplication.smBaseListData;
		click(result, R.id.goon);
		// Building the started ThrowPool1Activity and destroying it at once stands for backing
		// out. ZKJApplication.smBaseListData must then still be the very object the credit bill
		// used.
		Robolectric.buildActivity(ThrowPool1Activity.class, shadowOf(result).getNextStartedActivity()).setup().destroy();
		assertSame(first, ZKJApplication.smBaseListData);
		click(result, R.id.goon);
		ThrowPool1Activity again = next(result, ThrowPool1Activity.class);
		click(again, R.id.wysd_gxz);
		click(again, R.id.wysd_bank);
		click(again, R.id.next);
		BankLoan2 bank2 = next(again, BankLoan2.class);
		click(bank2, R.id.image3);
		submitHouse(next(bank2, HouseLoan2.class));
		// One credit bill and one house bill were stored, so the server holds exactly two.
		assertEquals(2, server.bills().size());
		JSONObject house = lastBill();
		assertEquals("5", house.getString("billdirection"));
		assertHouseBill(house);
	}

	// ---- helpers ----

	/** The result screen submitCredit last reached. */
	private ThrowPoolResultActivity result;

	/** Logs in as the individual, opens ThrowPool1Activity from the footer, picks and goes on. */
	private static ThrowPool1Activity pool1(int customer, int direction) {
		MainActivity main = login(PERSON);
		click(main, R.id.foot_add);
		ThrowPool1Activity p1 = next(main, ThrowPool1Activity.class);
		// Next before any choice is refused by toast. After both picks, the final next starts the
		// direction's next screen, which callers reach through the returned p1.
		click(p1, R.id.next);
		waitToast("请先选择客户属性");
		click(p1, customer);
		click(p1, direction);
		click(p1, R.id.next);
		return p1;
	}

	/** Fills the credit form of a salaried or a business customer, all but the agency count. */
	private static void fillCredit(ThrowPool3Activity a, boolean salaried) {
		type(a, R.id.customname, "王五");
		choose(a, R.id.sex, "男");
		choose(a, R.id.age, "30");
		type(a, R.id.idnumber, "130102199001011111");
		choose(a, R.id.accountlocation, "石家庄");
		choose(a, R.id.currentplace, "长安区");
		choose(a, R.id.worklocation, "石家庄");
		choose(a, R.id.natureworkunit, "国企");
		choose(a, R.id.maritalstatus, "已婚");
		// Salaried and business customers fill different income sections. The other section's
		// fields stay unset and go out empty, as the two credit tests check.
		if (salaried) {
			choose(a, R.id.monthaftertax, "4000-6000");
			choose(a, R.id.paymentway, "转账");
			choose(a, R.id.worktime, "1年");
			choose(a, R.id.socialsecurity, "无社保");
			choose(a, R.id.housingfund, "无公积金");
		} else {
			choose(a, R.id.businesslicenseregistration, "桥西区");
			choose(a, R.id.registrationtime, "4年以上");
			choose(a, R.id.managementfield, "自有");
			type(a, R.id.industry, "餐饮");
			type(a, R.id.publicwater, "50");
			type(a, R.id.privatewater, "20");
			type(a, R.id.currentliabilities, "0");
		}
		// These closing fields are shared: 12个月 is sent as loanperiod "3". The agency count is
		// left for submitCredit so that its refusal can be tested.
		choose(a, R.id.loanperiod, "12个月");
		type(a, R.id.loanamount, "10");
		type(a, R.id.monthlyinterest, "1.5");
	}

	/** Tries without the agency count (refused), picks 2, sends and returns the stored bill. */
	private JSONObject submitCredit(ThrowPool3Activity a) throws Exception {
		// Counting bills before sending lets the check below prove that this submit stored exactly
		// one new bill.
		int before = server.bills().size();
		click(a, R.id.next);
		// Without an agency count, next is refused by toast. Picking 2 then lets the bill go and
		// opens the result screen, which is kept in result for later clicks.
		waitToast("请选择甩给几家机构");
		choose(a, R.id.agenciesnumber, "2");
		click(a, R.id.next);
		result = next(a, ThrowPoolResultActivity.class);
		waitToast("甩单成功");
		List<JSONObject> bills = server.bills();
		assertEquals(before + 1, bills.size());
		JSONObject b = bills.get(bills.size() - 1);
		// Fields common to every credit bill, traced: the logged-in individual is userid "1", 男 is
		// "0", 石家庄 is "2", 长安区 is "3", 国企 is "1" and 已婚 is "2".
		assertEquals("1", b.getString("userid"));
		assertEquals("王五", b.getString("customname"));
		assertEquals("0", b.getString("sex"));
		assertEquals("30", b.getString("age"));
		assertEquals("130102199001011111", b.getString("idnumber"));
		assertEquals("2", b.getString("accountlocation"));
		assertEquals("3", b.getString("currentplace"));
		assertEquals("1", b.getString("natureworkunit"));
		assertEquals("2", b.getString("maritalstatus"));
		assertEquals("3", b.getString("loanperiod"));
		assertEquals("1.5", b.getString("monthlyinterest"));
		assertEquals("2", b.getString("agenciesnumber"));
		return b;
	}

	/** Fills HouseLoan2 for a salaried customer, takes the deed photo in HouseLoan3 and sends. */
	private ThrowPool4Activity submitHouse(HouseLoan2 h2) throws Exception {
		type(h2, R.id.editName, "孙七");
		choose(h2, R.id.houselayout2, "女");
		choose(h2, R.id.houselayout3, "45");
		type(h2, R.id.editid, "130102197001011111");
		choose(h2, R.id.houselayout5, "新华区");
		choose(h2, R.id.houselayout6, "裕华区");
		choose(h2, R.id.houselayout7, "上市企业");
		choose(h2, R.id.houselayout8, "离异");
		type(h2, R.id.editLoad, "50");
		type(h2, R.id.editpaymonth, "1.2");
		choose(h2, R.id.houselayout11, "10000以上");
		choose(h2, R.id.houselayout12, "现金");
		choose(h2, R.id.houselayout16, "桥东区");
		choose(h2, R.id.houselayout17, "按揭已结清");
		choose(h2, R.id.houselayout18, "商铺");
		// Sending HouseLoan2 opens HouseLoan3, where the agency count is chosen and a deed photo
		// is required before the bill can go.
		h2.findViewById(R.id.nextstep).performClick();
		HouseLoan3 h3 = next(h2, HouseLoan3.class);
		choose(h3, R.id.getlistlayout, "2");
		h3.findViewById(R.id.nextstep).performClick();
		// Next without a photo is refused by toast.
		waitToast("请拍摄房本照片");

		// The camera: the platform has the media store scan EXTRA_OUTPUT (the app targets API 22),
		// then the picture lands in the file HouseLoan3 reads back, which the crop app overwrites.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Storage is mounted just before this, so the picture file under the external storage
		// directory can be written.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		h3.findViewById(R.id.photo1).performClick();
		ShadowActivity s = shadowOf(h3);
		Intent camera = s.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The picture is written to the house file before the camera result is delivered, because
		// HouseLoan3 reads that file back on RESULT_OK. An 8 by 8 PNG is enough.
		File shot = new File(Environment.getExternalStorageDirectory(), "house");
		try (FileOutputStream f = new FileOutputStream(shot)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		// A null data Intent matches a camera that wrote to EXTRA_OUTPUT. HouseLoan3 must then
		// start the crop activity on that same file, as the next assertion checks.
		s.receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = s.getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(shot), crop.getData());
		// The crop result is delivered with an empty Intent, after which the photo1_top view must
		// be hidden.
		s.receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertEquals(View.GONE, h3.findViewById(R.id.photo1_top).getVisibility());

		// The typed feedback is sent as otherinfo, as assertHouseBill checks.
		type(h3, R.id.editfeedback, "周末可看房");
		h3.findViewById(R.id.nextstep).performClick();
		ThrowPool4Activity p4 = next(h3, ThrowPool4Activity.class);
		waitToast("甩单成功");
		// After the bill is sent, no copy of the picture may remain under zhikeji/download on
		// external storage.
		File copy = new File(Environment.getExternalStorageDirectory(), "zhikeji/download/house");
		assertFalse(copy.exists());
		return p4;
	}

	/**
	 * Checks the fields submitHouse chose, traced to codes: 女 "1", 新华区 "6", 裕华区 "7", 上市企业 "4", 离异
	 * "3", 10000以上 "6", 现金 "3", 桥东区 "4", 按揭已结清 "2" and 商铺 "3". With no points added, addpoints is
	 * "0", and the deed photo makes hourseimg non-empty.
	 */
	private static void assertHouseBill(JSONObject b) throws Exception {
		assertEquals("孙七", b.getString("customname"));
		assertEquals("1", b.getString("sex"));
		assertEquals("6", b.getString("accountlocation"));
		assertEquals("7", b.getString("currentplace"));
		assertEquals("4", b.getString("natureworkunit"));
		assertEquals("3", b.getString("maritalstatus"));
		assertEquals("6", b.getString("monthaftertax"));
		assertEquals("3", b.getString("paymentway"));
		assertEquals("4", b.getString("houselocation"));
		assertEquals("2", b.getString("housestate"));
		assertEquals("3", b.getString("housetype"));
		assertEquals("2", b.getString("agenciesnumber"));
		assertEquals("0", b.getString("addpoints"));
		assertEquals("周末可看房", b.getString("otherinfo"));
		assertNotEquals("", b.getString("hourseimg"));
	}

	/**
	 * Returns the newest stored bill. With no bills stored, get(-1) throws
	 * IndexOutOfBoundsException.
	 */
	private JSONObject lastBill() {
		List<JSONObject> bills = server.bills();
		return bills.get(bills.size() - 1);
	}
}
