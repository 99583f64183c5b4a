/*
 * Second step of a loan-referral flow: it shows five check rows, one per loan type, and allows
 * only one to be checked at a time. It then writes the chosen type's numeric code into the shared
 * ZKJApplication.smBaseListData and opens ThrowPool3Activity. Each Layout_PoolCheck row reports
 * changes to onCheckedChange, which unchecks the other rows and records isSelected. tryNext scans
 * listDatas in display order for the checked row.
 */
package com.selnolin.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnolin.app.layout.Layout_PoolCheck;

import java.util.ArrayList;

public class ThrowPool2Activity extends BaseFragmentActivity implements Layout_PoolCheck.onCheckListener{

	private LinearLayout layout;
	
	private Layout_PoolCheck poolCheck1;
	private Layout_PoolCheck poolCheck2;
	private Layout_PoolCheck poolCheck3;
	private Layout_PoolCheck poolCheck4;
	private Layout_PoolCheck poolCheck5;
	
	private TextView next;
	
	private static final String pool_2_info = "1.当前还款超过12个月，月还款在1120元以上\n2. 如果还款在612个月，月还款需在1700以上且必须为石家庄本地户口\n3. 如果贷款已结清，距离结清日<=12个月";
	
	private static final String pool_3_info = "1. 车裸价在15万以上\n2. 月供超过1700元，且现有车贷还款>=12个月或者结清<=12个月\n3. 如果是信用卡车贷还款需>=24个月";
	
	private static final String pool_4_info = "客户属于优良单位：\n1. 公积金缴存时间超过6个月\n2. 月均工资4000元以上（或者公积金个人缴存超过300元），铁路公积金打卡工资需超过4000元\n客户是一般单位：公积金缴存时间超1年且缴费基数超4000元";

	private static final String pool_5_info = "看客户行政级别：从科员到厅级均可，最高40万";
	
	/**
	 * Copied from the isChecked of the latest onCheckedChange call, so unchecking the selected row
	 * blocks tryNext again.
	 */
	private boolean isSelected = false;
	/**
	 * Same order as the rows are added to the screen, and the order tryNext scans them in.
	 */
	private ArrayList<Layout_PoolCheck> listDatas = new ArrayList<Layout_PoolCheck>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pool_2);
		initUI();
	}
	
	private void initUI(){
		initTitleLayout();
		setTitle("我要甩单");
		
		hideSettingView();
		
		next = (TextView) findViewById(R.id.next);
		next.setOnClickListener(this);
		
		layout = (LinearLayout) findViewById(R.id.pool2_list);
		// Clears any children the XML layout placed here, so exactly these five rows are shown.
		layout.removeAllViews();
		
		poolCheck1=new Layout_PoolCheck(this);
		// Only this row takes its description from a string resource; the other four use the
		// constants above.
		poolCheck1.init("保单贷", getResources().getString(R.string.pool_1_info), this);
		listDatas.add(poolCheck1);
		
		poolCheck2=new Layout_PoolCheck(this);
		poolCheck2.init("房供贷", pool_2_info, this);
		listDatas.add(poolCheck2);
		
		poolCheck3=new Layout_PoolCheck(this);
		poolCheck3.init("车供贷", pool_3_info, this);
		listDatas.add(poolCheck3);
		
		poolCheck4=new Layout_PoolCheck(this);
		poolCheck4.init("公积金贷", pool_4_info, this);
		listDatas.add(poolCheck4);
		
		poolCheck5=new Layout_PoolCheck(this);
		poolCheck5.init("公务员级别贷", pool_5_info, this);
		listDatas.add(poolCheck5);
		
		layout.addView(poolCheck1);
		layout.addView(poolCheck2);
		layout.addView(poolCheck3);
		layout.addView(poolCheck4);
		layout.addView(poolCheck5);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.next:
			tryNext();
			break;

		default:
			break;
		}
	}
	
	
	
	/*类型（1保单 2房供 3车供 4公积金贷 5公务员贷）*/
	private int getWay(String way){
		// Any label that matches none of the five titles gives 0, including the empty string; for
		// example "车供贷" gives 3.
		int result = 0;
		if (way.equals("保单贷")) {
			result = 1;
		}else if (way.equals("房供贷")) {
			result = 2;
		}else if (way.equals("车供贷")) {
			result = 3;
		}else if (way.equals("公积金贷")) {
			result = 4;
		}else if (way.equals("公务员级别贷")) {
			result = 5;
		}
		return result;
	}

	private void tryNext(){
		if (isSelected) {
			String checkString = "";
			
			for (int i = 0; i < listDatas.size(); i++) {
				Layout_PoolCheck poolCheck = listDatas.get(i);
				// The checkbox text is what getWay matches, so it must equal one of the five
				// titles passed to init to get a non-zero code.
				if (poolCheck.checkBox.isChecked()) {
					checkString = poolCheck.checkBox.getText().toString();
					break;
				}
			}
			
			// The code is stored as a string; for example, checking the 公积金贷 row stores "4".
			ZKJApplication.smBaseListData.way = ""+getWay(checkString);
			Intent intent = new Intent(this, ThrowPool3Activity.class);
			startActivity(intent);
		}else {
			// Shown when no row is currently checked; the flow does not advance.
			Toast.makeText(this, "请先选择", Toast.LENGTH_SHORT).show();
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

	@Override
	public void onCheckedChange(Layout_PoolCheck layout, boolean isChecked) {
		// Only a check event clears the other rows; an uncheck just records false below.
		if (isChecked) {
			// only one option may be checked at a time
			for (int i = 0; i < listDatas.size(); i++) {
				Layout_PoolCheck poolCheck = listDatas.get(i);
				if (poolCheck != layout) {
					poolCheck.changeChecked(false);
				}
			}
		}
		
		isSelected = isChecked;
	}


}
