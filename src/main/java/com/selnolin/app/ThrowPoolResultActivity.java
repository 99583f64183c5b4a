/*
 * Final screen of the flow with two buttons: one restarts at ThrowPool1Activity and the other
 * opens MainActivity; it reads no shared data.
 */
package com.selnolin.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ThrowPoolResultActivity extends BaseFragmentActivity {

	private TextView goon,backMain;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pool_result);
		initUI();
	}

	private void initUI(){
		initTitleLayout();
		setTitle("我要甩单");

		hideSettingView();
		
		goon = (TextView) findViewById(R.id.goon);
		goon.setOnClickListener(this);
		backMain = (TextView) findViewById(R.id.backMain);
		backMain.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.goon:{
			// Neither branch calls finish, so this screen stays beneath the one it starts.
			Intent intent = new Intent(v.getContext(), ThrowPool1Activity.class);
			startActivity(intent);
		}
			break;
		case R.id.backMain:{
			Intent intent = new Intent(v.getContext(), MainActivity.class);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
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
