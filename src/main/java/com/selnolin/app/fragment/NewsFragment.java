/*
 * Shows a news list under an auto-scrolling ad banner and loads the list one page at a time. Each
 * onCreateView resets to page 1, clears the collected items and requests that page. Replies reach
 * the fragment's handler, which appends the page or, on failure, undoes the page advance, and
 * stopping the list idle at its end requests the next page. Tapping a row requests that item's
 * details, and the handler opens the first result in a web page. The banner adapter drives itself
 * with delayed messages on its own handler; updateViewPager and view recreation start it, and
 * onDestroyView stops it.
 */
package com.selnolin.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnolin.app.MainActivity;
import com.selnolin.app.R;
import com.selnolin.app.layout.CustomViewpager;
import com.selnolin.app.layout.SlideView;
import com.selnolin.app.utils.ActivityUtils;
import com.selnolin.app.utils.AdsData;
import com.selnolin.app.utils.CommUtils;
import com.selnolin.app.utils.GetDynamicLibDetailsProtocol;
import com.selnolin.app.utils.GetDynamicLibProtocol;
import com.selnolin.app.utils.LearnLibData;

import java.util.ArrayList;

public class NewsFragment extends Fragment implements AbsListView.OnScrollListener {
	
	private View mRootView;
	private CustomViewpager viewPager;
	private ListView listView;
	private listAdapter daAdapter;
	private pagerAdapter pAdapter;
	private SlideView slView;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			switch (msg.what) {
			case GetDynamicLibProtocol.MSG_WHAT_OK:
				// A reply to a request that a newer one replaced is dropped.
				if(getlibData!=null && msg.obj == getlibData){
					loading = false;
					// Appends rather than replaces, so pages accumulate in order in mLibData.
					for(int m=0;m<getlibData.mData.size();m++)
					{
						mLibData.add(getlibData.mData.get(m));
					}
					// setData hands the adapter the same list object, so from then on the adapter
					// reads mLibData directly.
					daAdapter.setData(mLibData);
					daAdapter.notifyDataSetChanged();
				}
				break;
			case GetDynamicLibProtocol.MSG_WHAT_FAIL:
				if (msg.obj != getlibData) {
					break;
				}
				loading = false;
				// Steps the page number back so the next bottom-of-list stop asks for the failed
				// page again.
				curIndex--;
				break;
			case GetDynamicLibDetailsProtocol.MSG_WHAT_OK:
				// Unlike the list reply, this one is not matched against msg.obj, so any details
				// success opens the first record of the latest details request.
				if(getlibDetailsData!=null)
				{
					mLibDetaisData = getlibDetailsData.mData;
					if(mLibDetaisData.size()>0)
					{
						LearnLibData data = mLibDetaisData.get(0);
						// Only the first record is used, and an empty reply opens nothing.
						ActivityUtils.startWebActivity(getActivity(), data.viewurl, data.title, data.createdate);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	public ArrayList<LearnLibData> mLibDetaisData = new ArrayList<LearnLibData>();
	private GetDynamicLibDetailsProtocol getlibDetailsData = null;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
	
	private void GetDyLibData(String libID)
	{
		// Each tap creates a new details request object that replaces the previous one, and sends
		// the item's library id as the query.
		getlibDetailsData = new GetDynamicLibDetailsProtocol(CommUtils.APPURL,null, handler);
		String upid = "id=" +  libID;
		getlibDetailsData.refresh(upid);
	}
	
	
	public ArrayList<LearnLibData> mLibData = new ArrayList<LearnLibData>();
	/**
	 * Page numbers start at 1. They advance on scroll, step back on failure and are reset in
	 * onCreateView.
	 */
	private int curIndex = 1;
	/** True from a page request until its reply, so that one page is asked for at a time. */
	private boolean loading = false;
	private GetDynamicLibProtocol getlibData = null;
	
	private void GetDyLibData()
	{
		loading = true;
		// Replacing getlibData makes any reply still pending for an older request fail the
		// identity check in the handler.
		getlibData = new GetDynamicLibProtocol(CommUtils.APPURL,null, handler);
		String upid = "pageCurrent=" + curIndex;
		getlibData.refresh(upid);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs on every view creation, including one that reuses the cached view, so returning to
		// this screen reloads from page 1.
		curIndex = 1;
		mLibData.clear();
		GetDyLibData();
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_news, container,
					false);
			init();
		} else {
			// The banner stopped with the old view in onDestroyView.
			pAdapter.sendSrcollMsg();
		}
		
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除
        if (mRootView != null) {
            // A view may have only one parent, so the cached root is detached before it is
            // returned.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
		return mRootView;
	}
	
	private void init() {
		
		listView = (ListView) mRootView.findViewById(R.id.news_listview);
		//viewPager
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_headview, null);
		viewPager = (CustomViewpager) headView.findViewById(R.id.viewpager);
		pAdapter = new pagerAdapter();
		viewPager.setAdapter(pAdapter);
		
		slView = (SlideView) headView.findViewById(R.id.page_indicator);
		slView.setImage(R.drawable.banner_switch1, R.drawable.banner_switch2);
		
		// The initial ads come from the host activity, so this fragment must be hosted by
		// MainActivity or the cast throws.
		pAdapter.updateViewPager(((MainActivity)getActivity()).mAdsData);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the indicator's highlighted dot on the page being shown.
				slView.updateIndex(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		// Header and footer are added before setAdapter, which older ListView versions require,
		// and the header shifts every data row down by one position.
		listView.addHeaderView(headView);
		
		listView.addFooterView(LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_space_1, null));
		
		//listView
		
		daAdapter = new listAdapter();
		listView.setAdapter(daAdapter);
		
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view, int position,  long id) {
            	// position 0 is the header view
            	if(position >= 1 && position-1<mLibData.size()){
            		GetDyLibData(mLibData.get(position-1).libraryid);
            	}
            }  
        });
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// getCount counts data rows only, while getLastVisiblePosition also counts the header.
		// With 10 rows loaded itemsLastIndex is 9, so loading starts once list position 9, the
		// ninth data row, is the last visible. With no rows it is -1, and any idle stop qualifies.
		int itemsLastIndex = daAdapter.getCount() - 1; // 数据集最后一项的索引
		int pos = view.getLastVisiblePosition();
		
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && pos >= itemsLastIndex && !loading) { // 如果滚到最后
			// Every idle stop at the bottom while no page is loading advances the page number.
			// Message 1071 steps it back.
			curIndex++;
			GetDyLibData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
	
	class listAdapter extends BaseAdapter{
		/**
		 * setData replaces this with mLibData itself, so this initial empty list is only seen
		 * before the first page arrives.
		 */
		private ArrayList<LearnLibData> datas = new ArrayList<LearnLibData>();
		
		@Override
		public int getCount() {
			return datas.size();
		}
		
		public void setData(ArrayList<LearnLibData> items)
		{
			datas = items;
		}

		@Override
		public LearnLibData getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row view when the list offers one and inflates a new row only
			// otherwise.
			if(convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_news, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.item_news_title);
			TextView time = (TextView) convertView.findViewById(R.id.item_news_time);
			
			title.setText(getItem(position).title);
			time.setText(getItem(position).createdate);
			
			return convertView;
		}
	}
	
	/**
	 * Plain holder whose listener opens a fixed page in the web activity with a fixed title and
	 * date.
	 */
	class testData{
		
		public String title;
		public String time;

		public String getText() {
			return this.title;
		}
		
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityUtils.startWebActivity(v.getContext(), "https://www.baidu.com/", "庆祝公司放假","2015年8月");
			}
		};
	}
	
	private class pagerAdapter extends PagerAdapter{
		
		/**
		 * Tags scroll messages on this adapter's own handler, which is separate from the
		 * fragment's handler.
		 */
		private final static int MSG_WHAT_SCROLL = 0x03e0;
		private ArrayList<AdsData> pageDatas = new ArrayList<AdsData>();
		private ArrayList<View> pagerViews = new ArrayList<View>();
		Handler handler = new Handler(){
			@Override
			public void dispatchMessage(Message msg) {
				// super.dispatchMessage runs first, then the what code picks the action. Only
				// scroll messages do anything.
				super.dispatchMessage(msg);
				switch (msg.what) {
				case MSG_WHAT_SCROLL:
					scrollNext();
					break;
				default:
					break;
				}
			}
		};
		/**
		 * Advances one page and wraps around. With 3 ads and page 2 showing, cur becomes 3, which
		 * is not below getCount, so page 0 is shown. It then schedules the next step, so one
		 * pending message keeps the cycle going until stop removes it.
		 */
		protected void scrollNext(){
			int cur = viewPager.getCurrentItem();
			cur++;
			if(cur>=getCount()){
				viewPager.setCurrentItem(0, true);
			}else{
				viewPager.setCurrentItem(cur,true);
			}
			sendSrcollMsg();
		}
		
		/**
		 * Schedules one scroll step 3000 ms later.
		 */
		private void sendSrcollMsg(){
			Message msg = new Message();
			msg.what = MSG_WHAT_SCROLL;
			if(handler != null){
				handler.sendMessageDelayed(msg, 3000);
			}
		};
		
		/**
		 * Removes pending scroll messages, which ends the cycle. It is called before each restart
		 * and when the view is destroyed.
		 */
		public void stop(){
			if(handler != null){
				handler.removeMessages(MSG_WHAT_SCROLL);
			}
		}
		public void updateViewPager(ArrayList<AdsData> pageDatas) {
			// Keeps the passed list itself. The indicator is sized before notifying so its dot
			// count matches getCount(). Each call restarts the one scroll cycle.
			this.pageDatas = pageDatas;
			slView.setTagImage(getCount());
			stop();
			sendSrcollMsg();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return pageDatas.size();
		}

		/**
		 * Detaches the cached view for the position but keeps it in pagerViews for instantiateItem
		 * to reuse.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			((ViewPager) container).removeView(pagerViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view;
			// Reuses the cached view for a position when the cache already reaches it; otherwise
			// it inflates a new one and appends it to the cache.
			if (pagerViews != null && pagerViews.size() > position) {
				view = pagerViews.get(position);
			} else {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_viewpager, null);
				pagerViews.add(view);
			}
			
			final AdsData data = pageDatas.get(position);
			ImageView iv = (ImageView) view.findViewById(R.id.item_iv);
			CommUtils.setImage(data.url, iv);
			
			// The listener is set again each time, so a reused view opens the link of the ad now
			// at its position.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActivityUtils.startWapBrowser(v.getContext(), data.link);
				}
			});
			
			((ViewPager) container).addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Rebuilds every page on notifyDataSetChanged, so new ads replace the old ones.
			return POSITION_NONE;
		}
	}
	
	@Override
	public void onDestroyView() {
		// Stops the banner before the view goes. The cached root view survives, and onCreateView
		// restarts the cycle.
		pAdapter.stop();
		super.onDestroyView();
	}

	/**
	 * pAdapter is created in init, so this needs onCreateView to have run at least once.
	 */
	public void updateAds(ArrayList<AdsData> pageDatas) {
		pAdapter.updateViewPager(pageDatas);
		
	}
}
