/*
 * Shows one bill passed in the launching intent: its fields, one step row per agency that took it,
 * and its message board with a box for posting. Messages are fetched page by page through one
 * GetListMessageProtocol and a Handler that keeps asking for the next page until a request fails,
 * and only then draws the collected list. A successful post clears the list and reloads every page
 * from page 1. The current user's step state, found while drawing the steps, decides whether the
 * add-step button is enabled and is passed on to AddResultActivity.
 */
package com.selnolin.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.app.utils.CommUtils;
import com.selnolin.app.utils.Dictionary;
import com.selnolin.app.utils.GetListMessageData;
import com.selnolin.app.utils.GetListMessageProtocol;
import com.selnolin.app.utils.MineManagerListData;
import com.selnolin.app.utils.MyListStateInfoData;
import com.selnolin.app.utils.PostMessageData;
import com.selnolin.app.utils.PostMessageProtocol;
import com.selnolin.app.utils.UserInfoManager;

import java.io.Serializable;
import java.util.ArrayList;

public class ManagerCarActivity extends BaseFragmentActivity {


	
	private EditText tipET;
	private LinearLayout car_tipLayout;
	private LinearLayout car_stepLayout;
	private PostMessageProtocol postMessageProtocol;
	private GetListMessageProtocol protocol;

	/**
	 * Overrides dispatchMessage; super still runs the default dispatch first, then the switch
	 * reads msg.what.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			// message posted
			case PostMessageProtocol.MSG_WHAT_OK:
				showToast("发表留言成功");
				tipET.setText("");
				if (mAllMsgData!=null) {
					mAllMsgData.clear();
				}		
				// Start over from page 1 so the list is reloaded in full with the new message.
				curIndex = 1;
				refreshMessage(iDString);
				break;
			// posting failed
			case PostMessageProtocol.MSG_WHAT_FAIL:
				showToast(postMessageProtocol.msg);
				break;
			
				
			// a page of messages loaded; keep fetching the next page
			case GetListMessageProtocol.MSG_WHAT_OK:
				// Each page reply grows mAllMsgData and asks for the following page, so loading
				// goes on until a request fails.
				if (mAllMsgData == null) {
					mAllMsgData = protocol.mData;
				} else {
					mAllMsgData.addAll(protocol.mData);
				}
				curIndex ++;
				refreshMessage(iDString);
				break;
			// no more pages
			case GetListMessageProtocol.MSG_WHAT_FAIL:
				// A failure on page 1 means nothing could be loaded, so its message is shown; a
				// later failure ends paging and draws what was collected. E.g. with two pages,
				// pages 1 and 2 succeed, curIndex reaches 3, page 3 fails and both pages are
				// drawn.
				if (curIndex == 1) {
					showToast(protocol.msg);
					
				} else {
					initTipLayout();
				}
				break;
			default:
				break;
			}
		};
	};
	private void postMsg() {
		String msg = tipET.getText().toString();
		// Empty input only shows a toast and sends nothing.
		if (TextUtils.isEmpty(msg)) {
			showToast("请先写留言");
		} else {
			// Created once and reused for later posts.
			if (postMessageProtocol == null) {
				postMessageProtocol = new PostMessageProtocol(CommUtils.APPURL, null,
						handler);	
			}
			PostMessageData data = new PostMessageData();
			data.billid = iDString;
			data.message = msg;
			data.userid = UserInfoManager.getInstance().info.userid;
			postMessageProtocol.refresh(data);
		}
	}
	/**
	 * Called again after each full reload; removeAllViews drops the earlier rows so messages are
	 * not drawn twice.
	 */
	private void initTipLayout() {
		if (car_tipLayout == null) {
			car_tipLayout = (LinearLayout)findViewById(R.id.car_tipLayout);
		} else {
			car_tipLayout.removeAllViews();
		}
		if (mAllMsgData != null) {
			for (GetListMessageData data : mAllMsgData) {
				View view = LayoutInflater.from(this).inflate(R.layout.item_manager_tip, null);
				TextView time = (TextView) view.findViewById(R.id.time);
				time.setText(data.createdate);
				TextView content = (TextView) view.findViewById(R.id.content);
				content.setText(data.msg);
				car_tipLayout.addView(view);
			}
		}
	}

