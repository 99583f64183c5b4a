/*
 * Holds one bill with a list of MyListStateInfoData status entries, all filled by parse, whose
 * empty catch drops any failure silently. getaddPoint and getstate read the latest status from the
 * end of that list.
 */
package com.selnolin.app.utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineManagerListData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String billid = "";
	public String billdirection = "";
	public String idnumber = "";
	public String agenciesnumber = "";
	public String receivenumber = "";
	public String billshow = "";
	public String hourseimg = "";
	public String customname = "";
	public String sex = "";
	public String age = "";
	public String loanamount = "";
	public String createdate = "";
	public String way = "";
	public ArrayList<MyListStateInfoData> receiveagenciesDatas = new ArrayList<MyListStateInfoData>();


	public String getaddPoint() {
		// Reads the last entry, e.g. index 2 of three entries; an empty list gives the empty
		// string.
		return receiveagenciesDatas != null && receiveagenciesDatas.size() > 0 ?receiveagenciesDatas.get(receiveagenciesDatas.size() - 1).addpoints : "";
	}
	
	public String getstate() {
		// Same rule as getaddPoint, but it returns the last entry's state code instead of its
		// points.
		return receiveagenciesDatas != null && receiveagenciesDatas.size() > 0 ?receiveagenciesDatas.get(receiveagenciesDatas.size() - 1).state : "";
	}

	public void parse(JSONObject jo) {
		try {
			if (jo != null) {
				way = JsonUtils.getString(jo, "way");
				billid = JsonUtils.getString(jo, "billid");
				billdirection = JsonUtils.getString(jo, "billdirection");
				idnumber = JsonUtils.getString(jo, "idnumber");
				agenciesnumber = JsonUtils.getString(jo, "agenciesnumber");
				hourseimg = JsonUtils.getString(jo, "hourseimg");
				// The array is parsed before receivenumber through createdate, so an exception in
				// the loop leaves those fields unset. Each parse call appends to the list without
				// clearing it.
				JSONArray jsonArray = JsonUtils.getJSONArray(jo, "receiveagencies");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						MyListStateInfoData data = new MyListStateInfoData();
						receiveagenciesDatas.add(data);
						data.parse((JSONObject) jsonArray.get(i));
					}
				}
				receivenumber = JsonUtils.getString(jo, "receivenumber");
				billshow = JsonUtils.getString(jo, "billshow");
				customname = JsonUtils.getString(jo, "customname");
				sex = JsonUtils.getString(jo, "sex");
				age = JsonUtils.getString(jo, "age");
				loanamount = JsonUtils.getString(jo, "loanamount");
				createdate = JsonUtils.getString(jo, "createdate");
			}
		} catch (Exception e) {
		}
	}
}
