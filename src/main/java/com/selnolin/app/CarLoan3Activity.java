/*
 * Collects the borrower's details, validates them, adds them to ZKJApplication.smBaseListData as
 * filled by CarLoan2Activity, and uploads the whole order with CreateListProtocol. Sex and age
 * come from Dialog_Chose lists built on first use. mHandler receives the upload result: on success
 * it opens ThrowPool4Activity, and on failure it shows the protocol's msg.
 */
package com.selnolin.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnolin.app.layout.Dialog_Chose;
import com.selnolin.app.utils.CommUtils;
import com.selnolin.app.utils.CreateListProtocol;
import com.selnolin.app.utils.LogUtils;

public class CarLoan3Activity extends BaseFragmentActivity{
	private TextView user_age;
	private EditText user_name;
	private EditText user_nums;
	private EditText user_loan;
	private EditText more_edit;
	private EditText user_phone;
	private TextView user_sex;
	
	private Dialog_Chose ageDialog;
	private Dialog_Chose sexDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carloan3);
		initUI();
	}

	private void initUI() {
		initTitleLayout();
		hideSettingView();
		setTitle("我要甩单");
		
		user_name = (EditText) findViewById(R.id.user_name);
		user_nums = (EditText) findViewById(R.id.user_nums);
		user_loan = (EditText) findViewById(R.id.user_loan);
		user_phone = (EditText) findViewById(R.id.user_phone);
		more_edit = (EditText) findViewById(R.id.more_edit);
		
		user_sex = (TextView) findViewById(R.id.user_sex);
		user_age = (TextView) findViewById(R.id.user_age);
		
		findViewById(R.id.next).setOnClickListener(this);
		findViewById(R.id.ageLayout).setOnClickListener(this);
		findViewById(R.id.sexLayout).setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			tryNext();
			break;
		case R.id.sexLayout:
			if(sexDialog==null){
				sexDialog = new Dialog_Chose(this);
				sexDialog.init(new String[]{"男","女"}, new Dialog_Chose.onConfirmListener() {
					
					@Override
					public void onConfirmClick(String result) {
						user_sex.setText(result);
					}
				});
			}
			sexDialog.show();
			
			break;
			
		case R.id.ageLayout:
			if(ageDialog==null){
				ageDialog = new Dialog_Chose(this);
				ageDialog.init(getAgeDur(), new Dialog_Chose.onConfirmListener() {
					
					@Override
					public void onConfirmClick(String result) {
						user_age.setText(result);
					}
				});
			}
			ageDialog.show();
			break;
		}
		super.onClick(v);
	}
	
	/**
	 * Builds 82 entries from 18 upward: i=0 gives "18" and i=81 gives "99".
	 */
	private String[] getAgeDur(){
		String[] ages = new String[82];
		for(int i=0;i<ages.length;i++){
			ages[i] = String.valueOf(i+18);
		}
		return ages;
	}

	/**
	 * Checks stop at the first failing field with its toast, in this order: name, sex, age, ID
	 * number, loan amount. Phone and other info may be empty.
	 */
	private void tryNext() {
		String name = user_name.getText().toString();
		if(TextUtils.isEmpty(name)){
			showToast("请输入姓名");
			return ;
		}
		
		String sex = user_sex.getText().toString();
		if(TextUtils.isEmpty(sex)){
			showToast("请选择性别");
			return ;
		}
		
		String age = user_age.getText().toString();
		if(TextUtils.isEmpty(age)){
			showToast("请选择年龄");
			return ;
		}
		
		String idnumber = user_nums.getText().toString();
		if(TextUtils.isEmpty(idnumber)){
			showToast("请输入身份证号");
			return ;
		}else{
			// Exactly 18 characters are required; e.g. 17 or 19 characters show the toast.
			if(idnumber.length()!=18){
				showToast("请输入正确的身份证号位数");
				return ;
			}
		}
		
		String money = user_loan.getText().toString();
		if(TextUtils.isEmpty(money)){
			showToast("请输入贷款金额");
			return ;
		}
		
		//----通过验证就可以把数据造起来啦---！！！！！
		String phoneNum = user_phone.getText().toString();
		String otherinfo = more_edit.getText().toString();
		
		
		ZKJApplication.smBaseListData.customname = name;
		// "男" maps to "0"; any other text, "女" included, maps to "1".
		ZKJApplication.smBaseListData.sex = user_sex.getText().toString().equals("男")?"0":"1";
		ZKJApplication.smBaseListData.age = age;
		ZKJApplication.smBaseListData.cmobile = phoneNum;
		ZKJApplication.smBaseListData.idnumber = idnumber;
		ZKJApplication.smBaseListData.otherinfo = otherinfo;
		ZKJApplication.smBaseListData.loanamount = money;
		ZKJApplication.smBaseListData.agenciesnumber = "1";
		
		// An empty addpoints, as left by CarLoan2Activity for an agency without add-point support,
		// is sent as "0".
		if(TextUtils.isEmpty(ZKJApplication.smBaseListData.addpoints)){
			ZKJApplication.smBaseListData.addpoints = "0";
		}
		upInfo();
	}
	
	private CreateListProtocol createListProtocol;
	/**
	 * Handles the upload result on the main thread; the failure case reads msg from the protocol
	 * instance that upInfo just created.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch(msg.what){
			case CreateListProtocol.MSG_WHAT_OK:
				showToast("甩单成功");
				Intent intent = new Intent(CarLoan3Activity.this,ThrowPool4Activity.class);
				startActivity(intent);
				break;
				
			case CreateListProtocol.MSG_WHAT_FAIL:
				showToast("甩单失败,原因："+createListProtocol.msg);
				break;
			}
		}
	};

	private void upInfo() {
		// A new protocol is made for each submission, and the upload string is built only after
		// every field above has been set.
		createListProtocol = new CreateListProtocol(CommUtils.APPURL, null, mHandler);
		LogUtils.d("carLoan3 upInfo str "+ZKJApplication.smBaseListData.getUploadString());
		createListProtocol.refresh(ZKJApplication.smBaseListData.getUploadString());
	}
}
