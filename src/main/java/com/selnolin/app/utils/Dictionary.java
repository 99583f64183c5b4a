/*
 * Defines fixed option lists for form fields, converts between an option's label and its 1-based
 * numeric key, and looks up city names. getKey turns a label into its position plus one, and
 * getString turns such a key back into the label, so stored keys depend on the order of each
 * array. City names come from a shared static list, built on first use from embedded JSON unless
 * iniCityData has supplied one.
 */
package com.selnolin.app.utils;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dictionary {
	// 工作单位
	public final static String[] workUtils = { "国企", "事业单位", "500强企业",
			"上市企业", "民营企业", "个体工商户", "企业主", "股东", "自由职业" };
	//// 婚姻状态
	public final static String[] maritalStatus = { "未婚", "已婚", "离异" };
	//// 信用记录
	public final static String[] creditRecord = { "良好", "有逾期", "有严重逾期",
			"白户", "不详" };
	//// 是否持有信用卡
	public final static String[] hasCreditCard = { "有信用卡", "无信用卡" };
	//// 贷款期限
	public final static String[] loanPeriod = { "3个月内", "6个月内", "12个月",
			"24个月", "36个月", "48个月", "5年以上" };
	//// 每月工资
	public final static String[] wagesMonth = { "2000以下", "2000-3000",
			"3000-4000", "4000-6000", "6000-10000", "10000以上" };
	//// 发薪形式
	public final static String[] wagesPayway = { "银行代发打卡", "转账", "现金" };
	//// 目前工作时间
	public final static String[] workTime_cur = { "少于3个月", "6个月", "1年",
			"2年", "2年以上" };
	//// 社保情况
	public final static String[] socialSecurity = { "有社保﹤6个月",
			"有社保≥6个月", "有社保≥1年", "无社保", "社保中断" };
	//// 公积金情况
	public final static String[] housingFund = { "有公积金﹤6个月", "有公积金≥6个月",
			"有公积金≥1年", "无公积金", "公积金已中断" };
	//// 企业注册年限
	public final static String[] regTime = { "不到3个月", "4-6个月", "7-12个月",
			"满1年不满2年", "满2年不满3年", "满3年不满4年", "4年以上" };
	//// 经营场地
	public final static String[] managementField = { "租赁", "自有", "借用" };
	//// 房屋类型
	public final static String[] houseType = { "商品住宅", "公寓", "商铺", "办公楼",
			"经济适用房", "房改房", "小产权房", "宅基地建房", "备案无本商品房" };
	//// 房屋按揭情况
	public final static String[] houseStatus = { "正在还按揭", "按揭已结清",
			"有除按揭外的其他抵押贷" };
	//// 有/无
	public final static String[] isHave = { "有", "无" };
	//// 是否愿意
	public final static String[] isAgree = { "愿意", "不愿意" };
	//// 车辆类型
	public final static String[] carStyle = { "轿车", "小货车", "大货车", "面包车",
			"大客车", "中型客车", "特种" };
	//// 车辆状态
	public final static String[] carStatus = { "正常车", "分期车", "抵账车", "公产车",
			"押过手续的押车", "新车无牌照", "黄牌车", "其他" };
	//// 车贷情况
	public final static String[] carloan = { "全款", "月供≥1700元", "月供＜1700元",
			"已结清" };
	//// 车贷还款情况
	public final static String[] raypayStatus = { "还款中超过12个月", "还款中不到12个月",
			"已结清≤12个月", "已结清＞12个月" };
	//// 车抵押情况
	public final static String[] mortgageCar = { "愿意押车", "只愿押手续" };
	//// 牌照区域
	public final static String[] carLicenses = { "冀A", "冀B", "冀C", "冀D", "冀E",
			"冀H", "京牌", "津牌", "豫E", "晋E", "全国其他地区" };
	//// 车辆类型
	public final static String[] carTypes = { "正常非营运小车", "非营运黄牌车", "刚挂牌新车",
			"问题车", "无牌新车", "面包车", "二押车", "豪车", "租赁车", "商务车" };

	/**
	 * Labels are addressed by 1-based position through getKey and getString, so reordering or
	 * inserting an entry changes the meaning of every stored key after it.
	 */
	public final static String[] getPoolStatus = { "已领取初核中", "初核可做等交资料",
			"资料交齐复核中", "批款", "放款", "拒贷", "超时取消" };

	public final static String[] Counts = { "1", "2", "3", "4", "5", "6", "7",
			"8", "9", "10" };

	/**
	 * Repeats some labels of getPoolStatus, but keys are positions in this array, so the second
	 * label here has key 2 here and key 4 in getPoolStatus.
	 */
	public final static String[] getListStatus = { "初核可做等交资料", "批款", "放款",
			"拒贷" };

	public final static String[] way = { "保单贷", "房供贷", "车供贷", "公积金贷",
			"公务员级别贷" };

	/**
	 * An empty or null id, or text that is not an integer such as "a1", yields the empty string
	 * instead of a name.
	 */
	public static String getCityName(String cityId) {
		String cityName = "";
		if (!TextUtils.isEmpty(cityId)) {
			try {
				int pos = Integer.valueOf(cityId);
				cityName = getCityName(pos);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cityName;
	}

	/**
	 * Lookups read index id - 2, so an entry's position in the list, not its own id field, decides
	 * which id it answers.
	 */
	private static ArrayList<CityInfoData> smDatas;

	/**
	 * Builds the list in the order of the embedded info array, whose ids run consecutively from 2
	 * to match the id - 2 indexing. On a parse error the list may stay null or keep only the
	 * entries read so far.
	 */
	private static void initCityInfos() {
		try {

			String json = "{\"code\":\"0\",\"msg\":\"成功\",\"info\":[{\"id\":\"2\",\"names\":\"石家庄\",\"upid\":\"1\",\"orders\":\"1\"},{\"id\":\"3\",\"names\":\"长安区\",\"upid\":\"1\",\"orders\":\"2\"},{\"id\":\"4\",\"names\":\"桥东区\",\"upid\":\"1\",\"orders\":\"3\"},{\"id\":\"5\",\"names\":\"桥西区\",\"upid\":\"1\",\"orders\":\"4\"},{\"id\":\"6\",\"names\":\"新华区\",\"upid\":\"1\",\"orders\":\"5\"},{\"id\":\"7\",\"names\":\"裕华区\",\"upid\":\"1\",\"orders\":\"6\"},{\"id\":\"8\",\"names\":\"藁城区\",\"upid\":\"1\",\"orders\":\"7\"},{\"id\":\"9\",\"names\":\"鹿泉区\",\"upid\":\"1\",\"orders\":\"8\"},{\"id\":\"10\",\"names\":\"栾城区\",\"upid\":\"1\",\"orders\":\"9\"},{\"id\":\"11\",\"names\":\"正定区\",\"upid\":\"1\",\"orders\":\"10\"},{\"id\":\"12\",\"names\":\"辛集\",\"upid\":\"1\",\"orders\":\"11\"},{\"id\":\"13\",\"names\":\"晋州\",\"upid\":\"1\",\"orders\":\"12\"},{\"id\":\"14\",\"names\":\"新乐\",\"upid\":\"1\",\"orders\":\"13\"},{\"id\":\"15\",\"names\":\"平山\",\"upid\":\"1\",\"orders\":\"14\"},{\"id\":\"16\",\"names\":\"无极\",\"upid\":\"1\",\"orders\":\"15\"},{\"id\":\"17\",\"names\":\"深泽\",\"upid\":\"1\",\"orders\":\"16\"},{\"id\":\"18\",\"names\":\"高邑\",\"upid\":\"1\",\"orders\":\"17\"},{\"id\":\"19\",\"names\":\"赵县\",\"upid\":\"1\",\"orders\":\"18\"},{\"id\":\"20\",\"names\":\"井陉\",\"upid\":\"1\",\"orders\":\"19\"},{\"id\":\"21\",\"names\":\"元氏\",\"upid\":\"1\",\"orders\":\"20\"},{\"id\":\"22\",\"names\":\"赞皇\",\"upid\":\"1\",\"orders\":\"21\"},{\"id\":\"23\",\"names\":\"行唐\",\"upid\":\"1\",\"orders\":\"22\"},{\"id\":\"24\",\"names\":\"灵寿\",\"upid\":\"1\",\"orders\":\"23\"},{\"id\":\"25\",\"names\":\"外地\",\"upid\":\"1\",\"orders\":\"24\"}]}";

			JSONObject jso = new JSONObject(json);
			JSONArray ja = JsonUtils.getJSONArray(jso, "info");
			smDatas = new ArrayList<CityInfoData>();

			for (int i = 0; i < ja.length(); i++) {
				CityInfoData data = new CityInfoData();
				data.parse(ja.getJSONObject(i));
				smDatas.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Id 1 is answered from a literal without reading the list. Id 3 reads index 1. Ids below 2,
	 * or past the end (26 with the 24 built-in entries), return the fallback label.
	 */
	public static String getCityName(int id) {
		if (smDatas == null) {
			initCityInfos();
		}
		if (id == 1) {
			return "河北省";
		} else {
			if (smDatas == null || id - 2 < 0 || smDatas.size() <= id - 2)
				return "外地";
			return smDatas.get(id - 2).names;
		}
	}

	/**
	 * Replaces the shared list outright. Passing null makes the next lookup rebuild it from the
	 * embedded data.
	 */
	public static void iniCityData(ArrayList<CityInfoData> mData) {
		smDatas = mData;
	}

	/**
	 * 根据值在数组里的位置获取key（从1开始，未找到返回-1）
	 * 
	 * @param item
	 * @param items
	 *            集合数组
	 * @return int
	 */
	public static int getKey(String item, String[] items) {
		// The scan stops at the first match, so a duplicate label gets its earlier key; the second
		// of three labels gives 2. item must be non-null because equals is called on it.
		int result = -1;
		for (int i = 0; i < items.length; i++) {
			String s = items[i];
			if (item.equals(s)) {
				result = i + 1;
				break;
			}
		}
		return result;
	}

	/**
	 * 根据key获取数组中的值
	 * 
	 * @param pos
	 * @param items
	 *            集合数组
	 * @return String
	 */
	public static String getString(String pos, String[] items) {
		String result = "";
		try {
			// Key "2" reads items[1]. A null or non-numeric key, or one outside 1..items.length
			// such as "0", throws inside the try and leaves the empty string.
			result = items[Integer.valueOf(pos) - 1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
