/*
 * Drives the last step of handing over a credit bill. Each row opens a list chooser, opens the
 * shared city dialog, or takes typed text, and onClick routes every tap by view id. Tapping next
 * checks the required rows, writes them into the shared ZKJApplication.smBaseListData and posts it
 * with CreateListProtocol. The bill's customtype decides whether the salary rows or the business
 * rows are shown, and the same test decides which ones tryNext checks and copies. Replies come
 * back through the handler, which hides the wait dialog and reports the result.
 */
package com.selnolin.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selnolin.app.layout.Dialog_Chose;
import com.selnolin.app.layout.Dialog_Citys;
import com.selnolin.app.utils.BaseListData;
import com.selnolin.app.utils.CityInfoData;
import com.selnolin.app.utils.CommUtils;
import com.selnolin.app.utils.CreateListProtocol;
import com.selnolin.app.utils.Dictionary;
import com.selnolin.app.utils.GetCityProtocol;

import java.util.HashMap;

/**
 * Credit bill form (new credit, other credit and bank credit). It fills smBaseListData, sends it
 * with p0201 and on success opens ThrowPoolResultActivity.
 */
public class ThrowPool3Activity extends BaseFragmentActivity implements Dialog_Citys.onCityResult {

	/** Chooser rows: the value TextView's id and the options it offers. */
	private HashMap<Integer, String[]> choices = new HashMap<Integer, String[]>();
	/**
	 * Chooser dialogs built so far, keyed by row id, so each row's dialog is made once and keeps
	 * its list.
	 */
	private HashMap<Integer, Dialog_Chose> dialogs = new HashMap<Integer, Dialog_Chose>();
	/** Place rows: the chosen city's name is shown, its id kept as the view's tag. */
	private static final int[] CITY_IDS = { R.id.accountlocation, R.id.currentplace,
			R.id.worklocation, R.id.businesslicenseregistration, R.id.houselocation };
	/** Rows whose label gets a red "* ". */
	private static final int[] REQUIRED_IDS = { R.id.customname, R.id.sex, R.id.age,
			R.id.idnumber, R.id.accountlocation, R.id.currentplace, R.id.worklocation,
			R.id.natureworkunit, R.id.maritalstatus, R.id.monthaftertax, R.id.paymentway,
			R.id.worktime, R.id.socialsecurity, R.id.housingfund,
			R.id.businesslicenseregistration, R.id.registrationtime, R.id.managementfield,
			R.id.industry, R.id.publicwater, R.id.privatewater, R.id.currentliabilities,
			R.id.loanamount, R.id.monthlyinterest, R.id.agenciesnumber };

