/*
 * Shows a paged list of learning-library entries under an auto-scrolling ad banner, and lets each
 * entry's file be downloaded. onCreateView resets to page 1 and requests it; replies arrive on the
 * fragment's Handler, which appends them to mLearnLibData and refreshes the list, and scrolling to
 * the bottom while idle requests the next page, with the loading flag allowing one page request at
 * a time. Downloads go through a com.selnolin.download.DownloadManager, while a receiver
 * registered in onCreate and unregistered in onDestroy handles the system completion broadcast.
 * Tapping an entry fetches its details and opens the first result in a web activity. The banner
 * posts itself a delayed message to advance; it is stopped in onDestroyView and restarted when the
 * cached view is reused.
 */
package com.selnolin.app.fragment;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnolin.app.MainActivity;
import com.selnolin.app.R;
import com.selnolin.app.layout.CustomViewpager;
import com.selnolin.app.layout.SlideView;
import com.selnolin.app.utils.ActivityUtils;
import com.selnolin.app.utils.AdsData;
import com.selnolin.app.utils.CommUtils;
import com.selnolin.app.utils.GetLearnLibDetailsProtocol;
import com.selnolin.app.utils.GetLearnLibProtocol;
import com.selnolin.app.utils.LearnLibData;

import java.util.ArrayList;

public class StudylFragment extends Fragment implements OnScrollListener{
	
