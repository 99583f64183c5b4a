/*
 * Builds the account screen as a vertical list of entry rows, each opening another screen when the
 * signed-in account type allows it, with inflated line and space views between the rows. On
 * creation the fragment starts one blacklist request. Its reply arrives on the fragment's handler,
 * which stores the first returned record, and the blacklist row reads that record when tapped. The
 * root view is inflated and filled once, then kept and returned on later onCreateView calls after
 * being detached from any old parent.
 */
package com.selnolin.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selnolin.app.ManagerOrdersActivity;
import com.selnolin.app.MyTeamActivity;
import com.selnolin.app.MylistActivity;
import com.selnolin.app.PersonalRegisterActivity;
import com.selnolin.app.R;
import com.selnolin.app.layout.Layout_Item_1x1;
import com.selnolin.app.utils.ActivityUtils;
import com.selnolin.app.utils.CommUtils;
import com.selnolin.app.utils.GetBlackListData;
import com.selnolin.app.utils.GetBlackListProtocol;
import com.selnolin.app.utils.UserInfoManager;

public class AccountFragment extends Fragment {
	
	/**
	 * Inflated once and reused for the fragment's lifetime, so initUI runs only on the first
	 * onCreateView.
	 */
	private View mRootView;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GetBlackListProtocol.MSG_WHAT_OK:
				// Keeps the first record of the reply and ignores any later ones.
				data =  getBlackListProtocol.mData.get(0);
				break;
			default:
				break;
			}
		}
	};
	
	private GetBlackListProtocol getBlackListProtocol;
	/**
	 * Stays null until the blacklist reply arrives, so tapping the blacklist row before then shows
	 * a toast instead of opening a page.
	 */
	private GetBlackListData data = null;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Started in onCreate rather than onCreateView so it runs once per fragment instance, not
		// each time the view is recreated.
		getBlackListProtocol = new GetBlackListProtocol(CommUtils.APPURL,null, handler);
		getBlackListProtocol.refresh(null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_account, container,
					false);
			initUI();
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除
        if (mRootView != null) {
            // A view can have only one parent, so returning the cached view while it is still
            // attached to the old container would make the framework's addView throw.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
		return mRootView;
	}

	private void initUI() {
		LinearLayout layout = (LinearLayout) mRootView.findViewById(R.id.account_list);
		// Clears any children the layout file put in the list, so the rows below start from an
		// empty container.
		layout.removeAllViews();
		//我的甩单和佣金
		final Layout_Item_1x1 item_si = new Layout_Item_1x1(getActivity());
		layout.addView(item_si);
		// Rows are added in display order. Between rows a line, a space and another line are
		// inflated straight into the list, since inflate with a non-null root attaches the result.
		item_si.updateView(R.drawable.wdzd_wdsd, "我的甩单和佣金", "", 0, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an account for which isGeRen holds may open this list; any other account
				// gets a toast.
				if(UserInfoManager.getInstance().isGeRen()){
					Intent intent = new Intent(v.getContext(),MylistActivity.class);
					startActivity(intent);
				}else {
					Toast.makeText(v.getContext(), "您的账号无法查看", Toast.LENGTH_SHORT).show();
				}
			}
		});
		LayoutInflater.from(getActivity()).inflate(R.layout.layout_line_0, layout);
		
		LayoutInflater.from(getActivity()).inflate(R.layout.layout_space, layout);
		
		LayoutInflater.from(getActivity()).inflate(R.layout.layout_line_0, layout);
		//管理我的接单
		final Layout_Item_1x1 item_glwdjd = new Layout_Item_1x1(getActivity());
		layout.addView(item_glwdjd);
		item_glwdjd.updateView(R.drawable.wdzd_glwdjd, "管理我的接单", "", 0, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This row checks isJiGou instead of isGeRen, so it opens for a different account
				// type than the first and third rows.
				if(UserInfoManager.getInstance().isJiGou()){
					startActivity(new Intent(getActivity(), ManagerOrdersActivity.class));
				}else {
					Toast.makeText(v.getContext(), "您的账号无法查看", Toast.LENGTH_SHORT).show();
				}
			}
		});
		LayoutInflater.from(getActivity()).inflate(R.layout.layout_line_0, layout);
		
		LayoutInflater.from(getActivity()).inflate(R.layout.layout_space, layout);
		
		LayoutInflater.from(getActivity()).inflate(R.layout.layout_line_0, layout);
		//我的队伍
		final Layout_Item_1x1 item_wddw = new Layout_Item_1x1(getActivity());
		layout.addView(item_wddw);
		item_wddw.updateView(R.drawable.wdzd_wddw, "我的队伍", "", 0, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(UserInfoManager.getInstance().isGeRen()){
					startActivity(new Intent(getActivity(), MyTeamActivity.class));
				}else {
					Toast.makeText(v.getContext(), "您的账号无法查看", Toast.LENGTH_SHORT).show();
				}
			}
		});
		LayoutInflater.from(getActivity()).inflate(R.layout.layout_line_0, layout);
		
		LayoutInflater.from(getActivity()).inflate(R.layout.layout_space, layout);
		
		LayoutInflater.from(getActivity()).inflate(R.layout.layout_line_0, layout);
		//我的注册信息
		final Layout_Item_1x1 item_wdzcxx = new Layout_Item_1x1(getActivity());
		layout.addView(item_wdzcxx);
		item_wdzcxx.updateView(R.drawable.wdzd_wdzcxx, "我的注册信息", "", 0, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The only row that opens its screen with no account check.
				startActivity(new Intent(getActivity(), PersonalRegisterActivity.class));
			}
		});
		LayoutInflater.from(getActivity()).inflate(R.layout.layout_line_0, layout);
		
		LayoutInflater.from(getActivity()).inflate(R.layout.layout_space, layout);
		
		LayoutInflater.from(getActivity()).inflate(R.layout.layout_line_0, layout);
		//在xx网发布我的产品
		final  Layout_Item_1x1 item_zxxwfbwdcp = new Layout_Item_1x1(getActivity());
		layout.addView(item_zxxwfbwdcp);
		// The only row passed a second label and 1 instead of 0, and its listener does nothing.
		item_zxxwfbwdcp.updateView(R.drawable.wdzd_zxxwfbwdcp, "在xx网发布我的产品", "（即将上线）", 1, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		LayoutInflater.from(getActivity()).inflate(R.layout.layout_line_0, layout);
		
		LayoutInflater.from(getActivity()).inflate(R.layout.layout_space, layout);
		
		LayoutInflater.from(getActivity()).inflate(R.layout.layout_line_0, layout);
		//贷款黑名单
		final  Layout_Item_1x1 item_dkqhmd = new Layout_Item_1x1(getActivity());
		layout.addView(item_dkqhmd);
		item_dkqhmd.updateView(R.drawable.wdzd_dkqhmd, "贷款黑名单", "", 0, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Covers both cases: no reply has arrived yet, or the reply's record has an empty
				// url.
				if(data==null||TextUtils.isEmpty(data.url)){
					showToast("未获取到黑名单地址");
					return;
				}
				ActivityUtils.startWebActivity(getActivity(), data.url, "贷款黑名单", "");
			}
		});
		LayoutInflater.from(getActivity()).inflate(R.layout.layout_line_0, layout);
	}

	Toast toast;

	public void showToast(String str) {

		// Reuses one Toast. The first call creates it and later calls only swap its text, so quick
		// repeated taps refresh a single toast instead of creating a new one each time.
		if (toast == null) {
			toast = Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT);
		} else {
			toast.setText(str);
		}

		toast.show();
	}
}
