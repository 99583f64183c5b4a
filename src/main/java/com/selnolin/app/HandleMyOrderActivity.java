/*
 * Shows one accepted order that is passed in through the launching intent. The screen has the
 * order's detail fields, a label image chosen by billdirection, a status spinner filled from
 * Dictionary.getListStatus, and one inflated row per entry of the order's state history. initUI
 * reads the extras and fills the detail views through updateView only when the data extra is a
 * MineManagerListData. It then builds the history rows. When that extra is absent or of another
 * type, mData stays null, so the detail views, label and history keep their layout defaults.
 */
package com.selnolin.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnolin.app.utils.Dictionary;
import com.selnolin.app.utils.MineManagerListData;
import com.selnolin.app.utils.MyListStateInfoData;

import java.io.Serializable;

/**
 * 管理我的接单界面
 *
 */
public class HandleMyOrderActivity extends BaseFragmentActivity{
	
	private MineManagerListData mData;
	private Spinner spinner;
	private ImageView myOrder_label;
	private String iDString = "";
	private LinearLayout myOrder_stepLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_handleorder);
		initUI();
	}
	
	private void initUI(){
		initTitleLayout();
		setTitle("管理我的接单");
		hideSettingView();
		spinner = (Spinner) findViewById(R.id.myOrder_result);
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, R.layout.layout_item_spinner, Dictionary.getListStatus);
		spinner.setAdapter(adapter);
		Bundle bundle = getIntent().getExtras();
		iDString = bundle.getString("ID");
		Serializable serializable = bundle.getSerializable("data");
		// instanceof is already false for null, so mData is set only when the extra has the
		// expected type.
		if(serializable!=null&&serializable instanceof MineManagerListData){
			mData = (MineManagerListData) serializable;
			updateView();
		}
		myOrder_label = (ImageView) findViewById(R.id.myOrder_label);
		// The label is set only when mData exists, because getImageID reads its billdirection.
		if(mData != null)
			myOrder_label.setImageResource(getImageID(mData.billdirection));
		initStepLayout();
	}

	/**
	 * Maps billdirection codes to label drawables: "2" gives label_xyd and "4" gives label_car,
	 * while "1" and any unrecognised value fall back to label_new.
	 */
	public int getImageID(String billdirection){
		int	imageID = R.drawable.label_new;
		if(billdirection.equals("1"))	imageID = R.drawable.label_new;
		else if(billdirection.equals("2"))	imageID = R.drawable.label_xyd;
		else if(billdirection.equals("3"))	imageID = R.drawable.label_house;
		else if(billdirection.equals("4"))	imageID = R.drawable.label_car;
		else if(billdirection.equals("5"))	imageID = R.drawable.label_bank;
		return imageID;
	}
	
	private void initStepLayout(){
		// The container is looked up once and cleared on later calls, so calling this again
		// rebuilds the rows instead of appending duplicates.
		if(myOrder_stepLayout == null)
			myOrder_stepLayout = (LinearLayout) findViewById(R.id.myOrder_stepLayout);
		else
			myOrder_stepLayout.removeAllViews();
		// With no data or no history list, the container is left empty.
		if(mData== null||mData.receiveagenciesDatas == null)
			return;
		
		LayoutInflater inflater;
        for (MyListStateInfoData data : mData.receiveagenciesDatas) {
        	inflater = LayoutInflater.from(this);
            // inflate detached so lookups stay inside this row, then attach it
            View view = inflater.inflate(R.layout.item_manamger_step,myOrder_stepLayout,false);
            myOrder_stepLayout.addView(view);
            TextView time = (TextView) view.findViewById(R.id.textView1);
            time.setText(data.getTime());
            TextView step = (TextView) view.findViewById(R.id.textView2);
            // The raw state value is turned into display text by looking it up in
            // Dictionary.getPoolStatus.
            step.setText(Dictionary.getString(data.state, Dictionary.getPoolStatus));
            TextView loanamount = (TextView) view.findViewById(R.id.textView3);
            String amount = data.loanamount;
            // The unit suffix is added only to a non-empty amount: "50" shows as "50万", and an
            // empty string stays blank.
            if (!TextUtils.isEmpty(amount)) {
				amount += "万";
			}
            loanamount.setText(amount);
        }
	}
	
	private void updateView(){
		TextView id = (TextView) findViewById(R.id.myOrder_id);
		id.setText("ID："+mData.billid);
		
		TextView myOrder_time = (TextView) findViewById(R.id.myOrder_time);
		myOrder_time.setText(mData.createdate);
		
		TextView myOrder_name = (TextView) findViewById(R.id.myOrder_name);
		myOrder_name.setText(mData.customname);
		
		TextView myOrder_age = (TextView) findViewById(R.id.myOrder_age);
		myOrder_age.setText(mData.age);

		TextView myOrder_money = (TextView) findViewById(R.id.myOrder_money);
		String loanAmount = mData.loanamount;
        // Same suffix rule as the history rows, so a missing loan amount never shows a bare unit.
        if (!TextUtils.isEmpty(loanAmount)) {
			loanAmount += "万";
		}
        myOrder_money.setText(loanAmount);

		TextView myOrder_info = (TextView) findViewById(R.id.myOrder_info);
		myOrder_info.setText(mData.billshow);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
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
