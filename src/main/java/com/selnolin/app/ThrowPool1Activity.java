/*
 * First step of submitting a bill: the user picks one customer type and one bill direction, each
 * from a group of views that act as single-choice selectors. A pick stores the tapped view's index
 * in its list as customtype or billdirection, where -1 means nothing is picked yet. tryNext
 * requires both picks, then goes straight on for directions 1 to 4 and shows a confirmation dialog
 * for direction 0, whose OK button comes back through onClick. next builds a BaseListData from the
 * picks, publishes it through ZKJApplication.smBaseListData for the following screen and starts
 * the screen that matches the direction.
 */
package com.selnolin.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import com.selnolin.app.layout.Dialog_PoolTip;
import com.selnolin.app.utils.BaseListData;
import com.selnolin.app.utils.UserInfoManager;

import java.util.ArrayList;

public class ThrowPool1Activity extends BaseFragmentActivity {
	private ScrollView scroll_layout;
	private View wysd_gxz;
	private View wysd_gtgsh;
	private View wysd_new;
	private View wysd_qt;
	private View wysd_house;
	private View wysd_car;
	private View wysd_bank;
	private int customtype = -1;
	private int billdirection = -1;
	private Dialog_PoolTip dialog_PoolTip;
	/**
	 * The order of this list sets the stored index: wysd_gxz is 0 and wysd_gtgsh is 1.
	 */
	private ArrayList<View> userTypeViews = new ArrayList<View>();
	/**
	 * wysd_new is 0, wysd_qt 1, wysd_house 2, wysd_car 3 and wysd_bank 4; next uses these numbers
	 * to choose the screen.
	 */
	private ArrayList<View> poolTypeViews = new ArrayList<View>();
	/** The bill of the screens below this one, when it was started from an earlier bill's end. */
	private BaseListData earlierData = ZKJApplication.smBaseListData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pool_1);
		initUI();
	}

	private void initUI() {
		initTitleLayout();
		setTitle("我要甩单");
		hideSettingView();

		wysd_gxz = findViewById(R.id.wysd_gxz);
		wysd_gtgsh = findViewById(R.id.wysd_gtgsh);
		userTypeViews.add(wysd_gxz);
		userTypeViews.add(wysd_gtgsh);

		wysd_new = findViewById(R.id.wysd_new);
		wysd_qt = findViewById(R.id.wysd_qt);
		wysd_house = findViewById(R.id.wysd_house);
		wysd_car = findViewById(R.id.wysd_car);
		wysd_bank = findViewById(R.id.wysd_bank);
		scroll_layout = (ScrollView) findViewById(R.id.scroll_layout);
		poolTypeViews.add(wysd_new);
		poolTypeViews.add(wysd_qt);
		poolTypeViews.add(wysd_house);
		poolTypeViews.add(wysd_car);
		poolTypeViews.add(wysd_bank);

		wysd_gxz.setOnClickListener(this);
		wysd_gtgsh.setOnClickListener(this);
		wysd_new.setOnClickListener(this);
		wysd_qt.setOnClickListener(this);
		wysd_house.setOnClickListener(this);
		wysd_car.setOnClickListener(this);
		wysd_bank.setOnClickListener(this);
		
		dialog_PoolTip = new Dialog_PoolTip(this);
		// The dialog's OK button reports to this activity, so its R.id.ok click arrives in onClick
		// below.
		dialog_PoolTip.setOKListener(this);
		findViewById(R.id.next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			tryNext();
			break;

		case R.id.wysd_gxz:
		case R.id.wysd_gtgsh:
			onCheckUserType(v);
			break;
		case R.id.wysd_new:
		case R.id.wysd_qt:
		case R.id.wysd_house:
		case R.id.wysd_car:
		case R.id.wysd_bank:
			onCheckPoolType(v);
			break;
		// 弹窗中 确定按钮
		case R.id.ok:
			dialog_PoolTip.cancel();
			// 可以进入下一步
			next();
			break;
		}
		// The base class sees every click after this screen has handled it.
		super.onClick(v);
	}

	/**
	 * 封装数据
	 * 根据选项，初步跳转。
	 */
	private void next() {
		Intent intent = null;
		// billdirection is 0 to 4 here, because tryNext rejects -1 and picks only store list
		// indices. Example: tapping wysd_house stores 2, which opens HouseLoan2.
		if(billdirection == 3){
			//车产
			intent = new Intent(this, CarLoan2Activity.class);
		}else if (billdirection == 2){
			//房产
			intent = new Intent(this, HouseLoan2.class);
		}else if (billdirection == 4){
			//银行
			intent = new Intent(this, BankLoan2.class);
		}else if (billdirection == 1){
			//其他
			intent =new Intent(this, ThrowPool3Activity.class);
		}else if (billdirection == 0){
			//信用单
			intent =new Intent(this, ThrowPool2Activity.class);
		}
		
		BaseListData data = new BaseListData();
		// Later screens read the bill from this shared field. It is set before the next screen
		// starts and given back in onDestroy.
		ZKJApplication.smBaseListData  = data;

		
		// Values are stored 1-based as strings. Java adds from left to right, so billdirection 2
		// gives 2 + 1 = 3 and then "3", not "21".
		data.billdirection = billdirection + 1 + ""; 
		data.customtype = customtype + 1 + "" ; 
		data.userid = UserInfoManager.getInstance().info.userid;

	    startActivity(intent);
	}

	private void tryNext() {
		if (customtype < 0) {
			Toast.makeText(this, "请先选择客户属性", Toast.LENGTH_SHORT).show();
			return;
		}
		if (billdirection < 0) {
			Toast.makeText(this, "请先选择选单方向", Toast.LENGTH_SHORT).show();
			return;
		}
		//跳过弹窗
		if(billdirection == 3 || billdirection == 1|| billdirection == 4|| billdirection == 2){
			next();
			return;
		}
		dialog_PoolTip.show();
	}

	private void onCheckPoolType(View v) {
		// Each direction pick scrolls the ScrollView to its bottom.
		scroll_layout.fullScroll(ScrollView.FOCUS_DOWN);
		// The tapped view gets the checked color and the rest turn white, so only one stays
		// highlighted; the stored index is the view's position in poolTypeViews.
		for (View view : poolTypeViews) {
			if (v == view) {
				view.setBackgroundColor(getResources().getColor(R.color.pool_checked_bg));
				billdirection = poolTypeViews.indexOf(view);
			} else {
				view.setBackgroundColor(getResources().getColor(android.R.color.white));
			}
		}

	}

	/**
	 * Same single-choice highlighting for the customer-type group, storing 0 or 1 in customtype.
	 */
	private void onCheckUserType(View v) {
		for (View view : userTypeViews) {
			if (v == view) {
				view.setBackgroundColor(getResources().getColor(R.color.pool_checked_bg));
				customtype = userTypeViews.indexOf(view);
			} else {
				view.setBackgroundColor(getResources().getColor(android.R.color.white));
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hands the shared field back to the screens below, which may still read it.
		ZKJApplication.smBaseListData = earlierData;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
