/*
 * Shows the signed-in user's registration details, read from the UserInfoManager singleton, by
 * filling each text view once in onCreate without a request of its own. Several fields arrive as
 * the literal string "null" when absent and are shown as "暂无" instead. Coded fields such as sex,
 * province, user type and review state are turned into display text. Each string field read here
 * must be non-null, since the checks call equals or toLowerCase on it.
 */
package com.selnolin.app;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnolin.app.utils.UserInfoManager;

public class PersonalRegisterActivity extends BaseFragmentActivity {
	private ImageView person_image = null;
	private TextView tips_text;
	private TextView info;
	private TextView sex;
	private TextView id;
	private TextView pro;
	private TextView company;
	private TextView pos;
	private TextView comm;
	private TextView phone;
	private TextView stayphone;
	private TextView weixin;
	private TextView property;
	private TextView state;
	private TextView regtime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalregister);
		initUI();
	}

	@SuppressLint("DefaultLocale")
	private void initUI() {
		initTitleLayout();
		hideSettingView();
		setTitle("我的注册信息");
		person_image=(ImageView)findViewById(R.id.person_image);
		tips_text=(TextView) findViewById(R.id.tips_text);
		// Adds underline to the paint's existing flags.
		tips_text.getPaint().setFlags(tips_text.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		//个人信息
		info=(TextView) findViewById(R.id.info);
		info.setText(UserInfoManager.getInstance().info.realname);
		sex=(TextView) findViewById(R.id.sex);

		// The work photo is loaded through Universal Image Loader only when a URL is present;
		// otherwise person_image keeps its layout image.
		if(!TextUtils.isEmpty(UserInfoManager.getInstance().info.imgwork)){
			ImageLoader.getInstance().displayImage(UserInfoManager.getInstance().info.imgwork, person_image);
		}
		// The comparison ignores case, so "false" or "FALSE" shows 男, and any other value,
		// including an empty one, shows 女.
		if(UserInfoManager.getInstance().info.sex.toLowerCase().equals("false"))
			sex.setText("男");
		else
			sex.setText("女");
		id=(TextView) findViewById(R.id.id);
		id.setText(UserInfoManager.getInstance().info.idnumber);
		pro=(TextView) findViewById(R.id.pro);
		// Only province "1" sets a name; any other value leaves whatever text the layout gives.
		if(UserInfoManager.getInstance().info.province.equals("1"))
			pro.setText("河北省");
		company=(TextView) findViewById(R.id.company);
		company.setText(UserInfoManager.getInstance().info.companyname);
		
		
		pos=(TextView) findViewById(R.id.pos);
		// The comparison with the word "null" ignores case, so "NULL" also shows 暂无.
		if(UserInfoManager.getInstance().info.position.toLowerCase().equals("null"))
			pos.setText("暂无");
		else
			pos.setText(UserInfoManager.getInstance().info.position);
		
		comm=(TextView) findViewById(R.id.comm);
		if(UserInfoManager.getInstance().info.referee.toLowerCase().equals("null"))
			comm.setText("暂无");
		else
			comm.setText(UserInfoManager.getInstance().info.referee);
		
		
		//联系方式
		phone=(TextView) findViewById(R.id.phone);
		if(UserInfoManager.getInstance().info.mobile.toLowerCase().equals("null"))
			phone.setText("暂无");
		else
			phone.setText(UserInfoManager.getInstance().info.mobile);
		
		stayphone=(TextView) findViewById(R.id.stayphone);
		if(UserInfoManager.getInstance().info.telphone.toLowerCase().equals("null"))
			stayphone.setText("暂无");
		else
			stayphone.setText(UserInfoManager.getInstance().info.telphone);
		
		weixin=(TextView) findViewById(R.id.weixin);
		if(UserInfoManager.getInstance().info.microsignal.toLowerCase().equals("null"))
			weixin.setText("暂无");
		else
			weixin.setText(UserInfoManager.getInstance().info.microsignal);
		
		//其他信息
		property=(TextView) findViewById(R.id.property);
		// usertype "1" shows 非机构, and every other value shows 机构.
		if(UserInfoManager.getInstance().info.usertype.toLowerCase().equals("1"))
			property.setText("非机构");
		else
			property.setText("机构");
		
		state=(TextView) findViewById(R.id.state);
		// States "1" and "2" have their own labels; any other value, including an empty one, is
		// shown as not approved.
		if(UserInfoManager.getInstance().info.state.equals("1"))
			state.setText("审核中");
		else if(UserInfoManager.getInstance().info.state.equals("2"))
			state.setText("审核通过");
		else
			state.setText("审核未通过");
		
		regtime=(TextView) findViewById(R.id.regtime);
		regtime.setText(UserInfoManager.getInstance().info.createdate);
	}

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The switch has no cases, so every click is handled by the base class alone.
        switch (v.getId()) {
        }
    }


	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

}
