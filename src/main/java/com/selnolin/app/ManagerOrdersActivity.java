/*
 * Lists the signed-in user's orders a page at a time and opens the detail screen of a tapped
 * order. refresh asks GetMineManagerListProtocol for page curIndex. handler appends each returned
 * page to mAllData, which the adapter shares, or steps curIndex back on failure. Stopping a scroll
 * at the last row requests the next page, and an Intent carrying onResult=true empties the list
 * and starts again from page 1.
 */
package com.selnolin.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnolin.app.utils.CommUtils;
import com.selnolin.app.utils.Dictionary;
import com.selnolin.app.utils.GetMineManagerListProtocol;
import com.selnolin.app.utils.MineManagerListData;
import com.selnolin.app.utils.UserInfoManager;

import java.util.ArrayList;

public class ManagerOrdersActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private GetMineManagerListProtocol listProtocol;
	private TextView my_id;
	private ListView listView;
	private listAdpter adpter;
	/**
	 * Every loaded order, in page order. The adapter holds this same list, so positions from the
	 * ListView index it directly.
	 */
	private ArrayList<MineManagerListData> mAllData;

	private Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case GetMineManagerListProtocol.MSG_WHAT_FAIL:
				// Undoes the increment made by the scroll that asked for this page, so the next
				// stop at the bottom retries the same page. The floor keeps a failed first page at
				// 1.
				curIndex--;
				if (curIndex < 1)
					curIndex = 1;
				break;
			case GetMineManagerListProtocol.MSG_WHAT_OK:
				updateList();
				break;
			default:
				break;
			}
		};
	};
	private int curIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders);
		initUI();
		refresh();
	}

	/**
	 * Creates the protocol once, bound to handler, then asks for page curIndex of the signed-in
	 * user's orders.
	 */
	private void refresh() {
		if (listProtocol == null) {
			listProtocol = new GetMineManagerListProtocol(CommUtils.APPURL,
					null, handler);
		}

		String id = UserInfoManager.getInstance().info.userid;
		String parmString = "userid=" + id + "&pageCurrent=" + curIndex;
		listProtocol.refresh(parmString);
	}

	protected void updateList() {
		// The first page's list is adopted as mAllData, and later pages are added to it before the
		// adapter is pointed at the result.
		if (mAllData == null) {
			mAllData = listProtocol.mData;
		} else {
			mAllData.addAll(listProtocol.mData);
		}

		adpter.update(mAllData);
	}

	private void initUI() {
		initTitleLayout();
		hideSettingView();
		setTitle("管理我的接单");
		my_id = (TextView) findViewById(R.id.my_id);
		listView = (ListView) findViewById(R.id.listView);

		adpter = new listAdpter();
		listView.setAdapter(adpter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		updateId(UserInfoManager.getInstance().info.userid);
	}

	private void updateId(String id) {
		if (my_id != null)
			my_id.setText("我的ID：" + id);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// Only an intent flagged onResult resets paging. Clearing mAllData also empties the
			// adapter, since both refer to the same list.
			if (intent.getBooleanExtra("onResult", false)) {
				mAllData.clear();
				curIndex = 1;
				refresh();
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

	@Override
	protected void onResume() {
		super.onResume();
	}

	class listAdpter extends BaseAdapter {
		private ArrayList<MineManagerListData> listData = new ArrayList<MineManagerListData>();

		@Override
		public int getCount() {
			return listData.size();
		}

		public void update(ArrayList<MineManagerListData> mData) {
			// Keeps the caller's list by reference, so items added to mAllData later show up after
			// the next notify.
			this.listData = mData;
			notifyDataSetChanged();
		}

		@Override
		public MineManagerListData getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row has its views looked up once into a ViewHolder; a recycled row reads that
			// holder back from the tag set below.
			if (convertView == null) {
				convertView = LayoutInflater.from(ManagerOrdersActivity.this)
						.inflate(R.layout.layout_item_orders, null);
				viewHolder = new ViewHolder();
				viewHolder.order_label = (ImageView) convertView
						.findViewById(R.id.order_label);
				viewHolder.order_time = (TextView) convertView
						.findViewById(R.id.order_time);
				viewHolder.order_hu = (TextView) convertView
						.findViewById(R.id.order_hu);
				viewHolder.order_id = (TextView) convertView
						.findViewById(R.id.order_id);
				viewHolder.order_name = (TextView) convertView
						.findViewById(R.id.order_name);
				viewHolder.order_age = (TextView) convertView
						.findViewById(R.id.order_age);
				viewHolder.type = (TextView) convertView
						.findViewById(R.id.order_hu);
				viewHolder.step = (TextView) convertView
						.findViewById(R.id.order_step);
				viewHolder.order_money = (TextView) convertView
						.findViewById(R.id.order_money);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			MineManagerListData data = getItem(position);
			viewHolder.order_label.setImageResource(getImageID(data.billdirection));
			viewHolder.order_id.setText("ID：" + data.billid);
			viewHolder.order_time.setText(data.createdate);
			viewHolder.order_name.setText(data.customname);
			viewHolder.order_age.setText(data.age);

			String loanAmount = data.loanamount;
			if (!TextUtils.isEmpty(loanAmount)) {
				loanAmount = loanAmount + "万";
			}

			viewHolder.order_money.setText(loanAmount);
			// Shows the order's state text, mapped through Dictionary.getPoolStatus.
			viewHolder.step.setText(Dictionary.getString(data.getstate(),
					Dictionary.getPoolStatus));
			convertView.setTag(viewHolder);
			return convertView;
		}

		/**
		 * Maps the direction code to a label. Codes 2, 3, 4 and 5 get their own drawables, while 1
		 * or any other code keeps label_new.
		 */
		public int getImageID(String billdirection) {
			int imageId = R.drawable.label_new;
			if (billdirection.equals("1")) {
			} else if (billdirection.equals("2")) {
				imageId=R.drawable.label_xyd;
			} else if (billdirection.equals("3")) {
				imageId=R.drawable.label_house;
			} else if (billdirection.equals("4")) {
				imageId=R.drawable.label_car;
			} else if (billdirection.equals("5")) {
				imageId=R.drawable.label_bank;
			}
			return imageId;
		}
	}

	class ViewHolder {
		ImageView order_label;
		TextView order_time;
		TextView order_hu;
		TextView order_id;
		TextView order_name;
		TextView order_age;
		TextView type;
		TextView step;
		TextView order_money;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the house screen for direction 3, or whenever a usable house image exists (for
		// example direction 4 with an image); otherwise it opens the car screen. Both screens get
		// the id and the whole record as extras.
		MineManagerListData data = mAllData.get(position);
		Intent intent = null;
		String direction = data.billdirection;
        boolean showImage=false;
        if(!TextUtils.isEmpty(data.hourseimg)&&!data.hourseimg.equals("null")) {
        	showImage=true;
        }
		if (direction.equals("3")||showImage) { // 进入房贷厢情
			intent = new Intent(this, ManagerHouseActivity.class);
		} else {
			intent = new Intent(this, ManagerCarActivity.class);
		}
		Bundle bundle = new Bundle();
		bundle.putString("ID", data.billid);
		bundle.putSerializable("data", data);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: with 10 rows the last index is 9, so an idle stop with row 9 visible bumps
		// curIndex and requests the next page. Each such stop sends its own request.
		int itemsLastIndex = adpter.getCount() - 1; // 数据集最后一项的索引
		int pos = view.getLastVisiblePosition();
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& pos >= itemsLastIndex) {
			curIndex++;
			refresh();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