	/**
	 * The place row that opened the city dialog. onCitySelected writes the pick into it, which
	 * lets one dialog serve all five place rows.
	 */
	private TextView curCity;
	private Dialog_Citys cityDialog;
	private GetCityProtocol getcity;
	private CreateListProtocol createListProtocol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pool_3);
		initUI();
	}

	private void initUI() {
		initTitleLayout();
		hideSettingView();
		setTitle("我要甩单");

		choices.put(R.id.sex, new String[] { "男", "女" });
		choices.put(R.id.age, HouseLoan2.getAgeDur());
		choices.put(R.id.natureworkunit, Dictionary.workUtils);
		choices.put(R.id.maritalstatus, Dictionary.maritalStatus);
		choices.put(R.id.monthaftertax, Dictionary.wagesMonth);
		choices.put(R.id.paymentway, Dictionary.wagesPayway);
		choices.put(R.id.worktime, Dictionary.workTime_cur);
		choices.put(R.id.socialsecurity, Dictionary.socialSecurity);
		choices.put(R.id.housingfund, Dictionary.housingFund);
		choices.put(R.id.registrationtime, Dictionary.regTime);
		choices.put(R.id.managementfield, Dictionary.managementField);
		choices.put(R.id.creditrecord, Dictionary.creditRecord);
		choices.put(R.id.ishavecreditcard, Dictionary.hasCreditCard);
		choices.put(R.id.loanperiod, Dictionary.loanPeriod);
		choices.put(R.id.housetype, Dictionary.houseType);
		choices.put(R.id.housestate, Dictionary.houseStatus);
		choices.put(R.id.ishousecertificate, Dictionary.isHave);
		choices.put(R.id.ismortgagehouse, Dictionary.isAgree);
		choices.put(R.id.cartype, Dictionary.carStyle);
		choices.put(R.id.carlicenseplatelocation, Dictionary.carLicenses);
		choices.put(R.id.carstate, Dictionary.carStatus);
		choices.put(R.id.carloan, Dictionary.carloan);
		choices.put(R.id.repaymentstate, Dictionary.raypayStatus);
		choices.put(R.id.carmortgage, Dictionary.mortgageCar);
		choices.put(R.id.haveapplyinfo, Dictionary.isHave);
		choices.put(R.id.agenciesnumber, Dictionary.Counts);
		// Every row in choices and in CITY_IDS gets this activity as its click listener, so
		// onClick can route by id.
		for (int id : choices.keySet()) {
			findViewById(id).setOnClickListener(this);
		}
		for (int id : CITY_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.next).setOnClickListener(this);

		for (int id : REQUIRED_IDS) {
			// The label is the first view of the row.
			TextView label = (TextView) ((ViewGroup) findViewById(id).getParent()).getChildAt(0);
			// The span covers index 0 to 1, so only the star is red; the space and the label keep
			// their color.
			SpannableStringBuilder style = new SpannableStringBuilder("* " + label.getText());
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#e4393c")),
					0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			label.setText(style);
		}
		// Only the monthly interest field gets the price rule, and tryNext still checks that it
		// parses as a float.
		setPricePoint((EditText) findViewById(R.id.monthlyinterest));

		// Salaried customers (customtype "1") fill the salary rows, others the business rows;
		// tryNext makes the same test.
		boolean salaried = ZKJApplication.smBaseListData.customtype.equals("1");
		findViewById(R.id.salaryGroup).setVisibility(salaried ? View.VISIBLE : View.GONE);
		findViewById(R.id.businessGroup).setVisibility(salaried ? View.GONE : View.VISIBLE);
	}

	/**
	 * Keeps the field a price: at most two digits after the point, and a leading point becomes
	 * "0.".
	 */
	public static void setPricePoint(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// E.g. ".567" becomes "0.567" here, and the rerun then trims it to "0.56".
				if (str.startsWith(".")) {
					// Changing s calls this again with the new text.
					s.insert(0, "0");
					return;
				}
				int point = str.indexOf(".");
				// The digits after the point are length - point - 1. E.g. "3.14159" has the point
				// at 1 and 5 digits after it, so delete(4, 7) leaves "3.14". The delete fires the
				// listener again, which then finds 2 digits and stops.
				if (point >= 0 && str.length() - point - 1 > 2) {
					s.delete(point + 3, str.length());
				}
			}
		});
	}

	/**
	 * One handler serves both protocols; Java requires distinct case constants, so the
	 * GetCityProtocol and CreateListProtocol codes differ.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// cities loaded
			case GetCityProtocol.MSG_WHAT_OK:
				hideWaitDialog();
				// The dialog is created only after the list loads, so after a failed load it stays
				// null and the next place tap fetches the list again.
				cityDialog = new Dialog_Citys(ThrowPool3Activity.this);
				cityDialog.init(getcity.mData, ThrowPool3Activity.this);
				cityDialog.show();
				break;
			case GetCityProtocol.MSG_WHAT_FAIL:
				hideWaitDialog();
				break;
			// bill sent
			case CreateListProtocol.MSG_WHAT_OK:
				hideWaitDialog();
				showToast("甩单成功");
				startActivity(new Intent(ThrowPool3Activity.this, ThrowPoolResultActivity.class));
				break;
			case CreateListProtocol.MSG_WHAT_FAIL:
				hideWaitDialog();
				showToast("甩单失败,原因：" + createListProtocol.msg);
				break;
			}
		}
	};

	/** The city list is loaded once, on the first tap on a place row. */
	private void chooseCity(TextView v) {
		curCity = v;
		if (cityDialog != null) {
			cityDialog.show();
			return;
		}
		showWaitDialog("正在加载地区列表...");
		getcity = new GetCityProtocol(CommUtils.APPURL, null, handler);
		getcity.refresh("upid=1");
	}

	@Override
	public void onCitySelected(CityInfoData data) {
		// The name is shown and the id is stored as the tag; city() later reads the tag, so the
		// row's text is not what gets sent.
		curCity.setText(data.names);
		curCity.setTag(data.id);
	}

	private void choose(final TextView v) {
		// The dialog is built lazily on the first tap, using the row's list from choices. Its
		// callback writes the text, and key() later maps that text back to its key.
		Dialog_Chose dialog = dialogs.get(v.getId());
		if (dialog == null) {
			dialog = new Dialog_Chose(this);
			dialog.init(choices.get(v.getId()), new Dialog_Chose.onConfirmListener() {
				@Override
				public void onConfirmClick(String result) {
					v.setText(result);
				}
			});
			dialogs.put(v.getId(), dialog);
		}
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Next is tested first, then the chooser rows, then the place rows; a view in none of
		// these only reaches the base class's onClick.
		if (v.getId() == R.id.next) {
			tryNext();
		} else if (choices.containsKey(v.getId())) {
			choose((TextView) v);
		} else {
			for (int id : CITY_IDS) {
				if (v.getId() == id) {
					chooseCity((TextView) v);
				}
			}
		}
		super.onClick(v);
	}

	private String text(int id) {
		return ((TextView) findViewById(id)).getText().toString();
	}

	/** The chosen option's 1-based key in the row's list, or "" when nothing is chosen. */
	private String key(int id) {
		String s = text(id);
		// Dictionary.getKey looks the shown text up in the same list the dialog offered; the + ""
		// turns the result into a String.
		return TextUtils.isEmpty(s) ? "" : Dictionary.getKey(s, choices.get(id)) + "";
	}

	/** The chosen city's id, or "" when none is chosen. */
	private String city(int id) {
		Object tag = findViewById(id).getTag();
		// Rows never picked have no tag, so an unset place sends "".
		return tag == null ? "" : tag.toString();
	}

	/** Shows msg and returns true when the field is empty. */
	private boolean missing(int id, String msg) {
		// Returning true lets tryNext chain checks with ||. The chain stops at the first gap, so
		// only one toast shows.
		if (TextUtils.isEmpty(text(id))) {
			showToast(msg);
			return true;
		}
		return false;
	}

	/**
	 * Checks the required fields in form order; the first gap shows a toast and stops. Then fills
	 * smBaseListData and sends it.
	 */
	private void tryNext() {
		BaseListData data = ZKJApplication.smBaseListData;
		// Same customtype test as initUI, so only the shown group is checked and copied;
		// smBaseListData and its customtype must be set before this screen opens.
		boolean salaried = data.customtype.equals("1");
		if (missing(R.id.customname, "请输入客户姓名") || missing(R.id.sex, "请选择性别")
				|| missing(R.id.age, "请选择年龄") || missing(R.id.idnumber, "请输入身份证号")) {
			return;
		}
		// Only the length is checked, so any 18 characters pass.
		if (text(R.id.idnumber).length() != 18) {
			showToast("请输入正确的身份证号位数");
			return;
		}
		if (missing(R.id.accountlocation, "请选择户口所在地")
				|| missing(R.id.currentplace, "请选择现居住地")
				|| missing(R.id.worklocation, "请选择工作所在地")
				|| missing(R.id.natureworkunit, "请选择工作单位性质")
				|| missing(R.id.maritalstatus, "请选择婚姻状态")) {
			return;
		}
		if (salaried) {
			if (missing(R.id.monthaftertax, "请选择月税后工资")
					|| missing(R.id.paymentway, "请选择工资发放形式")
					|| missing(R.id.worktime, "请选择目前工作时间")
					|| missing(R.id.socialsecurity, "请选择社保情况")
					|| missing(R.id.housingfund, "请选择公积金情况")) {
				return;
			}
		} else {
			if (missing(R.id.businesslicenseregistration, "请选择营业执照注册地")
					|| missing(R.id.registrationtime, "请选择注册时间")
					|| missing(R.id.managementfield, "请选择经营场地")
					|| missing(R.id.industry, "请输入所属行业")
					|| missing(R.id.publicwater, "请输入对公流水")
					|| missing(R.id.privatewater, "请输入对私流水")
					|| missing(R.id.currentliabilities, "请输入目前负债")) {
				return;
			}
		}
		if (missing(R.id.loanamount, "请输入贷款金额")
				|| missing(R.id.monthlyinterest, "请输入最高能接受的月息")) {
			return;
		}
		try {
			// Only whether the text parses is checked; the typed text itself is sent, e.g. "1.5"
			// is sent as "1.5".
			Float.parseFloat(text(R.id.monthlyinterest));
		} catch (Exception e) {
			showToast("请输入正确的月息数字格式");
			return;
		}
		if (missing(R.id.agenciesnumber, "请选择甩给几家机构")) {
			return;
		}

		data.customname = text(R.id.customname);
		// The sex chooser offers only two options, so "男" sends "0" and "女" sends "1".
		data.sex = text(R.id.sex).equals("男") ? "0" : "1";
		// Age is sent as its shown text, unlike the other chooser rows, which send keys.
		data.age = text(R.id.age);
		data.idnumber = text(R.id.idnumber);
		// Rows from here on that were not checked are optional: an unchosen chooser gives "", an
		// unpicked place "" and an empty text field "".
		data.cmobile = text(R.id.cmobile);
		data.accountlocation = city(R.id.accountlocation);
		data.currentplace = city(R.id.currentplace);
		data.worklocation = city(R.id.worklocation);
		data.natureworkunit = key(R.id.natureworkunit);
		data.maritalstatus = key(R.id.maritalstatus);
		// Only the shown group's fields are written; the other group's fields in data keep
		// whatever they held before.
		if (salaried) {
			data.monthaftertax = key(R.id.monthaftertax);
			data.paymentway = key(R.id.paymentway);
			data.worktime = key(R.id.worktime);
			data.socialsecurity = key(R.id.socialsecurity);
			data.housingfund = key(R.id.housingfund);
		} else {
			data.businesslicenseregistration = city(R.id.businesslicenseregistration);
			data.registrationtime = key(R.id.registrationtime);
			data.managementfield = key(R.id.managementfield);
			data.industry = text(R.id.industry);
			data.publicwater = text(R.id.publicwater);
			data.privatewater = text(R.id.privatewater);
			data.currentliabilities = text(R.id.currentliabilities);
		}
		data.creditrecord = key(R.id.creditrecord);
		data.ishavecreditcard = key(R.id.ishavecreditcard);
		data.loanamount = text(R.id.loanamount);
		data.loanperiod = key(R.id.loanperiod);
		data.monthlyinterest = text(R.id.monthlyinterest);
		data.housetype = key(R.id.housetype);
		data.houselocation = city(R.id.houselocation);
		data.houseage = text(R.id.houseage);
		data.housearea = text(R.id.housearea);
		data.housestate = key(R.id.housestate);
		data.monthpayment = text(R.id.monthpayment);
		data.ishousecertificate = key(R.id.ishousecertificate);
		data.ismortgagehouse = key(R.id.ismortgagehouse);
		data.cartype = key(R.id.cartype);
		data.carlicenseplatelocation = key(R.id.carlicenseplatelocation);
		data.carprice = text(R.id.carprice);
		data.carage = text(R.id.carage);
		data.carstate = key(R.id.carstate);
		data.carloan = key(R.id.carloan);
		data.repaymentstate = key(R.id.repaymentstate);
		data.carmortgage = key(R.id.carmortgage);
		data.haveapplyinfo = key(R.id.haveapplyinfo);
		data.agenciesnumber = key(R.id.agenciesnumber);
		data.otherinfo = text(R.id.otherinfo);
		upInfo();
	}

	private void upInfo() {
		showWaitDialog("正在提交...");
		// A new protocol is made for each submit and kept so the failure branch can read its msg;
		// the whole bill goes as getUploadString().
		createListProtocol = new CreateListProtocol(CommUtils.APPURL, null, handler);
		createListProtocol.refresh(ZKJApplication.smBaseListData.getUploadString());
	}
}
