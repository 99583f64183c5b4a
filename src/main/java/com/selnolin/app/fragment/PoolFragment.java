/*
 * Shows the pool of loan bills in a ListView with two headers, an auto-scrolling ad banner and a
 * search field, and lets an agency member claim a bill. Pages of pool data arrive through
 * updateList, and banner ads arrive through updateAds. The fragment asks MainActivity for the next
 * page when the list comes to rest near its end. Each row's claim button is enabled only when the
 * bill is below its per-type holder limit and the user's agency properties cover the bill type. A
 * claim goes through GetListProtocol, and its result comes back on mHandler. The root view is kept
 * across view recreation: banner scrolling stops in onDestroyView and restarts in onCreateView.
 */
package com.selnolin.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnolin.app.BaseFragmentActivity;
import com.selnolin.app.MainActivity;
import com.selnolin.app.R;
import com.selnolin.app.layout.CustomViewpager;
import com.selnolin.app.layout.SlideView;
import com.selnolin.app.utils.ActivityUtils;
import com.selnolin.app.utils.AdsData;
import com.selnolin.app.utils.CommUtils;
import com.selnolin.app.utils.Dictionary;
import com.selnolin.app.utils.GetListProtocol;
import com.selnolin.app.utils.LeadListData;
import com.selnolin.app.utils.ListPoolData;
import com.selnolin.app.utils.ReceiveagenciesData;
import com.selnolin.app.utils.UserInfoManager;

import java.util.ArrayList;

public class PoolFragment extends Fragment implements AbsListView.OnScrollListener {

    /**
     * Inflated once and then reused each time the view is recreated, so the list, its headers and
     * both adapters live as long as the fragment does.
     */
    private View mRootView;

    private ListView listView;
    /**
     * Holds its own copy of the rows; it changes only when updateList passes it mAllData.
     */
    private listAdapter adapter;
    /**
     * Drives the banner pager and owns the delayed-message loop that advances it.
     */
    private pagerAdapter pAdapter;
    private CustomViewpager viewPager;
    private SlideView slView;

    private EditText search;

    /**
     * Every row received so far across pages. The first updateList call stores the caller's list
     * object itself, and later calls append to it.
     */
    private ArrayList<ListPoolData> mAllData;


