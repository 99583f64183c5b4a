/*
 * Confirmation screen that builds its message from the shared ZKJApplication.smBaseListData. When
 * billdirection is "4", tips is put together by appending plain text and red, underlined span
 * pieces: agency id, vehicle type, pledge method, repayment method, monthly interest and fee. When
 * billdirection is "3", the first two tips are hidden and only tips2 is set. Any other value
 * leaves the layout's own text. Two buttons lead back to the first step of the flow or to
 * MainActivity.
 */
package com.selnolin.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class ThrowPool4Activity extends BaseFragmentActivity {

	private TextView tips,tips1,tips2;
	
	private TextView goon,backMain;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pool_4);
		initUI();
	}

	private void initUI(){
		initTitleLayout();
		setTitle("我要甩单");

		hideSettingView();
		
		tips = (TextView) findViewById(R.id.tips);
		
		tips1 = (TextView) findViewById(R.id.tips1);
		tips2 = (TextView) findViewById(R.id.tips2);
		// Codes "1"/"2" in the shared fields are mapped to the Chinese labels below; the agency id
		// is shown with an "ID" prefix.
		if (ZKJApplication.smBaseListData.billdirection.equals("4")) {
			String url_0_text = "ID" + ZKJApplication.smBaseListData.agenciesid;
			tips.setText("您已成功把此单甩给机构");
			SpannableString spStr = new SpannableString(url_0_text);
	        // The span's onClick does nothing; it is used only to draw the piece in red with an
	        // underline through updateDrawState.
	        spStr.setSpan(new ClickableSpan(){
				@Override
				public void onClick(View widget) {
					
				}
		        @Override
		        public void updateDrawState(TextPaint ds) {
		            super.updateDrawState(ds);
		            ds.setColor(Color.parseColor("#e54345"));
		            ds.setUnderlineText(true);
		        }
			}, 0, url_0_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        tips.append(spStr);
			
			tips.append(", 此车是“");
			String url_1_text = "";
			// "1" shows as 全款车 and "2" as 贷款车; any other value leaves the label empty.
			if (ZKJApplication.smBaseListData.vehicleproperties.equals("1")) {
				url_1_text = "全款车";
			}else if (ZKJApplication.smBaseListData.vehicleproperties.equals("2")) {
				url_1_text = "贷款车";
			}
			spStr = new SpannableString(url_1_text);
	        spStr.setSpan(new ClickableSpan(){
				@Override
				public void onClick(View widget) {
					
				}
		        @Override
		        public void updateDrawState(TextPaint ds) {
		            super.updateDrawState(ds);
		            ds.setColor(Color.parseColor("#e54345"));
		            ds.setUnderlineText(true);
		        }
			}, 0, url_1_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        tips.append(spStr);
			
			tips.append("”；抵押方式：”");
			String url_2_text = "";
			// "1" shows as 押车 and "2" as 押手续.
			if (ZKJApplication.smBaseListData.pledgeway.equals("1")) {
				url_2_text = "押车";
			}else if (ZKJApplication.smBaseListData.pledgeway.equals("2")) {
				url_2_text = "押手续";
			}
			spStr = new SpannableString(url_2_text);
	        spStr.setSpan(new ClickableSpan(){
				@Override
				public void onClick(View widget) {
					
				}
		        @Override
		        public void updateDrawState(TextPaint ds) {
		            super.updateDrawState(ds);
		            ds.setColor(Color.parseColor("#e54345"));
		            ds.setUnderlineText(true);
		        }
			}, 0, url_2_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        tips.append(spStr);
			
			tips.append("”；还款方式：“");
			String url_3_text = "";
			// "1" shows as 先息后本 and "2" as 等额本息.
			if (ZKJApplication.smBaseListData.repaymentway.equals("1")) {
				url_3_text = "先息后本";
			}else if (ZKJApplication.smBaseListData.repaymentway.equals("2")) {
				url_3_text = "等额本息";
			}
			spStr = new SpannableString(url_3_text);
	        spStr.setSpan(new ClickableSpan(){
				@Override
				public void onClick(View widget) {
					
				}
		        @Override
		        public void updateDrawState(TextPaint ds) {
		            super.updateDrawState(ds);
		            ds.setColor(Color.parseColor("#e54345"));
		            ds.setUnderlineText(true);
		        }
			}, 0, url_3_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        tips.append(spStr);
	        
			tips.append("”；月息是：“");
			// For example, an interest of "1.2" is displayed as "1.2%".
			String url_4_text = ZKJApplication.smBaseListData.interestData.interest+"%";
			
			spStr = new SpannableString(url_4_text);
	        spStr.setSpan(new ClickableSpan(){
				@Override
				public void onClick(View widget) {
					
				}
		        @Override
		        public void updateDrawState(TextPaint ds) {
		            super.updateDrawState(ds);
		            ds.setColor(Color.parseColor("#e54345"));
		            ds.setUnderlineText(true);
		        }
			}, 0, url_4_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        tips.append(spStr);
			
			tips.append("”；报酬是：“");
			// Joins the fee points and the added points; for example, feepoints "2" and addpoints
			// "0.5" give "2+加点0.5".
			String url_5_text = ZKJApplication.smBaseListData.interestData.feepoints+"+加点"+ZKJApplication.smBaseListData.addpoints;
			spStr = new SpannableString(url_5_text);
	        spStr.setSpan(new ClickableSpan(){
				@Override
				public void onClick(View widget) {
					
				}
		        @Override
		        public void updateDrawState(TextPaint ds) {
		            super.updateDrawState(ds);
		            ds.setColor(Color.parseColor("#e54345"));
		            ds.setUnderlineText(true);
		        }
			}, 0, url_5_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        tips.append(spStr);
	        // Closes the quote opened before the fee text.
	        tips.append("”");
			
			tips1.setText("报酬会根据客户的还款方式的不同而不同。");
			
			tips2.setText("客服会在10分钟内给您致电核实信息，通过后会立即发布给指定机构，并和您确定验车时间。");
			
		}else if(ZKJApplication.smBaseListData.billdirection.equals("3")){
			// In this branch only tips2 stays visible, with a message about commission being
			// returned by the agency.
			tips.setVisibility(View.GONE);
			tips1.setVisibility(View.GONE);
			tips2.setText("客服会在10分钟内给您致电核实信息，通过后会立即发布给指定机构，机构会回馈评估价值佣金请到我的甩单和佣金查询。");
		}
		
		// The buttons are wired after both branches, so they work whatever billdirection holds.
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
			// Restarts the flow at its first screen; finish is not called, so this screen stays in
			// the back stack.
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