	private View mRootView;
	private CustomViewpager viewPager;
	private SlideView slView;
	private ListView listView;
	private pagerAdapter pAdapter;
	private listAdapter daAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
	}

	/**
	 * App download wrapper; its ids collection is what the receiver checks to tell this fragment's
	 * downloads from others.
	 */
	private com.selnolin.download.DownloadManager downloadManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must stay paired with the unregister in onDestroy, since the receiver is registered on
		// the activity.
		registerReciver();
		// 创建下载管理器
		if (downloadManager == null) {

			downloadManager = new com.selnolin.download.DownloadManager(getActivity());

		}
	}
	
	private void registerReciver(){

		// 注册下载完毕广播接收器
				IntentFilter intentFilter = new IntentFilter();
				intentFilter
						.addAction(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);

				getActivity().registerReceiver(receiver, intentFilter);

	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// 下载完毕的广播
			if (action.equals(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				// 获得下载完的ID
				long id = intent.getLongExtra(
						android.app.DownloadManager.EXTRA_DOWNLOAD_ID, 0);

				// A completion broadcast for an ID not in ids is otherwise ignored, and removing
				// the ID makes a repeat broadcast for it do nothing.
				if (downloadManager.ids.contains(id)) {

					downloadManager.ids.remove(id);

					// 提示下载完成并提示下载路径

					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(id);
					// The unqualified DownloadManager here is the imported android.app one,
					// queried through the system service.
					DownloadManager down = (DownloadManager) context
							.getSystemService(Context.DOWNLOAD_SERVICE);
					Cursor c = down.query(query);
					// A null or empty cursor gets no toast, but a non-null cursor is closed either
					// way.
					if (c != null && c.getCount() > 0) {
						c.moveToFirst();

						String fileName = c
								.getString(c
										.getColumnIndex(android.app.DownloadManager.COLUMN_LOCAL_FILENAME));
						Toast.makeText(context, "已下载到" + fileName,
								Toast.LENGTH_SHORT).show();

					}
					if (c != null) {
						c.close();
					}
				}
			}

			// Runs for every completion broadcast, so visible rows re-check isDownload and refresh
			// their button state.
			daAdapter.notifyDataSetChanged();
		}

	};

	@Override
	public void onDestroyView() {
		// Removes pending banner messages so the handler stops scrolling a pager whose view is
		// being torn down.
		pAdapter.stop();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();

	}
	/**
	 * The boolean from addDown decides whether getView shows the start or the failure toast.
	 */
	private boolean tryDownload(String url) {

		return downloadManager.addDown(url);
	}

	private boolean isDownload(String url) {

		return downloadManager.isDownload(url);
	}

	

	public ArrayList<LearnLibData> mLearnLibDetailsData = new ArrayList<LearnLibData>();
	private GetLearnLibDetailsProtocol getlibdetailsData = null;
	/** 获取库中详情 */
	private void GetLearnLibDetailsData(String libID) {
		// A new protocol object per request; the Handler compares msg.obj or this field to decide
		// which reply to use.
		this.getlibdetailsData = new GetLearnLibDetailsProtocol(CommUtils.APPURL,
				null, handler);
		String upid = "id=" + libID;
		this.getlibdetailsData.refresh(upid);
	}
	
	public ArrayList<LearnLibData> mLearnLibData = new ArrayList<LearnLibData>();
	/**
	 * Page number of the last request; starts at 1 and moves up before each further request.
	 */
	private int curIndex=1;//分页条件
	/** True from a page request until its reply, so that one page is asked for at a time. */
	private boolean loading = false;
	private GetLearnLibProtocol getlibData = null;
	/** 获取教育库*/
	private void GetLearnLibData() {
		// Cleared only in the Handler, on a success or failure reply from the current getlibData.
		loading = true;
		this.getlibData = new GetLearnLibProtocol(CommUtils.APPURL, null,
				handler);
		// For example, the third page sends "pageCurrent=3".
		String upid = "pageCurrent=" + curIndex;
		this.getlibData.refresh(upid);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every view creation restarts the list: page 1, empty data, fresh request; replacing
		// getlibData makes replies to any earlier request be ignored.
		curIndex=1;
		mLearnLibData.clear();
		GetLearnLibData();
		if(mRootView == null){
			mRootView = inflater.inflate(R.layout.fragment_study, container,false);
			initUI();
		} else {
			// The banner stopped with the old view in onDestroyView.
			pAdapter.sendSrcollMsg();
		}
		if (mRootView != null) {
			ViewGroup parent = (ViewGroup)mRootView.getParent();
			if (parent != null) {
				parent.removeView(mRootView);
			}
		}
		return mRootView;
	}

	/** 初始化UI*/
	private void initUI(){
		
		listView = (ListView) mRootView.findViewById(R.id.study_listview);
		// Inflated without a parent and added as a list header, so it scrolls with the entries and
		// shifts every item position up by one.
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_headview,null);
		viewPager = (CustomViewpager) headView.findViewById(R.id.viewpager);
		pAdapter = new pagerAdapter();
		viewPager.setAdapter(pAdapter);
		slView = (SlideView)headView.findViewById(R.id.page_indicator);
		slView.setImage(R.drawable.banner_switch1, R.drawable.banner_switch2);

		// Casts the host to MainActivity; any other host activity throws ClassCastException here.
		pAdapter.updateViewPager(((MainActivity)getActivity()).mAdsData);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				slView.updateIndex(arg0);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		listView.addHeaderView(headView);
		// The footer takes position size+1, which the bound check in the item click excludes.
		listView.addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_space_1, null));
		daAdapter = new listAdapter();
		listView.setAdapter(daAdapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
				// 位置0是头部视图
				if(arg2 >= 1 && arg2-1 < mLearnLibData.size()){// 查看内容
					GetLearnLibDetailsData(mLearnLibData.get(arg2-1).libraryid);
				}
			}
		});
	}
	
	class listAdapter extends BaseAdapter{

		/**
		 * setData assigns the fragment's own mLearnLibData list, so after the first reply the
		 * adapter and fragment share one list.
		 */
		private ArrayList<LearnLibData> datas = new ArrayList<LearnLibData>();
		
		public listAdapter(){
			
		}
		
		public void setData(ArrayList<LearnLibData> items){
			this.datas = items;
		}
		
		@Override
		public int getCount() {
			return datas.size();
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
			// Rows are recycled, so every view below is set in both branches: visibility, text and
			// listener, to avoid showing a previous item's state.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_study, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.item_study_title);
			TextView time = (TextView) convertView.findViewById(R.id.item_study_time);
			TextView download = (TextView) convertView.findViewById(R.id.item_study_download);
			TextView size = (TextView) convertView.findViewById(R.id.item_study_size);
			if (!TextUtils.isEmpty(getItem(position).fileSize)) {
				size.setVisibility(View.VISIBLE);
				size.setText(getItem(position).fileSize);
				
			}else{
				size.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(getItem(position).url)) {
				download.setVisibility(View.VISIBLE);
				LearnLibData item = getItem(position); 
				// A true isDownload overrides the stored downState: the row shows as downloaded,
				// downState is set to 1, and the click listener is removed.
				boolean isDown = isDownload(getItem(position).url);
				updateDownloadTV(download, isDown ? 1 : item.downState);
				if (isDown) {
					item.downState = 1;
					download.setOnClickListener(null);
				} else {
					download.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							String url = getItem(position).url;
							if (tryDownload(url)) {
								// downState 0 shows the in-progress label until a later getView
								// finds the file downloaded.
								getItem(position).downState = 0;
								notifyDataSetChanged();
								Toast.makeText(v.getContext(), "开始下载",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(v.getContext(), "下载失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}else{
				download.setVisibility(View.GONE);
			}
			title.setText(getItem(position).title);
			time.setText(getItem(position).createdate);
			return convertView;
		}
		
		private void updateDownloadTV(TextView download, int downState) {



			// 1 shows the downloaded label and 0 the in-progress label with the "y" style; any
			// negative value shows the plain download button.
			if (downState >= 0) {
				download.setText(downState == 1 ? "已下载" : "下载中");
				download.setBackgroundResource(R.drawable.shape_download_y);
				download.setTextColor(getResources().getColor(R.color.lv_1_1));
			} else {
				download.setText("下载");
				download.setBackgroundResource(R.drawable.shape_download_n);
				download.setTextColor(getResources().getColor(android.R.color.white));
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {
		// The adapter count excludes header and footer, but getLastVisiblePosition counts the
		// header; with 10 entries, loading starts when position 9, the ninth entry, is the last
		// one visible, and with no entries any idle stop triggers it.
		int itemsLastIndex = daAdapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = listView.getLastVisiblePosition(); // 监听ListView中最后一个可见的Item
		/* 判断是否已到最底部，并且当前为空闲状态 */
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& lastIndex >= itemsLastIndex && !loading) {
			// The page number advances before the request, one page at a time; message 1071
			// steps it back.
			curIndex+=1;
			GetLearnLibData();
		}
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		
	}
	
	/**
	 * Holds a title, time, size and download flag, with a listener that toasts the title.
	 */
	class testData{
		public String title;
		public String time;
		public String size;
		boolean isDownload;
		
	public String getText(){
		return title;
	}
	
		OnClickListener listener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(v.getContext(), getText(), Toast.LENGTH_SHORT).show();
			}
		};
	}
	
	
	
	private class pagerAdapter extends PagerAdapter{
		/**
		 * Message code for this adapter's own Handler, which is separate from the fragment's
		 * handler field.
		 */
		private static final int MSG_WHAT_SCROLL = 0x3E0;
		private ArrayList<AdsData> pageDatas = new ArrayList<AdsData>();
		private ArrayList<View> pagerViews = new ArrayList<View>();
		
		public pagerAdapter(){
			
		}
		/**
		 * Created while initUI runs, so it uses that thread's Looper and scrollNext touches the
		 * pager from there.
		 */
		Handler handler = new Handler(){
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				switch (msg.what) {
				case MSG_WHAT_SCROLL:
					scrollNext();
					break;
				}
			}
		};
		
		/**
		 * Wraps to the first page past the end; with 3 ads, page 2 goes to 0, and with none, cur
		 * becomes 1, which is not below the count of 0, so setCurrentItem(0) is called.
		 */
		protected void scrollNext() {
			int cur = viewPager.getCurrentItem();
			cur++;
			if(cur >= getCount()){
				viewPager.setCurrentItem(0, true);
			}else{
				viewPager.setCurrentItem(cur, true);
			}
			// Re-posts itself, so the cycle continues every 3000 ms until stop removes the pending
			// message.
			sendSrcollMsg();
		}
		private void sendSrcollMsg(){
			// Each call queues one more message, so callers stop first to keep a single cycle.
			Message msg = new Message();
			msg.what = MSG_WHAT_SCROLL;
			if(handler != null){
				handler.sendMessageDelayed(msg, 3000);
			}
		}
		
		public void stop(){
			if(handler != null){
				handler.removeMessages(MSG_WHAT_SCROLL);
			}
		}
		
		public void updateViewPager(ArrayList<AdsData> pageDatas){
			// Keeps the list reference as given; the indicator is sized before the pages are
			// rebuilt.
			this.pageDatas = pageDatas;
			slView.setTagImage(getCount());
			// One scroll cycle at a time, however often the ads are updated.
			stop();
			sendSrcollMsg();
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return pageDatas.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager)container).removeView(this.pagerViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			// Cached page views are reused by index; a new one is inflated and appended only when
			// the cache is shorter than the position.
			if(pagerViews != null && pagerViews.size() > position){
				view = pagerViews.get(position);
			}else{
				view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_viewpager, null);
				pagerViews.add(view);
			}
			final AdsData data = pageDatas.get(position);
			ImageView iv = (ImageView) view.findViewById(R.id.item_iv);
			CommUtils.setImage(data.url, iv);
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The ad captured for this page supplies the link opened on click.
					ActivityUtils.startWapBrowser(arg0.getContext(), data.link);
				}
			});
			((ViewPager)container).addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key.
			return arg0 == arg1;
		}
		@Override
		public int getItemPosition(Object object) {
			// Rebuilds every page on notifyDataSetChanged, so new ads replace the old ones.
			return POSITION_NONE;
		}
	}

	
	
	/**
	 * Replaces the banner's ads and restarts its scroll cycle through updateViewPager.
	 */
	public void updateAds(ArrayList<AdsData> mAdsData) {
		pAdapter.updateViewPager(mAdsData);
	}
	