    /**
     * Re-shows the toast once per second on a background thread for `second` rounds, then cancels
     * it, so a long message stays up for that many seconds. For example, 7 gives seven show calls
     * about a second apart. An interrupted sleep is ignored and the loop carries on; a count of
     * zero or less cancels at once.
     */
    private void showToast(final Toast toast, final int second) {
        new Thread(new Runnable() {
            int tempSecond = 0;

            @Override
            public void run() {
                while (tempSecond < second) {
                    toast.show();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    tempSecond++;
                }
                toast.cancel();
            }
        }).start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On the first call the view is inflated and wired up. On later calls the kept view and
        // adapters are reused, so initUI must not run again or the headers would be added twice.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_pool, container,
                    false);
            initUI();
        } else {
            // The banner stopped with the old view in onDestroyView.
            pAdapter.sendSrcollMsg();
        }

        // A kept view may still be attached to the container of the destroyed view. A View can
        // have only one parent, so returning it without detaching would make the new container's
        // addView throw.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }

        return mRootView;
    }

    /**
     * Builds the list with the banner header, the search header and a spacer footer. ListView
     * positions therefore count two header rows ahead of the data, which onScrollStateChanged
     * relies on. Headers and the footer are added before setAdapter, which older ListView versions
     * require.
     */
    private void initUI() {
        listView = (ListView) mRootView.findViewById(R.id.pool_listview);

        View headView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_headview, null);
        viewPager = (CustomViewpager) headView.findViewById(R.id.viewpager);
        pAdapter = new pagerAdapter();
        viewPager.setAdapter(pAdapter);
        slView = (SlideView) headView.findViewById(R.id.page_indicator);
        slView.setImage(R.drawable.banner_switch1, R.drawable.banner_switch2);
        // Only page selection matters here: it moves the SlideView indicator to the new banner
        // position.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                slView.updateIndex(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        listView.addHeaderView(headView);

        View searchHeader = LayoutInflater.from(getActivity()).inflate(R.layout.layout_search, null);
        search = (EditText) searchHeader.findViewById(R.id.pool_search);
        listView.addHeaderView(searchHeader);
        listView.addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_space_1, null));

        listView.setOnScrollListener(this);

        adapter = new listAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Appends a page and rebinds the adapter. The adapter's update copies the whole accumulated
     * list, so each call rebinds every row received so far, not only the new page.
     */
    public void updateList(ArrayList<ListPoolData> mPoolData) {
        if (mAllData == null)
            mAllData = mPoolData;
        else
            mAllData.addAll(mPoolData);
        adapter.update(mAllData);
        adapter.notifyDataSetChanged();
    }

    /**
     * Empties only the accumulated list. The adapter keeps showing its copy until the next
     * updateList call.
     */
    public void clearAllData() {
        if (mAllData != null)
            mAllData.clear();
    }

    /**
     * Removes the pending banner scroll message so the loop does not keep moving a pager that is
     * off screen. onCreateView restarts it.
     */
    @Override
    public void onDestroyView() {
        pAdapter.stop();
        super.onDestroyView();
    }

    /**
     * Replaces the banner pages and restarts the three-second scroll cycle.
     */
    public void updateAds(ArrayList<AdsData> mAdsData) {
        pAdapter.updateViewPager(mAdsData);
    }

    /**
     * Caches a row's child views so a recycled row does not need findViewById again. It is stored
     * as the row's tag at the end of getView.
     */
    class ViewHolder {
        TextView pool_details;
        TextView customtype;
        TextView age;
        TextView name;
        TextView pool_num;
        TextView pool_get;
        TextView pool_time;
        TextView pool_id;
        TextView pool_holdNum;
        ImageView pool_label;
        ImageView moreView;
        LinearLayout pool_detailLayout;
        LinearLayout pool_detailLayout2;
        TextView pool_t3;

        boolean isMore = false;
    }

    /**
     * Binds ListPoolData rows. It also decides claim eligibility and builds the per-type detail
     * text.
     */
    class listAdapter extends BaseAdapter {

        private ArrayList<ListPoolData> datas = new ArrayList<ListPoolData>();

        public listAdapter() {
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public ListPoolData getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Listeners are set on every bind rather than only at inflation, because a recycled
            // row view may now show a different bill.
            final ListPoolData data = getItem(position);
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.layout_item_pool, null);
                viewHolder = new ViewHolder();
                viewHolder.moreView = (ImageView) convertView
                        .findViewById(R.id.pool_more);
                viewHolder.pool_detailLayout = (LinearLayout) convertView
                        .findViewById(R.id.pool_detailLayout);
                viewHolder.pool_detailLayout2 = (LinearLayout) convertView
                        .findViewById(R.id.pool_detailLayout2);
                viewHolder.age = (TextView) convertView
                        .findViewById(R.id.pool_age);
                viewHolder.name = (TextView) convertView
                        .findViewById(R.id.pool_name);
                viewHolder.customtype = (TextView) convertView
                        .findViewById(R.id.pool_hu);
                viewHolder.pool_num = (TextView) convertView
                        .findViewById(R.id.pool_num);
                viewHolder.pool_get = (TextView) convertView
                        .findViewById(R.id.pool_get);
                viewHolder.pool_get.setTag(data);
                viewHolder.pool_holdNum = (TextView) convertView
                        .findViewById(R.id.pool_holdNum);
                viewHolder.pool_label = (ImageView) convertView
                        .findViewById(R.id.pool_label);
                viewHolder.pool_details = (TextView) convertView
                        .findViewById(R.id.pool_details);
                viewHolder.pool_time = (TextView) convertView
                        .findViewById(R.id.pool_time);
                viewHolder.pool_id = (TextView) convertView
                        .findViewById(R.id.pool_id);
                viewHolder.pool_t3 = (TextView) convertView
                        .findViewById(R.id.pool_t3);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.moreView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The expanded flag is kept on the data item, not on the holder, so a row's
                    // expanded state follows its bill when views are recycled.
                    data.isMore = !data.isMore;
                    listAdapter.this.notifyDataSetChanged();
                }
            });

            viewHolder.pool_holdNum.setText(data.receivenumber);
            // receivenumber must parse as a decimal integer, otherwise Integer.valueOf throws.
            // Example: billdirection "2" with receivenumber "4" gives 4 < 10, so the button is
            // enabled if the user also has the rights.
            if (Integer.valueOf(data.receivenumber) < getMaxHolder(data.billdirection) && isHasAuth(data)) {
                viewHolder.pool_get.setClickable(true);
                viewHolder.pool_get.setBackgroundColor(getResources().getColor(R.color.lv_0_0));
                viewHolder.pool_get.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getList(data);
                    }
                });
            } else {
                // All three properties are reset in both branches, since a recycled view may still
                // carry the enabled state of another row.
                viewHolder.pool_get.setOnClickListener(null);
                viewHolder.pool_get.setClickable(false);
                viewHolder.pool_get.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
            }

            String loanAmount = data.loanamount;
            // The unit suffix is added only when an amount is present, so an empty amount shows as
            // blank rather than a bare suffix.
            if (!TextUtils.isEmpty(loanAmount)) {
                loanAmount += "万";
            }
            viewHolder.pool_num.setText(loanAmount);
            viewHolder.pool_time.setText(data.createdate);
            viewHolder.name.setText(data.customname);
            viewHolder.age.setText(data.age);
            viewHolder.pool_id.setText("ID：" + data.usercode);
            viewHolder.pool_detailLayout.setVisibility(data.isMore ? View.VISIBLE
                    : View.GONE);
            viewHolder.pool_label.setImageResource(getImageID(data.billdirection));
            initJGTime(viewHolder.pool_detailLayout2,
                    data.receiveagenciesDatas);
            // The extra marker is shown only for bill type "3", the house bills.
            viewHolder.pool_t3
                    .setVisibility(data.billdirection.equals("3") ? View.VISIBLE
                            : View.GONE);

            viewHolder.pool_details.setText(getMoreInfo(data));

            viewHolder.customtype.setText(getCustomType(data.customtype));

            convertView.setTag(viewHolder);
            return convertView;
        }

        /**
         * Grants access when any of up to five comma-separated agency properties matches the bill
         * type. Property 1 covers types 1, 2 and 5, and any other property covers only the type
         * with the same number. Example: "1,3" parses to [1,3,-1,-1,-1]. For type "3", property 1
         * does not match, but 3 does, so the result is true.
         */
        private boolean isHasAuth(ListPoolData data) {
            boolean hasAuth = false;
            if (UserInfoManager.getInstance().info == null) {
                hasAuth = false;
            } else {
                String agenciesproperty = UserInfoManager.getInstance().info.agenciesproperty;
                if (TextUtils.isEmpty(agenciesproperty) || TextUtils.isEmpty(data.billdirection))
                    hasAuth = false;
                else {// 非空 // 判断有无权限
                    // Unused slots stay -1 so they never equal a property value of 1 and fall
                    // through to the plain string comparison.
                    int[] intValue = new int[5];
                    for (int i = 0; i < intValue.length; i++) {
                        intValue[i] = -1;
                    }
                    String[] valueStrings = agenciesproperty.split(",");
                    // A parse failure, or more than five parts overflowing the array, is caught
                    // silently. The values parsed before that point are kept, and the remaining
                    // slots stay -1.
                    try {
                        if (valueStrings.length > 0) {
                            for (int i = 0; i < valueStrings.length; i++) {
                                intValue[i] = Integer
                                        .parseInt(valueStrings[i]);
                            }
                        } else {
                            intValue[0] = Integer.parseInt(agenciesproperty);
                        }
                    } catch (Exception e) {

                    }
                    // 判断权限;
                    for (int i = 0; i < intValue.length; i++) {
                        int property = intValue[i];
                        if (property == 1) {
                            if (data.billdirection.equals("1")
                                    || data.billdirection.equals("2")
                                    || data.billdirection.equals("5")) {
                                hasAuth = true;
                                break;
                            }
                        } else {
                            if (data.billdirection.equals("" + property)) {
                                hasAuth = true;
                                break;
                            }
                        }
                    }
                }
            }
            return hasAuth;
        }

        /**
         * Checks membership and then rights before sending anything, each with its own toast. The
         * protocol is created on the first claim with mHandler, which then receives its
         * MSG_WHAT_OK or MSG_WHAT_FAIL results.
         */
        private void getList(ListPoolData data) {
            if (!UserInfoManager.getInstance().isJiGou()) {
                Toast.makeText(getActivity(), "非机构会员不能领单", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // 判断领单权限
            if (!isHasAuth(data)) {
                Toast.makeText(getActivity(), "您无权领取此单", Toast.LENGTH_SHORT).show();
                return;
            }
            if (getListProtocol == null) {
                getListProtocol = new GetListProtocol(CommUtils.APPURL, null,
                        mHandler);
            }
            // The request carries the current user's id, the id of the user who posted the bill,
            // and the bill's id.
            LeadListData leadListData = new LeadListData();
            leadListData.userid = UserInfoManager.getInstance().info.userid;
            leadListData.billuserid = data.userid;
            leadListData.billid = data.billid;
            getListProtocol.refresh(leadListData);
            return;
        }

        /**
         * Type "4" gets the car summary, type "3" the house summary, and every other type shows
         * the bill's own billshow text.
         */
        private String getMoreInfo(ListPoolData data) {
            if (data.billdirection.equals("4")) {// 车
                return getMoreInfo_Car(data);
            } else if (data.billdirection.equals("3")) {// 房
                return getMoreInfo_House(data);
            } else {// 其他
                return data.billshow;
            }
        }

        private String getMoreInfo_Car(ListPoolData data) {
            String str = "";
            str = "车辆牌照：" + data.vehiclelicence + "\n" //
                    + "车辆类型：" + data.vehicletype + "\n"//
                    + "车辆性质：" + data.vehicleproperties + "\n"//
                    + "抵押方式：" + data.pledgeway + "\n"//
                    + "还款方式：" + data.repaymentway;
            return str;
        }

        private String getMoreInfo_House(ListPoolData data) {
            StringBuilder builder = new StringBuilder();
            // Location fields hold numeric codes that are parsed and resolved to city names, so a
            // non-numeric code throws here.
            builder.append("户口所在地：").append(Dictionary.getCityName(Integer.valueOf(data.accountlocation))).append("\n");
            builder.append("现居住地：").append(Dictionary.getCityName(Integer.valueOf(data.currentplace))).append("\n");
            // maritalstatus is a 1-based index into Dictionary.maritalStatus. For example, "2"
            // reads element 1.
            builder.append("婚姻状态：").append(Dictionary.maritalStatus[Integer.valueOf(data.maritalstatus) - 1]).append("\n");
            builder.append("贷款金额：").append(data.loanamount).append("\n");
            builder.append("最高能接受的月息：").append(data.monthlyinterest).append("\n");
            // Wage earners (customtype "1") get salary lines, and every other customer type gets
            // business-registration lines.
            if (data.customtype.equals("1")) {
                builder.append("月税后工资：").append(Dictionary.getString(data.monthaftertax, Dictionary.wagesMonth)).append("\n");
                builder.append("工资发放形式：").append(Dictionary.getString(data.paymentway, Dictionary.wagesPayway)).append("\n");
            } else {
                builder.append("营业执照注册地：").append(Dictionary.getCityName(Integer.valueOf(data.businesslicenseregistration))).append("\n");
                builder.append("注册时间：").append(Dictionary.getString(data.registrationtime, Dictionary.regTime)).append("\n");
                builder.append("所属行业：").append(data.industry).append("\n");
            }
            // houselocation is passed to getCityName as it is, without Integer parsing.
            builder.append("房产位于：").append(Dictionary.getCityName(data.houselocation)).append("\n");
            builder.append("房产状态：").append(Dictionary.getString(data.housestate, Dictionary.houseStatus)).append("\n");
            builder.append("房产类型：").append(Dictionary.getString(data.housetype, Dictionary.houseType)).append("\n");
            builder.append("其他要求：").append(data.otherinfo);
            String str = "";
            str = builder.toString();
            return str;
        }

        /**
         * TextUtils.equals accepts null, so a missing type falls to the business label instead of
         * throwing.
         */
        public String getCustomType(String type) {
            return TextUtils.equals(type, "1") ? "工薪族 " : "个体工商户/企业";
        }

        /**
         * Maximum number of holders per bill type: 1→1, 2→10, 3→3, 4→1, 5→1, and any other type 4.
         * getView compares receivenumber against this value.
         */
        public int getMaxHolder(String billdirection) {
            int num = 1;
            if (billdirection.equals("1"))
                num = 1;
            else if (billdirection.equals("2"))
                num =10;
            else if (billdirection.equals("3"))
                num =3;
            else if (billdirection.equals("4"))
                num =1;
            else if (billdirection.equals("5"))
                num =1;
            else
                num =4;
            return num;
        }

        /**
         * Label image per bill type. Types 1 and unknown types share label_new.
         */
        public int getImageID(String billdirection) {
            int id = R.drawable.label_new;
            if (billdirection.equals("1"))
                id = R.drawable.label_new;
            else if (billdirection.equals("2"))
                id = R.drawable.label_xyd;
            else if (billdirection.equals("3"))
                id = R.drawable.label_house;
            else if (billdirection.equals("4"))
                id = R.drawable.label_car;
            else if (billdirection.equals("5"))
                id = R.drawable.label_bank;
            else
                id = R.drawable.label_new;
            return id;
        }

        /**
         * Copies into the adapter's own list, so later changes to mAllData show only after the
         * next update call.
         */
        public void update(ArrayList<ListPoolData> mPoolData) {
            datas.clear();
            datas.addAll(mPoolData);
        }

        /**
         * Rebuilds the agency/receive-time block from scratch on each bind, because the row may be
         * recycled. With no records the layout is left empty; otherwise one row is added per
         * ReceiveagenciesData, showing agenciesid and receivetime.
         */
        private void initJGTime(LinearLayout layout,
                                ArrayList<ReceiveagenciesData> receiveagenciesDatas) {
            layout.removeAllViews();
            if (layout == null || receiveagenciesDatas == null || receiveagenciesDatas.size() <= 0)
                return;
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.layout_jigou_time, null);
            LinearLayout timeList = (LinearLayout) view.findViewById(R.id.jg_time);
            timeList.removeAllViews();
            View timeRow;
            TextView id, time;
            for (ReceiveagenciesData data : receiveagenciesDatas) {
                timeRow = LayoutInflater.from(getActivity()).inflate(
                        R.layout.layout_time, null);
                id = (TextView) timeRow.findViewById(R.id.jgid);
                time = (TextView) timeRow.findViewById(R.id.time);
                id.setText(data.agenciesid);
                time.setText(data.receivetime);
                timeList.addView(timeRow);
            }
            layout.addView(view);
        }
    }


    /**
     * Handles claim results on the main thread. On success it shows the long notice for about
     * seven seconds, drops the accumulated rows and asks MainActivity to fetch the pool again. On
     * failure it shows the protocol's msg text through the host activity.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case GetListProtocol.MSG_WHAT_OK: // 领单成功
                    Toast toast = Toast.makeText(getActivity(), "领单成功,请进入" +
                            "我的账本查看此客户身份证信息，请速核查此客户是否在" +
                            "本机构做过贷款，或者是本机构黑户。并及时在我的账本" +
                            "录入反馈结果！", Toast.LENGTH_LONG);
                    showToast(toast, 7);
                    mAllData.clear();
                    ((MainActivity) getActivity()).ReGetListPoolData();
                    break;
                case GetListProtocol.MSG_WHAT_FAIL: // 领单失败
                    ((BaseFragmentActivity) getActivity())
                            .showToast(getListProtocol.msg);
                    break;
            }
        }
    };
    /**
     * Created lazily on the first claim and reused afterwards. mHandler also reads its msg field
     * on failure.
     */
    private GetListProtocol getListProtocol;

    /**
     * adapter.getCount counts only data rows, while getLastVisiblePosition counts the two header
     * rows as well. Example: with 10 rows, itemsLastIndex is 9, and the check passes once list
     * position 9 (data row 7) is visible when scrolling stops. With no rows, itemsLastIndex is -1,
     * so any stop passes.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int itemsLastIndex = adapter.getCount() - 1;// 数据集最后一项的索引
        int lastIndex = view.getLastVisiblePosition();// 下面是可见项的最后一项的索引
        MainActivity activity = (MainActivity) getActivity();
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastIndex >= itemsLastIndex && !activity.loading) {
            // 滚动到底部时加载下一页
            // Every idle stop that meets the check while no pool load is pending advances the
            // page and asks MainActivity for another load.
            activity.curIndex++;
            // Paging state lives in MainActivity: this only increments its curIndex and calls
            // GetListPoolData, guarded by its loading flag.
            activity.GetListPoolData();
        }
    }

    /**
     * Required by OnScrollListener. Loading is decided only when scrolling stops.
     */
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    /**
     * Banner adapter that caches one page view per position and runs a self-rescheduling scroll
     * loop on its own Handler.
     */
    private class pagerAdapter extends PagerAdapter {
        /**
         * Only needs to be distinct among the messages this handler processes.
         */
        private static final int MSG_WHAT_SCROLL = 0x3e0;//992
        private ArrayList<AdsData> pageDatas = new ArrayList<>();
        /**
         * Page views indexed by position. destroyItem keeps them here so instantiateItem can reuse
         * them.
         */
        private ArrayList<View> pagerViews = new ArrayList<>();
        Handler handler = new Handler() {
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

        public pagerAdapter() {
        }

        /**
         * Advances one page and wraps to the first after the last. Example: with 3 ads, current
         * item 2 becomes 3 >= 3, so the pager goes to 0. It then schedules the next step, which
         * keeps the loop running until stop removes the pending message.
         */
        protected void scrollNext() {
            int cur = viewPager.getCurrentItem();
            cur++;
            if (cur >= getCount()) {
                viewPager.setCurrentItem(0, true);
            } else {
                viewPager.setCurrentItem(cur, true);
            }
            sendSrcollMsg();
        }

        /**
         * Posts the next step 3000 ms ahead. Each call adds a message, so callers that might
         * double the loop call stop first.
         */
        private void sendSrcollMsg() {
            Message msg = new Message();
            msg.what = MSG_WHAT_SCROLL;
            if (handler != null)
                handler.sendMessageDelayed(msg, 3000);
        }

        public void stop() {
            if (handler != null)
                handler.removeMessages(MSG_WHAT_SCROLL);
        }

        /**
         * Replaces the ad list, resizes the indicator to the new count, and then notifies the
         * pager. getItemPosition returns POSITION_NONE, so every page is rebuilt with the new ads.
         */
        public void updateViewPager(ArrayList<AdsData> pageDatas) {
            this.pageDatas = pageDatas;
            slView.setTagImage(getCount());
            // One scroll cycle at a time, however often the ads are updated.
            stop();
            sendSrcollMsg();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Zero until the first updateViewPager call, so the pager shows no pages before ads
            // arrive.
            return pageDatas.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(pagerViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            if (pagerViews != null && pagerViews.size() > position) {
                view = pagerViews.get(position);
            } else {
                // A position not cached yet inflates a new view and appends it to the cache.
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.layout_item_viewpager, null);
                pagerViews.add(view);
            }
            final AdsData data = pageDatas.get(position);
            ImageView iv = (ImageView) view.findViewById(R.id.item_iv);
            // The image and the click target are rebound on each instantiation, so a reused view
            // shows the ad now at its position. A click opens that ad's link in the browser.
            CommUtils.setImage(data.url, iv);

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
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Rebuilds every page on notifyDataSetChanged, so new ads replace the old ones.
            return POSITION_NONE;
        }

    }
}
