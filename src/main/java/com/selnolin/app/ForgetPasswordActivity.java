/*
 * Runs a three-step password recovery screen. One shared input field first takes a phone number,
 * then a verification code, and a separate panel then takes the new password twice. The int index
 * records the step (0 phone, 1 code, 2 password); tapping one of the three header labels switches
 * steps, and the getverify button reads index to decide which request to send. Each request is a
 * protocol object that posts its outcome to the shared handler. The handler shows toasts, opens
 * the password step after a successful code check, and closes the activity after a successful
 * password change.
 */
package com.selnolin.app;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.app.utils.ChangePasswordProtocol;
import com.selnolin.app.utils.CommUtils;
import com.selnolin.app.utils.ForgetPasswordVerityProtocol;
import com.selnolin.app.utils.VerityPasswordProtocol;

/**
 * 忘记密码界面
 *
 */
public class ForgetPasswordActivity extends BaseFragmentActivity{

	/**
	 * Current step: 0 for phone entry, 1 for code entry, 2 for the new password. It is written by
	 * initUI and the three step methods and read by the getverify click listener.
	 */
	private int index = 0;
	private TextView phone_input,verity_text,password_text;

	private RelativeLayout forget_context,passowrd_context;
	private EditText first_password,sec_password;
	private EditText editphone;
	private TextView password_ok;
	/**
	 * Phone number saved when the code is requested, because secondforget clears editphone and the
	 * code check and password change still need the number.
	 */
	private String curPhoneString = "";
	/**
	 * Code saved when it is sent for checking, so it can be sent again as the codes parameter of
	 * the password change request.
	 */
	private String curVerityString = "";
	private TextView getverify,tips_forget2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		initUI();
	}
	
	private void initUI(){
		initTitleLayout();
		hideSettingView();
		setTitle("忘记密码");
		index = 0;
		password_ok = (TextView) findViewById(R.id.password_ok);
		
		passowrd_context = (RelativeLayout) findViewById(R.id.passowrd_context);
		forget_context= (RelativeLayout) findViewById(R.id.forget_context);
		
		editphone = (EditText) findViewById(R.id.editphone);
		first_password = (EditText) findViewById(R.id.first_password);
		sec_password	= (EditText) findViewById(R.id.sec_password);

		tips_forget2	= (TextView) findViewById(R.id.tips_forget2);
		getverify	= (TextView) findViewById(R.id.getverify);
		verity_text	= (TextView) findViewById(R.id.verity_text);
		password_text	= (TextView) findViewById(R.id.password_text);
	
		// The hint is built by appending a span to the fixed text; updateDrawState gives only the
		// appended part its red, underlined look.
		tips_forget2.setText("•如果您在30秒内仍未获取到验证码，请点击");
		String tips = "重新获取验证码";
		SpannableString spStr = new SpannableString(tips);
		spStr.setSpan(new ClickableSpan() {
			
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor("#e95d5d"));
				ds.setUnderlineText(true);
			}
			
			@Override
			public void onClick(View widget) {
			}
		},
