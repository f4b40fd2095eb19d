package com.teltania.ttznm.net.http;

import java.net.URI;

/**
 * 服务器地址。One setting says where the game servers are: the address-list URLs (system property
 * "ttznm.address", comma separated; this machine by default). The address list's reply
 * (ActZhajinhua.checkAddressVersion) then sets the other addresses.
 */
public class HttpConfig {

	/** 地址列表 */
	public static String[] ADDRESS = System.getProperty("ttznm.address",
			"http://127.0.0.1:8888/addr/list").split(",");

	/** 服务器主机 */
	public static String IP = URI.create(ADDRESS[0]).getHost();

	public static String LOGIN_ADDR = "http://" + IP + ":8888";
	public static String TASK_ADDR = "http://" + IP + ":8889";
	public static String WALLET_ADDR = "http://" + IP + ":7777";
	public static String MARKET_ADDR = "http://" + IP + ":7777";
	/** 聊天/大厅服务器 host[:port] */
	public static String IM_ADDR = IP;
	public static String WEB_ADDR = "http://" + IP + ":8088";
	public static String MAIN_URL = "http://" + IP;

	/** 头像地址前缀 */
	public static String iconPre = WALLET_ADDR + "/image/";
}
