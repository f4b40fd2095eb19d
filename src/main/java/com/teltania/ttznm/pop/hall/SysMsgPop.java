/*
 * Shows a full-screen popup with three tabs: system notices, the player's own messages and timed
 * activities. Notices come from a JSON string cached by SharedPreferenceUtil or, when none is
 * cached, from a POST to the login server, and are parsed into items for MsgListAdapter. Own
 * messages are rebuilt from SystemMsgRecode into myitems, sorted newest first and cut to 30. The
 * activity tab reads a JSON array of offers, labels up to five RadioButtons and renders one
 * offer's HTML text, image and buttons. Checking a tab in radio_group routes to switchItem, and
 * the desc and price of the last offer shown feed the recharge popup.
 */
package com.teltania.ttznm.pop.hall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextPaint;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.frags.adapter.MsgListAdapter;
import com.teltania.ttznm.frags.adapter.MyMsgListAdapter;
import com.teltania.ttznm.net.http.HttpConfig;
import com.teltania.ttznm.pop.CommTipPop;
import com.teltania.ttznm.pop.RechargeCenterPop;
import com.teltania.ttznm.pop.base.BasePop;
import com.teltania.ttznm.recode.SystemMsgRecode;
import com.teltania.ttznm.utils.FastInRoom;
import com.teltania.ttznm.utils.GetVersionCode;
import com.tortator.GameApp;
import com.tortator.net.AsyncTaskNet;
import com.tortator.net.http.HttpSender;
import com.tortator.util.FileUtils;
import com.tortator.util.SharedPreferenceUtil;
import com.tortator.widget.WebTextView;
import com.garsanex.bwysz.ActBaseHall;
import com.garsanex.bwysz.ActMain;
import com.garsanex.bwysz.uc.R;
import com.garsanex.millionroom.MillionRoomActivity;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for the back button click and for each activity button being checked, to recolour it.
 */
