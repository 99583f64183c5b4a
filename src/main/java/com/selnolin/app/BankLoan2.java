/*
 * A menu screen of five images that route to two flows: image1 and image2 set
 * ZKJApplication.bank_House to 0 and open ThrowPool3Activity, while image3 to image5 set it to 1
 * and open HouseLoan2. In each path the static flag is written before startActivity.
 */
package com.selnolin.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class BankLoan2 extends BaseFragmentActivity {
 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankloan2);
		initUI();
	}

	private void initUI() {
		initTitleLayout();
		hideSettingView();
		setTitle("缤纷产品等你贷走");
		initTextview();
	}
	
	public void xyClick(){
		ZKJApplication.bank_House=0;
		Intent intent = new Intent(this, ThrowPool3Activity.class);
		startActivity(intent);
	}
	public void fangClick(){
		ZKJApplication.bank_House=1;
		Intent intent = new Intent(this, HouseLoan2.class);
		startActivity(intent);
	}
	
	/**
	 * Public with a single View parameter, the signature Android requires for an android:onClick
	 * handler; ids other than the five images do nothing.
	 */
	public void xmlClick(View v){
		 switch (v.getId()) {
			 case R.id.image1:
				 xyClick();
			 break;
			 case R.id.image2:
				 xyClick();
			 break;
			 case R.id.image3:
				 fangClick();
			 break;
			 case R.id.image4:
				 fangClick();
			 break;
			 case R.id.image5:
				 fangClick();
			 break;
		 } 
	}
	
	public void onClick(View v) {
		super.onClick(v);
	}
	

	private void initTextview() {	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

}
