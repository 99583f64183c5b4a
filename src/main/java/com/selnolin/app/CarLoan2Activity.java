/*
 * Collects a car loan's options, searches the agencies' interest offers for them, and records the
 * user's pick in ZKJApplication.smBaseListData before opening CarLoan3Activity. Each change in the
 * nature, mortgage or repayment group stores 1 or 2 and clears any shown results. A search runs
 * only once all three are set, and GetInterestProtocol answers through mHandler, which builds one
 * selectable row per returned InterestData. Next needs a picked row in currentData. When that
 * agency's issupportextradddnm equals "支持", Dialog_Car asks for an add point and a click with the
 * id ok runs doNext; otherwise the order data is written at once.
 */
package com.selnolin.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selnolin.app.layout.Dialog_Car;
import com.selnolin.app.layout.Dialog_Chose;
import com.selnolin.app.utils.CommUtils;
import com.selnolin.app.utils.Dictionary;
import com.selnolin.app.utils.GetInterestProtocol;
import com.selnolin.app.utils.InterestData;
import com.selnolin.app.utils.LogUtils;
import com.selnolin.app.utils.UpInterestCarData;

import java.util.ArrayList;

public class CarLoan2Activity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener{
	
	private TextView carLicense;
	private TextView carType;
	private RadioGroup carNature;
	private RadioGroup carMortgage;
	private RadioGroup carRepayType;
	
	/**
	 * -1 means not chosen yet; trySearch refuses to search while any of these three is negative.
	 */
	private int nature = -1;
	private int mortgage = -1;
	private int repayType = -1;
	private Dialog_Chose caLicenseDialog;
	private Dialog_Chose carTypeDialog;
	TextView search;
	