public class SysMsgPop extends BasePop implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private RadioGroup radio_group,act_group;
	private ListView msg_list, mymsg_list;
	private Activity hall;
	private TextView no_msg,pop_msg_title,
			pop_msg_4;
	private WebTextView pop_msg_img;
	public TextView pop_msg_no_act;
	private Button pop_msg_next,pop_msg_now, pop_msg_online;
	public View pop_msg_lintear;
	private RelativeLayout msg_bg;
	public static int amount = 0;
	StringBuffer sb = null;
	StringBuffer sb1 = null;
	private RelativeLayout relativeLayout;
	public RadioButton act1,act2,act3,act4,act5;
	public MsgListAdapter sysmsgAdapter;
	public MyMsgListAdapter mymsgadapter;
	private ArrayList<MsgEntity> items;
	private ArrayList<MyMsgEntity> myitems;
	TextPaint tp;
	/**
	 * Title and amount of the offer currently on screen; set by setTimeActData and by the
	 * act_group listener, read when pop_msg_now opens the recharge popup.
	 */
	public String desc;
	public double price;
	/**
	 * Orders ascending by timeStamp, which holds an age in seconds, so the most recent message
	 * comes first.
	 */
	Comparator<MyMsgEntity> byTimeStamp = new Comparator<MyMsgEntity>(){

        @Override
        public int compare(MyMsgEntity f1, MyMsgEntity f2) {
            //判断时间大小
            return (int)(f1.timeStamp - f2.timeStamp);
        }
    };
	/**
	 * Image names from the activity JSON are appended to this prefix to form the download URL in
	 * setUIcon.
	 */
	public static final String iconPre = HttpConfig.WALLET_ADDR
					+ "/image/";	  
	/**
	 * Loads own messages and notices, then wires the tab listener and checks the first tab, whose
	 * listener runs switchItem(1) and so reads notices a second time.
	 */
	public SysMsgPop(Activity ctx) {
		super(false, true);
		hall = ctx;
		ColorDrawable bg = new ColorDrawable(android.graphics.Color.TRANSPARENT);
		pop.setBackgroundDrawable(bg);
						
		items = new ArrayList<MsgEntity>();
		myitems = new ArrayList<MyMsgEntity>();
		
		
		sysmsgAdapter = new MsgListAdapter(hall, items);
		mymsgadapter = new MyMsgListAdapter(hall, myitems);
		
		SysMsgGetList();   //get  my msg

		getSysMsg(); // get sys msg
		
		// The views used from here on are found in initView and must already be set when this body
		// runs.
		mymsg_list.setVisibility(View.GONE);
		msg_list.setVisibility(View.VISIBLE);
		msg_list.setAdapter(sysmsgAdapter);
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.sys_notice:
					switchItem(1);
					break;
				case R.id.sys_mymsg:
					switchItem(2);
					break;
				case R.id.sys_activity:
					switchItem(3);
				    break;
				}
			}
		});
		((RadioButton) radio_group.getChildAt(0)).setChecked(true);
	}
	
	/**
	 * Opens on the second tab when ActBaseHall.isMsgAnim is set, otherwise on the first; the flag
	 * is cleared afterwards so a later popup starts on the first tab again.
	 */
	public SysMsgPop(ActMain hall) {
		super(false, true);
		this.hall = hall;
		ColorDrawable bg = new ColorDrawable(android.graphics.Color.TRANSPARENT);
		pop.setBackgroundDrawable(bg);	
		items = new ArrayList<MsgEntity>();
		myitems = new ArrayList<MyMsgEntity>();
		sysmsgAdapter = new MsgListAdapter(hall, items);
		mymsgadapter = new MyMsgListAdapter(hall, myitems);
		
		SysMsgGetList();   //get  my msg
		getSysMsg(); // get sys msg
		
		mymsg_list.setVisibility(View.GONE);
		msg_list.setVisibility(View.VISIBLE);
		msg_list.setAdapter(sysmsgAdapter);
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.sys_notice:
					switchItem(1);
					break;
				case R.id.sys_mymsg:
					switchItem(2);
					break;
				case R.id.sys_activity:
					switchItem(3);
				    break;
				}
			}
		});
		if(ActBaseHall.isMsgAnim) {
			((RadioButton) radio_group.getChildAt(1)).setChecked(true);
		}
		else {
			((RadioButton) radio_group.getChildAt(0)).setChecked(true);
		}
		ActBaseHall.isMsgAnim = false;
		// Called after the flag is cleared, once the starting tab is chosen.
		hall.msgAnim();
	}
	
	/**
	 * Loads nothing up front; checking the child of radio_group at index fires the tab listener,
	 * and switchItem then loads only that tab's data.
	 */
	public SysMsgPop(ActMain hall,int index) {
		super(false, true);
		this.hall = hall;
		ColorDrawable bg = new ColorDrawable(android.graphics.Color.TRANSPARENT);
		pop.setBackgroundDrawable(bg);	
		items = new ArrayList<MsgEntity>();
		myitems = new ArrayList<MyMsgEntity>();
		sysmsgAdapter = new MsgListAdapter(hall, items);
		mymsgadapter = new MyMsgListAdapter(hall, myitems);
		
		mymsg_list.setVisibility(View.GONE);
		msg_list.setVisibility(View.VISIBLE);
		msg_list.setAdapter(sysmsgAdapter);
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.sys_notice:
					switchItem(1);
					break;
				case R.id.sys_mymsg:
					switchItem(2);
					break;
				case R.id.sys_activity:
					switchItem(3);
				    break;
				}
			}
		});

		((RadioButton) radio_group.getChildAt(index)).setChecked(true);
		ActBaseHall.isMsgAnim = false;
		hall.msgAnim();
	}
	
	/**
	 * Loads own messages up front but not notices; notices load only when the notice tab's
	 * listener runs switchItem(1).
	 */
	public SysMsgPop(ActMain hall,String data ) {
		super(false, true);
		this.hall = hall;
		ColorDrawable bg = new ColorDrawable(android.graphics.Color.TRANSPARENT);
		pop.setBackgroundDrawable(bg);	
		items = new ArrayList<MsgEntity>();
		myitems = new ArrayList<MyMsgEntity>();
		sysmsgAdapter = new MsgListAdapter(hall, items);
		mymsgadapter = new MyMsgListAdapter(hall, myitems);
		
		SysMsgGetList();   //get  my msg
		mymsg_list.setVisibility(View.GONE);
		msg_list.setVisibility(View.VISIBLE);
		msg_list.setAdapter(sysmsgAdapter);
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.sys_notice:
					switchItem(1);
					break;
				case R.id.sys_mymsg:
					switchItem(2);
					break;
				case R.id.sys_activity:
					switchItem(3);
				    break;
				}
			}
		});

		if(ActBaseHall.isMsgAnim) {
			((RadioButton) radio_group.getChildAt(1)).setChecked(true);
		}
		else {
			((RadioButton) radio_group.getChildAt(0)).setChecked(true);
		}
		ActBaseHall.isMsgAnim = false;
		
		hall.msgAnim();
	}
	
	/**
	 * Shows one tab: 1 for notices, 2 for own messages, 3 for activities; any other value changes
	 * nothing. Tabs 1 and 2 reload their data before choosing between the list and the no_msg
	 * label.
	 */
	public  void switchItem(int item) {
		
		switch(item) 
		{

			case 1:
				getSysMsg();
				mymsg_list.setVisibility(View.GONE);
				msg_list.setVisibility(View.VISIBLE);
				relativeLayout.setVisibility(View.GONE);
				msg_bg.setVisibility(View.VISIBLE);
				msg_list.setAdapter(sysmsgAdapter);
				// When getSysMsg has to go to the network, items may still be empty here;
				// setSysMsg updates no_msg again when the reply arrives.
				if (items == null || items.size() <= 0) {
					no_msg.setVisibility(View.VISIBLE);

				} else {
					no_msg.setVisibility(View.GONE);
				}	
				
				break;
			case 2:
				SysMsgGetList();
				msg_list.setVisibility(View.GONE);
				mymsg_list.setVisibility(View.VISIBLE);
				relativeLayout.setVisibility(View.GONE);
				msg_bg.setVisibility(View.VISIBLE);
				mymsg_list.setAdapter(mymsgadapter);

				if (myitems.size() == 0 || myitems.isEmpty() || myitems == null) {
					mymsg_list.setVisibility(View.GONE);
					no_msg.setVisibility(View.VISIBLE);

				} else {
					mymsg_list.setVisibility(View.VISIBLE);
					no_msg.setVisibility(View.GONE);
				}
				break;
			// Only hides the lists here; getTimeActLocal and setTimeActData show the activity
			// panel and hide msg_bg once there is data to show.
			case 3:
				msg_list.setVisibility(View.GONE);
				mymsg_list.setVisibility(View.GONE);		
				
				no_msg.setVisibility(View.GONE);
				getTimeActLocal();
				break;
		}
	}
	@Override
	protected void setWH() {
		width = ViewGroup.LayoutParams.MATCH_PARENT;
		height = ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getLayout() {
		return R.layout.pop_msgnotice;
	}
	@Override
	public void show() {
		super.show();
	}
	/**
	 * The gravity argument is dropped: super always gets CENTER at 0,0, and the window is then
	 * placed on the activity's decor view at the given x and y.
	 */
	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(Gravity.CENTER, 0, 0);
		pop.showAtLocation(hall.getWindow().getDecorView(),
				Gravity.CENTER, x, y);
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView(View view) {
		Button back_bt = (Button) view.findViewById(R.id.back_bt);
		no_msg = (TextView) view.findViewById(R.id.no_msg);
		msg_list = (ListView) view.findViewById(R.id.msglist);
		msg_bg = (RelativeLayout) view.findViewById(R.id.msg_bg);
		mymsg_list = (ListView) view.findViewById(R.id.mymsglist);
		radio_group = (RadioGroup) view.findViewById(R.id.sys_radio_btn);
		act_group = (RadioGroup)view.findViewById(R.id.act_group);
		act1 = (RadioButton) view.findViewById(R.id.act_1);
		act2 = (RadioButton) view.findViewById(R.id.act_2);
		act3 = (RadioButton) view.findViewById(R.id.act_3);
		act4 = (RadioButton) view.findViewById(R.id.act_4);
		act5 = (RadioButton) view.findViewById(R.id.act_5);
		// act1 starts in the checked colour and the others in the unchecked colour, the same pair
		// onCheckedChanged switches between.
		act2.setTextColor(android.graphics.Color.argb(255, 172, 122, 51));
		act3.setTextColor(android.graphics.Color.argb(255, 172, 122, 51));
		act4.setTextColor(android.graphics.Color.argb(255, 172, 122, 51));
		act5.setTextColor(android.graphics.Color.argb(255, 172, 122, 51));
		act1.setTextColor(android.graphics.Color.argb(255, 220, 203, 177));
		act1.setOnCheckedChangeListener(this);
		act2.setOnCheckedChangeListener(this);
		act3.setOnCheckedChangeListener(this);
		act4.setOnCheckedChangeListener(this);
		act5.setOnCheckedChangeListener(this);
		
		relativeLayout=(RelativeLayout) view.findViewById(R.id.pop_msg_act);
		pop_msg_title=(TextView) view.findViewById(R.id.pop_msg_title);
		pop_msg_no_act=(TextView) view.findViewById(R.id.pop_msg_no_act);
		pop_msg_lintear=view.findViewById(R.id.pop_msg_lintear);
        tp = pop_msg_title.getPaint();
		tp.setFakeBoldText(true);
		pop_msg_4=(TextView) view.findViewById(R.id.pop_msg_4);
		pop_msg_img=(WebTextView) view.findViewById(R.id.pop_msg_img);
		pop_msg_next = (Button) view.findViewById(R.id.pop_msg_next);
		pop_msg_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		pop_msg_now = (Button) view.findViewById(R.id.pop_msg_now);
		pop_msg_online=(Button) view.findViewById(R.id.pop_msg_online);
		// Shown only for free offers (price 0); it starts a fast room entry and closes the popup.
		pop_msg_online.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FastInRoom.fastInRoom();

				dismiss();
			}
		});
		// Uses the price and desc of the offer last shown, so it opens the recharge popup for
		// whichever offer button was picked most recently.
		pop_msg_now.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				new RechargeCenterPop(hall,price,desc,2).show();
			}
		});
		radio_group.setEnabled(true);
		back_bt.setOnClickListener(this);
		back_bt.setOnTouchListener(GameApp.instance().getTouchListener());
		
		// Re-reads the cached activity JSON on every button change rather than keeping the parsed
		// array. Any failure, such as no cached JSON, is swallowed by the catch and leaves the
		// panel as it was.
		act_group.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() { 
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				try {
					String str = SharedPreferenceUtil.getTimeAct();
					JSONArray jsonArray = new JSONArray(str);
					JSONObject jsonObject = null;
					switch(checkedId) 
					{
						case R.id.act_1:
							// act_1 to act_5 map to array entries 0 to 4; an index beyond the
							// cached array throws and is swallowed.
							jsonObject = jsonArray.getJSONObject(0);
							break;
						case R.id.act_2:
							jsonObject = jsonArray.getJSONObject(1);
							break;
						case R.id.act_3:
							jsonObject = jsonArray.getJSONObject(2);
							break;
						case R.id.act_4:
							jsonObject = jsonArray.getJSONObject(3);
							break;
						case R.id.act_5:
							jsonObject = jsonArray.getJSONObject(4);
							break;
					}					
					desc = jsonObject.optString("title", "");
					String image = jsonObject.optString("image", "");
					String cotext = jsonObject.optString("context", null);
					String give = jsonObject.optString("give", "");
					price = jsonObject.optDouble("amount", 0);
					String expire_time = jsonObject.optString("expire_time", null);
					String effect_time = jsonObject.optString("effect_time", null);
					// Returning here keeps the previous offer's title, text and buttons on screen,
					// although desc and price are already replaced.
					if(expire_time==null || effect_time==null || expire_time.equals("None") || effect_time.equals("None")){
						return;
					}
					// Drops the last nine characters of each time, so a value ending in "
					// 12:00:00" keeps only what comes before that clock part.
					String startTime = effect_time.substring(0, effect_time.length()-9);
					String endTime = expire_time.substring(0, expire_time.length()-9);
					pop_msg_title.setText(desc);
					// give must itself be a JSON array; each string in it becomes one indented
					// line under the gift heading.
					JSONArray array = new JSONArray(give);
					int length = array.length();
					sb = new StringBuffer();
					sb.append( "<font color=\"#f9f19c\">【活动内容】</font><br>" );
					sb.append( "&nbsp;&nbsp;&nbsp;" + cotext + "<br>" );
					sb.append( "<font color=\"#f9f19c\">【活动时间】</font><br>" );
					sb.append( "&nbsp;&nbsp;&nbsp;" + startTime  + "至" + endTime+ "<br>" );
					sb.append( "<font color=\"#f9f19c\" style=\"font-size:150%\">【活动礼包】</font><br>" );
					for (int i = 0; i < length; i++) {					
						String msg = array.getString(i);
						sb.append( "&nbsp;&nbsp;&nbsp;"  + msg  + "<br>" );
					}
					pop_msg_4.setText(Html.fromHtml(sb.toString()));;
					setUIcon(pop_msg_img, image);
					// A free offer hides both purchase buttons and offers the online button,
					// except while the current activity is the MillionRoomActivity.
					if(price==0){
						pop_msg_next.setVisibility(View.GONE);
						pop_msg_now.setVisibility(View.GONE);
						if(!(GameApp.instance().currentAct instanceof MillionRoomActivity)){
							pop_msg_online.setVisibility(View.VISIBLE);
						}
						
					}else {
						pop_msg_next.setVisibility(View.VISIBLE);
						pop_msg_now.setVisibility(View.VISIBLE);
						pop_msg_online.setVisibility(View.GONE);
					}
				}catch (Exception e) {
				}
			 }
		}); 
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		
		case R.id.back_bt:
			dismiss();
			break;

		default:
			break;
		}
		
	}
	/**
	 * A cached notice string always wins; the network is asked only when nothing is cached, so
	 * cached notices stay until the preference is cleared elsewhere.
	 */
	private void getSysMsg() {
		String msg = SharedPreferenceUtil.getSysMsg();
		if (msg == null) {
			getNoticeList();
		} else {
			setSysMsg(msg);
		}
	}
	/**
	 * POSTs the uid and token as JSON with a loading tip. A JSONException while building the
	 * request leaves notice null, which reaches onAfterUIRun as a failure.
	 */
	private void getNoticeList() {
		AsyncTaskNet.start(hall, R.string.tip_loading, true,
				new AsyncTaskNet.AsyncTaskEneity() {
					@Override
					public String onThreadRun() {
						String notice = null;

						try {
							String addr = HttpConfig.LOGIN_ADDR + "/notice/get_notice";
							JSONObject req = new JSONObject();
							req.put("uid", SelfInfo.instance().getUID());
							req.put("token", SelfInfo.instance().token);

							notice = HttpSender.post(addr, null, req.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return notice;
					}

					@Override
					public void onAfterUIRun(String result) {
						// On failure a tip popup is shown and the cache is not touched; on success
						// the reply is shown, cached and stamped with the day and hour.
						if (result == null) {
							new CommTipPop(hall,
									"数据加载失败", true).show();
						} else {
							setSysMsg(result);
							SharedPreferenceUtil.setSysMsg(result);
							saveSysMsgTime();
						}
					}
				});
	}
	/**
	 * Expects a JSON array of objects with title and msg.
	 */
	public void setSysMsg(String msg) {	
			try {
				JSONArray json = new JSONArray(msg);
				// The old list is cleared only when the new array has entries, so an empty array
				// leaves the previous notices in place. If an entry fails to parse, the ones added
				// before it stay and the rest are skipped.
				if(json!=null && json.length()>0) 
					items.clear();
				for (int i = 0; i < json.length(); ++i) {
					MsgEntity item = new MsgEntity();
					JSONObject jitem = json.getJSONObject(i);
					parseItem(item, jitem);
					items.add(item);
				}
	            
			} catch (Exception e) {
				e.printStackTrace();
			}
			sysmsgAdapter.notifyDataSetInvalidated();
			if (items.isEmpty()) {
				no_msg.setVisibility(View.VISIBLE);
			} else {
				no_msg.setVisibility(View.GONE);
			}
	}
	private void parseItem(MsgEntity item, JSONObject jitem) { //sys msg
		item.mtitile = jitem.optString("title", "");
		item.mreminder = jitem.optString("msg", "");
		
	}
	/**
	 * Builds one entry per stored record, using its key as the time string and its value as the
	 * text. An empty map leaves the previous entries in the list.
	 */
	private void SysMsgGetList() { //my msg
		try {
			Map<String, ?> map = SystemMsgRecode.Get();
			if(map.size()>0)
			  myitems.clear();
			for(Map.Entry<String, ?> entry :map.entrySet()) {
				MyMsgEntity item = new MyMsgEntity();
				JSONObject jitem = new JSONObject();
				jitem.put("time", String.valueOf(entry.getKey()));
				jitem.put("value", entry.getValue());
				// Stores the age in seconds of the key's time, computed by distanceBetweenCurren.
				jitem.put("timeStamp",distanceBetweenCurren(String.valueOf(entry.getKey()))); 
				mymsgItem(item, jitem);						
			    myitems.add(item);
			}
		
		} 
		catch(Exception e) {
			e.printStackTrace();
		}
		
		// Sorting runs even when reading the records failed, so the list stays ordered.
		Collections.sort(myitems, byTimeStamp);
		// keep at most 30 entries
		if(myitems.size()>30) {
			int len = myitems.size()-1;
			// Removes at index 29 once per entry above 30; with 33 entries len is 32, i runs 29 to
			// 31, three entries go and 30 remain.
			for(int i=29;i<len;i++) {
				myitems.remove(29);	
			}
		}
		
	    mymsgadapter.notifyDataSetInvalidated();
	}
	/**
	 * Always starts a server pull, and meanwhile renders the cached offers at once; when nothing
	 * is cached or setTimeActData rejects the cache, another pull is started.
	 */
	public void getTimeActLocal() {
		getActContent();
		String str = SharedPreferenceUtil.getTimeAct();
		if (str != null) { //本地存储不为空
			if(!setTimeActData(str)){//更新本地数据
				getActContent();
			}
		} else {		
			getActContent();
		}
	}
	/**
	 * POSTs uid, token and the app version code. A valid reply is cached with the day and hour; a
	 * reply that setTimeActData rejects clears the cache; a null reply leaves the cache alone.
	 */
	private void getActContent() {
		AsyncTaskNet.start(hall, null, true,
				new AsyncTaskNet.AsyncTaskEneity() {
					@Override
					public String onThreadRun() {
						String notice = null;
						try {
							String addr = HttpConfig.LOGIN_ADDR + "/activityex/pull";
							JSONObject req = new JSONObject();
							req.put("uid", SelfInfo.instance().getUID());
							req.put("token", SelfInfo.instance().token);
							req.put("vercode", GetVersionCode.getAppVersion(hall));
							notice = HttpSender.post(addr, null, req.toString()); //获取服务器活动
							} 
						catch (JSONException e) {
								e.printStackTrace();
							}
						    return notice;
					}

					@Override
					public void onAfterUIRun(String result) {
						if (result != null) {
							if(setTimeActData(result)){//有数据
								saveActTime();
								SharedPreferenceUtil.setTimeAct(result);
							}
							else {
								SharedPreferenceUtil.setTimeAct(null);//没有数据
							}
						}
					}
				});
	}
	/**
	 * Returns true only when the array is non-empty and its first offer has both times. Labels one
	 * button per entry for the first five entries, then renders the first offer in full; any
	 * JSONException returns false.
	 */
	public boolean setTimeActData(String result) {
		JSONObject jsonObject = null;	
		boolean resultRight = true;
		try {
			JSONArray jsonArray = new JSONArray(result);
			// An empty array returns false before any view changes.
			if(jsonArray.length()<1){
				return resultRight = false;
			}
			int id=0;
			// desc ends this loop holding the last entry's title, and is set again below from the
			// first entry.
			for(id=0;id<jsonArray.length();id++){
				jsonObject = jsonArray.getJSONObject(id);
				desc = jsonObject.optString("title", "");						
				switch(id){
				case 0:		
					// A tab shows the first four characters of its title, a shorter title whole.
					// Only the first five entries get a button; any later ones are ignored.
					act1.setText(desc.substring(0,Math.min(4,desc.length())));
					act1.setVisibility(View.VISIBLE);
					break;
				case 1:	
					act2.setText(desc.substring(0,Math.min(4,desc.length())));
					act2.setVisibility(View.VISIBLE);
					break;
				case 2:
					act3.setText(desc.substring(0,Math.min(4,desc.length())));
					act3.setVisibility(View.VISIBLE);
					break;
				case 3:
					act4.setText(desc.substring(0,Math.min(4,desc.length())));
					act4.setVisibility(View.VISIBLE);
					break;
				case 4:
					act5.setText(desc.substring(0,Math.min(4,desc.length())));
					act5.setVisibility(View.VISIBLE);
					break;
				}
			}	
			// The first offer is always the one rendered, matching act1 being the button shown as
			// checked at start.
			jsonObject = jsonArray.getJSONObject(0);          
			desc = jsonObject.optString("title", "");
			String image = jsonObject.optString("image", "");
			String cotext = jsonObject.optString("context", null);
			String give = jsonObject.optString("give", "");
			price = jsonObject.optDouble("amount", 0);
			String expire_time = jsonObject.optString("expire_time", null);
			String effect_time = jsonObject.optString("effect_time", null);
			// A missing time, or the literal "None", hides the offer, shows the no-activity label
			// and clears the cache, so the next call goes to the server.
			if(expire_time==null || effect_time==null || expire_time.equals("None") || effect_time.equals("None")){
				pop_msg_next.setVisibility(View.GONE);
				pop_msg_now.setVisibility(View.GONE);
				pop_msg_lintear.setVisibility(View.GONE);
				pop_msg_no_act.setVisibility(View.VISIBLE);
				resultRight = false;
				SharedPreferenceUtil.setTimeAct(null);
			}else {
				String startTime = effect_time.substring(0, effect_time.length()-9);
				String endTime = expire_time.substring(0, expire_time.length()-9);
				pop_msg_title.setText(desc);
				pop_msg_lintear.setVisibility(View.VISIBLE);
				pop_msg_no_act.setVisibility(View.GONE);
				JSONArray array = new JSONArray(give);
				int length = array.length();
				sb = new StringBuffer();
				sb.append( "<font color=\"#f9f19c\">【活动内容】</font><br>" );
				sb.append( "&nbsp;&nbsp;&nbsp;" + cotext + "<br>" );
				sb.append( "<font color=\"#f9f19c\">【活动时间】</font><br>" );
				sb.append( "&nbsp;&nbsp;&nbsp;" + startTime  + "至" + endTime+ "<br>" );
				sb.append( "<font color=\"#f9f19c\" style=\"font-size:150%\">【活动礼包】</font><br>" );
				for (int i = 0; i < length; i++) {					
					String msg = array.getString(i);
					sb.append( "&nbsp;&nbsp;&nbsp;"  + msg  + "<br>" );
				}
				pop_msg_4.setText(Html.fromHtml(sb.toString()));;
				setUIcon(pop_msg_img, image);
				if(price==0){
					pop_msg_next.setVisibility(View.GONE);
					pop_msg_now.setVisibility(View.GONE);
					if(!(GameApp.instance().currentAct instanceof MillionRoomActivity)){
						pop_msg_online.setVisibility(View.VISIBLE);
					}
				}else {
					pop_msg_next.setVisibility(View.VISIBLE);
					pop_msg_now.setVisibility(View.VISIBLE);
					pop_msg_online.setVisibility(View.GONE);
				}
			}		
			// Reached whether or not the first offer had times, so the panel replaces msg_bg in
			// both cases.
			relativeLayout.setVisibility(View.VISIBLE);
			msg_bg.setVisibility(View.GONE);
			return resultRight;
		}
		catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		}
	/**
	 * Parses a month-day time with no year, so SimpleDateFormat places it in 1970 and the result
	 * is the seconds from that moment to now. All keys share that year, so a later time yields a
	 * smaller value: "05-01 10:00:00" gives 3600 less than "05-01 09:00:00".
	 */
	@SuppressLint("SimpleDateFormat")
	public long distanceBetweenCurren(String dateString) {
		Date date1 = null;
		try {
			date1 = new SimpleDateFormat("MM-dd HH:mm:ss").parse(dateString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		long current = System.currentTimeMillis();
		return (current - date1.getTime())/1000;
	}
	/**
	 * One notice row: its title and its message text.
	 */
	public static class MsgEntity {
		public String mtitile;
		public String mreminder;
	}
	/**
	 * One own-message row: the text, its "MM-dd" date for display and its age in seconds used for
	 * sorting.
	 */
	public static class MyMsgEntity implements Serializable {

		private static final long serialVersionUID = 1L;
		public String mymsgtext;
		public String mymsgtime;
		public long timeStamp;
	}

	private void mymsgItem(MyMsgEntity item, JSONObject jitem) { //my msg

		item.mymsgtext = jitem.optString("value", "");
		// Keeps the first five characters of the key, so "05-01 10:00:00" is shown as "05-01".
		item.mymsgtime = jitem.optString("time", "").substring(0, 5);
		item.timeStamp = jitem.optLong("timeStamp", 0);

	}
	
	/**
	 * Loads only names longer than four characters, so "a.png" loads and "x.jp" is skipped; the
	 * image is requested from iconPre plus the name, with a cache file path taken from FileUtils.
	 */
	public static void setUIcon(WebTextView icon, String url) {
		try {
			if (url != null && url.length() > 4) {				
				String cacheFile = FileUtils.getIconPath(url);
				icon.setImageUrl(iconPre + url, new File(cacheFile));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Stores the day of the year (0 to 365) and the hour (0 to 23) as strings when notices are
	 * saved; 3 PM on the 1st of February stores day 31 and hour 15.
	 */
	public static void saveSysMsgTime()
	{
		Time t=new Time();
		t.setToNow(); // 取得系统时间
		long hour = t.hour; //时0-23
		long day = t.yearDay;
		SharedPreferenceUtil.setSysMsgDay(String.valueOf(day));
		SharedPreferenceUtil.setSysMsgHour(String.valueOf(hour));
	}
	
	/**
	 * Same day and hour stamp as saveSysMsgTime, kept under the activity keys when offers are
	 * cached.
	 */
	public static void saveActTime()
	{
		Time t=new Time();
		t.setToNow(); // 取得系统时间
		long hour = t.hour; //时0-23
		long day = t.yearDay;
		SharedPreferenceUtil.setTimeActDay(String.valueOf(day));
		SharedPreferenceUtil.setTimeActHour(String.valueOf(hour));
	}

	/**
	 * Gives a checked activity button the light colour and an unchecked one the darker colour, so
	 * only the selected offer stands out.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		 if (isChecked) {
			 buttonView.setTextColor(android.graphics.Color.argb(255, 220, 203, 177));
	        }
		 else {
			 buttonView.setTextColor(android.graphics.Color.argb(255, 172, 122, 51));
		 }
	}
}
