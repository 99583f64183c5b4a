/*
 * Shows the signed-in user's bills as a paged list whose rows can expand to show agency steps and
 * messages. onCreate builds the list and asks for page 1. Each reply comes back through the
 * handler, which appends that page to the list built so far and hands it to the adapter. Scrolling
 * to the end while the list is idle raises the page counter and asks for the next page, and the
 * loading flag stops a second request from starting before the first one answers. For pages after
 * the first, a failed reply steps the counter back, so the next scroll asks for the same page
 * again.
 */
package com.selnolin.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnolin.app.utils.CommUtils;
import com.selnolin.app.utils.Dictionary;
import com.selnolin.app.utils.GetListMessageData;
import com.selnolin.app.utils.GetMineExpenseMoneyProtocol;
import com.selnolin.app.utils.MineExpenseMoneyData;
import com.selnolin.app.utils.ReceiveAgencyInformationData;
import com.selnolin.app.utils.UserInfoManager;

import java.util.ArrayList;

public class MylistActivity extends BaseFragmentActivity implements AbsListView.OnScrollListener {

    /**
     * Created on the first refresh and reused for every later page; its mData holds the rows of
     * the latest reply.
     */
    private GetMineExpenseMoneyProtocol protocol;
    /**
     * Null until the first successful reply, then the same list the adapter shows; each later page
     * is appended to it.
     */
    private ArrayList<MineExpenseMoneyData> mAllData; // 所有数据

    /**
     * Created with the activity on the main thread, so the handler runs there and can touch the
     * views and paging state directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Both branches clear loading, so a later scroll can ask for another page.
            switch (msg.what) {
                case GetMineExpenseMoneyProtocol.MSG_WHAT_OK:
                    loading = false;
                    updateList();
                    break;
                case GetMineExpenseMoneyProtocol.MSG_WHAT_FAIL:
                    loading = false;
                    // 请求失败，回退页码
                    curIndex--;
                    // Example: a failed request for page 3 leaves curIndex at 2, so the next
                    // end-of-list scroll asks for page 3 again; a failed page 1 drops to 0 and is
                    // clamped back to 1.
                    if (curIndex < 1) {
                        curIndex = 1;
                    }
                    break;

            }
        }
    };

    /**
     * Page number of the latest request, starting at 1; raised before each scroll-triggered
     * request and lowered when one fails.
     */
    private int curIndex = 1;
    /** True from a page request until its reply, so that one page is asked for at a time. */
    private boolean loading = false;

    /**
     * The first reply's list is adopted as it is; each later reply's rows go after the rows
     * already shown, and the adapter is then pointed at the combined list and redrawn.
     */
    protected void updateList() {
        if (mAllData == null) {
            mAllData = protocol.mData;
        } else {
            mAllData.addAll(protocol.mData);
        }
        adapter.update(mAllData);
    }

