/*
 * Application subclass that holds process-wide state: a static self reference, the screen size
 * stored long side first, a Handler on the thread that ran onCreate, and public slots for sockets,
 * storage, the database and activities that this class never fills itself. onCreate must have run
 * before instance(), dip2px or px2dip are used, because all three read the static reference. The
 * class also installs itself as the default uncaught-exception handler, which shows a toast and
 * then exits the process.
 */
package com.tortator;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import cn.uc.paysdk.SDKCore;

import com.teltania.ttznm.chatMsg.db.ChatMsgDB;
import com.teltania.ttznm.entity.LotteryInfo;
import com.teltania.ttznm.net.socket.dice.DiceSockerPro;
import com.teltania.ttznm.net.socket.hall.HallSockerPro;
import com.teltania.ttznm.net.socket.lottery.LotterySockerPro;
import com.teltania.ttznm.pay.SMSPayUtil;
import com.tortator.widget.AlphaTouch;
import com.garsanex.bwysz.ActMain;
import com.garsanex.bwysz.ActZhajinhua;

import java.util.ArrayList;

public class GameApp extends Application implements Thread.UncaughtExceptionHandler {

	public static boolean DEBUG = true;

	private static GameApp instance; // 设置为静态变量

	public Activity currentAct;// 当前活动的Activity
	/**
	 * 640 is only the list's starting capacity, not a limit on how many entries it can hold.
	 */
	public ArrayList<String> broads = new ArrayList<String>(640);// 广播中转

	public LotteryInfo lotteryInfo;
	/**
	 * 记录一些屏幕的信息，这些信息一般不会随着程序的运行而发生变化，所以将它们保存在这如果我们得到了该对象，就可以方便的获得各种信息.
	 */
	public WindowInfo wInfo = null;
	
	public static Boolean update_is = false;
	

	public Handler handler = null;
	
	//各种socket 连接
	public HallSockerPro hallSoc;//大厅
	public LotterySockerPro lotterySoc; // 开奖socket
	public DiceSockerPro diceSoc;// 色子socket
	
	
	//MMS
	public SMSPayUtil mmsUtil;
	
	//本地存储
	public SharedPreferences emyfile;// 好友备注存储
	public SharedPreferences system_msg; // 系统消息
	public SharedPreferences sp;//配置文件
	public SharedPreferences friendfile; // 好友
	
	//DB
	public ChatMsgDB chatMsgDB;// 存取聊天信息的

	
	public ActMain Hall;// 大厅
	public static ActZhajinhua actZjh;
	
	private AlphaTouch touch;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		mmsUtil = new SMSPayUtil();
		
		// The no-argument Handler binds to the looper of the calling thread; onCreate runs on the
		// main thread, so posted work runs there.
		handler = new Handler(); // 这里获取到的就是UI线程的Handler

		// Until this line runs, instance() returns null.
		instance = this; // 获得自身的引用

		
		// 获得窗口服务对象
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// 创建DisplayMetrics，用来存储屏幕的一些信息
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// 将屏幕信息存储到displayMetrics中
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		int w = displayMetrics.widthPixels;
		int h = displayMetrics.heightPixels;
		int width = 0;// 长
		int height = 0;// 宽
		// Stores the longer side as width whatever the orientation, e.g. a portrait 1080x1920
		// screen gives WindowInfo(1920, 1080); equal sides take the else branch with the same
		// result.
		if (w > h) {
			// 长
			width = w;
			height = h;
		} else {
			width = h;
			height = w;
		}
		wInfo = new WindowInfo(width, height);
		
		// Every thread that has no handler of its own now sends uncaught exceptions to
		// uncaughtException below.
		Thread.setDefaultUncaughtExceptionHandler(this);
		
		SDKCore.registerEnvironment(this);
	}

	/**
	 * 得到GameApp单实例
	 * 
	 * @return
	 */
	public static GameApp instance() {
		return instance;
	}

	/**
	 * Created on the first call and the same object returned on every later call.
	 */
	public AlphaTouch getTouchListener() {
		if (touch == null) {
			touch = new AlphaTouch();
		}
		return touch;
	}

	
	public void initTaskObj() {
	}
	
	/**
	 * 根据手机的分辨率从 dp(单位像素) 的单位 转成为 px(像素)
	 */
	public static int dip2px(float dpValue) {
		// Adding 0.5 before the int cast rounds to nearest for positive results, e.g. 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.0, so 5; negative results truncate toward zero instead.
		final float scale = GameApp.instance().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(float pxValue) {
		// Same rounding in the other direction, e.g. 5px at density 1.5 gives 3.33 + 0.5 = 3.83,
		// so 3.
		final float scale = GameApp.instance().getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 记录一些屏幕的信息，这些信息一般不会随着程序的运行而发生变化，所以将它们保存在这如果我们得到了该对象，就可以方便的获得各种信息.
	 * 
	 */
	public static class WindowInfo {
		public int widthPixels;
		public int heightPixels;

		public WindowInfo(int widthPixels, int heightPixels) {
			this.widthPixels = widthPixels;
			this.heightPixels = heightPixels;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Looper.prepare throws if the thread already has a looper, as the main thread does, so it
		// is only called when none exists.
		if (Looper.myLooper() == null) {
			Looper.prepare(); // a toast needs a looper on the crashed thread
		}
		Toast.makeText(this, "程序异常退出, 即将退出程序", Toast.LENGTH_LONG).show();

		System.exit(0);

		Intent intent = new Intent(this, ActZhajinhua.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}

}
