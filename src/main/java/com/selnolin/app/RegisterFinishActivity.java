/*
 * Last registration screen: it shows the title bar and starts MainActivity when the regeditlayout
 * area is tapped.
 */
package com.selnolin.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

public class RegisterFinishActivity extends BaseFragmentActivity {
	private RelativeLayout regeditlayout=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regfinish);
		initUI();
	}
	private void initUI() {		
		initTitleLayout();
		setTitle("注册");
		hideSettingView();
		
		regeditlayout=(RelativeLayout)findViewById(R.id.regeditlayout);
		regeditlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No flags are set and finish is not called, so this screen stays below
				// MainActivity on the back stack.
				startActivity(new Intent(RegisterFinishActivity.this,MainActivity.class));				
			}
		});
	}

}
