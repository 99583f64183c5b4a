/*
 * Records an approval result for one bill. The bill ID and its current state arrive as Intent
 * extras. The state decides which two choices the picker dialog offers, and the chosen text
 * decides the state code sent to the server. initUI fills stateBuffer; the addResult_sel click
 * shows a Dialog_Chose over it and writes the pick into select_res; the confirm click runs
 * addResult, which reads select_res back, validates and posts through a new PostListStateProtocol.
 * Replies come back on handler: success reopens ManagerOrdersActivity and closes this screen, and
 * failure shows the protocol's message.
 */
package com.selnolin.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.app.layout.Dialog_Chose;
import com.selnolin.app.utils.CommUtils;
import com.selnolin.app.utils.PostListStateData;
import com.selnolin.app.utils.PostListStateProtocol;

public class AddResultActivity extends BaseFragmentActivity {
	private EditText addResult_money;

	private EditText addResult_dur;

	private EditText addResult_interest;

	private EditText addResult_product; 
	private TextView select_res;

	private String idString = "",Liststate = "";

	private LinearLayout layout_1, layout_2, layout_3, layout_4;

	/**
	 * Choices for the picker, filled in initUI from the STATE extra; for state "2", or any
	 * unlisted or empty state, both entries stay null.
	 */
	private String[] stateBuffer=new String[2];

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// Receives the reply codes from the PostListStateProtocol built in addResult, which is
		// given this handler.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PostListStateProtocol.MSG_WHAT_OK:
				showToast("添加审批结果成功");
				// The onResult extra set to true goes to ManagerOrdersActivity, and finish()
				// removes this screen so back does not return to a form that was already
				// submitted.
				Intent intent=new Intent(AddResultActivity.this,ManagerOrdersActivity.class);
				intent.putExtra("onResult", true);
				startActivity(intent);
				finish();
				break;

