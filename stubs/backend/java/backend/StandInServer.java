/*
 * Backend stand-in: a small replacement for the app's server, which cannot be had, used by the
 * tests and the start command. It speaks the app's protocol on the JDK's com.sun.net.httpserver,
 * listening on 127.0.0.1 only: POST /Interface/QueryList.ashx or /Interface/Info.ashx with the
 * action code in the query string (i=pNNNN&v=1.0.1) and the parameters as a form body, or as
 * multipart/form-data with files (p0101, p0201 with a photo). Replies are
 * {"code":"0","msg":"...","info":[...]}; a failure has code "1" and a Chinese msg. Users, bills,
 * taken-bill records, messages, SMS codes and feedback live in memory, starting from the seed file
 * backend/seed.json on the class path; every reply is computed from the request and that state.
 * It also serves the files the replies point at: ad images, uploaded photos, learning and news
 * pages, learning files, the blacklist page and the update file. SMS codes are printed to the
 * log instead of being sent.
 *
 * Use: StandInServer s = StandInServer.start(0); CommUtils.APPURL = s.url(); ... s.stop();
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

	private static final int PAGE_SIZE = 10;

	/** User fields p0101 takes as sent. */
	private static final String[] REGISTER_FIELDS = { "mobile", "pwd", "realname", "sex",
			"idnumber", "usertype", "province", "city", "referee", "companyname", "position",
			"telphone", "microsignal", "account", "bank", "accountname" };

	/** The keys of a user that p0102 returns (sex turned into "false"/"true"). */
	private static final String[] LOGIN_FIELDS = { "userid", "usercode", "realname", "sex",
			"idnumber", "usertype", "province", "city", "referee", "companyname", "position",
			"telphone", "microsignal", "mobile", "account", "bank", "accountname", "imgfront",
			"imgback", "imgport", "imgwork", "feepoints", "agenciesproperty", "state", "createdate" };

	/** Every field BaseListData.getUploadString may send with p0201; a bill keeps them all. */
	private static final String[] BILL_FIELDS = { "businesslicenseregistration",
			"registrationtime", "managementfield", "industry", "publicwater", "privatewater",
			"currentliabilities", "monthaftertax", "paymentway", "worktime", "socialsecurity",
			"housingfund", "userid", "customtype", "billdirection", "agenciesnumber", "customname",
			"sex", "age", "cmobile", "idnumber", "way", "accountlocation", "currentplace",
			"worklocation", "natureworkunit", "maritalstatus", "creditrecord", "ishavecreditcard",
			"loanamount", "loanperiod", "monthlyinterest", "housetype", "houselocation", "houseage",
			"housearea", "housestate", "monthpayment", "ishousecertificate", "ismortgagehouse",
			"carlicenseplatelocation", "carprice", "carage", "cartype", "carstate", "carloan",
			"repaymentstate", "carmortgage", "haveapplyinfo", "otherinfo", "addpoints",
			"agenciesid", "vehiclelicence", "vehicleproperties", "pledgeway", "repaymentway",
			"vehicletype" };

	/** The credit fields billshow sums up, with their labels. */
	private static final String[][] BILLSHOW = { { "way", "贷款方式" }, { "loanamount", "贷款金额" },
			{ "loanperiod", "贷款期限" }, { "monthlyinterest", "最高能接受的月息" },
			{ "currentplace", "现居住地" }, { "natureworkunit", "单位性质" },
			{ "maritalstatus", "婚姻状态" }, { "creditrecord", "信用记录" },
			{ "ishavecreditcard", "信用卡" }, { "otherinfo", "其他要求" } };

	private static final List<String> CITY_FIELDS = Arrays.asList("accountlocation",
			"currentplace", "worklocation", "houselocation", "businesslicenseregistration");

	/** The terms a car rate is offered for (p0203 and CarLoan2Activity). */
	private static final String[] CAR_TERMS = { "vehicleproperties", "pledgeway", "repaymentway" };

	/** The date field of a taken-bill record that each state stamps (MyListStateInfoData.getTime). */
	private static final String[] STATE_DATES = { "receivedate", "tododate", "reviewdate",
			"replydate", "loandate", "outloandate", "canceldate" };

	private static final String[] RECORD_FIELDS = { "tododate", "reviewdate", "replydate",
			"loandate", "outloandate", "canceldate", "loanamount", "approvedproduct", "loanperiod",
			"monthlyinterest", "commission", "realcommission", "commissiondate", "companyincome" };

	private final HttpServer http;
	private final String base;
	private final Random random = new Random();
	private final JSONObject dict;
	private final List<JSONObject> cities, ads, learn, news, carRates, versions, users;
	private final List<JSONObject> bills = new ArrayList<>();
	private final List<JSONObject> takenBills = new ArrayList<>();
	private final List<JSONObject> messages = new ArrayList<>();
	private final List<JSONObject> feedback = new ArrayList<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, String> fileTypes = new HashMap<>();
	private int lastUserId, lastBillId, lastRecordId, lastMessageId, lastUpload;

	/** Binds 127.0.0.1 on port (0 for a free one), loads the seed data and starts serving. */
	public static StandInServer start(int port) throws IOException {
		try {
			return new StandInServer(port);
		} catch (JSONException e) {
			throw new IOException("bad seed data", e);
		}
	}

	private StandInServer(int port) throws IOException, JSONException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		JSONObject seed;
		try (InputStream in = StandInServer.class.getResourceAsStream("/backend/seed.json")) {
			seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		dict = seed.getJSONObject("dict");
		cities = list(seed, "cities");
		ads = list(seed, "ads");
		learn = list(seed, "learn");
		news = list(seed, "news");
		carRates = list(seed, "carrates");
		versions = list(seed, "versions");
		users = list(seed, "users");
		for (JSONObject u : users) {
			lastUserId = Math.max(lastUserId, num(u.getString("userid")));
		}
		for (JSONObject ad : ads) {
			String id = ad.getString("adid");
			ad.put("url", serve("/ad/" + id + ".png", "image/png", png(ad.getString("color"))));
			ad.put("link", servePage("/ad/" + id + ".html", ad.getString("Adname"), "<p>" + ad.getString("text") + "</p>"));
		}
		for (JSONObject item : learn) {
			byte[] text = item.getString("text").getBytes(StandardCharsets.UTF_8);
			item.put("url", serve("/files/" + item.getString("file"), "text/plain; charset=utf-8", text));
			item.put("size", text.length < 1024 ? text.length + "B" : (text.length / 1024) + "KB");
			item.put("viewurl", servePage("/learn/" + item.getString("libraryid") + ".html", item.getString("title"),
					"<p>" + item.getString("text") + "</p>"));
		}
		for (JSONObject item : news) {
			item.put("url", "");
			item.put("size", "");
			item.put("viewurl", servePage("/news/" + item.getString("libraryid") + ".html", item.getString("title"),
					"<p>" + item.getString("text") + "</p>"));
		}
		StringBuilder rows = new StringBuilder("<table border=\"1\"><tr><th>姓名</th><th>身份证号</th><th>原因</th></tr>");
		for (JSONObject b : list(seed, "blacklist")) {
			rows.append("<tr><td>").append(b.getString("name")).append("</td><td>")
					.append(b.getString("idnumber")).append("</td><td>").append(b.getString("reason")).append("</td></tr>");
		}
		servePage("/blacklist.html", "贷款黑名单", rows + "</table>");
		for (JSONObject v : versions) {
			// Any small file: not an APK signed like the app, so the app refuses to install it.
			v.put("downurl", serve("/files/" + v.getString("file"), "application/vnd.android.package-archive",
					("stand-in update file, version " + v.getString("versionname")).getBytes(StandardCharsets.UTF_8)));
		}
		http.createContext("/", this::handle);
		http.start();
	}

	/** "http://127.0.0.1:PORT", the value for CommUtils.APPURL. */
	public String url() {
		return base;
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code p0104 or p0106 issued for mobile (null if none is pending). */
	public synchronized String lastCode(String mobile) {
		return codes.get(mobile);
	}

	// Snapshots of the in-memory lists; the rows are the live objects (keys as in the replies).
	public synchronized List<JSONObject> users() { return new ArrayList<>(users); }
	public synchronized List<JSONObject> bills() { return new ArrayList<>(bills); }
	/** Taken-bill records: billid, agenciesid, state, the dates and loan fields of MyListStateInfoData. */
	public synchronized List<JSONObject> takenBills() { return new ArrayList<>(takenBills); }
	public synchronized List<JSONObject> messages() { return new ArrayList<>(messages); }
	/** Each feedback as the parameters it was sent with, plus createdate. */
	public synchronized List<JSONObject> feedback() { return new ArrayList<>(feedback); }
	public synchronized List<JSONObject> versions() { return new ArrayList<>(versions); }

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.endsWith(".ashx")) {
				Map<String, String> p = new HashMap<>();
				Map<String, Upload> uploads = new HashMap<>();
				parseForm(ex.getRequestURI().getRawQuery(), p);
				byte[] body = ex.getRequestBody().readAllBytes();
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
					parseMultipart(body, boundary(type), p, uploads);
				} else {
					parseForm(new String(body, StandardCharsets.UTF_8), p);
				}
				JSONObject reply;
				synchronized (this) {
					reply = act(p.getOrDefault("i", ""), p, uploads);
				}
				send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				byte[] data;
				String type;
				synchronized (this) {
					data = files.get(path);
					type = fileTypes.get(path);
				}
				if (data == null) {
					send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, type, data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			ex.getResponseBody().write(data);
		}
	}

	private static void parseForm(String s, Map<String, String> p) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), decode(eq < 0 ? "" : pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String boundary(String contentType) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
		return m.find() ? m.group(1) : "";
	}

	private record Upload(String type, byte[] data) {
	}

	/** Text parts go to p (UTF-8), file parts (those with a filename) to uploads, by part name. */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> p,
			Map<String, Upload> uploads) {
		String s = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
		String delim = "--" + boundary;
		int pos = s.indexOf(delim);
		while (pos >= 0 && !s.startsWith("--", pos + delim.length())) {
			int start = s.indexOf("\r\n", pos) + 2;
			int end = s.indexOf("\r\n" + delim, start);
			int headEnd = s.indexOf("\r\n\r\n", start);
			if (start < 2 || end < 0) {
				break;
			}
			if (headEnd >= 0 && headEnd < end) {
				String head = new String(s.substring(start, headEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
				String name = headerAttr(head, "name");
				String fileName = headerAttr(head, "filename");
				Matcher type = Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(head);
				if (name != null && fileName == null) {
					p.put(name, new String(data, StandardCharsets.UTF_8));
				} else if (name != null) {
					uploads.put(name, new Upload(type.find() ? type.group(1) : "application/octet-stream", data));
				}
			}
			pos = end + 2;
		}
	}

	private static String headerAttr(String head, String key) {
		Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	// ---- actions ----

	private JSONObject act(String code, Map<String, String> p, Map<String, Upload> uploads) throws JSONException {
		switch (code) {
		case "p0101": return register(p, uploads);
		case "p0102": return login(p);
		case "p0103": return cities(p);
		case "p0104": return sendCode(p, false);
		case "p0106": return sendCode(p, true);
		case "p0107": return checkCode(p);
		case "p0108": return resetPassword(p);
		case "p0201": return createBill(p, uploads);
		case "p0202": return pool(p);
		case "p0203": return carRates(p);
		case "p0301": return takeBill(p);
		case "p0401": return page(learn, p, "暂无学习资料");
		case "p0402": return byId(learn, p, "资料不存在");
		case "p0501": return page(news, p, "暂无动态");
		case "p0502": return byId(news, p, "动态不存在");
		case "p0601": return ads.isEmpty() ? fail("暂无广告") : ok(new JSONArray(ads));
		case "p0701": return myBills(p);
		case "p0702": return myTakenBills(p);
		case "p0703": return approvalResult(p);
		case "p0704": return postMessage(p);
		case "p0705": return billMessages(p);
		case "p0706": return team(p);
		case "p0707": return ok(new JSONArray().put(new JSONObject().put("url", base + "/blacklist.html")));
		case "p0801": return version(p);
		case "p0802": return saveFeedback(p);
		default: return fail("未知的接口：" + code);
		}
	}

	private JSONObject register(Map<String, String> p, Map<String, Upload> uploads) throws JSONException {
		String mobile = v(p, "mobile");
		if (mobile.isEmpty() || v(p, "pwd").isEmpty()) {
			return fail("手机号码和密码不能为空");
		}
		if (find(users, "mobile", mobile) != null) {
			return fail("该手机号码已注册");
		}
		if (!v(p, "codes").equals(codes.get(mobile))) {
			return fail("验证码错误");
		}
		JSONObject u = new JSONObject();
		for (String k : REGISTER_FIELDS) {
			u.put(k, v(p, k));
		}
		String id = String.valueOf(++lastUserId);
		u.put("userid", id).put("usercode", String.valueOf(100000 + lastUserId));
		u.put("imgfront", serveUpload(uploads.get("imgfront"))).put("imgback", serveUpload(uploads.get("imgback")));
		u.put("imgport", "").put("imgwork", "").put("feepoints", "").put("poundage", "");
		u.put("agenciesproperty", "").put("state", "1").put("createdate", now());
		users.add(u);
		codes.remove(mobile);
		return ok(new JSONArray().put(new JSONObject().put("userid", id)));
	}

	private JSONObject login(Map<String, String> p) throws JSONException {
		JSONObject u = find(users, "mobile", v(p, "mobile").trim());
		if (u == null || !u.getString("pwd").equals(v(p, "pwd"))) {
			return fail("手机号码或密码错误");
		}
		JSONObject row = new JSONObject();
		for (String k : LOGIN_FIELDS) {
			row.put(k, u.optString(k));
		}
		row.put("sex", "1".equals(u.optString("sex")) ? "true" : "false");
		return ok(new JSONArray().put(row));
	}

	private JSONObject cities(Map<String, String> p) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject c : cities) {
			if (c.getString("upid").equals(v(p, "upid"))) {
				rows.add(c);
			}
		}
		rows.sort((a, b) -> num(a.optString("orders")) - num(b.optString("orders")));
		return rows.isEmpty() ? fail("暂无城市信息") : ok(new JSONArray(rows));
	}

	private JSONObject sendCode(Map<String, String> p, boolean registered) throws JSONException {
		String mobile = v(p, "mobile");
		if (!mobile.matches("\\d{11}")) {
			return fail("请填写正确的手机号码");
		}
		if (registered && find(users, "mobile", mobile) == null) {
			return fail("该手机号码未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		System.out.println("[stand-in] SMS code for " + mobile + ": " + code);
		return ok(new JSONArray());
	}

	private JSONObject checkCode(Map<String, String> p) throws JSONException {
		String code = codes.get(v(p, "mobile"));
		return code != null && code.equals(v(p, "codes")) ? ok(new JSONArray()) : fail("验证码错误");
	}

	private JSONObject resetPassword(Map<String, String> p) throws JSONException {
		String mobile = v(p, "mobile");
		JSONObject u = find(users, "mobile", mobile);
		if (u == null) {
			return fail("该手机号码未注册");
		}
		if (!v(p, "codes").equals(codes.get(mobile))) {
			return fail("验证码错误");
		}
		if (v(p, "pwd").isEmpty()) {
			return fail("密码不能为空");
		}
		u.put("pwd", v(p, "pwd"));
		codes.remove(mobile);
		return ok(new JSONArray());
	}

	private JSONObject createBill(Map<String, String> p, Map<String, Upload> uploads) throws JSONException {
		JSONObject user = find(users, "userid", v(p, "userid"));
		if (user == null) {
			return fail("用户不存在，请重新登录");
		}
		if (v(p, "billdirection").isEmpty() || v(p, "customname").isEmpty()) {
			return fail("甩单信息不完整");
		}
		if (num(v(p, "agenciesnumber")) < 1) {
			return fail("请选择接单机构数量");
		}
		JSONObject b = new JSONObject();
		for (String k : BILL_FIELDS) {
			b.put(k, v(p, k));
		}
		String id = String.valueOf(++lastBillId);
		b.put("billid", id).put("usercode", user.getString("usercode")).put("referee", user.optString("referee"));
		b.put("receivenumber", "0").put("state", "1").put("createdate", now());
		b.put("billshow", billShow(b)).put("hourseimg", serveUpload(uploads.get("imgfront")));
		bills.add(b);
		return ok(new JSONArray().put(new JSONObject().put("billid", id)));
	}

	private JSONObject pool(Map<String, String> p) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject b : newestFirst(bills)) {
			JSONArray taken = new JSONArray();
			for (JSONObject r : ofBill(takenBills, b.getString("billid"))) {
				taken.put(new JSONObject().put("agenciesid", r.getString("agenciesid")).put("receivetime", r.getString("receivedate")));
			}
			rows.add(copy(b).put("receiveagencies", taken));
		}
		return page(rows, p, "单池暂无甩单");
	}

	private JSONObject carRates(Map<String, String> p) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject r : carRates) {
			if (sameCarTerms(r, k -> v(p, k))) {
				JSONObject row = copy(r);
				for (String k : CAR_TERMS) {
					row.put(k + "nm", name(k, r.getString(k)));
				}
				rows.add(row);
			}
		}
		rows.sort((a, b) -> Double.compare(dbl(a.optString("interest")), dbl(b.optString("interest"))));
		return rows.isEmpty() ? fail("暂无符合条件的机构") : ok(new JSONArray(rows));
	}

	private JSONObject takeBill(Map<String, String> p) throws JSONException {
		String userid = v(p, "userid");
		JSONObject agency = find(users, "userid", userid);
		if (agency == null || !"2".equals(agency.optString("usertype"))) {
			return fail("非机构会员不能领单");
		}
		JSONObject b = find(bills, "billid", v(p, "billid"));
		if (b == null) {
			return fail("此单不存在");
		}
		for (JSONObject r : ofBill(takenBills, b.getString("billid"))) {
			if (r.getString("agenciesid").equals(userid)) {
				return fail("您已领取过此单");
			}
		}
		int taken = num(b.getString("receivenumber"));
		if (taken >= num(b.getString("agenciesnumber"))) {
			return fail("此单领取的机构已满");
		}
		JSONObject r = new JSONObject().put("recordid", String.valueOf(++lastRecordId))
				.put("billid", b.getString("billid")).put("agenciesid", userid)
				.put("state", "1").put("receivedate", now());
		for (String k : RECORD_FIELDS) {
			r.put(k, "");
		}
		// Points: the agency's own, or for a car bill those of the rate the sender chose.
		JSONObject points = agency;
		if (b.getString("billdirection").equals("4")) {
			for (JSONObject rate : carRates) {
				if (rate.getString("agenciesid").equals(userid) && sameCarTerms(rate, b::optString)) {
					points = rate;
				}
			}
		}
		r.put("feepoints", points.optString("feepoints")).put("poundage", points.optString("poundage"));
		r.put("addpoints", b.optString("addpoints"));
		takenBills.add(r);
		b.put("receivenumber", String.valueOf(taken + 1));
		return ok(new JSONArray());
	}

	private JSONObject myBills(Map<String, String> p) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject b : newestFirst(bills)) {
			if (b.getString("userid").equals(v(p, "userid"))) {
				String id = b.getString("billid");
				rows.add(copy(b).put("receiveagencies", new JSONArray(ofBill(takenBills, id)))
						.put("messages", new JSONArray(newestFirst(ofBill(messages, id)))));
			}
		}
		return page(rows, p, "暂无甩单");
	}

	private JSONObject myTakenBills(Map<String, String> p) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject r : newestFirst(takenBills)) {
			if (r.getString("agenciesid").equals(v(p, "userid"))) {
				JSONObject b = find(bills, "billid", r.getString("billid"));
				rows.add(copy(b).put("receiveagencies", new JSONArray().put(r)));
			}
		}
		return page(rows, p, "暂无接单");
	}

	private JSONObject approvalResult(Map<String, String> p) throws JSONException {
		String state = v(p, "receivebillstate");
		int s = num(state);
		if (s < 1 || s > STATE_DATES.length) {
			return fail("审批结果不正确");
		}
		List<JSONObject> records = ofBill(takenBills, v(p, "billid"));
		if (records.isEmpty()) {
			return fail("此单尚未被领取");
		}
		for (JSONObject r : records) {
			r.put("state", state).put(STATE_DATES[s - 1], now());
			for (String k : new String[] { "loanamount", "loanperiod", "monthlyinterest", "approvedproduct" }) {
				if (!v(p, k).isEmpty()) {
					r.put(k, v(p, k));
				}
			}
			if (state.equals("5") && !r.getString("loanamount").isEmpty()) {
				// Commission on the loan (in 万元) at the record's points.
				double c = dbl(r.getString("loanamount")) * 10000
						* (dbl(r.optString("feepoints")) + dbl(r.optString("addpoints"))) / 100;
				String money = String.format(Locale.ROOT, "%.2f", c);
				r.put("commission", money).put("realcommission", money).put("commissiondate", now());
			}
		}
		return ok(new JSONArray());
	}

	private JSONObject postMessage(Map<String, String> p) throws JSONException {
		if (find(users, "userid", v(p, "userid")) == null) {
			return fail("用户不存在，请重新登录");
		}
		if (find(bills, "billid", v(p, "billid")) == null) {
			return fail("此单不存在");
		}
		if (v(p, "message").trim().isEmpty()) {
			return fail("留言内容不能为空");
		}
		messages.add(new JSONObject().put("messageid", String.valueOf(++lastMessageId))
				.put("msg", v(p, "message")).put("billid", v(p, "billid"))
				.put("createperson", v(p, "userid")).put("createdate", now()));
		return ok(new JSONArray());
	}

	private JSONObject billMessages(Map<String, String> p) throws JSONException {
		return page(newestFirst(ofBill(messages, v(p, "billid"))), p, "暂无留言");
	}

	private JSONObject team(Map<String, String> p) throws JSONException {
		JSONObject user = find(users, "userid", v(p, "userid"));
		if (user == null) {
			return fail("用户不存在，请重新登录");
		}
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject m : users) {
			if (m.optString("referee").equals(user.getString("usercode"))) {
				// A member's commission: the sum over the taken-bill records of the bills they sent.
				double sum = 0;
				for (JSONObject b : bills) {
					if (b.getString("userid").equals(m.getString("userid"))) {
						for (JSONObject r : ofBill(takenBills, b.getString("billid"))) {
							sum += dbl(r.optString("commission"));
						}
					}
				}
				rows.add(new JSONObject().put("userid", m.getString("userid"))
						.put("usercode", m.getString("usercode")).put("createdate", m.getString("createdate"))
						.put("companyname", m.optString("companyname")).put("realname", m.optString("realname"))
						.put("commission", String.format(Locale.ROOT, "%.2f", sum)));
			}
		}
		return page(rows, p, "暂无团队成员");
	}

	private JSONObject version(Map<String, String> p) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject ver : versions) {
			if (ver.getString("versiontype").equals(v(p, "versiontype"))) {
				rows.add(ver);
			}
		}
		return rows.isEmpty() ? fail("暂无版本信息") : ok(new JSONArray(rows));
	}

	private JSONObject saveFeedback(Map<String, String> p) throws JSONException {
		JSONObject f = new JSONObject();
		boolean empty = true;
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (!e.getKey().equals("i") && !e.getKey().equals("v")) {
				f.put(e.getKey(), e.getValue());
				empty &= e.getValue().trim().isEmpty();
			}
		}
		if (empty) {
			return fail("反馈内容不能为空");
		}
		feedback.add(f.put("createdate", now()));
		return ok(new JSONArray());
	}

	// ---- helpers ----

	/** The page pageCurrent (from 1) of rows; a page without rows is a failure. */
	private JSONObject page(List<JSONObject> rows, Map<String, String> p, String emptyMsg) throws JSONException {
		int page = Math.max(1, num(v(p, "pageCurrent")));
		int from = (page - 1) * PAGE_SIZE;
		if (from >= rows.size()) {
			return fail(page == 1 ? emptyMsg : "没有更多数据了");
		}
		return ok(new JSONArray(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE))));
	}

	private JSONObject byId(List<JSONObject> items, Map<String, String> p, String missing) throws JSONException {
		JSONObject item = find(items, "libraryid", v(p, "id"));
		return item == null ? fail(missing) : ok(new JSONArray().put(item));
	}

	private String billShow(JSONObject b) throws JSONException {
		StringBuilder sb = new StringBuilder();
		for (String[] f : BILLSHOW) {
			String value = b.getString(f[0]);
			if (!value.isEmpty()) {
				sb.append(sb.length() > 0 ? "\n" : "").append(f[1]).append("：").append(name(f[0], value))
						.append(f[0].equals("loanamount") ? "万" : "");
			}
		}
		return sb.toString();
	}

	/** A coded value's name: from the seed's dictionaries (1-based), a city id's name, or as is. */
	private String name(String field, String value) throws JSONException {
		JSONArray names = dict.optJSONArray(field);
		int i = num(value);
		if (names != null && i >= 1 && i <= names.length()) {
			return names.getString(i - 1);
		}
		if (CITY_FIELDS.contains(field)) {
			JSONObject city = find(cities, "id", value);
			if (city != null) {
				return city.getString("names");
			}
		}
		return value;
	}

	/** Whether the car rate is for the vehicle, pledge and repayment ways that terms gives. */
	private static boolean sameCarTerms(JSONObject rate, Function<String, String> terms) throws JSONException {
		for (String k : CAR_TERMS) {
			if (!rate.getString(k).equals(terms.apply(k))) {
				return false;
			}
		}
		return true;
	}

	/** The rows of rows (taken-bill records or messages) that belong to billid. */
	private static List<JSONObject> ofBill(List<JSONObject> rows, String billid) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject r : rows) {
			if (r.getString("billid").equals(billid)) {
				found.add(r);
			}
		}
		return found;
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		List<JSONObject> copy = new ArrayList<>(rows);
		Collections.reverse(copy);
		return copy;
	}

	private static JSONObject find(List<JSONObject> rows, String key, String value) {
		for (JSONObject row : rows) {
			if (row.optString(key).equals(value)) {
				return row;
			}
		}
		return null;
	}

	private static JSONObject copy(JSONObject o) throws JSONException {
		return new JSONObject(o.toString());
	}

	private static List<JSONObject> list(JSONObject seed, String key) throws JSONException {
		JSONArray a = seed.getJSONArray(key);
		List<JSONObject> rows = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			rows.add(a.getJSONObject(i));
		}
		return rows;
	}

	private static String v(Map<String, String> p, String key) {
		String s = p.get(key);
		return s == null ? "" : s;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private static JSONObject ok(JSONArray info) throws JSONException {
		return new JSONObject().put("code", "0").put("msg", "成功").put("info", info);
	}

	private static JSONObject fail(String msg) throws JSONException {
		return new JSONObject().put("code", "1").put("msg", msg).put("info", new JSONArray());
	}

	/** Stores data to be served at path; returns its full address. */
	private String serve(String path, String type, byte[] data) {
		files.put(path, data);
		fileTypes.put(path, type);
		return base + path;
	}

	/** Serves an uploaded file; returns its address, or "" when nothing was uploaded. */
	private String serveUpload(Upload u) {
		if (u == null || u.data().length == 0) {
			return "";
		}
		byte[] d = u.data();
		String type = d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P' ? "image/png"
				: d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8 ? "image/jpeg" : u.type();
		return serve("/files/upload/" + (++lastUpload), type, d);
	}

/** Serves a small HTML page at path; returns its address. */
	private String servePage(String path, String title, String body) {
		return serve(path, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
				+ title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	/** A 320x120 PNG banner of one colour (#RRGGBB) with a lighter band, written by hand. */
	private static byte[] png(String color) throws IOException {
		int w = 320, h = 120, rgb = Integer.parseInt(color.substring(1), 16);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0); // filter: none
			boolean band = y >= 80 && y < 100;
			for (int x = 0; x < w; x++) {
				for (int shift = 16; shift >= 0; shift -= 8) {
					int c = (rgb >> shift) & 0xff;
					raw.write(band ? (c + 255) / 2 : c);
				}
			}
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
			raw.writeTo(z);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		int n = data.length;
		out.write(new byte[] { (byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n });
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c });
	}
}