	private GetInterestProtocol protocol;
	private ArrayList<View> itemViews;
	private Dialog_Car dialog_Car;
	/**
	 * Created without a Looper during activity construction, so it binds to the main thread and
	 * the protocol's results can touch views here.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch(msg.what){
			// Success rebuilds the rows from protocol.mData; failure only shows a toast and leaves
			// the earlier state as it was.
			case GetInterestProtocol.MSG_WHAT_OK:
				showSearchResult();
				break;
				
			case GetInterestProtocol.MSG_WHAT_FAIL:
				showToast("暂无机构利息信息");
				break;
			}
		}
	};
    LinearLayout layout_searchResult;
	private boolean hasSearch = false;
	LinearLayout layout_carJG_list;
	private InterestData currentData = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carloan2);
		initUI();
		
	}

	/**
	 * Only acts after a search has been shown. It re-enables the search button and drops the rows
	 * and the picked agency, so results never sit beside options they were not searched with.
	 */
	public void clearSearchResult(){
		if(hasSearch){
			hasSearch = false;
			currentData = null;
			search.setClickable(true);
			search.setTextColor(getResources().getColor(R.color.lv_0_0));
			search.setBackgroundResource(R.drawable.reg_corners);
			layout_searchResult.setVisibility(View.GONE);
			layout_carJG_list.removeAllViews();
		}
	}
	protected void showSearchResult() {
		LogUtils.d("showSearchResult");
		hasSearch = true;
		// The button stays unclickable while results are shown, until clearSearchResult turns it
		// back on after an option changes.
		search.setClickable(false);
		search.setTextColor(getResources().getColor(R.color.lv_1_1));
		search.setBackgroundResource(R.drawable.shape_search_bg2);
		layout_searchResult.setVisibility(View.VISIBLE);
		// Old rows and itemViews are dropped first, so the list and itemViews always hold the same
		// rows from this result.
		layout_carJG_list.removeAllViews();
		if(itemViews==null)itemViews=new ArrayList<View>();
		else itemViews.clear();
		
		ArrayList<InterestData> datas = protocol.mData;
		for(InterestData data:datas){
		    View v = LayoutInflater.from(this).inflate(R.layout.item_car_sel, null);
		    TextView id=(TextView) v.findViewById(R.id.car_id2);
		    id.setText(data.agenciesid);
		    
		    TextView interest=(TextView) v.findViewById(R.id.interest);
		    interest.setText(data.interest);
		    
		    TextView feepoints=(TextView) v.findViewById(R.id.feepoints);
		    // Appending to "" hands setText a String whatever the field's type.
		    feepoints.setText(data.feepoints+"");
		    
		    TextView poundage=(TextView) v.findViewById(R.id.poundage);
		    poundage.setText(data.poundage+"");
		    
		    TextView issupportextradddnm=(TextView) v.findViewById(R.id.issupportextradddnm);
		    issupportextradddnm.setText(data.issupportextradddnm);
		    
		    // Clicking a row that is not yet checked makes its tagged InterestData current and
		    // checks only that row; clicking the checked row changes nothing.
		    v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RadioButton rb=(RadioButton) v.findViewById(R.id.car_rb);
					if(!rb.isChecked()){
						currentData = (InterestData) v.getTag();
						changeCheckedList(v);
					}
				}
			});
		    // The tag carries the row's data so the click listener can read it back.
		    v.setTag(data);
		    itemViews.add(v);
		    layout_carJG_list.addView(v);
		}
	}

	/**
	 * Rows sit in separate layouts rather than one RadioGroup, so single choice is kept by hand:
	 * each row's button is checked only when that row is v.
	 */
	private void changeCheckedList(View v) {
		for(View view:itemViews){
			RadioButton rb=(RadioButton) view.findViewById(R.id.car_rb);
			rb.setChecked(v==view);
		}
		
	}

	private void initUI() {
		initTitleLayout();
		hideSettingView();
		setTitle("我要甩单");
		carLicense = (TextView) findViewById(R.id.carLicense);
		carType = (TextView) findViewById(R.id.carType);
		
		carNature = (RadioGroup) findViewById(R.id.carNature);
		carMortgage = (RadioGroup) findViewById(R.id.carMortgage);
		carRepayType = (RadioGroup) findViewById(R.id.carRepayType);
		
		search = (TextView) findViewById(R.id.search);		
		search.setOnClickListener(this);
		carNature.setOnCheckedChangeListener(this);
		carMortgage.setOnCheckedChangeListener(this);
		carRepayType.setOnCheckedChangeListener(this);
		
		findViewById(R.id.next).setOnClickListener(this);
		findViewById(R.id.carlayout1).setOnClickListener(this);
		findViewById(R.id.carlayout2).setOnClickListener(this);
		layout_searchResult = (LinearLayout) findViewById(R.id.layout_searchResult);
		layout_carJG_list = (LinearLayout) findViewById(R.id.layout_carJG_list);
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
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getId()) {
		case R.id.carNature:
			// Only the first button gives 1; any other checked id in the group gives 2.
			nature = (checkedId==R.id.carNature1)? 1:2;
			break;
		case R.id.carMortgage:
			mortgage = (checkedId==R.id.carMorTgage1)? 1:2;
			break;
		case R.id.carRepayType:
			repayType = (checkedId==R.id.carRepayType1)? 1:2;
			break;
		}
		// Any option change invalidates results searched with the old values.
		clearSearchResult();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.carlayout1:
			selectCarLicense();
			break;
		case R.id.carlayout2:
			selectCarType();
			break;
		case R.id.search://搜索
			trySearch();
			break;
		case R.id.next://下一步提交
			tryNext();
			break;
		case R.id.ok:
			doNext();
			break;
		}
		// Runs after the switch for every click, so the base class sees clicks handled here as
		// well.
		super.onClick(v);
	}
	
	private String[] carTypes = Dictionary.carTypes;
	private String[] carLicenses = Dictionary.carLicenses;
	
	/**
	 * Returns the 1-based position of the shown text in Dictionary.carTypes, e.g. the third entry
	 * gives "3". No match, including nothing picked yet, gives "1".
	 */
	private String getCarType(){
		for(int i=0;i<carTypes.length;i++){
			if(carTypes[i].equals(carType.getText())){
				return String.valueOf(i+1);
			}
		}
		return "1";
	}
	
	private String getCarLicense(){
		for(int i=0;i<carLicenses.length;i++){
			if(carLicenses[i].equals(carLicense.getText())){
				return String.valueOf(i+1);
			}
		}
		return "1";
	}

	private void doNext() {
        
		// The point must lie within 0 to 5 inclusive; e.g. 5.5 is rejected with a toast and the
		// dialog stays open.
		float addPoint = dialog_Car.getAddPoint();
		if(addPoint<0 || addPoint>5){
			showToast("请按要求输入您想要的点位");
			return;
		}
		
		if(currentData == null){
			showToast("抱歉，暂无符合您要求的机构");
			return;
		}
		
		// The dialog closes only after both checks pass.
		dialog_Car.cancel();
		
		//----最后一步造数据啦---！！！！！
		ZKJApplication.smBaseListData.addpoints = String.valueOf(addPoint);
		ZKJApplication.smBaseListData.vehiclelicence = getCarLicense();
		ZKJApplication.smBaseListData.vehicletype = getCarType();
		// Here the three options are each 1 or 2: currentData is set only from search results, any
		// option change clears it, and a search needs all three set.
		ZKJApplication.smBaseListData.vehicleproperties = nature+"";
		ZKJApplication.smBaseListData.repaymentway = repayType+"";
		ZKJApplication.smBaseListData.pledgeway = mortgage+"";
		ZKJApplication.smBaseListData.agenciesid = currentData.agenciesid;
		ZKJApplication.smBaseListData.interestData = currentData;
		Intent intent = new Intent(this,CarLoan3Activity.class);
		startActivity(intent);
	}

	/**
	 * The dialog is built once and reused; its confirm callback writes the chosen text into
	 * carType, which getCarType later maps to a code.
	 */
	private void selectCarType() {
		if(carTypeDialog==null){
			carTypeDialog = new Dialog_Chose(this);
			carTypeDialog.init(carTypes, new Dialog_Chose.onConfirmListener() {
				
				@Override
				public void onConfirmClick(String result) {
					carType.setText(result);
				}
			});
		}
		carTypeDialog.show();
	}

	private void selectCarLicense() {
		if(caLicenseDialog==null){
			caLicenseDialog = new Dialog_Chose(this);
			caLicenseDialog.init(carLicenses, new Dialog_Chose.onConfirmListener() {
				
				@Override
				public void onConfirmClick(String result) {
					carLicense.setText(result);
				}
			});
		}
		caLicenseDialog.show();
	}

	private void tryNext() {
		if(currentData != null){
			if(currentData.issupportextradddnm.equals("支持")){
				if(dialog_Car==null){
					dialog_Car = new Dialog_Car(this);
				}
				dialog_Car.show(currentData,this);
			}else{
				// With no add-point support, addpoints is left empty; CarLoan3Activity turns an
				// empty value into "0".
				ZKJApplication.smBaseListData.addpoints = "";
				ZKJApplication.smBaseListData.vehiclelicence = getCarLicense();
				ZKJApplication.smBaseListData.vehicletype = getCarType();
				ZKJApplication.smBaseListData.vehicleproperties = nature+"";
				ZKJApplication.smBaseListData.repaymentway = repayType+"";
				ZKJApplication.smBaseListData.pledgeway = mortgage+"";
				ZKJApplication.smBaseListData.agenciesid = currentData.agenciesid;
				ZKJApplication.smBaseListData.interestData = currentData;
				Intent intent = new Intent(this,CarLoan3Activity.class);
				startActivity(intent);
			}
		}else{
			showToast("请选择一个接单机构");
		}
		
	}

	private void trySearch() {
		if(nature<0){
			showToast("请选择车辆性质");
		}else if(mortgage<0){
			showToast("请选择抵押方式");
		}else if(repayType<0){
			showToast("请选择还款方式");
		}else{
			doSearch();
		}
	}

	/**
	 * The protocol is created once with mHandler, so every result arrives through that handler.
	 */
	private void doSearch() {
	    if(protocol==null){
	    	protocol = new GetInterestProtocol(CommUtils.APPURL, null, mHandler);
	    }
	    
	    // Only the three radio choices are sent; licence and type are used later, in doNext or
	    // tryNext.
	    UpInterestCarData data = new UpInterestCarData();
	    data.pledgeway = mortgage+"";
	    data.repaymentway = repayType+"";
	    data.vehicleproperties = nature+"";
	    protocol.refresh(data);
	}
}
