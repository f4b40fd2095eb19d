package com.teltania.ttznm.net.http;

import org.json.JSONException;
import org.json.JSONObject;

import com.teltania.ttznm.entity.SelfInfo;
import com.tortator.net.http.HttpSender;
import com.tortator.util.DeviceInfo;

/**
 * 登录、注册、验证码、版本。Each call posts a JSON object and returns the reply body, null on failure.
 */
public class HttpLogin {

	/** 服务地址列表 */
	public static String addr_list(int index) {
		return HttpSender.post(HttpConfig.ADDRESS[index], null, "{}");
	}

	/** 版本检查 */
	public static String getAppUpdteVersion(int versionCode) {
		return post("/version/check", "vercode", versionCode);
	}

	/** 手动检查更新 */
	public static String getAppUpdteVersionHand(int versionCode) {
		return post("/version/check_hand", "vercode", versionCode);
	}

	/** 快速注册游客账号 */
	public static String fastLogin() {
		return post("/user/fast_register", "unionid", DeviceInfo.instance().unionid, "imei",
				DeviceInfo.instance().imei);
	}

	/** 游客登录 */
	public static String fastLogin(String s, String account, String psd) throws JSONException {
		return post("/user/login", "account", account, "password", psd, "fast", true);
	}

	public static String login(String s, String account, String psd, boolean fast) throws JSONException {
		return post("/user/login", "account", account, "password", psd, "fast", fast);
	}

	public static String regist(String account, String psd, String phone, String verifyCode) {
		return post("/user/register", "account", account, "password", psd, "phone", phone, "code",
				verifyCode);
	}

	/** 获取短信验证码 */
	public static String requestVerifyCode(String phone) {
		return post("/user/sms_code", "phone", phone);
	}

	/** 游客绑定手机账号 */
	public static String bindAccount(String account, String psd, String phone, String code) {
		return sendAsUser(HttpConfig.LOGIN_ADDR + "/user/bind", "account", account, "password", psd,
				"phone", phone, "code", code);
	}

	public static String findPassword(String newPassword, String phone, String verifyCode) {
		return post("/user/find_password", "password", newPassword, "phone", phone, "code",
				verifyCode);
	}

	/** Posts {k1: v1, k2: v2, ...} to LOGIN_ADDR + path; null on failure. */
	static String post(String path, Object... kv) {
		return send(HttpConfig.LOGIN_ADDR + path, kv);
	}

	/** Posts {uid, token, k1: v1, ...} (the session and the given pairs) to url; null on failure. */
	static String sendAsUser(String url, Object... kv) {
		Object[] all = new Object[kv.length + 4];
		all[0] = "uid";
		all[1] = SelfInfo.instance().getUID();
		all[2] = "token";
		all[3] = SelfInfo.instance().token;
		System.arraycopy(kv, 0, all, 4, kv.length);
		return send(url, all);
	}

	/** Posts {k1: v1, k2: v2, ...} to url; null on failure. */
	static String send(String url, Object... kv) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2) {
				json.put((String) kv[i], kv[i + 1]);
			}
		} catch (JSONException e) {
			return null;
		}
		return HttpSender.post(url, null, json.toString());
	}
}
