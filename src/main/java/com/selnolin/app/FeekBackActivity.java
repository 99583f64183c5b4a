/*
 * Collects feedback text and posts it, with the logged-in user's id, through FeedBackProtocol. The
 * send button runs sendFeedBack, which checks the text, shows a wait dialog and calls refresh. The
 * handler later hides the dialog, then either closes the screen on success or shows the protocol's
 * message on failure.
 */
package com.selnolin.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selnolin.app.utils.CommUtils;
import com.selnolin.app.utils.FeedBackProtocol;
import com.selnolin.app.utils.UserInfoManager;

/**
 * 意见反馈界面: sends the logged-in user's id and the typed text with p0802.
 */
public class FeekBackActivity extends BaseFragmentActivity {

	private EditText feedbackText;
	private Button sendButton;
	private FeedBackProtocol feedBackProtocol = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initUI();
	}

	private void initUI() {
		initTitleLayout();
		hideSettingView();
		setTitle("意见反馈");

		feedbackText = (EditText) findViewById(R.id.feedback_text);
		sendButton = (Button) findViewById(R.id.feedback_send);
		sendButton.setOnClickListener(this);
	}

	private void sendFeedBack() {
		String content = feedbackText.getText().toString().trim();
		// The text is trimmed first, so input of only spaces counts as empty and nothing is sent.
		if (TextUtils.isEmpty(content)) {
			showToast("反馈内容不能为空");
			return;
		}
		// One protocol object is made on the first send and reused, so the failure branch always
		// reads msg from the object that sent.
		if (feedBackProtocol == null) {
			feedBackProtocol = new FeedBackProtocol(CommUtils.APPURL, null, handler);
		}
		StringBuffer sb = new StringBuffer();
		CommUtils.addParam(sb, "userid", UserInfoManager.getInstance().info.userid);
		CommUtils.addParam(sb, "content", content);
		showWaitDialog("正在提交...");
		feedBackProtocol.refresh(sb.toString());
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FeedBackProtocol.MSG_WHAT_OK:
				hideWaitDialog();
				showToast("感谢您的反馈");
				finish();
				break;
			case FeedBackProtocol.MSG_WHAT_FAIL:
				hideWaitDialog();
				showToast(feedBackProtocol.msg);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.feedback_send:
			sendFeedBack();
			break;
		default:
			break;
		}
	}
}
