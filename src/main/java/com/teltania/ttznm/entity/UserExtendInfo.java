/*
 * Holds another player's profile as numbers, text and three JSON collections. parse fills every
 * field in one pass from the reply text, and the getters read the fields back. If the text is not
 * a JSON object, the JSONObject constructor throws JSONException before any field changes. A key
 * that is missing or has the wrong type falls back to 0, empty text, or a fresh empty array or
 * object.
 */
package com.teltania.ttznm.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Another player's profile, from the user part-info reply:
 * <pre>
 * {"result":0, "coins":0, "vlevel":0, "sex":0, "accu":0, "gems":0, "wins":0, "faileds":0,
 *  "remark":"", "phone":"", "address":"", "rgifts":[...], "props":{"1":2}, "trans":[...]}
 * </pre>
 */
public class UserExtendInfo {

	public int accu;

	private int coin;
	private int vip;
	private int sex;
	private int gem;
	private int wins;
	private int faileds;
	private String remark = "";
	private String phone = "";
	private String address = "";
	/**
	 * The collections start empty, so getters called before any parse return empty containers
	 * rather than null.
	 */
	private JSONArray rgifts = new JSONArray();
	private JSONObject props = new JSONObject();
	private JSONArray trans = new JSONArray();

	public UserExtendInfo() {
	}

	/**
	 * Reads only the fields listed; keys the reply adds beyond them are ignored.
	 */
	public void parse(String content, int uid) throws JSONException {
		JSONObject json = new JSONObject(content);
		coin = json.optInt("coins", 0);
		vip = json.optInt("vlevel", 0);
		sex = json.optInt("sex", 0);
		accu = json.optInt("accu", 0);
		gem = json.optInt("gems", 0);
		wins = json.optInt("wins", 0);
		faileds = json.optInt("faileds", 0);
		remark = json.optString("remark", "");
		phone = json.optString("phone", "");
		address = json.optString("address", "");
		// optJSONArray and optJSONObject give null for a missing key or another type; swapping in
		// an empty container keeps getRgifts, getProps and getTrans non-null.
		JSONArray a = json.optJSONArray("rgifts");
		rgifts = a == null ? new JSONArray() : a;
		JSONObject p = json.optJSONObject("props");
		props = p == null ? new JSONObject() : p;
		JSONArray t = json.optJSONArray("trans");
		trans = t == null ? new JSONArray() : t;
	}

	public int getCoin() {
		return coin;
	}

	public int getVip() {
		return vip;
	}

	public int getSex() {
		return sex;
	}

	public String getRemark() {
		return remark;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public int getGem() {
		return gem;
	}

	public int getWins() {
		return wins;
	}

	public int getFaileds() {
		return faileds;
	}

	/**
	 * Returns the stored array itself, so a caller's changes to it change this profile too.
	 */
	public JSONArray getRgifts() {
		return rgifts;
	}

	public JSONObject getProps() {
		return props;
	}

	public JSONArray getTrans() {
		return trans;
	}
}