/**
 * Both protocol classes post here, so their message codes must differ, or the switch will not
 * compile.
 */
private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GetLearnLibProtocol.MSG_WHAT_FAIL:
				if (msg.obj != getlibData) {
					break;
				}
				loading = false;
				// Undoes the increment made before the request, so the next bottom scroll asks for
				// the same page again; a failed first page goes to 0, then back to 1.
				curIndex-=1;
				break;
			case GetLearnLibProtocol.MSG_WHAT_OK:
				// A reply to a request that a newer one replaced is dropped.
				if (getlibData != null && msg.obj == getlibData) {
					loading = false;
					// Appends, so pages build up; mLearnLibData is emptied only in onCreateView.
					for(int i=0;i<getlibData.mData.size();i++){
						mLearnLibData.add(getlibData.mData.get(i));
					}
					daAdapter.setData(mLearnLibData);
					daAdapter.notifyDataSetChanged();
				}
				
				break;
			case GetLearnLibDetailsProtocol.MSG_WHAT_OK:
				// Uses whichever details request was made last, without matching msg.obj.
				if (getlibdetailsData != null) {

					mLearnLibDetailsData = getlibdetailsData.mData;
					
					// Only the first returned entry is opened, and an empty reply does nothing.
					if (mLearnLibDetailsData.size() > 0) {
						LearnLibData data = mLearnLibDetailsData.get(0);
						ActivityUtils.startWebActivity(getActivity(),
								data.viewurl, data.title,data.createdate);
					}
				}
				break;
			}
		}
	};
}
