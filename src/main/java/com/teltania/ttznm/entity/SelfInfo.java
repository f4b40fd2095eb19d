package com.teltania.ttznm.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in player, one object for the whole process.
 * <p>
 * Login reply read by {@link #parse(String, boolean)}:
 * <pre>
 * {"result":0, "msg":"", "uid":10001, "token":"abc", "nickname":"name", "icon":"", "sex":0,
 *  "coins":5000, "gems":10, "accu":0, "vlevel":0, "score":0,
 *  "props":{"1":2,"4":3}, "gifts":{"4":1,"5":0},
 *  "free":1, "dayReward":2000, "condays":1, "luck_msg":"..."}
 * </pre>
 * result != 0 is a failure with "msg". props and gifts count tools and gifts by id.
 */
public class SelfInfo {

	private static SelfInfo instance;

	public String token;
	public String name;
	public String icon = "";
	public int sex;
	public int coin;
	public int zuan;
	public int accu;
	public int vip;
	public int score;
	public JSONObject tools = new JSONObject();
	public int dayReward;
	public int free;
	public int condays;
	public String luck_msg;
	public boolean isFast;
	public String msg;
	public String code = "";
	public String act_ten_title, act_ten_coins, act_ten_gems, act_ten_time;

	private int uid;
	private JSONObject gifts = new JSONObject();

	public static synchronized SelfInfo instance() {
		if (instance == null) {
			instance = new SelfInfo();
		}
		return instance;
	}

	public int getUID() {
		return uid;
	}

	/**
	 * 金钱转化: from 1,000,000 on, whole 万 (integer division).
	 */
	public static String money2Thround(int coins) {
		if (coins >= 1000000) {
			return coins / 10000 + "万";
		}
		return String.valueOf(coins);
	}

	public int getToolNum(int id) {
		return tools == null ? 0 : tools.optInt(String.valueOf(id), 0);
	}

	public void addToolNum(int id, int delta) {
		try {
			if (tools == null) {
				tools = new JSONObject();
			}
			tools.put(String.valueOf(id), getToolNum(id) + delta);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getGiftNum(int id) {
		return gifts.optInt(String.valueOf(id), 0);
	}

	public void reduceGiftNum(int id, int n) {
		try {
			gifts.put(String.valueOf(id), getGiftNum(id) - n);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the login reply. True only when result is 0 and a token came; otherwise msg holds the
	 * reason. Never throws.
	 */
	public boolean parse(String res, boolean isFast) {
		try {
			JSONObject json = new JSONObject(res);
			msg = json.optString("msg", "");
			if (json.optInt("result", -1) != 0) {
				return false;
			}
			String t = json.optString("token", "");
			if (t.length() == 0) {
				return false;
			}
			uid = json.optInt("uid", 0);
			token = t;
			name = json.optString("nickname", "");
			icon = json.optString("icon", "");
			sex = json.optInt("sex", 0);
			coin = json.optInt("coins", 0);
			zuan = json.optInt("gems", 0);
			accu = json.optInt("accu", 0);
			vip = json.optInt("vlevel", 0);
			score = json.optInt("score", 0);
			JSONObject p = json.optJSONObject("props");
			tools = p == null ? new JSONObject() : p;
			JSONObject g = json.optJSONObject("gifts");
			gifts = g == null ? new JSONObject() : g;
			free = json.optInt("free", 0);
			dayReward = json.optInt("dayReward", 0);
			condays = json.optInt("condays", 0);
			luck_msg = json.optString("luck_msg", "");
			this.isFast = isFast;
			return true;
		} catch (Exception e) {
			msg = "登录失败，请稍后再试";
			return false;
		}
	}
}
