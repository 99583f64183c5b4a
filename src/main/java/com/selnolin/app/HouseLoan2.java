/*
 * Collects a client's personal, income or business, and property details on one form, checks them,
 * and writes them onto ZKJApplication.smBaseListData before opening HouseLoan3. Fixed-choice rows
 * fill their labels from chooser dialogs that are built on first tap and then reused. The four
 * region rows share one dialog whose list is fetched through GetCityProtocol on every tap.
 * curIndex records which row asked, so the handler's confirm listener knows which label and which
 * CityInfoData field to set. The customtype value decides which row group initTextview shows and
 * which group tryNext checks, so both branches must be changed together.
 */
package com.selnolin.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.app.layout.Dialog_Chose;
import com.selnolin.app.utils.CityInfoData;
import com.selnolin.app.utils.CommUtils;
import com.selnolin.app.utils.GetCityProtocol;

import java.util.ArrayList;

/**
 * Rows register this activity through setOnClickListener(this), so BaseFragmentActivity must
 * implement View.OnClickListener; onClick below overrides it.
 */
public class HouseLoan2 extends BaseFragmentActivity{
	private RelativeLayout nextstep;
	private TextView housetext1,housetext2,housetext3,housetext4;
	private TextView housetext5,housetext6,housetext7,housetext8;
	private TextView housetext9,housetext10,housetext11,housetext12;
	private TextView housetext13,housetext14,housetext15,housetext16;
	private TextView housetext17,housetext18;
	private TextView location_tips,live_tips,age_tips,sextext_tips;
	private TextView company_tips,marry_tips,salary_tips,salarytype_tips;
	private TextView license_tips,regtime_tips,houseloc_tips,housestate_tips;
	private TextView housetype_tips;
	/**
	 * Each dialog stays null until its row is first tapped, then is kept for the life of the
	 * activity; locationDialog serves all four region rows.
	 */
	private Dialog_Chose sexDialog,ageDialog,locationDialog,propertyDialog;
	private Dialog_Chose marryDialog,salaryDialog,salaryTypeDialog,regtimeDialog;
	private Dialog_Chose housestateDialog,housetypeDialog;
	private EditText editName,editid,editLoad,editpaymonth,editindustry;
	/**
	 * Set by the region dialog's confirm listener to the CityInfoData whose name was chosen;
	 * tryNext reads their id, not the label text.
	 */
	private CityInfoData curLocation,curLive,curlicense,curHouseLoc;
	/**
	 * Replaced by the list from each successful region fetch, so it always holds the most recent
	 * response.
	 */
	public ArrayList<CityInfoData> mCityData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_houseloan2);
		initUI();
	}
	/**
	 * Registers the thirteen rows that open a chooser; onClick dispatches on their ids, and the
	 * next-step button gets its own listener in initTextview.
	 */
	private void initUI() {
		initTitleLayout();
		hideSettingView();
		setTitle("我要甩单");
		initTextview();
		findViewById(R.id.houselayout2).setOnClickListener(this);
		findViewById(R.id.houselayout3).setOnClickListener(this);
		findViewById(R.id.houselayout5).setOnClickListener(this);
		findViewById(R.id.houselayout6).setOnClickListener(this);
		findViewById(R.id.houselayout7).setOnClickListener(this);
		findViewById(R.id.houselayout8).setOnClickListener(this);
		findViewById(R.id.houselayout11).setOnClickListener(this);
		findViewById(R.id.houselayout12).setOnClickListener(this);
		findViewById(R.id.houselayout13).setOnClickListener(this);
		findViewById(R.id.houselayout14).setOnClickListener(this);
		findViewById(R.id.houselayout16).setOnClickListener(this);
		findViewById(R.id.houselayout17).setOnClickListener(this);
		findViewById(R.id.houselayout18).setOnClickListener(this);
	}
	
	/**
	 * Builds the age choices as strings: index 0 gives "18" and index 81 gives "99", so the range
	 * is 18 to 99 inclusive.
	 */
	static String[] getAgeDur(){
    	String[] ages = new String[82];
    	for(int i=0;i< ages.length;i++){
    		ages[i] = (i+18) +"";
    	}
    	return ages;
    }
	/**
	 * Which region row started the current fetch: 0 household registration, 1 current residence, 2
	 * business licence registration, 3 property location. It is read when the user confirms, not
	 * when the data arrives.
	 */
	private int curIndex=0;
	 @SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		 @Override
		 public void handleMessage(Message msg) {
			 super.handleMessage(msg);
			 switch(msg.what){
			 // On failure only the wait dialog is closed; no chooser opens and the earlier
			 // selection stays as it was.
			 case GetCityProtocol.MSG_WHAT_FAIL:
					  hideWaitDialog();
					  break;
			 case GetCityProtocol.MSG_WHAT_OK:
				  hideWaitDialog();
				  // getcity is the protocol object from the latest GetCity call, so the list read
				  // here is the one from that request.
				  if(getcity != null){
					  mCityData = getcity.mData;
					  // Copies each city's display name into an array in list order, so the
					  // dialog's position i matches mCityData.get(i).
					  String[] city = new String[mCityData.size()];
					  for (int i = 0; i < mCityData.size(); i++) {
						city[i] = mCityData.get(i).names;
					  }
					  // Re-initialised on every fetch, which replaces both the item list and the
					  // listener, so the listener always closes over the current mCityData.
					  locationDialog.init(city, new Dialog_Chose.onConfirmListener() {
						@Override
						public void onConfirmClick(String result) {
							// An empty confirmation leaves both the label and the stored
							// CityInfoData unchanged.
							if(TextUtils.isEmpty(result))
								return;
							// Writes the chosen name into the label of the row whose tap started
							// this fetch, as recorded in curIndex.
							if(curIndex == 0)
								location_tips.setText(result);
							else if (curIndex == 1) {
								live_tips.setText(result);
							}
							else if (curIndex == 2) {
								license_tips.setText(result);
							}
							else if(curIndex == 3)
								houseloc_tips.setText(result);
							// Looks up the label text just set and keeps the first CityInfoData
							// with that exact name; since the names came from this list, a match
							// is found unless two cities share a name, in which case the first one
							// wins.
							if(mCityData != null) {
								for(int i = 0; i < mCityData.size(); i++) {
									String tmp = mCityData.get(i).names;
									if(curIndex == 0) {
										if(tmp.equals(location_tips.getText().toString())) {
											curLocation = mCityData.get(i);
											break;
										}
									} else if(curIndex == 1) {
										if(tmp.equals(live_tips.getText().toString())) {
											curLive = mCityData.get(i);
											break;
										}
									} 
									else if(curIndex == 2){
										if(tmp.equals(license_tips.getText().toString())) {
											curlicense = mCityData.get(i);
											break;
									}
									
								}
								    else if(curIndex==3){
								      if(tmp.equals(houseloc_tips.getText().toString())){
								    	  curHouseLoc = mCityData.get(i);
								    	  break;
								      }
								    }
							  }
							}
						}
					  });
					  locationDialog.show();
				  }
				  break;
			 }
		 }
	 };
	private GetCityProtocol getcity=null;
	/**
	 * Shows a wait dialog and starts a new request; the dialog is closed and the chooser shown
	 * only when the handler gets the OK or FAIL message.
	 */
	private void GetCity() {
		showWaitDialog("正在加载地区列表...");
		getcity = new GetCityProtocol(CommUtils.APPURL, null, handler);
		// All four region rows send the same query, so they all choose from the same list.
		String upid = "upid=1";
		getcity.refresh(upid);
	}
	
	@Override
	public void onClick(View v) {
		// Each case builds its dialog and listener once, so the option lists below are fixed after
		// the first tap on that row.
		switch(v.getId()){
		case R.id.houselayout2:
        	if(sexDialog==null){
        	  sexDialog = new Dialog_Chose(this);
        	  sexDialog.init(new String[]{"男","女"}, new Dialog_Chose.onConfirmListener() {
				@Override
				public void onConfirmClick(String result) {
					// The chosen text is stored as-is; tryNext later turns it into a "0" or "1"
					// code.
					sextext_tips.setText(result);
				}
        	 });
        	}
        	sexDialog.show();
			break;
		//选择年龄
		case R.id.houselayout3:	
			if(ageDialog == null){
				ageDialog = new Dialog_Chose(this);
				// Uses the 18 to 99 list from getAgeDur; the chosen string is later sent unchanged
				// as the age.
				ageDialog.init(getAgeDur(), new Dialog_Chose.onConfirmListener() {
					@Override
					public void onConfirmClick(String result) {
						age_tips.setText(result);
					}
				});
			}
			ageDialog.show();
			break;
		// Region rows only set curIndex and fetch; the shared dialog is shown from the handler
		// after the data arrives, not here.
		case R.id.houselayout16:
			if(locationDialog == null) {
			    locationDialog = new Dialog_Chose(this);
		    }
		    curIndex =3;
		    GetCity();
			break;
		case R.id.houselayout5:	
			if(locationDialog == null) {
				locationDialog = new Dialog_Chose(this);
			}
			curIndex = 0;
			GetCity();
			break;
		case R.id.houselayout6:
			if(locationDialog == null) {
				locationDialog = new Dialog_Chose(this);
			}
			curIndex = 1;
			GetCity();
			break;
		case R.id.houselayout7:
			if(propertyDialog==null){
				propertyDialog = new Dialog_Chose(this);
				// The order of these options matches getWorkNature, which turns the chosen text
				// into codes 1 to 9; both must change together.
				propertyDialog.init(new String[]{"国企","事业单位","500强企业","上市企业","民营企业",
						"个体工商户","企业主","股东","自由职业"}, new Dialog_Chose.onConfirmListener() {

					@Override
					public void onConfirmClick(String result) {
						company_tips.setText(result);
					}
				});
			}
			propertyDialog.show();
			break;
		case R.id.houselayout8:
			if(marryDialog==null){
			 marryDialog = new Dialog_Chose(this);
			 // The order matches getmaritalstatus codes 1 to 3.
			 marryDialog.init(new String[]{"未婚","已婚","离异"}, new Dialog_Chose.onConfirmListener() {
				
				@Override
				public void onConfirmClick(String result) {
					marry_tips.setText(result);
				}
			});
			}
			marryDialog.show();
			break;
		case R.id.houselayout11:
			if(salaryDialog==null){
				salaryDialog = new Dialog_Chose(this);
				// The order matches getmonthaftertax codes 1 to 6; these rows show only when
				// customtype is "1".
				salaryDialog.init(new String[]{"2000以下","2000-3000","3000-4000","4000-6000",
						"6000-10000","10000以上"}, new Dialog_Chose.onConfirmListener() {

					@Override
					public void onConfirmClick(String result) {
						salary_tips.setText(result);
					}
				});
			}
			salaryDialog.show();
			break;
		case R.id.houselayout12:
			if(salaryTypeDialog==null){
				salaryTypeDialog = new Dialog_Chose(this);
				// The order matches getpaymentway codes 1 to 3.
				salaryTypeDialog.init(new String[]{"银行代发打卡","转账","现金"}, new Dialog_Chose.onConfirmListener() {
					@Override
					public void onConfirmClick(String result) {
						salarytype_tips.setText(result);
					}
				});
			}
			salaryTypeDialog.show();
			break;
        case R.id.houselayout13:
        	if(locationDialog==null){
        		locationDialog = new Dialog_Chose(this);
        	}
        	// Business licence registration uses index 2; this row shows only when customtype is
        	// not "1".
        	curIndex = 2;
        	GetCity();
			break;
        case R.id.houselayout14:
        	if(regtimeDialog==null){
        		regtimeDialog = new Dialog_Chose(this);
        		// The order matches getregistrationtime codes 1 to 7.
        		regtimeDialog.init(new String[]{"3个月内","6个月内","1年","2年","3年","4年","5年以上"}, new Dialog_Chose.onConfirmListener() {
					
					@Override
					public void onConfirmClick(String result) {
						regtime_tips.setText(result);
					}
				});
        	}
        	regtimeDialog.show();
			break;
        case R.id.houselayout17:
        	if(housestateDialog==null){
        		housestateDialog = new Dialog_Chose(this);
        		// The order matches gethousestate codes 1 to 3.
        		housestateDialog.init(new String[]{"正在还按揭","按揭已结清","有除按揭外的其他抵押贷"}, new Dialog_Chose.onConfirmListener() {
					
					@Override
					public void onConfirmClick(String result) {
						housestate_tips.setText(result);
					}
				});
        	}
        	housestateDialog.show();
       
        	break;
        case R.id.houselayout18:
        	if(housetypeDialog==null){
        		housetypeDialog = new Dialog_Chose(this);
        		// The order matches gethousetype codes 1 to 9.
        		housetypeDialog.init(new String[]{"商品住宅","公寓","商铺","办公楼","经济适用房","房改房","小产权房",
        				"宅基地建房","备案无本商品房"}, new Dialog_Chose.onConfirmListener() {
					
					@Override
					public void onConfirmClick(String result) {
						housetype_tips.setText(result);
					}
				});
        	}
        	housetypeDialog.show();
        	break;
		default:break;
		}
		// Every click, including ids not handled above, is passed on to the base class after the
		// switch.
		super.onClick(v);
	}
	private void initTextview(){
		nextstep = (RelativeLayout) findViewById(R.id.nextstep);
		// The next-step button is handled by its own listener rather than by onClick, so it never
		// reaches the switch above.
		nextstep.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				tryNext();
			}
		});
		
		housetext1 = (TextView) findViewById(R.id.housetext1);
		// Only the leading asterisk, characters 0 to 1, gets the colour; SPAN_EXCLUSIVE_EXCLUSIVE
		// keeps text inserted at either edge from taking it.
		SpannableStringBuilder styleclient=new SpannableStringBuilder("* 客户姓名");
		styleclient.setSpan(new ForegroundColorSpan(Color.parseColor("#e4393c")),
				0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		housetext1.setText(styleclient);
		editName = (EditText) findViewById(R.id.editName);
		
		housetext2 = (TextView) findViewById(R.id.housetext2);
		SpannableStringBuilder stylesex=new SpannableStringBuilder("* 性别");
		stylesex.setSpan(new ForegroundColorSpan(Color.parseColor("#e4393c")), 
				0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		housetext2.setText(stylesex);
		sextext_tips = (TextView) findViewById(R.id.sextext_tips);
		
		housetext3 = (TextView) findViewById(R.id.housetext3);
		SpannableStringBuilder styleage=new SpannableStringBuilder("* 年龄");
		styleage.setSpan(new ForegroundColorSpan(Color.parseColor("#e4393c")), 
				0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		housetext3.setText(styleage);
		age_tips = (TextView) findViewById(R.id.age_tips);
		
		housetext4 = (TextView) findViewById(R.id.housetext4);
		SpannableStringBuilder styleID=new SpannableStringBuilder("* 身份证号");
		styleID.setSpan(new ForegroundColorSpan(Color.parseColor("#e4393c")), 
				0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		housetext4.setText(styleID);
		editid = (EditText) findViewById(R.id.editid);
		
		housetext5 = (TextView) findViewById(R.id.housetext5);
		SpannableStringBuilder stylelocation=new SpannableStringBuilder("* 户口所在地");
		stylelocation.setSpan(new ForegroundColorSpan(Color.parseColor("#e4393c")), 
				0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		housetext5.setText(stylelocation);
		location_tips = (TextView) findViewById(R.id.location_tips);

		housetext6 = (TextView) findViewById(R.id.housetext6);
		SpannableStringBuilder stylelive=new SpannableStringBuilder("* 现居住地");
		stylelive.setSpan(new ForegroundColorSpan(Color.parseColor("#e4393c")), 
				0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		housetext6.setText(stylelive);
		live_tips = (TextView) findViewById(R.id.live_tips);
		
		housetext7 = (TextView) findViewById(R.id.housetext7);
		SpannableStringBuilder stylecompanyatti=new SpannableStringBuilder("* 工作单位性质");
		stylecompanyatti.setSpan(new ForegroundColorSpan(Color.parseColor("#e4393c")), 
				0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		housetext7.setText(stylecompanyatti);
		company_tips = (TextView) findViewById(R.id.company_tips);
		
		housetext8 = (TextView) findViewById(R.id.housetext8);
		SpannableStringBuilder stylemarry=new SpannableStringBuilder("* 婚姻状态");
		stylemarry.setSpan(new ForegroundColorSpan(Color.parseColor("#e4393c")), 
				0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		housetext8.setText(stylemarry);
		marry_tips = (TextView) findViewById(R.id.marry_tips);
		
		housetext9 = (TextView) findViewById(R.id.housetext9);
		SpannableStringBuilder styleload=new SpannableStringBuilder("* 贷款金额");
		styleload.setSpan(new ForegroundColorSpan(Color.parseColor("#e4393c")), 
				0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		housetext9.setText(styleload);
		editLoad = (EditText) findViewById(R.id.editLoad);
		
		housetext10 = (TextView) findViewById(R.id.housetext10);
		SpannableStringBuilder stylemonthpay=new SpannableStringBuilder("* 最高能接受的月息");
		// Here the span ends at 10, which is the full length of "* " plus the eight following
		// characters, so the whole label is coloured instead of just the asterisk.
		stylemonthpay.setSpan(new ForegroundColorSpan(Color.parseColor("#e4393c")), 
				0, 10,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		housetext10.setText(stylemonthpay);
		editpaymonth = (EditText) findViewById(R.id.editpaymonth);
		// The monthly interest field is passed to ThrowPool3Activity.setPricePoint; tryNext still
		// checks that the entered text parses as a float.
		ThrowPool3Activity.setPricePoint(editpaymonth);
		
		housetext11 = (TextView) findViewById(R.id.housetext11);
		SpannableStringBuilder stylesalary=new SpannableStringBuilder("* 月税后工资");
		stylesalary.setSpan(new ForegroundColorSpan(Color.parseColor("#e4393c")), 
				0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		housetext11.setText(stylesalary);
		salary_tips = (TextView) findViewById(R.id.salary_tips);
		
		housetext12 = (TextView) findViewById(R.id.housetext12);
		SpannableStringBuilder styleloadtype=new SpannableStringBuilder("* 工资发放形式");
		styleloadtype.setSpan(new ForegroundColorSpan(Color.parseColor("#e4393c")), 
				0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		housetext12.setText(styleloadtype);
		salarytype_tips = (TextView) findViewById(R.id.salarytype_tips);
		
		housetext13 = (TextView) findViewById(R.id.housetext13);
		SpannableStringBuilder stylelicense=new SpannableStringBuilder("* 营业执照注册地");
		stylelicense.setSpan(new ForegroundColorSpan(Color.parseColor("#e4393c")), 
				0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		housetext13.setText(stylelicense);
		license_tips = (TextView) findViewById(R.id.license_tips);
		
		housetext14 = (TextView) findViewById(R.id.housetext14);
		SpannableStringBuilder styleregtime=new SpannableStringBuilder("* 注册时间");
		styleregtime.setSpan(new ForegroundColorSpan(Color.parseColor("#e4393c")), 
				0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		housetext14.setText(styleregtime);
		regtime_tips = (TextView) findViewById(R.id.regtime_tips);
		
		housetext15 = (TextView) findViewById(R.id.housetext15);
		SpannableStringBuilder styleindustry=new SpannableStringBuilder("* 所属行业");
		styleindustry.setSpan(new ForegroundColorSpan(Color.parseColor("#e4393c")), 
				0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		housetext15.setText(styleindustry);
		editindustry = (EditText) findViewById(R.id.editindustry);
		
		housetext16 = (TextView) findViewById(R.id.housetext16);
		SpannableStringBuilder stylehouseloc=new SpannableStringBuilder("* 房产位于");
		stylehouseloc.setSpan(new ForegroundColorSpan(Color.parseColor("#e4393c")), 
				0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		housetext16.setText(stylehouseloc);
		houseloc_tips = (TextView) findViewById(R.id.houseloc_tips);
		
		housetext17 = (TextView) findViewById(R.id.housetext17);
		SpannableStringBuilder stylehousestate=new SpannableStringBuilder("* 房产状态");
		stylehousestate.setSpan(new ForegroundColorSpan(Color.parseColor("#e4393c")), 
				0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		housetext17.setText(stylehousestate);
		housestate_tips = (TextView) findViewById(R.id.housestate_tips);
		
		housetext18 = (TextView) findViewById(R.id.housetext18);
		SpannableStringBuilder stylehousetype=new SpannableStringBuilder("* 房产类型");
		stylehousetype.setSpan(new ForegroundColorSpan(Color.parseColor("#e4393c")), 
				0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		housetext18.setText(stylehousetype);
		housetype_tips = (TextView) findViewById(R.id.housetype_tips);
		
		// A customtype of "1" shows the salary and payment-way rows and hides the licence,
		// registration-time and industry rows; any other value does the reverse. tryNext branches
		// the same way, so only the visible rows are checked.
		if(ZKJApplication.smBaseListData.customtype.equals("1")){
			findViewById(R.id.houselayout11).setVisibility(View.VISIBLE);
			findViewById(R.id.houselayout12).setVisibility(View.VISIBLE);
			findViewById(R.id.houselayout13).setVisibility(View.GONE);
			findViewById(R.id.houselayout14).setVisibility(View.GONE);
			findViewById(R.id.houselayout15).setVisibility(View.GONE);
			findViewById(R.id.houselayout11_).setVisibility(View.VISIBLE);
			findViewById(R.id.houselayout12_).setVisibility(View.GONE);
		}else{
			findViewById(R.id.houselayout12_).setVisibility(View.VISIBLE);
			findViewById(R.id.houselayout11_).setVisibility(View.GONE);
			findViewById(R.id.houselayout11).setVisibility(View.GONE);
			findViewById(R.id.houselayout12).setVisibility(View.GONE);
			findViewById(R.id.houselayout13).setVisibility(View.VISIBLE);
			findViewById(R.id.houselayout14).setVisibility(View.VISIBLE);
			findViewById(R.id.houselayout15).setVisibility(View.VISIBLE);
		}
	}
    /**
     * Maps the company-type label to its 1-based position in the dialog list, for example "上市企业"
     * gives 4. Any other text, including an empty string, gives 0.
     */
    public static int getWorkNature(String type){
    	return type.equals("国企")?1:
    		   type.equals("事业单位")?2:
    		   type.equals("500强企业")?3:
    		   type.equals("上市企业")?4:
   		       type.equals("民营企业")?5:
    		   type.equals("个体工商户")?6:
    		   type.equals("企业主")?7:
    		   type.equals("股东")?8:
    		   type.equals("自由职业")?9:0;
    }
	  /**
	   * For example "4000-6000" gives 4; unknown text gives 0.
	   */
	  public static int getmonthaftertax(String after){
		    return after.equals("2000以下")?1:
		    	   after.equals("2000-3000")?2:
		    	   after.equals("3000-4000")?3:
		    	   after.equals("4000-6000")?4:
		    	   after.equals("6000-10000")?5:
		    	   after.equals("10000以上")?6:0;
	  }
	  /**
	   * Codes follow the payment-way dialog order: 1, 2 or 3, with 0 for anything else.
	   */
	  public static int getpaymentway(String payment){
		   return payment.equals("银行代发打卡")?1:
			      payment.equals("转账")?2:
			      payment.equals("现金")?3:0;
	  }
	   /**
	    * Codes follow the property-state dialog order: 1, 2 or 3, with 0 for anything else.
	    */
	   public static int gethousestate(String state){
		   return state.equals("正在还按揭")?1:
			      state.equals("按揭已结清")?2:
			      state.equals("有除按揭外的其他抵押贷")?3:0;
	   }
	   /**
	    * For example "2年" gives 4; unknown text gives 0.
	    */
	   private int getregistrationtime(String time){
		      return time.equals("3个月内")?1:
		    	     time.equals("6个月内")?2:
		    	     time.equals("1年")?3:
		    	     time.equals("2年")?4:
		    	     time.equals("3年")?5:
		    	     time.equals("4年")?6:
		    	     time.equals("5年以上")?7:0;
	   }
	   
	  /**
	   * For example "经济适用房" gives 5; unknown text gives 0.
	   */
	  public static int gethousetype(String type){
		   return type.equals("商品住宅")?1:
			      type.equals("公寓")?2:
			      type.equals("商铺")?3:
			      type.equals("办公楼")?4:
			      type.equals("经济适用房")?5:
			      type.equals("房改房")?6:
			      type.equals("小产权房")?7:
			      type.equals("宅基地建房")?8:
			      type.equals("备案无本商品房")?9:0;
	  }
	  /**
	   * For example "已婚" gives 2; unknown text gives 0.
	   */
	  public static int getmaritalstatus(String marry){
		     return marry.equals("未婚")?1:
		    		marry.equals("已婚")?2:
		    		marry.equals("离异")?3:0;
	  }
	/**
	 * Checks the fields in a fixed order and stops at the first missing or invalid one with a
	 * toast. Each value is written to smBaseListData as soon as it passes, so an early return
	 * leaves the earlier fields already updated. HouseLoan3 starts only after every check in the
	 * active branch passes.
	 */
	private void tryNext() {
		//判断客户姓名
		String customName = editName.getText().toString();
		if(TextUtils.isEmpty(customName)){
			showToast("请输入客户姓名"); return;}
		  ZKJApplication.smBaseListData.customname=customName;
		//选择性别
		  String sex = sextext_tips.getText().toString();
		  if(TextUtils.isEmpty(sex)){
			  showToast("请选择性别"); return;
		  }
		  // Stores "0" for "男" and "1" for any other non-empty choice.
		  ZKJApplication.smBaseListData.sex=sex.equals("男")?"0":"1";
		  //选择年龄
		  String age = age_tips.getText().toString();
		  if(TextUtils.isEmpty(age)){
			  showToast("请选择年龄"); return;
		  }
		  ZKJApplication.smBaseListData.age=age;
		//判断客户身份证信息
	    String customId = editid.getText().toString();
	   if(TextUtils.isEmpty(customId)){
			 showToast("请输入身份证号"); return; 
		}
		 // Only the length is checked: any 18-character string passes, while 15 or 19 characters
		 // are rejected.
		 if( customId.length() != 18){
			 showToast("请输入正确的身份证号位数");
			 return;
		 }
		 ZKJApplication.smBaseListData.idnumber=customId;
		
		//省/地区
		 String location = location_tips.getText().toString();
		if(TextUtils.isEmpty(location)){
			showToast("请选择户口所在地");return;
		}
		 // Stores the id of the CityInfoData matched in the dialog listener, not the text shown in
		 // the label.
		 ZKJApplication.smBaseListData.accountlocation=curLocation.id;
		
		 String live = live_tips.getText().toString();
		 if(TextUtils.isEmpty(live)){
			 showToast("请选择现居住地");return;
		 }
		 ZKJApplication.smBaseListData.currentplace=curLive.id;
		
		 String companyattr= company_tips.getText().toString();
		 if(TextUtils.isEmpty(companyattr)){
			 showToast("请选择工作单位性质");return;
		 }
		 ZKJApplication.smBaseListData.natureworkunit=getWorkNature(companyattr)+"";
		 
		 String marry = marry_tips.getText().toString();
		 if(TextUtils.isEmpty(marry)){
			 showToast("请选择婚姻状态");return;
		 }
		 ZKJApplication.smBaseListData.maritalstatus=""+getmaritalstatus(marry);
		 
		 String moneyLoad = editLoad.getText().toString();
		 if(TextUtils.isEmpty(moneyLoad)){
			 showToast("请输入贷款金额");return;
		 }
		 ZKJApplication.smBaseListData.loanamount=moneyLoad;
		 
		 String paymonth = editpaymonth.getText().toString();
		 if(TextUtils.isEmpty(paymonth)){
			 showToast("请输入最高能接受的月息");return;
		 }
		 // The parse only checks the format: "1.5" passes and "1.5%" is rejected, but the original
		 // string, not the parsed float, is what gets stored.
		 try {
			 Float.parseFloat(paymonth);
		 } catch(Exception e) {
			 showToast("请输入正确的月息数字格式");
			 return;
		 }
		 ZKJApplication.smBaseListData.monthlyinterest=paymonth;
		
		 // Must match the visibility branch in initTextview: type "1" requires the salary fields,
		 // and any other type requires the licence, registration-time and industry fields.
		 if(ZKJApplication.smBaseListData.customtype.equals("1")){
			 String salary = salary_tips.getText().toString();
			 if(TextUtils.isEmpty(salary)){
				 showToast("请选择月税后工资");return;
			 }
			 ZKJApplication.smBaseListData.monthaftertax=getmonthaftertax(salary)+"";
			 
			 String salaryWay = salarytype_tips.getText().toString();
			 if(TextUtils.isEmpty(salaryWay)){
				 showToast("请选择工资发放形式");return;
			 }
			 ZKJApplication.smBaseListData.paymentway=getpaymentway(salaryWay)+"";
			
		 }else{
	       String license = license_tips.getText().toString();
	       if(TextUtils.isEmpty(license)){
	    	   showToast("请选择营业执照注册地");return;
	       }
	       // Reads curlicense, which the region dialog sets when curIndex is 2.
	       ZKJApplication.smBaseListData.businesslicenseregistration=curlicense.id;
	      
	       String regtime = regtime_tips.getText().toString();
	       if(TextUtils.isEmpty(regtime)){
	    	   showToast("请选择注册时间");return;
	       }
	       ZKJApplication.smBaseListData.registrationtime=getregistrationtime(regtime)+"";
	      
	       String industry=editindustry.getText().toString();
	       if(TextUtils.isEmpty(industry)){
	    	   showToast("请输入所属行业");return;
	       }
	       ZKJApplication.smBaseListData.industry=industry;
		 }
		
		String houseloc = houseloc_tips.getText().toString();
		if(TextUtils.isEmpty(houseloc)){
			showToast("请选择房产位于");return;
		}
		// Reads curHouseLoc, which the region dialog sets when curIndex is 3.
		ZKJApplication.smBaseListData.houselocation=curHouseLoc.id;
		
		String housestate = housestate_tips.getText().toString();
		if(TextUtils.isEmpty(housestate)){
			showToast("请选择房产状态");return;
		}
		ZKJApplication.smBaseListData.housestate=gethousestate(housestate)+"";
		
		String housetype = housetype_tips.getText().toString();
		if(TextUtils.isEmpty(housetype)){
			showToast("请选择房产类型");return;
		}
		ZKJApplication.smBaseListData.housetype=gethousetype(housetype)+"";
		
        // Starts the next screen without extras; HouseLoan3 gets its data only through the fields
        // written to smBaseListData above.
        Intent intent = new Intent(this,HouseLoan3.class);
        startActivity(intent);
	}
	/**
	 * Adds nothing beyond the base class.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Adds nothing beyond the base class; the form keeps its values across pauses because nothing
	 * here clears them.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
}
