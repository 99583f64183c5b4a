/*
 * Hosts the main tabbed screen: a RadioGroup picks which of five fragments fills one container,
 * and one Handler receives the results of the ads, city and pool-list requests started at
 * creation. Each request object is built with that handler and kept in a field, and the handler
 * copies its mData into the activity and passes it to whichever fragments already exist. The pool
 * list is paged by curIndex and guarded by loading, and while the activity is resumed a delayed
 * message reloads it from page one. Cities go into Dictionary first and then build the city picker
 * dialog, whose choice is written into the city label.
 */
package com.selnolin.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selnolin.app.fragment.AccountFragment;
import com.selnolin.app.fragment.NewsFragment;
import com.selnolin.app.fragment.PoolFragment;
import com.selnolin.app.fragment.SettingFragment;
import com.selnolin.app.fragment.StudylFragment;
import com.selnolin.app.layout.Dialog_Citys;
import com.selnolin.app.utils.AdsData;
import com.selnolin.app.utils.CityInfoData;
import com.selnolin.app.utils.CommUtils;
import com.selnolin.app.utils.Dictionary;
import com.selnolin.app.utils.GetAdsDataProtocol;
import com.selnolin.app.utils.GetCityProtocol;
import com.selnolin.app.utils.GetListPoolProtocol;
import com.selnolin.app.utils.ListPoolData;
import com.selnolin.app.utils.UserInfoManager;

import java.util.ArrayList;

public class MainActivity extends BaseFragmentActivity   implements RadioGroup.OnCheckedChangeListener ,Dialog_Citys.onCityResult{

	private RadioGroup mTabBtns ;
	private static final int MSG_WHAT_REFRESH = 1999;
	private PoolFragment poolFragment;
	private StudylFragment studyFragment;
	private NewsFragment newsFragment;
	private AccountFragment accountFragment;
	private SettingFragment settingFragment;
	private Dialog_Citys dialog_Citys;
	private TextView city;
	private ImageView foot_more;
	private TextView foot_add;
	public ArrayList<CityInfoData> mCityData;
	private ArrayList<ListPoolData> mPoolData;
	/**
	 * Index of the fragment now shown, 0 to 4; it starts at -1 so the first changeRootTab call is
	 * never skipped.
	 */
	private int curTab = -1;
	/**
	 * Every protocol reports here with its own what code; pool replies are matched by comparing
	 * msg.obj with the current getpool.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// ads loaded
			case GetAdsDataProtocol.MSG_WHAT_OK:
				if (getAdsProtocol!=null) {
					mAdsData = getAdsProtocol.mData;
					updateAdsLayout();
				}	
				break;
			// cities loaded
			case GetCityProtocol.MSG_WHAT_OK:
				if (getcity!=null) {
					mCityData = getcity.mData;
					Dictionary.iniCityData(getcity.mData);
					initCityLayout();
				}	
				break;
				
			// pool list loaded; a reply to a request that a newer one replaced is dropped
			case GetListPoolProtocol.MSG_WHAT_OK:
				if (getpool!=null && msg.obj == getpool) {
					loading = false;
					mPoolData = getpool.mData;
					if (poolFragment!=null) {
						poolFragment.updateList(mPoolData);
					}
				}	
				// Runs for stale successes as well as the current one.
				hideWaitDialog();
				break;
			// pool list failed
			case GetListPoolProtocol.MSG_WHAT_FAIL:
				if (msg.obj != getpool) {
					break;
				}
				loading = false;
				// The failed page was never loaded, so step back, e.g. a failure while asking for
				// page 3 leaves curIndex at 2; the floor keeps a failed first page at 1.
				curIndex--;
				if (curIndex<1) {
					curIndex =1;
				}
				hideWaitDialog();
				break;
			// Reload from the first page and re-arm the timer, so the list refreshes every 8
			// minutes while the screen is resumed.
			case MSG_WHAT_REFRESH:
				if (poolFragment!=null) {
					poolFragment.clearAllData();
				}
				ReGetListPoolData();
				sendDelayRefreshMsg();
				break;
			}
		}
	};

	public ArrayList<AdsData> mAdsData = new ArrayList<AdsData>();
	private GetAdsDataProtocol getAdsProtocol = null;
	private GetCityProtocol getcity = null;
	private GetListPoolProtocol getpool = null;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserInfoManager.getInstance().isLogin = true;
		setContentView(R.layout.activity_main);
		initUI(); 
		GetCity();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Armed on each resume and removed in onPause, so the refresh timer only runs while the
		// screen is in front.
		sendDelayRefreshMsg();
	}
	//MSG_WHAT_REFRESH
	private void sendDelayRefreshMsg() {
		Message msg = new Message();
		msg.what =  MSG_WHAT_REFRESH;
		// 480000 ms is 8 minutes.
		handler.sendMessageDelayed(msg, 480000);
	}
	private void removeRrefshMsg() {
		handler.removeMessages(MSG_WHAT_REFRESH);
	}
	@Override
	protected void onPause() {
		super.onPause();
		removeRrefshMsg();
	}
	private void GetAdsDate() {
		getAdsProtocol = new GetAdsDataProtocol(CommUtils.APPURL, null, handler);
		getAdsProtocol.refresh("");
	}
	/**
	 * Fragments not created yet are skipped.
	 */
	protected void updateAdsLayout() {
		if (poolFragment!=null) {
			poolFragment.updateAds(mAdsData);
		}	
		if (studyFragment!=null) {
			studyFragment.updateAds(mAdsData);
		}	
		if (newsFragment!=null) {
			newsFragment.updateAds(mAdsData);
		}	
	}
	private void GetCity() {	
		getcity = new GetCityProtocol(CommUtils.APPURL, null, handler);
		String upid = "upid=1"  ;
		getcity.refresh(upid);
	}
	
