/*
 * Holds one bill record with two nested lists: receiving-agency entries from "receiveagencies" and
 * messages from "messages". parse reads a few ids, then both arrays, then the remaining scalar
 * fields. An empty catch swallows any failure without logging.
 */
package com.selnolin.app.utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineExpenseMoneyData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String billid = "";
	public String billdirection = "";
	public String idnumber = "";
	public String agenciesnumber = "";
	public String receivenumber = "";
	public String billshow = "";
	public String customname = "";
	public String sex = "";
	public String age = "";
	public String loanamount = "";
	public String createdate = "";
	public String way = "";
	public boolean isMore = false; // 是否展开详细信息

	public ArrayList<ReceiveAgencyInformationData> receiveagenciesDatas = new ArrayList<ReceiveAgencyInformationData>();
	public ArrayList<GetListMessageData> messageDatas = new ArrayList<GetListMessageData>();

	public void parse(JSONObject jo) {
		// The arrays are parsed midway, so an exception in either loop leaves way through
		// createdate unset while the ids read before them are already filled.
		try {
			if (jo != null) {
				billid = JsonUtils.getString(jo, "billid");
				billdirection = JsonUtils.getString(jo, "billdirection");
				idnumber = JsonUtils.getString(jo, "idnumber");
				agenciesnumber = JsonUtils.getString(jo, "agenciesnumber");
				JSONArray jsonArray = JsonUtils.getJSONArray(jo, "receiveagencies");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						ReceiveAgencyInformationData data = new ReceiveAgencyInformationData();
						// Entries are appended before parsing and the lists are never cleared, so
						// a bad element leaves an unparsed entry, and a second parse call
						// duplicates entries.
						receiveagenciesDatas.add(data);
						data.parse((JSONObject) jsonArray.get(i));
					}
				}
				
				// The variable is reused; a missing messages array only skips this loop.
				jsonArray = JsonUtils.getJSONArray(jo, "messages");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						GetListMessageData data = new GetListMessageData();
						messageDatas.add(data);
						data.parse((JSONObject) jsonArray.get(i));
					}
				}

				way = JsonUtils.getString(jo, "way");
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
