/*
 * Room chat popup with four tabs chosen by a radio group: the message history, a list of common
 * phrases, a grid of normal faces and a grid of VIP faces. The constructor builds the adapters,
 * registers the tab listener and checks the first tab, which shows the history. Typed text, phrase
 * taps and face taps go out through the room's event object, throttled by one shared timestamp.
 * Typed text is also appended to the local history, which other messages reach through
 * addMsgRecode. After a send or close the first tab is checked again so the popup reopens on the
 * history.
 */
package com.teltania.ttznm.pop.base;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.pop.chat.ChatGifNormalAdapter;
import com.teltania.ttznm.pop.chat.ChatMsgAdapter;
import com.teltania.ttznm.pop.chat.RoomChatEntity;
import com.teltania.ttznm.pop.chat.RoomChatMsgAdapter;
import com.tortator.GameApp;
import com.tortator.util.ToastUtil;
import com.garsanex.bwysz.uc.R;
import com.garsanex.millionroom.MillionRoomActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class MillionChatMsgPop extends BasePop implements View.OnClickListener{

	private ListView RoomChatListView;
	private ListView commListView;
	private GridView gridView;
	private  Button chat_send;
	private  EditText text_content;
	private  Button roomchat_close;
	private  TextView room_chat_ts;
	private RadioGroup top_group;
	private MillionRoomActivity room;
	private RoomChatMsgAdapter roomChatMsgAdapter;
	private ChatGifNormalAdapter notVipAdapter;
	private ChatMsgAdapter commAdapter;
	private SimpleAdapter simpleAdapter;
	/**
	 * Set by the tab listener before switching to a face grid, and read by grid clicks to choose
	 * the id range.
	 */
	private boolean isNormal = true;
	public int[] image = null;
	private  ArrayList<HashMap<String, Object>> imagelist;
	private  ArrayList<RoomChatEntity> mDataArrays ;
	private RoomChatEntity entity;
	public MillionChatMsgPop(MillionRoomActivity room) {
		// initView binds the views within this call, but the adapters are only created below, so
		// no tab can be switched until they exist.
		super(true, true);
		this.room = room;
		mDataArrays = new ArrayList<RoomChatEntity>();
		roomChatMsgAdapter = new RoomChatMsgAdapter(room,mDataArrays);
		commAdapter = new ChatMsgAdapter();
		notVipAdapter = new ChatGifNormalAdapter();
		imagelist = new ArrayList<HashMap<String, Object>>();
		this.image = new int[] { R.drawable.baobei_1, 
				R.drawable.baobei_2,R.drawable.baobei_3,R.drawable.baobei_4,
				R.drawable.baobei_5,R.drawable.baobei_6,R.drawable.baobei_7,
				R.drawable.baobei_8,R.drawable.baobei_9,R.drawable.baobei_10,
				R.drawable.baobei_11,R.drawable.baobei_12,R.drawable.baobei_13,
				R.drawable.baobei_15,R.drawable.baobei_16,R.drawable.baobei_17,
				R.drawable.baobei_19,R.drawable.baobei_20,R.drawable.baobei_21,
				R.drawable.baobei_22,R.drawable.baobei_23};
		// Each map carries one drawable id under the key "image". The SimpleAdapter below binds
		// that id to the R.id.icon view of each chat_gif_item row.
		for (int i = 0; i < image.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("image", image[i]);
			imagelist.add(map);
		}
		simpleAdapter = new SimpleAdapter(room, imagelist,
				 R.layout.chat_gif_item,
				new String[] { "image" },
				new int[] { R.id.icon });
		// The listener is registered before the first tab is checked so that the check fires
		// switchItem(1). A check on an already checked tab fires nothing.
		top_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup rg, int checkId) {
				switch (checkId) {
				case R.id.radio_chat:
					switchItem(1);
					break;

				case R.id.radio_comm:// 常用语
					switchItem(2);
					break;

				case R.id.radio_gif:// 普通表情
					isNormal = true;
					switchItem(3);
					break;

				case R.id.radio_vip:// VIP表情
					isNormal = false;
					switchItem(4);
					break;

				default:
					break;
				}

			}

		});
		((RadioButton) top_group.getChildAt(0)).setChecked(true);
		setListeners();
	}
	/**
	 * Shows exactly one of the history list, the phrase list or the grid, and sets that view's
	 * adapter on each switch. Tabs 3 and 4 reuse one GridView with different adapters. In tab 1
	 * the hint room_chat_ts is shown only while the history is empty.
	 */
	private void switchItem(int item) {
		switch (item) {
		case 1:
			if (mDataArrays.size()>0) {
				room_chat_ts.setVisibility(View.GONE);
			} else {
				room_chat_ts.setVisibility(View.VISIBLE);
			}
			System.out.println("mDataArrays"+mDataArrays.size());
			RoomChatListView.setVisibility(View.VISIBLE);
			commListView.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
			RoomChatListView.setAdapter(roomChatMsgAdapter);
			break;
		case 2:
			room_chat_ts.setVisibility(View.GONE);
			RoomChatListView.setVisibility(View.GONE);
			commListView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			commListView.setAdapter(commAdapter);
			break;
		case 3:
			room_chat_ts.setVisibility(View.GONE);
			RoomChatListView.setVisibility(View.GONE);
			commListView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			gridView.setAdapter(notVipAdapter);
			break;
		case 4:
			room_chat_ts.setVisibility(View.GONE);
			RoomChatListView.setVisibility(View.GONE);
			commListView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			gridView.setAdapter(simpleAdapter);	
			break;

		default:
			break;
		}
	}
	@Override
	protected void setWH() {
		this.width = GameApp.dip2px(420.00f);
		this.height = GameApp.dip2px(300.00f);
	}
	@Override
	protected int getLayout() {
		return R.layout.pop_room_chat;
	}
	@Override
	protected void initView(View view) {
		// Zero means nothing has been sent yet, so the first send always passes the throttle. The
		// field has no initializer, so this value survives the subclass construction.
		lastChatTime = 0;
		RoomChatListView = (ListView)view.findViewById(R.id.chat_msg_list);
		commListView = (ListView)view.findViewById(R.id.chat_list);
		gridView = (GridView)view.findViewById(R.id.chat_grid);
		chat_send  = (Button)view.findViewById(R.id.chat_send_bt);
		text_content  = (EditText)view.findViewById(R.id.chat_msg_edit);
		roomchat_close  = (Button)view.findViewById(R.id.roomchat_close);
		room_chat_ts = (TextView)view.findViewById(R.id.room_chat_ts);
		top_group  = (RadioGroup)view.findViewById(R.id.group_chat);
		top_group.setEnabled(true);
		chat_send.setOnClickListener(this);
		roomchat_close.setOnClickListener(this);
		chat_send.setOnTouchListener(GameApp.instance()
				.getTouchListener());
		roomchat_close.setOnTouchListener(GameApp.instance().getTouchListener());
		 text_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView tv, int actionId, KeyEvent event)
			{
				// Fires on the keyboard's send action or on an Enter key event. Returning false
				// leaves the event to the default handling as well.
				if(actionId == EditorInfo.IME_ACTION_SEND || event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
				{
					sendMsgChat(null);
					((RadioButton) top_group.getChildAt(0)).setChecked(true);
				}
				return false;
			}});
	}
	@Override
	public void showAtLocation(int gravity, int x, int y) {
		// The arguments are ignored. The popup is always centered.
		super.showAtLocation(Gravity.CENTER, 0, 0);
		pop.showAtLocation(room.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_send_bt:
			sendMsgChat(null);
			((RadioButton) top_group.getChildAt(0)).setChecked(true);
			break;
		case  R.id.roomchat_close:
			dismiss();
			((RadioButton) top_group.getChildAt(0)).setChecked(true);
			break;
		default:
			break;
		}
	}
	private void setListeners() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView,
					int position, long id) {
				// Face taps need 3000 ms since the last send of any kind.
				if (System.currentTimeMillis() - lastChatTime < 3000) {
					ToastUtil.showMessage("发送过于频繁");
					return;
				}
				int realGifId;
				// Normal faces are sent as position + 1000 and VIP faces as position + 2000, so
				// the third VIP face (position 2) goes out as 2002. VIP faces require SelfInfo vip
				// above 0.
				if (isNormal) {
					realGifId = position + 1000;
				} else {
					if (SelfInfo.instance().vip > 0) {
						realGifId = position + 2000;
					} else {
						ToastUtil.showMessage("对不起, 只有VIP用户享有该权利!");
						return;
					}
				}

				// The first argument is 1 for faces here and 2 for phrases below, and the raw
				// position is passed as well.
				room.event.sendChat(1, realGifId,position);
				lastChatTime = System.currentTimeMillis();
				dismiss();
				((RadioButton) top_group.getChildAt(0)).setChecked(true);
			}
		});

		commListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView,
					int position, long id) {
				if (System.currentTimeMillis() - lastChatTime < 3000) {
					ToastUtil.showMessage("发送过于频繁");
					return;
				}
				room.event.sendChat(2, position,position);
				lastChatTime = System.currentTimeMillis();
				dismiss();
				((RadioButton) top_group.getChildAt(0)).setChecked(true);
			}
		});
	}
	/**
	 * Does nothing on an empty history; otherwise it clears the history and shows the empty hint.
	 */
	public void clearArray() {
		if(mDataArrays.size()>0){
			mDataArrays.clear();	
			roomChatMsgAdapter.notifyDataSetInvalidated();
			room_chat_ts.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Appends one entry with uid 0 and the given name, text, vip level and self flag (sendMsgChat
	 * passes 1 for its own text). It then refreshes the list and selects past the last row so the
	 * newest message is in view.
	 */
	public void addMsgRecode(String msg, String name, int vip, int self) {
		entity = new RoomChatEntity();
		entity.setCroomuid(0);
		entity.setCroomuname(name);
		entity.setCroomutext(msg);
		entity.setCroomistatus(self);
		entity.setVip(vip);
		mDataArrays.add(entity);
		if (mDataArrays.size()>0) {
			room_chat_ts.setVisibility(View.GONE);
		} else {
			room_chat_ts.setVisibility(View.VISIBLE);
		}
		roomChatMsgAdapter.notifyDataSetInvalidated();
		RoomChatListView.setSelection(roomChatMsgAdapter.getCount()+1);
	}

	/**
	 * Time in ms of the last accepted send, shared by the face, phrase and typed-text paths.
	 */
	private long lastChatTime;

	/**
	 * With video null the EditText content is sent; otherwise the given string is sent. Typed text
	 * needs 5000 ms, so after a face sent at time t the next text is accepted from t + 5000 and
	 * the next face from t + 3000.
	 */
	private void sendMsgChat(String video) {

		if(System.currentTimeMillis() - lastChatTime < 5000){
			ToastUtil.showMessage("发送过于频繁");
			return;
		}

		String message = null;
		if(video==null){
			message = text_content.getText()
					.toString();
		}else {
			message = video;
		}

		// Empty input shows a toast and leaves lastChatTime unchanged, so the user may retry at
		// once. Length is checked without trimming.
		if (message != null && message.length() > 0) {
			room.event.sendChatMsg(message);
			addMsgRecode(message, SelfInfo.instance().name, SelfInfo
					.instance().vip, 1);
			text_content.setText("");
			lastChatTime = System.currentTimeMillis();
		} else {
			ToastUtil.showMessage("消息不能为空");
		}
	}
	/**
	 * Removes every character listed in the class, ASCII and full-width punctuation alike, then
	 * trims: "hi!你好。" becomes "hi你好".
	 */
	public static String StringFilter(String str) throws PatternSyntaxException {   
		//清除掉所有特殊字符 
		String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\"]";
		Pattern p = Pattern.compile(regEx);   
		Matcher m = p.matcher(str);   
		return m.replaceAll("").trim();   
	} 
	@Override
	public void dismiss() {
		super.dismiss();
	}
}
