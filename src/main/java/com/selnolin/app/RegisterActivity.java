/*
 * Runs the registration form. It collects account, identity, contact and bank fields, offers
 * choosers for sex, user type and city, requests an SMS code and takes two camera photos.
 * Submitting posts a RegisterData through RegisterProtocol. Every network request reports back
 * through the single handler, which hides the wait dialog and updates the screen; a successful
 * registration opens RegisterFinishActivity and closes this screen. The city can only be picked
 * from a list fetched with GetCityProtocol, so the city row loads the list before the dialog is
 * shown.
 */
package com.selnolin.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.app.layout.Dialog_Chose;
import com.selnolin.app.layout.Dialog_Citys;
import com.selnolin.app.utils.CityInfoData;
import com.selnolin.app.utils.CommUtils;
import com.selnolin.app.utils.GetCityProtocol;
import com.selnolin.app.utils.GetPhoneVerityProtocol;
import com.selnolin.app.utils.RegisterData;
import com.selnolin.app.utils.RegisterProtocol;

import java.io.File;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseFragmentActivity implements Dialog_Citys.onCityResult {

	private EditText editphone, editcode, first_password, sec_password, editName, editid;
	private EditText editreferee, editcompany, editposition, edittelphone, editweixin;
	private EditText editaccount, editbank, editaccountname;
	private TextView sextext_tips, usertype_tips, city_tips;
	private ImageView photo1_image, photo2_image;
	private Dialog_Chose sexDialog, usertypeDialog;
	private Dialog_Citys cityDialog;
	/**
	 * Set only by onCitySelected; trySubmit refuses to submit while it is null, and sends its id
	 * as the city.
	 */
	private CityInfoData curCity;
	/**
	 * Kept so the handler can read the loaded list from mData when the city request succeeds.
	 */
	private GetCityProtocol getcity;
	private RegisterProtocol register;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initUI();
	}

	private void initUI() {
		initTitleLayout();
		hideSettingView();
		setTitle("注册");
		editphone = (EditText) findViewById(R.id.editphone);
		editcode = (EditText) findViewById(R.id.editcode);
		first_password = (EditText) findViewById(R.id.first_password);
		sec_password = (EditText) findViewById(R.id.sec_password);
		editName = (EditText) findViewById(R.id.editName);
		editid = (EditText) findViewById(R.id.editid);
		editreferee = (EditText) findViewById(R.id.editreferee);
		editcompany = (EditText) findViewById(R.id.editcompany);
		editposition = (EditText) findViewById(R.id.editposition);
		edittelphone = (EditText) findViewById(R.id.edittelphone);
		editweixin = (EditText) findViewById(R.id.editweixin);
		editaccount = (EditText) findViewById(R.id.editaccount);
		editbank = (EditText) findViewById(R.id.editbank);
		editaccountname = (EditText) findViewById(R.id.editaccountname);
		sextext_tips = (TextView) findViewById(R.id.sextext_tips);
		usertype_tips = (TextView) findViewById(R.id.usertype_tips);
		city_tips = (TextView) findViewById(R.id.city_tips);
		photo1_image = (ImageView) findViewById(R.id.photo1_image);
		photo2_image = (ImageView) findViewById(R.id.photo2_image);
		findViewById(R.id.getverify).setOnClickListener(this);
		findViewById(R.id.sexlayout).setOnClickListener(this);
		findViewById(R.id.usertypelayout).setOnClickListener(this);
		findViewById(R.id.citylayout).setOnClickListener(this);
		findViewById(R.id.photo1).setOnClickListener(this);
		findViewById(R.id.photo2).setOnClickListener(this);
		findViewById(R.id.regsubmit).setOnClickListener(this);
	}

	/**
	 * The index 1 or 2 names the file, e.g. photo2 for the second photo, in the external storage
	 * root. The same index is the camera request code, which lets onActivityResult find the file
	 * again.
	 */
	private File getPhotoFile(int index) {
		return new File(Environment.getExternalStorageDirectory(), "photo" + index);
	}

	/**
	 * One handler serves three protocols. A Java switch needs distinct case constants, so each
	 * protocol's OK and FAIL values differ from the others'. Verification-code replies only show a
	 * toast, because that request opens no wait dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GetPhoneVerityProtocol.MSG_WHAT_OK:
				showToast("获取验证码成功");
				break;
			case GetPhoneVerityProtocol.MSG_WHAT_FAIL:
				showToast("获取验证码失败");
				break;
			case GetCityProtocol.MSG_WHAT_OK:
				hideWaitDialog();
				// The dialog reports the pick to onCitySelected.
				cityDialog.init(getcity.mData, RegisterActivity.this);
				cityDialog.show();
				break;
			case GetCityProtocol.MSG_WHAT_FAIL:
				hideWaitDialog();
				break;
			case RegisterProtocol.MSG_WHAT_OK:
				hideWaitDialog();
				showToast("注册成功");
				startActivity(new Intent(RegisterActivity.this, RegisterFinishActivity.class));
				finish();
				break;
			case RegisterProtocol.MSG_WHAT_FAIL:
				hideWaitDialog();
				showToast("注册失败，" + register.msg);
				break;
			}
		}
	};

	@Override
	public void onCitySelected(CityInfoData data) {
		// The chosen city's id is sent.
		curCity = data;
		city_tips.setText(data.names);
	}

	@Override
	public void onClick(View v) {
		// The base class's onClick still gets every click, after this switch has handled the
		// form's own views.
		switch (v.getId()) {
		case R.id.getverify:
			String phone = editphone.getText().toString();
			// Applies the same phone check as trySubmit: an empty number, or one that is not 11
			// characters, is refused. A valid number is sent as mobile=<number>, with a new
			// protocol on each tap.
			if (TextUtils.isEmpty(phone))
				showToast("输入的手机号不能为空");
			else if (phone.length() != 11)
				showToast("请填写正确的手机号码");
			else
				new GetPhoneVerityProtocol(CommUtils.APPURL, null, handler).refresh("mobile=" + phone);
			break;
		case R.id.sexlayout:
			// Each chooser dialog is built on the first tap and reused. Its confirm callback
			// writes the picked text into the row, and trySubmit later maps that text to a code.
			if (sexDialog == null) {
				sexDialog = new Dialog_Chose(this);
				sexDialog.init(new String[]{"男", "女"}, new Dialog_Chose.onConfirmListener() {
					@Override
					public void onConfirmClick(String result) {
						sextext_tips.setText(result);
					}
				});
			}
			sexDialog.show();
			break;
		case R.id.usertypelayout:
			if (usertypeDialog == null) {
				usertypeDialog = new Dialog_Chose(this);
				usertypeDialog.init(new String[]{"个人", "机构"}, new Dialog_Chose.onConfirmListener() {
					@Override
					public void onConfirmClick(String result) {
						usertype_tips.setText(result);
					}
				});
			}
			usertypeDialog.show();
			break;
		case R.id.citylayout:
			// The dialog object is reused, but the upid=1 list is fetched again on every tap; the
			// handler re-inits and shows the dialog when the reply arrives.
			if (cityDialog == null) {
				cityDialog = new Dialog_Citys(this);
			}
			showWaitDialog("正在加载地区列表...");
			getcity = new GetCityProtocol(CommUtils.APPURL, null, handler);
			getcity.refresh("upid=1");
			break;
		case R.id.photo1:
		case R.id.photo2:
			// The index doubles as the request code, e.g. tapping photo2 gives 2, the file photo2
			// and later photo2_image.
			int index = v.getId() == R.id.photo1 ? 1 : 2;
			// The camera writes the full picture to the file passed as EXTRA_OUTPUT instead of
			// returning it in the result intent.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getPhotoFile(index)));
			startActivityForResult(intent, index);
			break;
		case R.id.regsubmit:
			trySubmit();
			break;
		}
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picture is shown only when the result is RESULT_OK and the file exists.
		File file = getPhotoFile(requestCode);
		if (resultCode == RESULT_OK && file.exists()) {
			// A camera photo is large; a quarter of its size is enough to show in the row.
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Each side is divided by 4, e.g. 4000x3000 decodes to 1000x750, a sixteenth of the
			// pixels.
			options.inSampleSize = 4;
			(requestCode == 1 ? photo1_image : photo2_image)
					.setImageBitmap(BitmapFactory.decodeFile(file.getPath(), options));
		}
	}

	/**
	 * Checks the required fields in form order; the first gap shows a toast and stops.
	 */
	private void trySubmit() {
		// Only the fields the checks need are read before validation; the rest are copied once
		// every check has passed.
		RegisterData data = new RegisterData();
		data.mobile = editphone.getText().toString();
		data.codes = editcode.getText().toString();
		data.pwd = first_password.getText().toString();
		data.realname = editName.getText().toString();
		data.idnumber = editid.getText().toString();
		String usertype = usertype_tips.getText().toString();
		if (TextUtils.isEmpty(data.mobile)) {
			showToast("输入的手机号不能为空"); return;
		}
		if (data.mobile.length() != 11) {
			showToast("请填写正确的手机号码"); return;
		}
		if (TextUtils.isEmpty(data.codes)) {
			showToast("请输入验证码"); return;
		}
		if (TextUtils.isEmpty(data.pwd)) {
			showToast("输入密码不能为空"); return;
		}
		if (TextUtils.isEmpty(sec_password.getText().toString())) {
			showToast("确认密码不能为空"); return;
		}
		// The passwords are compared exactly, with no trimming, so a trailing space makes them
		// differ.
		if (!data.pwd.equals(sec_password.getText().toString())) {
			showToast("2次输入密码不一致，请重新输入"); return;
		}
		if (TextUtils.isEmpty(data.realname)) {
			showToast("请输入真实姓名"); return;
		}
		if (TextUtils.isEmpty(data.idnumber)) {
			showToast("请输入身份证号"); return;
		}
		// Only the length is checked, so any 18 characters pass.
		if (data.idnumber.length() != 18) {
			showToast("请输入正确的身份证号位数"); return;
		}
		if (TextUtils.isEmpty(usertype)) {
			showToast("请选择用户类型"); return;
		}
		if (curCity == null) {
			showToast("请选择所在城市"); return;
		}
		String sex = sextext_tips.getText().toString();
		// Sex is optional: an empty row sends "", "男" sends "0" and any other text sends "1".
		data.sex = TextUtils.isEmpty(sex) ? "" : sex.equals("男") ? "0" : "1";
		// usertype cannot be empty at this point; "个人" maps to "1" and anything else to "2".
		data.usertype = usertype.equals("个人") ? "1" : "2";
		// 河北省 is the only province the app names.
		data.province = "1";
		data.city = curCity.id;
		data.referee = editreferee.getText().toString();
		data.companyname = editcompany.getText().toString();
		data.position = editposition.getText().toString();
		data.telphone = edittelphone.getText().toString();
		data.microsignal = editweixin.getText().toString();
		data.account = editaccount.getText().toString();
		data.bank = editbank.getText().toString();
		data.accountname = editaccountname.getText().toString();
		showWaitDialog("正在注册...");
		// A new protocol is made for each submit, and the handler's failure branch reads its msg.
		register = new RegisterProtocol(CommUtils.APPURL, null, handler);
		register.refresh(data);
	}
}