			case PostListStateProtocol.MSG_WHAT_FAIL:
				// stateProtocol is assigned in addResult before a request is sent, so it is set by
				// the time a reply arrives.
				showToast("添加审批结果失败,原因："+stateProtocol.msg);
				break;
			}
		}

	};

	/**
	 * Replaced by each confirm click before validation, so the failure branch reads msg from
	 * whichever instance is current.
	 */
	PostListStateProtocol stateProtocol=null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addresult);
		initUI();
	}
	private void initUI() {
		initTitleLayout();
		setTitle("添加审批结果");
		hideSettingView();
		findViewById(R.id.addResult_sel).setOnClickListener(this);		
		findViewById(R.id.confirm).setOnClickListener(this);
		select_res=(TextView) findViewById(R.id.select_res);

		layout_1 = (LinearLayout) findViewById(R.id.layout_1);

		layout_2 = (LinearLayout) findViewById(R.id.layout_2);

		layout_3 = (LinearLayout) findViewById(R.id.layout_3);

		layout_4 = (LinearLayout) findViewById(R.id.layout_4);
		
		addResult_money=(EditText) findViewById(R.id.addResult_money);
		addResult_dur=(EditText) findViewById(R.id.addResult_dur);
		addResult_interest=(EditText) findViewById(R.id.addResult_interest);
		addResult_product=(EditText) findViewById(R.id.addResult_product);
		//批款状态
		Bundle data= getIntent().getExtras();
		this.idString=data.getString("ID");		
		this.Liststate=data.getString("STATE");		

		// Only states 1, 3 and 4 offer choices; each pairs one state-specific choice with 拒贷, the
		// choice every listed state shares.
		if(!TextUtils.isEmpty(this.Liststate)){
        	if(this.Liststate.equals("1")){
        		this.stateBuffer[0]="初核可做等交资料";
        		this.stateBuffer[1]="拒贷";
        	}else if(this.Liststate.equals("2")){
        		// 状态2没有可选的审批结果
        	}else if(this.Liststate.equals("3")){
        		this.stateBuffer[0]="批款";
        		this.stateBuffer[1]="拒贷";
        	}else if(this.Liststate.equals("4")){
        		this.stateBuffer[0]="放款";
        		this.stateBuffer[1]="拒贷";
        	}		
        }

	} 

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
    
	 /**
     * 设置选择后的结果
     * @param value
     * @param id
     */
    private void setResult(String value,int id){  	        
	      // The view is looked up by id on each call, and an id with no view in this layout is
	      // skipped silently.
	      TextView v=(TextView) findViewById(id);
	      if(v!=null){
	      v.setText(value);
	      }
    }

	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){		
		case R.id.addResult_sel:
			Dialog_Chose resultDialog = new Dialog_Chose(v.getContext());
			resultDialog.init(this.stateBuffer,new Dialog_Chose.onConfirmListener() {
				@Override
				public void onConfirmClick(String message) {
					setResult(message, R.id.select_res);
					// The text just written is read back; only 批款 shows the four input rows and
					// the four layoutN rows, while any other pick hides them but keeps what was
					// typed, which addResult ignores for results other than 批款.
					if(select_res.getText().toString().equals("批款")){
						layout_1.setVisibility(View.VISIBLE);
						layout_2.setVisibility(View.VISIBLE);
						layout_3.setVisibility(View.VISIBLE);
						layout_4.setVisibility(View.VISIBLE);
						findViewById(R.id.layout2).setVisibility(View.VISIBLE);
						findViewById(R.id.layout3).setVisibility(View.VISIBLE);
						findViewById(R.id.layout4).setVisibility(View.VISIBLE);
						findViewById(R.id.layout5).setVisibility(View.VISIBLE);
					}else{
						layout_1.setVisibility(View.GONE);
						layout_2.setVisibility(View.GONE);
						layout_3.setVisibility(View.GONE);
						layout_4.setVisibility(View.GONE);
						findViewById(R.id.layout2).setVisibility(View.GONE);
						findViewById(R.id.layout3).setVisibility(View.GONE);
						findViewById(R.id.layout4).setVisibility(View.GONE);
						findViewById(R.id.layout5).setVisibility(View.GONE);
					}
				}
			});
			resultDialog.show();
			break;

		case R.id.confirm:
			addResult();
			break;
			
		}
	}

	private void addResult(){
		// The displayed text is the single source for the result: 批款 maps to receivebillstate 4,
		// 初核可做等交资料 to 2, 放款 to 5 and 拒贷 to 6, and anything else, such as the initial text before a
		// pick, stops with a toast.
		String staString=select_res.getText().toString();

		stateProtocol=new PostListStateProtocol(CommUtils.APPURL, null, handler);
		PostListStateData pdata=new PostListStateData();
		if(staString.equals("批款")){
			pdata.receivebillstate="4";
			// All four fields must be non-empty, checked in the order amount, period, interest,
			// product; the first empty one shows its toast and returns before anything is sent, so
			// a filled amount with an empty period reports only the period.
			if(TextUtils.isEmpty(addResult_money.getText().toString())){
				showToast("请输入批款金额");
				return;
			}	 
			if(TextUtils.isEmpty(addResult_dur.getText().toString())){
				showToast("请输入贷款期限");
				return;
			}
			if(TextUtils.isEmpty(addResult_interest.getText().toString())){
				showToast("请输入月利息");
				return;
			}
			if(TextUtils.isEmpty(addResult_product.getText().toString())){
				showToast("请输入产品名称");
				return;
			}
			
			pdata.approvedproduct=addResult_product.getText().toString();
			pdata.loanamount=addResult_money.getText().toString();
			pdata.loanperiod=addResult_dur.getText().toString();
			pdata.monthlyinterest=addResult_interest.getText().toString();
			
		}else if(staString.equals("初核可做等交资料")){
			pdata.receivebillstate="2";
		}else if(staString.equals("放款")){
			pdata.receivebillstate="5";
		}else if(staString.equals("拒贷")){
			pdata.receivebillstate="6";
		}else{
			showToast("无法添加审批结果");
			return;
		}

		// billid comes from the ID extra read in initUI; refresh sends the request, and its reply
		// comes back through handler.
		pdata.billid=idString;
		stateProtocol.refresh(pdata);

	}
}
