/*
 * Describes the login request for BaseProtocolPage. It names the endpoint and the i and v action
 * parameters, takes extra parameters from a UserInfo, and reports through message codes 460 and
 * 461. parserJson reads the first object of the response array into detailsInfo, which the
 * constructor creates fresh for each protocol instance.
 */
package com.selnolin.app.utils;

import android.os.Handler;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginProtocol extends BaseProtocolPage {
    private static final long serialVersionUID = 1L;

    /**
     * parserJson fills this object in place and never replaces it, so a failed parse can leave it
     * partly filled.
     */
    public UserDetailsInfo detailsInfo;

    public static final int MSG_WHAT_OK = 460;
    public static final int MSG_WHAT_FAIL = 461;

    public LoginProtocol(String _url, Object _mData, Handler _callbackHandler) {
        super(_url, _mData, _callbackHandler);
        detailsInfo = new UserDetailsInfo();
    }

    @Override
    public String getActionName() {
        return "Interface/QueryList.ashx";
    }

    @Override
    public String getActionCode() {
        StringBuffer sb = new StringBuffer();
        // The action code is the interface id p0102 and version 1.0.1, each added through
        // CommUtils.addParam.
        CommUtils.addParam(sb, "i", "p0102");
        CommUtils.addParam(sb, "v", "1.0.1");
        return sb.toString();
    }

    @Override
    public String getExtParam(Object _mData) {
        if (_mData != null) {
            // Any non-null payload must be a UserInfo, or the cast throws ClassCastException; a
            // null payload gives no extra parameters.
            UserInfo param = (UserInfo) _mData;
            if (param != null) {
                return param.getUploadString();
            }
        }
        return "";
    }

    @Override
    public int getMsgWhatOk() {
        return MSG_WHAT_OK;
    }

    @Override
    public int getMsgWhatError() {
        return MSG_WHAT_FAIL;
    }

    @Override
    public Map<String, File> getPhotoFiles() {
        // No files are uploaded with a login.
        return null;
    }

    @Override
    void setData(Object obj) {
    }

    /**
     * Returns null when getJsonArray gives null or the user lacks a field, and the empty string
     * otherwise; callers read the user from detailsInfo, not from the return value.
     */
    @Override
    public Object parserJson(byte[] data) {
        // Stays the empty string on success and when the array is empty.
        Object result = "";
        JSONArray jsonArray = getJsonArray(data);
        if (jsonArray == null) {
            result = null;
        } else {
            // An empty array leaves detailsInfo untouched, yet the result is still the empty
            // string, not null.
            if (jsonArray.length() > 0) {
                // Only the first element is read; any further entries are ignored.
                JSONObject jo = JsonUtils.getJsonArray(jsonArray, 0);
                try {
                    // getString throws JSONException on a missing key, and the login then fails.
                    detailsInfo.userid = jo.getString("userid");
                    detailsInfo.usercode = jo.getString("usercode");
                    detailsInfo.realname = jo.getString("realname");
                    detailsInfo.sex = jo.getString("sex");
                    detailsInfo.idnumber = jo.getString("idnumber");
                    detailsInfo.usertype = jo.getString("usertype");
                    detailsInfo.province = jo.getString("province");
                    detailsInfo.city = jo.getString("city");
                    detailsInfo.referee = jo.getString("referee");
                    detailsInfo.companyname = jo.getString("companyname");
                    detailsInfo.position = jo.getString("position");
                    detailsInfo.telphone = jo.getString("telphone");
                    detailsInfo.microsignal = jo.getString("microsignal");
                    // Mobile is the only value trimmed of surrounding whitespace.
                    detailsInfo.mobile = jo.getString("mobile").trim();
                    detailsInfo.account = jo.getString("account");
                    detailsInfo.bank = jo.getString("bank");
                    detailsInfo.accountname = jo.getString("accountname");
                    detailsInfo.imgfront = jo.getString("imgfront");
                    detailsInfo.imgback = jo.getString("imgback");
                    detailsInfo.imgport = jo.getString("imgport");
                    detailsInfo.imgwork = jo.getString("imgwork");
                    detailsInfo.feepoints = jo.getString("feepoints");
                    detailsInfo.agenciesproperty = jo.getString("agenciesproperty");
                    detailsInfo.state = jo.getString("state");
                    detailsInfo.createdate = jo.getString("createdate");
                } catch (JSONException e) {
                    // Fields assigned before the missing key keep their new values; for example, a
                    // response without city has userid through province set and the rest
                    // unchanged.
                    e.printStackTrace();
                    result = null;
                }
            }
        }

        return result;
    }
}