	private ArrayList<GetListMessageData> mAllMsgData;
	private void refreshMessage(String id) {
		if (protocol == null) {
			protocol = new GetListMessageProtocol(CommUtils.APPURL, null,
					handler);
		}
		// The query carries bill id and page, e.g. id 42 on page 2 gives billid=42&pageCurrent=2.
		protocol.refresh("billid=" + id + "&pageCurrent=" + curIndex);
	}
	/**
	 * Next message page to request; a successful post resets it to 1.
	 */
	private int curIndex = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_car);
		initUI();
	}
	private TextView addStep;
	private void initUI() {
		initTitleLayout();
		setTitle("管理我的接单");
		hideSettingView();
		tipET = (EditText) findViewById(R.id.car_tip_edit);
		addStep = (TextView)findViewById(R.id.addStep);
		findViewById(R.id.addStep).setOnClickListener(this);
		findViewById(R.id.postMsg).setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		// getExtras() must be non-null, and the lines below read mData.billdirection, so the
		// caller must supply a MineManagerListData under the data key.
		iDString = bundle.getString("ID");
		
		Serializable serializable = bundle.getSerializable("data");
		if (serializable != null && serializable instanceof MineManagerListData) {
			mData = (MineManagerListData) serializable;
			updateView();
		}
		
		ImageView lable = (ImageView) findViewById(R.id.car_label);
		lable.setImageResource(getImageID(mData.billdirection));
		// Bills with billdirection 2 have no message board: it is hidden and no messages are
		// requested.
		findViewById(R.id.tip_layout).setVisibility(mData.billdirection.equals("2")?View.GONE:View.VISIBLE);
		if (!mData.billdirection.equals("2")) {
			refreshMessage(iDString);
		}
		
		initStepLayout();
	}

	/**
	 * Maps billdirection 1 to 5 to a label drawable and any other value to label_new; the argument
	 * must be non-null, since equals is called on it.
	 */
	public int getImageID(String billdirection) {
		int id = R.drawable.label_new;
		if (billdirection.equals("1")) {
			id = R.drawable.label_new;
		} else if (billdirection.equals("2")) {
			id = R.drawable.label_xyd;
		} else if (billdirection.equals("3")) {
			id = R.drawable.label_house;
		} else if (billdirection.equals("4")) {
			id = R.drawable.label_car;
		} else if (billdirection.equals("5")) {
			id = R.drawable.label_bank;
		}
		return id;
	}
	/**
	 * State from the current user's step row; it stays empty when no row matches, which leaves
	 * addStep enabled.
	 */
	private String currentState = "";
	private void updateView() {
		TextView id = (TextView) findViewById(R.id.car_id);
		id.setText("ID："+mData.billid);
		TextView car_time = (TextView) findViewById(R.id.car_time);
		car_time.setText(mData.createdate);
		TextView car_name = (TextView) findViewById(R.id.car_name);
		car_name.setText(mData.customname);
		TextView car_PID = (TextView) findViewById(R.id.car_PID);
		car_PID.setText(mData.idnumber);
		TextView car_age = (TextView) findViewById(R.id.car_age);
		car_age.setText(mData.age);
		TextView car_money = (TextView) findViewById(R.id.car_money);
		// A non-empty amount gets a unit suffix, e.g. 50 becomes 50万; an empty amount stays empty.
		String loanAmount = mData.loanamount;
		if (!TextUtils.isEmpty(loanAmount)) {
			loanAmount+="万";
		}
		TextView order_way = (TextView) findViewById(R.id.order_way);
		// order_way is filled only for billdirection 1 with a real value; the text "null" counts
		// as missing.
		if (mData.billdirection.equals("1")) {
			if (!TextUtils.isEmpty(mData.way)&&!mData.way.equals("null")) {
				order_way.setVisibility(View.VISIBLE);
				order_way.setText(Dictionary.getString(mData.way, Dictionary.way));
			}
		}else {
			order_way.setVisibility(View.GONE);
		}
		car_money.setText(loanAmount);
		TextView car_add = (TextView) findViewById(R.id.car_add);
		car_add.setText(mData.getaddPoint());
		TextView car_info = (TextView) findViewById(R.id.car_info);
		car_info.setText(mData.billshow);
	}
	
	private String iDString = "";
	
	private MineManagerListData mData = null;
	
	@Override
	public void onClick(View view) {
		// super.onClick runs first for every view, then the two buttons handled here.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.addStep:
			
			Intent intent  = new Intent(view.getContext(),AddResultActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("ID", iDString);
			bundle.putString("STATE", currentState);
			intent.putExtras(bundle);
			// Request code 0; the ID and STATE extras tell AddResultActivity which bill and which
			// step state it starts from.
			startActivityForResult(intent, 0);
			
			break;
		case R.id.postMsg:
			postMsg();
			break;
		default:
			break;
		}
	}

	private void initStepLayout() {
		if (car_stepLayout == null) {
			car_stepLayout = (LinearLayout)findViewById(R.id.car_stepLayout);
		} else {
			car_stepLayout.removeAllViews();
		}
		if (mData != null && mData.receiveagenciesDatas != null) {
			for (MyListStateInfoData data : mData.receiveagenciesDatas) {
				View view = LayoutInflater.from(this).inflate(R.layout.item_manamger_step, car_stepLayout, false);
				car_stepLayout.addView(view);
				TextView time = (TextView) view.findViewById(R.id.textView1);
				time.setText(data.getTime());
				TextView step = (TextView) view.findViewById(R.id.textView2);
				step.setText(Dictionary.getString(data.state,
						Dictionary.getPoolStatus));
				
				TextView loanamount = (TextView) view.findViewById(R.id.textView3);
				loanamount.setText(data.loanamount);
				// When several rows match the user, the last one sets currentState.
				if (data.agenciesid.equals(UserInfoManager.getInstance().info.userid)) {
					currentState = data.state;
				}
			}
		}
		
		// States 2, 5, 6 and 7 disable addStep (no listener, not clickable, grey); any other state
		// enables it again.
		if (currentState.equals("2")
				||currentState.equals("5")
				||currentState.equals("6")
				||currentState.equals("7")) {
			addStep.setOnClickListener(null);
			addStep.setClickable(false);
			addStep.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
		} else {
			addStep.setClickable(true);
			addStep.setBackgroundColor(getResources().getColor(R.color.lv_0_0));
			addStep.setOnClickListener(this);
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
	@Override
	protected void onResume() {
		super.onResume();
	}
}
