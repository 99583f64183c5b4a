/*
 * Shows one order passed in the launching Intent, together with its message board and its progress
 * steps. The "ID" extra names the order for every message request and post, and the "data" extra
 * fills the detail views and the step list. Messages arrive through handler, which appends each
 * page and asks for the next until a page fails, then redraws the tip list from mAllMsgData. A
 * successful post empties that list and restarts at page 1. The step list also sets currentState,
 * which decides whether addStep is usable and is handed to AddResultActivity.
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

import com.nostra13.universalimageloader.core.ImageLoader;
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

public class ManagerHouseActivity extends BaseFragmentActivity {
	/**
	 * Order record from the "data" extra, read by updateView, the image setup and initStepLayout.
	 */
	private MineManagerListData mData;
	private LinearLayout house_stepLayout;
	private LinearLayout house_tipLayout;
	private EditText tipET;
	private GetListMessageProtocol protocol;
	/**
	 * Messages gathered across pages: null until the first page arrives, and emptied after a
	 * successful post.
	 */
	private ArrayList<GetListMessageData> mAllMsgData;
	/**
	 * Created on the first post and then reused; its replies come back through handler.
	 */
	private PostMessageProtocol postMessageProtocol;
	private ImageView bigImageView;
	private TextView addStep;

	private Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);

			switch (msg.what) {
			case GetListMessageProtocol.MSG_WHAT_OK:
				// keep loading pages until the list request fails
				if (mAllMsgData == null) {
					// The first page's list becomes the accumulator itself, and later pages are
					// added to it.
					mAllMsgData = protocol.mData;
				} else {
					mAllMsgData.addAll(protocol.mData);
				}
				// Advancing before the call makes refreshMessage ask for the following page: after
				// page 1 succeeds, curIndex is 2 and page 2 is requested.
				curIndex++;
				refreshMessage(iDString);
				break;
			case GetListMessageProtocol.MSG_WHAT_FAIL:
				// A failure on page 1 only shows the server message and leaves the tip list as it
				// was. A failure on a later page, say page 3, ends the run and draws every page
				// gathered so far.
				if (curIndex == 1)
					showToast(protocol.msg);
				else {
					initTipLayout();
				}
				break;
			case PostMessageProtocol.MSG_WHAT_OK:
				// After a message is posted, the editor is emptied and the whole board reloads
				// from page 1 so the new message appears.
				showToast("发表留言成功");
				tipET.setText("");
				if (mAllMsgData != null) {
					mAllMsgData.clear();
				}
				curIndex = 1;
				refreshMessage(iDString);
				break;
			case PostMessageProtocol.MSG_WHAT_FAIL:
				showToast(postMessageProtocol.msg);
				break;
			default:
				;
				break;
			}
		};
	};
	private int curIndex = 1;

	/**
	 * Sends the editor text as a message on this order, along with the signed-in user's id. Empty
	 * text only shows a prompt and sends nothing.
	 */
	private void postMsg() {
		String msg = tipET.getText().toString();
		if (TextUtils.isEmpty(msg)) {
			showToast("请先写留言");
			return;
		}
		if (postMessageProtocol == null) {
			postMessageProtocol = new PostMessageProtocol(CommUtils.APPURL,
					null, handler);

		}

		PostMessageData data = new PostMessageData();
		data.billid = iDString;
		data.message = msg;
		data.userid = UserInfoManager.getInstance().info.userid;
		postMessageProtocol.refresh(data);
	}

	/**
	 * Rebuilds the tip list from mAllMsgData. The container is looked up on the first call and
	 * emptied on later ones, so repeated calls don't stack duplicate rows; a null list leaves it
	 * empty.
	 */
	private void initTipLayout() {
		if (house_tipLayout == null)
			house_tipLayout = (LinearLayout) findViewById(R.id.house_tipLayout);
		else
			house_tipLayout.removeAllViews();
		if (mAllMsgData != null) {
			for (GetListMessageData data : mAllMsgData) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.item_manager_tip, null);
				TextView time = (TextView) view.findViewById(R.id.time);
				time.setText(data.createdate);
				TextView content = (TextView) view.findViewById(R.id.content);
				content.setText(data.msg);

				house_tipLayout.addView(view);
			}
		}
	}

	private String iDString = "";
	private String currentState = "";

	/**
	 * Requests one page of messages, using the value curIndex holds at call time. With id 42 and
	 * curIndex 2, the query is billid=42&pageCurrent=2.
	 */
	private void refreshMessage(String id) {
		if (protocol == null) {
			protocol = new GetListMessageProtocol(CommUtils.APPURL, null,
					handler);
		}

		String parmString = "billid=" + id + "&pageCurrent=" + curIndex;
		protocol.refresh(parmString);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_house);
		initUI();
	}

	private void initUI() {

		initTitleLayout();
		setTitle("管理我的接单");
		hideSettingView();

		tipET = (EditText) findViewById(R.id.house_tip_edit);
		addStep = (TextView) findViewById(R.id.addStep);
		findViewById(R.id.imageView1).setOnClickListener(this);
		findViewById(R.id.addStep).setOnClickListener(this);
		findViewById(R.id.postMsg).setOnClickListener(this);
		bigImageView = (ImageView) findViewById(R.id.imageView_big);
		bigImageView.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		// The same id drives both message paging and posting. The first page is requested before
		// the detail views are filled.
		iDString = bundle.getString("ID");
		refreshMessage(iDString);
		Serializable serializable = bundle.getSerializable("data");
		if (serializable != null && serializable instanceof MineManagerListData) {
			mData = (MineManagerListData) serializable;
			updateView();
		}

		ImageView smaImageView = (ImageView) findViewById(R.id.imageView1);

		// The image address can hold the text "null", which is treated like an empty address;
		// otherwise both image views load the same picture.
		if (!TextUtils.isEmpty(mData.hourseimg)
				&& !mData.hourseimg.equals("null")) {
			ImageLoader.getInstance().displayImage(mData.hourseimg,
					bigImageView);
			ImageLoader.getInstance().displayImage(mData.hourseimg, smaImageView);
		}
		// Built last, so the step rows and currentState come from the mData just set.
		initStepLayout();

	}

	private void updateView() {
		TextView id = (TextView) findViewById(R.id.house_id);
		id.setText("ID：" + mData.billid);

		TextView house_time = (TextView) findViewById(R.id.house_time);
		house_time.setText(mData.createdate);

		TextView house_name = (TextView) findViewById(R.id.house_name);
		house_name.setText(mData.customname);

		TextView house_PID = (TextView) findViewById(R.id.house_PID);
		house_PID.setText(mData.idnumber);

		TextView house_age = (TextView) findViewById(R.id.house_age);
		house_age.setText(mData.age);

		TextView house_money = (TextView) findViewById(R.id.house_money);

		String loanAmount = mData.loanamount;
		// The 万 unit is appended only to a non-empty amount, so a missing amount stays blank
		// instead of showing the unit alone.
		if (!TextUtils.isEmpty(loanAmount)) {
			loanAmount = loanAmount + "万";
		}

		house_money.setText(loanAmount);

		TextView order_way = (TextView) findViewById(R.id.order_way);

		// Only direction "1" shows the way text, mapped through Dictionary.way. With an empty or
		// "null" way, the view keeps the visibility it already has; any other direction hides it.
		if (mData.billdirection.equals("1")) {
			if (!TextUtils.isEmpty(mData.way) && !mData.way.equals("null")) {
				order_way.setVisibility(View.VISIBLE);
				order_way.setText(Dictionary.getString(mData.way, Dictionary.way));
			}

		} else {
			order_way.setVisibility(View.GONE);
		}

		TextView house_add = (TextView) findViewById(R.id.house_add);
		house_add.setText(mData.getaddPoint());
		TextView house_info = (TextView) findViewById(R.id.house_info);
		house_info.setText(mData.billshow);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imageView1:
			// Tapping the thumbnail reveals the full-size image, and tapping that image hides it
			// again.
			bigImageView.setVisibility(View.VISIBLE);
			break;
		case R.id.addStep:
			// Opens the add-step screen with this order's id and the user's current step state,
			// using request code 0.
			Intent intent = new Intent(v.getContext(), AddResultActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("ID", iDString);
			bundle.putString("STATE", currentState);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			break;
		case R.id.postMsg:
			postMsg();
			break;
		case R.id.imageView_big:
			v.setVisibility(View.GONE);
		default:

			break;
		}
	}

	/**
	 * Draws one row per step in mData.receiveagenciesDatas, picks up the signed-in user's state
	 * along the way, then unlocks or greys out addStep from it.
	 */
	private void initStepLayout() {
		if (house_stepLayout == null)
			house_stepLayout = (LinearLayout) findViewById(R.id.house_stepLayout);
		else
			house_stepLayout.removeAllViews();
		if (mData != null && mData.receiveagenciesDatas != null) {
			for (MyListStateInfoData data : mData.receiveagenciesDatas) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.item_manamger_step, house_stepLayout, false);
				house_stepLayout.addView(view);
				TextView time = (TextView) view.findViewById(R.id.textView1);
				time.setText(data.getTime());
				TextView step = (TextView) view.findViewById(R.id.textView2);
				step.setText(Dictionary.getString(data.state,
						Dictionary.getPoolStatus));

				TextView loanamount = (TextView) view.findViewById(R.id.textView3);
				loanamount.setText(data.loanamount);

				// Rows are visited in list order, so the last step whose agency id equals the
				// signed-in user id sets currentState. With no match it stays empty and the button
				// stays usable.
				if (data.agenciesid.equals(UserInfoManager.getInstance().info.userid)) {
					currentState = data.state;
				}
			}
		}

		// States 2, 5, 6 and 7 lock the add-step button; any other value, including an empty one,
		// unlocks it.
		if (currentState.equals("2") || currentState.equals("5")
				|| currentState.equals("6") || currentState.equals("7")) {
			// 不可点击
			addStep.setOnClickListener(null);
			// This must come after setOnClickListener, because on Android setting a listener, even
			// a null one, makes a view clickable again.
			addStep.setClickable(false);
			addStep.setBackgroundColor(getResources().getColor(
					android.R.color.darker_gray));

		} else {
			// 可点击
			addStep.setClickable(true);
			addStep.setBackgroundColor(getResources().getColor(
					R.color.lv_0_0));
			// Restores the listener removed in the locked branch.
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