0, tips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tips_forget2.append(spStr);
		
		
		phone_input = (TextView) findViewById(R.id.phone_input);
		
		
		phone_input.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				firstforget();
			}
		});
		
		verity_text.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				secondforget();
			}
		});
		
		password_text.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				thirdforget();
			}
		});
		
		// index was just set to 0, so on first display this always highlights the phone tab and
		// shows the phone/code panel.
		if(index==0){
			phone_input.setTextColor(Color.parseColor("#e64d50"));
			showFS();
		}
		
		getverify.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// At step 0 the phone number must be non-empty and exactly 11 characters long; a
				// 10-character entry, for example, gets the wrong-number toast and no request is
				// sent.
				if(index==0){
					if(TextUtils.isEmpty(editphone.getText().toString()))
						CommUtils.showToast(ForgetPasswordActivity.this, "输入的手机号不能为空");
					else if(editphone.getText().length()!=11)
						CommUtils.showToast(ForgetPasswordActivity.this, "请填写正确的手机号码");
					else{
						ForgetPasswordVerityProtocol getverity = new ForgetPasswordVerityProtocol(CommUtils.APPURL, null, handler);
						curPhoneString = editphone.getText().toString();
						String mobileString = "mobile="+editphone.getText().toString();
						getverity.refresh(mobileString);
						// Moves to the code step right after sending, without waiting for the
						// reply; the handler only shows a toast with the result of this request.
						secondforget();
					}
				}
				else if(index==1){
					if(TextUtils.isEmpty(editphone.getText().toString()))
						CommUtils.showToast(ForgetPasswordActivity.this, "输入的手机号不能为空");
					else{
						VerityPasswordProtocol getverity = new VerityPasswordProtocol(CommUtils.APPURL, null, handler);
						// editphone now holds the code, so the request pairs the saved phone with
						// it, e.g. mobile=<saved phone>&codes=123456.
						String mobileString = "mobile="+curPhoneString+"&codes="+editphone.getText().toString();
						curVerityString = editphone.getText().toString();
						getverity.refresh(mobileString);							
						// The dialog stays up until the handler receives this request's OK or FAIL
						// message.
						showWaitDialog("正在校验验证码...");
					}
				}
			}
		});
		
		password_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Both password fields must be non-empty and identical before anything is sent;
				// each failed check shows its own toast.
				if(TextUtils.isEmpty(first_password.getText().toString()))
					CommUtils.showToast(ForgetPasswordActivity.this, "输入密码不能为空");
				else if(TextUtils.isEmpty(sec_password.getText().toString()))
					CommUtils.showToast(ForgetPasswordActivity.this, "确认密码不能为空");
				else if(!first_password.getText().toString().equals(sec_password.getText().toString()))
					CommUtils.showToast(ForgetPasswordActivity.this, "2次输入密码不一致，请重新输入");
				else{
					ChangePasswordProtocol changePassword = new ChangePasswordProtocol(CommUtils.APPURL, null, handler);
					// The query carries the saved phone, the new password added through
					// CommUtils.addParam, and the code saved at the check step.
					StringBuffer mobileString = new StringBuffer("mobile="+curPhoneString);
					CommUtils.addParam(mobileString, "pwd", first_password.getText().toString());
					mobileString.append("&codes="+curVerityString);
					curVerityString = editphone.getText().toString();
					changePassword.refresh(mobileString.toString());
				}
			}
		});
	}
	
	private void showFS(){
		passowrd_context.setVisibility(View.GONE);
		forget_context.setVisibility(View.VISIBLE);
	}
	
	private void showTh(){
		passowrd_context.setVisibility(View.VISIBLE);
		forget_context.setVisibility(View.GONE);
	}
	
	private void firstforget(){
		index = 0;
		showFS();
		editphone.setHint("请输入手机号码...");
		getverify.setText("获取验证码");
		phone_input.setTextColor(Color.parseColor("#e64d50"));
		verity_text.setTextColor(Color.parseColor("#404040"));
		password_text.setTextColor(Color.parseColor("#404040"));
	}

	private void secondforget(){
		index = 1;
		showFS();
		editphone.setText("");
		editphone.setHint("请输入验证码...");
		getverify.setText("确定");
		verity_text.setTextColor(Color.parseColor("#e64d50"));
		
		phone_input.setTextColor(Color.parseColor("#404040"));
		password_text.setTextColor(Color.parseColor("#404040"));
	}
	
	private void thirdforget(){
		showTh();
		index = 2;
		password_text.setTextColor(Color.parseColor("#e64d50"));
		
		phone_input.setTextColor(Color.parseColor("#404040"));
		verity_text.setTextColor(Color.parseColor("#404040"));
	}

	/**
	 * Created while the activity is constructed, so it runs on the UI thread's looper and its
	 * cases can update views and dialogs directly.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ForgetPasswordVerityProtocol.MSG_WHAT_OK:
				CommUtils.showToast(ForgetPasswordActivity.this, "获取验证码成功");
				break;
			case ForgetPasswordVerityProtocol.MSG_WHAT_FAIL:
				CommUtils.showToast(ForgetPasswordActivity.this, "获取验证码失败");
				break;
			case VerityPasswordProtocol.MSG_WHAT_OK:
				hideWaitDialog();
				CommUtils.showToast(ForgetPasswordActivity.this, "校验验证码成功");
				// In the getverify flow, only a successful code check opens the password panel.
				thirdforget();
				break;
			case VerityPasswordProtocol.MSG_WHAT_FAIL:
				hideWaitDialog();
				CommUtils.showToast(ForgetPasswordActivity.this, "校验验证码失败");
				break;
			case ChangePasswordProtocol.MSG_WHAT_OK:
				CommUtils.showToast(ForgetPasswordActivity.this, "修改密码成功");
				// A successful change ends the activity; on failure the user stays on the password
				// panel and can retry.
				finish();
				break;
			case ChangePasswordProtocol.MSG_WHAT_FAIL:
				CommUtils.showToast(ForgetPasswordActivity.this, "修改密码失败");
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		// The switch has only a default branch, so click handling is left entirely to the base
		// class.
		switch (view.getId()) {
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
}