	/**
	 * Page number sent with the next pool request; the failure path here never lets it drop below
	 * 1.
	 */
	public int curIndex = 1;
	/** True from a pool request until its reply; PoolFragment then asks for no further page. */
	public boolean loading = false;
	/**
	 * Each request builds a new protocol object and replaces getpool, so the handler reads mData
	 * from the latest request and drops the replies to earlier ones.
	 */
	public void GetListPoolData() {	
		loading = true;
		getpool = new GetListPoolProtocol(CommUtils.APPURL, null, handler);
		String pageCurrent = "pageCurrent="+curIndex  ;
		getpool.refresh(pageCurrent);
	}
	/**
	 * Same request as GetListPoolData but forced back to page 1; the timed refresh uses it.
	 */
	public void ReGetListPoolData() {
		curIndex =1;
		loading = true;
		getpool = new GetListPoolProtocol(CommUtils.APPURL, null, handler);
		String pageCurrent = "pageCurrent="+curIndex  ;
		getpool.refresh(pageCurrent);
	}
	/**
	 * Rebuilt each time cities arrive; until then dialog_Citys is null and tapping the city label
	 * does nothing.
	 */
	protected void initCityLayout() {
		dialog_Citys = new Dialog_Citys(this);
		dialog_Citys.init(mCityData,this);
	}
	private void initUI() {
		initTitleLayout();
		GetAdsDate();
		// The ads and pool requests, and the city request from onCreate, all start before any tab
		// is shown; their replies come later through handler.
		GetListPoolData();
		setTitle("直客集");
		
		hideBackView();
		mTabBtns = (RadioGroup) findViewById(R.id.main_radiogroup) ;
		mTabBtns.setOnCheckedChangeListener(this);
		// Returning true consumes the touch, so when isYouKe() is true tab 1 cannot be checked and
		// only the toast appears; otherwise false lets the tab work normally.
		findViewById(R.id.main_tab_1).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isYouKe = UserInfoManager.getInstance().isYouKe();
				if (isYouKe) {
					showToast("您的账号无法进行此操作");
				}
				return isYouKe;
			}
		});
		findViewById(R.id.main_tab_3).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isYouKe =UserInfoManager.getInstance().isYouKe();
				if (isYouKe) {
					showToast("您的账号无法进行此操作");
				}
				return isYouKe;
			}
		});
		
		city = (TextView) findViewById(R.id.city);
		city.setOnClickListener(this);
		
		// Shows the pool tab first, which also checks main_tab_0.
		changeRootTab(0);
		foot_more = (ImageView) findViewById(R.id.foot_more);
		foot_add = (TextView) findViewById(R.id.foot_add);
		foot_add.setOnClickListener(this);
		
		// Tapping the pool tab, even when it is already checked, empties the list and reloads page
		// 1.
		findViewById(R.id.main_tab_0).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				curIndex =1;
				if (mPoolData!=null) {
					mPoolData.clear();
				}		
				if (poolFragment!=null) {
					poolFragment.clearAllData();
				}		
				GetListPoolData();
			}
		});		
	}

	private void updateAccountMore(boolean isMore) {
		if (foot_more !=null) {
			foot_more.setVisibility(isMore?View.VISIBLE:View.GONE);
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Tab ids must be consecutive, e.g. main_tab_2 gives index 2; the null and isChecked tests
		// skip callbacks with no checked button, such as the one clearCheck causes.
		RadioButton rb = (RadioButton) findViewById(checkedId);	
		if (rb!=null&&rb.isChecked()) {
				changeRootTab(checkedId-R.id.main_tab_0);
		}

	}

	private void changeTitle() {
		if (mTabBtns != null) {
			RadioButton rb = (RadioButton) findViewById(mTabBtns.getCheckedRadioButtonId());	
			if (rb != null) {
				setTitle(rb.getText().toString());
			}
		}
	}

	/**
	 * Puts the fragment for index into the container, creating each fragment once and reusing it
	 * afterwards. Indexes 0 to 3 match radio buttons; 4 is settings, reached from the settings
	 * button and without a radio button, so the group is cleared and the title set directly. Only
	 * index 0 shows the city label.
	 */
	private void changeRootTab(int index) {
		// A replace with the fragment already shown would remove it from its container.
		if (index == curTab) {
			return;
		}
		curTab = index;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		switch (index) {
		case 0:
			if (poolFragment == null) {
				poolFragment = new PoolFragment();
			}
			ft.replace(R.id.layout_main_fragment, poolFragment);
			break;
		case 1:
			if (studyFragment == null) {
				studyFragment = new StudylFragment();
			}
			ft.replace(R.id.layout_main_fragment, studyFragment);
			break;
		case 2:
			if (newsFragment == null) {
				newsFragment = new NewsFragment();
			}
			ft.replace(R.id.layout_main_fragment, newsFragment);
			break;
		case 3:
			if (accountFragment == null) {
				accountFragment = new AccountFragment();
			}
			ft.replace(R.id.layout_main_fragment, accountFragment);
			break;
		case 4:
			if (settingFragment == null) {
				settingFragment = new SettingFragment();
			}
			ft.replace(R.id.layout_main_fragment, settingFragment);
			break;		
		default:
			break;
		}
		ft.commit();
		if (index!=4) {
			// When the selection changes, check() calls onCheckedChanged, which re-enters here
			// with the same index and returns at once.
			mTabBtns.check(R.id.main_tab_0+index);
			changeTitle();		
		}else {
			setTitle("设置");
			mTabBtns.clearCheck();	
		}
		if (index ==0) {
			showCity();
		} else {
			hideCity();
		}
	}
	private void hideCity() {
		city.setVisibility(View.GONE);
		if (dialog_Citys!=null&&dialog_Citys.isShowing()) {
			dialog_Citys.cancel();
		}			
		
	}
	private void showCity() {
		city.setVisibility(View.VISIBLE);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city:
			if (dialog_Citys!=null) {
				if (dialog_Citys.isShowing()) {
					dialog_Citys.cancel();
				} else {
					dialog_Citys.show();
				}
				
			}
			break;
		case R.id.foot_add:
			// Only accounts with isGeRen() true may open ThrowPool1Activity; others get a toast.
			if  (UserInfoManager.getInstance().isGeRen()) {
				startActivity(new Intent(v.getContext(),ThrowPool1Activity.class));
			} else {
				Toast.makeText(v.getContext(), "您的账号无法进行此操作", Toast.LENGTH_SHORT).show();
			}
			
			return;
		case R.id.comm_setting:
			changeRootTab(4);
			return;
		default:
			break;
		}
		super.onClick(v);
	}



	private void hideCityDialog() {
		if (dialog_Citys!=null) {
			dialog_Citys.cancel();
		}
	}
	@Override
	public void onCitySelected(CityInfoData data) {
		city.setText(data.names);
	}
	
	

}
