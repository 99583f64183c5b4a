/*
 * Shows the signed-in user's team members, one row each with date, name, company and commission,
 * and loads further pages as the list is scrolled to its end. refresh sets loading and asks
 * GetMineTeamProtocol for page curIndex. handler clears loading, then either appends the page to
 * mAllData and copies it into the adapter, or steps curIndex back on failure. onScrollStateChanged
 * starts the next page only while no request is pending.
 */
package com.selnolin.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selnolin.app.utils.CommUtils;
import com.selnolin.app.utils.GetMineTeamData;
import com.selnolin.app.utils.GetMineTeamProtocol;
import com.selnolin.app.utils.UserInfoManager;

import java.util.ArrayList;

public class MyTeamActivity extends BaseFragmentActivity implements
		AbsListView.OnScrollListener {
	private ListView listView;
	private listAdpter adpter;
	private GetMineTeamProtocol protocol;
	private Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case GetMineTeamProtocol.MSG_WHAT_OK:
				loading = false;
				// The first page's list is adopted, and later pages are appended to it.
				if (mAllData == null) {
					mAllData = protocol.mData;
				} else {
					mAllData.addAll(protocol.mData);
				}
				adpter.update(mAllData);
				break;
			case GetMineTeamProtocol.MSG_WHAT_FAIL:
				loading = false;
				// Undoes the scroll's increment so the same page is retried; a failed first page
				// stays at 1.
				curIndex--;
				if (curIndex < 1)
					curIndex = 1;
				break;

			default:
				break;
			}
		};
	};
	private ArrayList<GetMineTeamData> mAllData;
	private int curIndex=1;
	/** True from a page request until its reply, so that one page is asked for at a time. */
	private boolean loading = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team);
		initUI();
		refresh();
	}

	private void refresh() {
		if (protocol == null) {
			protocol = new GetMineTeamProtocol(CommUtils.APPURL, null, handler);
		}
		// Set before the request so that a scroll stop during the call doesn't start another page.
		loading = true;
		// Sends the user id and the page number, for example pageCurrent=3 for the third page.
		String parmString="userid="+ UserInfoManager.getInstance().info.userid+"&pageCurrent="+curIndex;
		protocol.refresh(parmString);
	}

	private void initUI() {
		initTitleLayout();
		hideSettingView();
		setTitle("我的队伍");
		
		listView=(ListView) findViewById(R.id.listView);
		adpter=new listAdpter();
		listView.setAdapter(adpter);
		listView.setOnScrollListener(this);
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
	
	class listAdpter extends BaseAdapter{
		ArrayList<GetMineTeamData> listData=new ArrayList<GetMineTeamData>();
		@Override
		public int getCount() {
			return listData.size();
		}

		public void update(ArrayList<GetMineTeamData> allData) {
			// The adapter keeps its own list and replaces that list's contents with the elements
			// of allData on each update.
			listData.clear();
			listData.addAll(allData);
			notifyDataSetChanged();
		}

		@Override
		public GetMineTeamData getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Row views are looked up once per new row and stored in a ViewHolder tag for reuse by
			// recycled rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyTeamActivity.this)
						.inflate(R.layout.layout_item_team, null);
				viewHolder = new ViewHolder();
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.team_time);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.team_name);
				viewHolder.jigou = (TextView) convertView
						.findViewById(R.id.team_jigou);
				viewHolder.money = (TextView) convertView
						.findViewById(R.id.team_money);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			GetMineTeamData data = getItem(position);

			viewHolder.time.setText(data.createdate);
			viewHolder.name.setText(data.realname);
			viewHolder.jigou.setText(data.companyname);
			viewHolder.money.setText(data.commission);
			convertView.setTag(viewHolder);
			return convertView;
		}
	}
	class ViewHolder {
		TextView time;
		TextView name;
		TextView jigou;
		TextView money;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 20 rows, stopping with row 19 visible requests the next page. With no rows, any
		// idle stop does, unless a page is still loading.
		int itemsLastIndex = adpter.getCount() - 1; // 数据集最后一项的索引
		int pos = view.getLastVisiblePosition();
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& pos >= itemsLastIndex && !loading) {
			// Incremented before refresh so that the request names the next page.
			curIndex++;
			refresh();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	
	
}