    ListView listView;
    private TextView hideTV;
    private TextView checkCommission;
    listAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylis);
        initUI();
        refresh();
    }

    /**
     * loading is set before the request, so onScrollStateChanged starts no other request until the
     * handler sees a reply. The query carries the user id and the current page; page 2 gives
     * "userid=<id>&pageCurrent=2".
     */
    private void refresh() {
        if (protocol == null) {
            protocol = new GetMineExpenseMoneyProtocol(CommUtils.APPURL, null, handler);
        }
        loading = true;
        String params = "userid=" + UserInfoManager.getInstance().info.userid
                + "&pageCurrent="
                + curIndex;
        protocol.refresh(params);
    }

    private void initUI() {
        initTitleLayout();
        hideSettingView();
        setTitle("我的甩单和佣金");
        hideTV = (TextView) findViewById(R.id.hideTV);
        checkCommission = (TextView) findViewById(R.id.checkCommission);
        checkCommission.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        // The footer is added before setAdapter, which older Android versions require for header
        // and footer views. It takes one list position that the adapter's count leaves out.
        View footer = LayoutInflater.from(this).inflate(R.layout.mylist_bottom, null);
        TextView id = (TextView) findViewById(R.id.my_id);
        //设置id 
        id.setText("我的ID：" + UserInfoManager.getInstance().info.userid);
        listView.addFooterView(footer);
        adapter = new listAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the commission view is handled here, and it shows a short "look" toast; the base
        // class sees every click first.
        switch (v.getId()) {
            case R.id.checkCommission:
                Toast.makeText(v.getContext(), "look", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    class testData {
        boolean isMore;
    }

    class ViewHolder {
        LinearLayout moreLayout;
        LinearLayout stepLayout;
        ImageView more;
        ImageView mylist_label;
        TextView mylist_age;
        TextView mylist_id;
        TextView mylist_name;
        TextView mylist_loanamount;
        TextView mylist_time;
        TextView mylist_holdNum;
        TextView mylist_type;

    }

    class listAdapter extends BaseAdapter {
        /**
         * Starts empty, so getCount works before the first page arrives; update then replaces the
         * reference with the activity's list instead of keeping its own.
         */
        ArrayList<MineExpenseMoneyData> listData = new ArrayList<MineExpenseMoneyData>();

        public listAdapter() {
        }

        public void update(ArrayList<MineExpenseMoneyData> mData) {
            listData = mData;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public MineExpenseMoneyData getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the holder stored in its tag; a new row inflates item_mylist
            // and looks up each child once. The tag is set at the end in both cases.
            final MineExpenseMoneyData data = getItem(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(MylistActivity.this).inflate(R.layout.item_mylist, null);
                viewHolder = new ViewHolder();
                viewHolder.moreLayout = (LinearLayout) convertView.findViewById(R.id.mylist_detailLayout);
                viewHolder.stepLayout = (LinearLayout) convertView.findViewById(R.id.mylist_detailLayout2);
                viewHolder.more = (ImageView) convertView.findViewById(R.id.mylist_more);
                viewHolder.mylist_label = (ImageView) convertView.findViewById(R.id.mylist_label);
                viewHolder.mylist_age = (TextView) convertView.findViewById(R.id.mylist_age);
                viewHolder.mylist_id = (TextView) convertView.findViewById(R.id.mylist_id);
                viewHolder.mylist_name = (TextView) convertView.findViewById(R.id.mylist_name);
                viewHolder.mylist_loanamount = (TextView) convertView.findViewById(R.id.mylist_loanamount);
                viewHolder.mylist_time = (TextView) convertView.findViewById(R.id.mylist_time);
                viewHolder.mylist_holdNum = (TextView) convertView.findViewById(R.id.mylist_holdNum);
                viewHolder.mylist_type = (TextView) convertView.findViewById(R.id.mylist_type);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.mylist_id.setText("ID：" + data.billid);// 订单id
            viewHolder.mylist_time.setText(data.createdate);// 创建日期
            viewHolder.mylist_name.setText(data.customname);// 客户名字
            viewHolder.mylist_age.setText(data.age + "岁");// 岁
            viewHolder.mylist_holdNum.setText(data.receivenumber);
            int imgid = getImageID(data.billdirection);
            viewHolder.mylist_label.setImageResource(imgid);// 根据单类型显示图片
            // The type text shows only for billdirection "1" with a way that is neither empty nor
            // the literal string "null". Every other row hides it, so a recycled row does not keep
            // an old value.
            if (data.billdirection.equals("1")) {
            	if(!TextUtils.isEmpty(data.way) && !data.way.equals("null")){
            		 viewHolder.mylist_type.setVisibility(View.VISIBLE);
                     viewHolder.mylist_type.setText(Dictionary.getString(data.way, Dictionary.way));// 甩单or托管
            	}else{
            		viewHolder.mylist_type.setVisibility(View.GONE);
            	}
               
            } else {
                viewHolder.mylist_type.setVisibility(View.GONE);
            }
            // The 万 suffix is added only to a non-empty amount: "50" becomes "50万", while an empty
            // amount stays empty.
            String loanmount = data.loanamount;
            if (!TextUtils.isEmpty(loanmount)) {
                loanmount += "万";
            }

            viewHolder.mylist_loanamount.setText(loanmount);// 放款金额
            // The expanded state is kept on the data item, not on the view, so it follows the item
            // when rows are recycled. The toggle redraws the list, and the row is rebuilt in its
            // new state.
            viewHolder.more.setOnClickListener(new View.OnClickListener() {
                // 更多信息，展开与收起
                @Override
                public void onClick(View v) {
                    data.isMore = !data.isMore;
                    notifyDataSetChanged();
                }
            });

            viewHolder.more.setImageResource(data.isMore ? R.drawable.list_up : R.drawable.list_down);
            if (data.isMore) {
                // 显示更多信息 流转信息
                viewHolder.moreLayout.setVisibility(View.VISIBLE);
                viewHolder.moreLayout.findViewById(R.id.step_car).setVisibility(View.VISIBLE);
                // Expanded rows rebuild their step and message views each time they are bound.
                initStepLayout(viewHolder.stepLayout, data.billdirection, data.receiveagenciesDatas,
                        data.messageDatas);
            } else {
                viewHolder.moreLayout.setVisibility(View.GONE);
            }

            convertView.setTag(viewHolder);
            return convertView;
        }

        /**
         * Values "1" to "5" pick a label. Any other value falls back to label_new, the same as
         * "1". billdirection must not be null.
         */
        public int getImageID(String billdirection) {
            int img = R.drawable.label_new;
            if (billdirection.equals("1")) {
                img = R.drawable.label_new;// 信用新单
            } else if (billdirection.equals("2")) {
                img = R.drawable.label_xyd;// 信用单
            } else if (billdirection.equals("3")) {
                img = R.drawable.label_house;// 房贷
            } else if (billdirection.equals("4")) {
                img = R.drawable.label_car;// 汽车
            } else if (billdirection.equals("5")) {
                img = R.drawable.label_bank;// 银行新单
            }
            return img;
        }

        /**
         * 流转信息的布局
         * 
         * @param stepLayout
         */
        private void initStepLayout(LinearLayout stepLayout, String billdirection,
                ArrayList<ReceiveAgencyInformationData> receiveagenciesDatas,
                ArrayList<GetListMessageData> messageDatas) {

            // The step layout belongs to a recycled row, so old children are removed first;
            // without this an earlier item's steps would stay and the new ones would pile up after
            // them.
            stepLayout.removeAllViews();

            // One step row per receiving agency, and both lists must be non-null for the for-each
            // loops. poundage and addpoints get a % suffix only when non-empty, and the state code
            // is shown through Dictionary.getPoolStatus.
            for (ReceiveAgencyInformationData data : receiveagenciesDatas) {
                View view = LayoutInflater.from(MylistActivity.this).inflate(R.layout.item_mylis_step_car, null);

                TextView feepointsView = (TextView) view.findViewById(R.id.textView5);
                feepointsView.setText(data.feepoints);// 结算手续费

                TextView poundageView = (TextView) view.findViewById(R.id.textView6);
                String poundage = data.poundage;
                if (!TextUtils.isEmpty(poundage)) {
                    poundage += "%";
                }
                poundageView.setText(poundage);// 月利率

                TextView addpointsView = (TextView) view.findViewById(R.id.textView7);
                String addpoints = data.addpoints;
                if (!TextUtils.isEmpty(addpoints)) {
                    addpoints += "%";
                }
                addpointsView.setText(addpoints);// 结算额外积分
                TextView agenciesidView = (TextView) view.findViewById(R.id.textView1);
                agenciesidView.setText(data.agenciesid);// 机构ID

                TextView receivedateView = (TextView) view.findViewById(R.id.textView2);
                receivedateView.setText(data.receivedate);// 接单日期

                TextView stateView = (TextView) view.findViewById(R.id.textView3);
                String state = Dictionary.getString(data.state, Dictionary.getPoolStatus);// 结单状态
                stateView.setText(state);
                TextView loanamountView = (TextView) view.findViewById(R.id.textView4);
                loanamountView.setText(data.loanamount);// 放款金额

                stepLayout.addView(view);
            }

            // 添加提示布局
            addTipLayout(stepLayout, messageDatas);

        }

        /**
         * The tip header is added to the step layout first, and each message row goes inside that
         * header view, so the root of item_jg_tip must be a LinearLayout for the cast. An empty
         * message list leaves just the header.
         */
        private void addTipLayout(LinearLayout stepLayout, ArrayList<GetListMessageData> messageDatas) {
            View view = LayoutInflater.from(MylistActivity.this).inflate(R.layout.item_jg_tip, null);
            LinearLayout layout = (LinearLayout) view;
            stepLayout.addView(view);
            for (GetListMessageData data : messageDatas) {
                View content = LayoutInflater.from(MylistActivity.this).inflate(R.layout.item_jg_tip_content,
                        null);
                TextView time = (TextView) content.findViewById(R.id.time);
                time.setText(data.createdate);
                TextView msg = (TextView) content.findViewById(R.id.content);
                msg.setText(data.msg);
                layout.addView(content);
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
        int lastIndex = view.getLastVisiblePosition();
        // This fires only once scrolling stops, no page is loading and the last visible position
        // reaches the last data item. The footer takes one position, so with 10 items, position 9
        // or 10 triggers it.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastIndex >= itemsLastIndex && !loading) {
            // The counter goes up before the request, and the handler takes it back down if the
            // request fails.
            curIndex++;
            refresh();
        }

    }

    /**
     * Nothing happens per scroll step; paging reacts only to the idle state above.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
