/*
 * Builds and positions the table overlay: room name, base and current chip readouts, turn limits,
 * battery, clock, lottery time, horn ticker, and the back, chat, shop, chest, robot, pawn and
 * lottery buttons. Tool rooms also get tool buttons, and private rooms get a countdown. The class
 * is its own click listener. onCLick works out which button was pressed by comparing the clicked
 * sprite's asset with each button's asset. Turn and bet values are written both into the sprites
 * and into fields of the room, currTurn and currMoney, so the two must be kept in step through
 * setTurn, addTotal and reset.
 */
package com.teltania.ttznm.game;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.Toast;

import com.teltania.ttznm.entity.RoomInfo;
import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.game.data.RoomPos;
import com.teltania.ttznm.game.privateroom.PriRoomPop;
import com.teltania.ttznm.game.widget.MatchWaitText;
import com.teltania.ttznm.game.widget.TextSprite;
import com.teltania.ttznm.game.widget.table.BaseNowChip;
import com.teltania.ttznm.game.widget.table.Chest;
import com.teltania.ttznm.game.widget.table.Chest_animal;
import com.teltania.ttznm.game.widget.table.MinMaxTurn;
import com.teltania.ttznm.game.widget.table.Robot;
import com.teltania.ttznm.game.widget.table.RoomDisconnet;
import com.teltania.ttznm.game.widget.table.RoomTool;
import com.teltania.ttznm.game.widget.table.TablePrivateTime;
import com.teltania.ttznm.game.widget.table.TableTextTotal;
import com.teltania.ttznm.pop.chat.ChatMsgPop;
import com.teltania.ttznm.pop.hall.BroadPop;
import com.teltania.ttznm.pop.room.BackPop;
import com.teltania.ttznm.pop.room.RoomDiandangPop;
import com.teltania.ttznm.pop.room.RoomLotteryPop;
import com.teltania.ttznm.pop.room.RoomToolPop;
import com.tortator.surface.interfaces.IClickListener;
import com.tortator.surface.scene.Group;
import com.tortator.surface.scene.PaintButton;
import com.tortator.surface.scene.Sprite;
import com.garsanex.bwysz.uc.R;

public class TableMgr extends Group implements IClickListener {
	private TextSprite roomName;
	public RoomDisconnet disconnect;
	private PaintButton horn1;
	private TextSprite hornText;
	public PaintButton diandangBtn;
	public PaintButton lotteryBtn;
	
	private TextSprite timePaint;
	private TextSprite lotteryTime;
	private PaintButton chat;
	private PaintButton battery;
	private PaintButton back;
	private PaintButton shop;
	public PaintButton meinv;
	private Sprite top;
	private TableTextTotal total;
	private BaseNowChip base;
	private BaseNowChip now;
	private MinMaxTurn min;
	private MinMaxTurn max;
	private Chest chest;
	private Chest_animal chest_animal;
	public Robot robot;
	public RoomTool tools;
	public PaintButton tool_fanbei;
	public PaintButton tool_jinbi;
	public PaintButton tool_change;
	public PaintButton room_bg;
	private ManagerSurface manager;
	protected MatchWaitText match_tip;
	private ChatMsgPop chatPop;
	public int roomtype;
	private TablePrivateTime ptime;
	private TextSprite ptimeText;
	public TableMgr(ManagerSurface manager) {
		super(true);
		this.manager=manager;
		// roomtype is copied from ManagerSurface, which took it from ActGameLand.roomType before
		// building this object.
		roomtype=manager.roomtype;
		top=new Sprite("room/room_top.png");
		total=new TableTextTotal();
		base=new BaseNowChip(true);
		now=new BaseNowChip(false);
		min=new MinMaxTurn(true);
		max=new MinMaxTurn(false);
		timePaint=new TextSprite("", 18, Color.WHITE);
		lotteryTime=new TextSprite("", 20, Color.YELLOW);
		chat=new PaintButton("room/chat_quick_text_btn.png");
		disconnect=new RoomDisconnet();
		battery=new PaintButton("room/room_battery6.png");
		chest=new Chest();
		chest_animal=new Chest_animal();
		
		back=new PaintButton(R.drawable.room_back);
		diandangBtn=new PaintButton(R.drawable.diandang);
		room_bg=new PaintButton(R.drawable.zhuozi);
		meinv=new PaintButton(R.drawable.meinv);
		lotteryBtn=new PaintButton(R.drawable.lottery_icon);
		shop=new PaintButton(R.drawable.room_buygold);
		horn1=new PaintButton("room/horn1.png");
		hornText=new TextSprite("", 15, Color.YELLOW);
		match_tip=new MatchWaitText(R.drawable.match_user_info,115,32);
		
		// The private-room check on the static RoomInfo.roomType takes priority over the level
		// switch. Levels 1 to 4 each get their own label, and any other value, including 0, falls
		// to the default label.
		if(RoomInfo.roomType==PriRoomPop.ROOM_TYPE){
			roomName=new TextSprite("私人场", 20, Color.argb(170,88,206,79));
		}else{
			switch (this.roomtype) {
				case 1:
					roomName=new TextSprite("初级场", 20, Color.argb(170,88,206,79));
					break;
				case 2:
					roomName=new TextSprite("中级场", 20, Color.argb(170,88,206,79));
					break;
				case 3:
					roomName=new TextSprite("高级场", 20, Color.argb(170,88,206,79));
					break;
				case 4:
					roomName=new TextSprite("富豪场", 20, Color.argb(170,88,206,79));
					break;
				default:
					roomName=new TextSprite("千王场",20,Color.argb(170,88,206,79));
					break;
			}
		}
		addSprite(room_bg);
		addSprite(meinv);
		addSprite(roomName);
		addSprite(battery);
		addSprite(total);
		addSprite(base);
		addSprite(now);
		addSprite(min);
		addSprite(max);
		addSprite(timePaint);
		addSprite(lotteryTime);
		addSprite(chest);
		addSprite(chest_animal);
		addSprite(shop);
		addSprite(back);
		addSprite(diandangBtn);
		addSprite(lotteryBtn);
		addSprite(horn1);
		addSprite(hornText);
		addSprite(chat);
		addSprite(match_tip);
		// initRobot adds the robot between match_tip and disconnect, so it is added before the
		// disconnect sprite.
		initRobot();
		addSprite(disconnect);
		
		
		// The match waiting tip stays hidden until setMatchWaiting gives it a non-zero count in a
		// match room.
		match_tip.visiable=false;
		
		// The tool sprites are created only in tool rooms and stay null elsewhere. This is why
		// every tool branch in onCLick checks isTool() before reading their assets.
		if(this.manager.room.isTool()){
			tools=new RoomTool();
			tool_fanbei=new PaintButton("room/tools/card_cmp_6.png");
			tool_jinbi=new PaintButton("room/tools/card_cmp_no.png");
			tool_change=new PaintButton("room/tools/tool_huanpai.png");
			
			addSprite(tool_fanbei);
			addSprite(tool_jinbi);
			addSprite(tool_change);
			addSprite(tools);
			
			// The three tool buttons sit in a row at offsets +21, +60 and +100 from TOOL_L_X, all
			// on TOOL_L_Y.
			tool_change.setPosition(RoomPos.TOOL_L_X+21, RoomPos.TOOL_L_Y);
			tool_jinbi.setPosition(RoomPos.TOOL_L_X+50+10, RoomPos.TOOL_L_Y);
			tool_fanbei.setPosition(RoomPos.TOOL_L_X+100, RoomPos.TOOL_L_Y);
			
			tool_fanbei.setClickListener(this);
			tool_jinbi.setClickListener(this);
			tool_change.setClickListener(this);
		}
		
		// ptime and ptimeText exist only in private rooms. setPrivateTime checks for null, so it
		// does nothing in other rooms.
		if(this.manager.room.isPrivate()){
			ptime=new TablePrivateTime(manager.room);
			ptimeText=new TextSprite("剩余时长:", 18, Color.YELLOW);
			addSprite(ptimeText);
			addSprite(ptime);
			ptimeText.setPosition(RoomPos.ACTION_ALLIN_X-5-460, RoomPos.ACTIONS_Y+3-370);
			ptime.setPosition(RoomPos.ACTION_ALLIN_X-5-460, RoomPos.ACTIONS_Y+10-370);
			ptime.initPosition(RoomPos.ACTION_ALLIN_X-5-460, RoomPos.ACTIONS_Y+10-370);
		}
		
		match_tip.setPosition(330, 170);
		roomName.setPosition(RoomPos.TOTAL_X+70, RoomPos.BASE_Y-ManagerSurface.dY+132+50);
		disconnect.setPosition(RoomPos.HORN_X+100, RoomPos.HORN_Y+100);
		horn1.setPosition(RoomPos.HORN_X,RoomPos.HORN_Y);
		hornText.setPosition(RoomPos.HORN_X+2, RoomPos.HORN_Y+20);
		back.setPosition(0-ManagerSurface.dX, 0-ManagerSurface.dY);
		timePaint.setPosition(RoomPos.TIME_TEXT_X, RoomPos.TIME_TEXT_Y-ManagerSurface.dY);
		lotteryTime.setPosition(RoomPos.LOTTERY_TIME_X, RoomPos.LOTTERY_TIME_Y-ManagerSurface.dY);
		top.setPosition(RoomPos.TOP_X, RoomPos.TOP_Y-ManagerSurface.dY);
		
		total.initPosition(RoomPos.TOTAL_X+12-22, RoomPos.BASE_Y-ManagerSurface.dY+132);
		base.setPosition(RoomPos.BASE_X+60-27, RoomPos.BASE_Y-ManagerSurface.dY+145+4);
		now.setPosition(RoomPos.BASE_X+60-27, RoomPos.BASE_Y-ManagerSurface.dY+145-12);
		min.setPosition(RoomPos.BASE_X+240+10, RoomPos.BASE_Y-ManagerSurface.dY+145+4);
		max.setPosition(RoomPos.BASE_X+240+10, RoomPos.BASE_Y-ManagerSurface.dY+145-12);
		back.setPosition(RoomPos.BACK_X, RoomPos.BACK_Y);
		battery.setPosition(RoomPos.BACTERY_X, RoomPos.BACTERY_Y);
		shop.setPosition(RoomPos.ROOM_BUY_X,RoomPos.ROOM_BUY_Y-ManagerSurface.dY);
		diandangBtn.setPosition(RoomPos.DIANDANG_BT_X,RoomPos.DIANDANG_BT_Y-ManagerSurface.dY);
		room_bg.setPosition(RoomPos.ROOM_BG_X, RoomPos.ROOM_BG_Y);
		meinv.setPosition(RoomPos.MEINV_X,RoomPos.MEINV_Y);
		lotteryBtn.setPosition(RoomPos.LOTTERY_BT_X,RoomPos.LOTTERY_BT_Y-ManagerSurface.dY);
		
		chest.setPosition(RoomPos.CHEST_X,RoomPos.CHEST_Y-ManagerSurface.dY);
		chat.setPosition(RoomPos.CHAT_X, RoomPos.CHAT_Y);
		chat.setClickListener(this);
		back.setClickListener(this);
		shop.setClickListener(this);
		horn1.setClickListener(this);
		diandangBtn.setClickListener(this);
		lotteryBtn.setClickListener(this);
		// The table background and the decorative figure are marked untouchable and get no click
		// listener.
		meinv.touchable=false;
		room_bg.touchable=false;
		// In match rooms, the chest and shop buttons are hidden.
		chest.visiable = !this.manager.room.isMatch();
		shop.visiable = !this.manager.room.isMatch();
		chest.setClickListener(this);
		
		
	}
	
	public void setTimeText(String text){
		timePaint.setText(text);
	}
	public void setLotteryTimeText(String text){
		lotteryTime.setText(text);
	}
	/** The private room's time left (seconds), from the enter reply. */
	public void setPrivateTime(int seconds){
		if(ptime!=null){
			ptime.setLeftTime(seconds);
		}
	}
	
	private void initRobot()
	{
		robot=new Robot(manager.room);
		addSprite(robot);
		robot.setPosition(RoomPos.ROBOT_BT_X, RoomPos.ROBOT_BT_Y);
		robot.setClickListener(this);
	}
	public void setHornText(String text,int color){
		// btmWidth is taken from the horn button's bitmap width before the text and colour are set
		// on the ticker.
		hornText.btmWidth=horn1.getBitmap().getWidth();
		hornText.paomadeng=true;
		hornText.setText(text);
		hornText.setColor(color);
	}
	public void setTurn(int turn){
		// The turn is stored in the room and in both turn-limit sprites. getCurrTurn reads it back
		// from min, not from the room.
		manager.room.currTurn=turn;
		min.setCurrTurn(turn);
		max.setCurrTurn(turn);
	}
	public void setBattery(int precent){
		// Buckets: 5 or below gives image 1, 6 to 20 gives 2, and so on up to 81 to 100, which
		// gives 6. For example, 45 selects image 4. A value above 100 matches no branch and leaves
		// the image unchanged. A negative value selects image 1.
		if(precent<=5){
			battery.setDrawAsset("room/room_battery1.png");
		}else if(precent>5&&precent<=20){
			battery.setDrawAsset("room/room_battery2.png");
		}else if(precent>20&&precent<=40){
			battery.setDrawAsset("room/room_battery3.png");
		}else if(precent>40&&precent<=60){
			battery.setDrawAsset("room/room_battery4.png");
		}else if(precent>60&&precent<=80){
			battery.setDrawAsset("room/room_battery5.png");
		}else if(precent>80&&precent<=100){
			battery.setDrawAsset("room/room_battery6.png");
		}
	}
	public int getCurrTurn(){
		return min.getCurrTurn();
	}
	/**
	 * 添加下注额
	 * @param money
	 */
	public void addTotal(int money){
		// The current-chip readout shows room.currMoney, not the money argument. Only total
		// accumulates money.
		now.setNow(manager.room.currMoney);
		total.addTotal(money);
	}
	public void setMatchWaiting(int waiting){
		if(manager.room.isMatch()){
			// A count of 0 hides the tip and stores "0" as its text. Any non-zero count, negative
			// included, is shown. Outside match rooms the tip is always hidden.
			if(waiting==0){
				match_tip.visiable=false;
				match_tip.setText("0");
			}else{
				match_tip.visiable=true;
				match_tip.setText(waiting+"");
			}
			
		}else{
			match_tip.visiable=false;
		}
	}
	/**
	 * add ? +1 : -1
	 * @param add
	 */
	public void setMatchWaiting(boolean add){
		if(manager.room.isMatch()){
			try {
				// The count lives only in the tip's text. For example, "3" with add false becomes
				// 2 and is shown again. Reaching 0 hides the tip. Text that does not parse is
				// caught and printed, and the count is left unchanged.
				int num=Integer.parseInt(match_tip.getText());
				if(add){
					num++;
				}else{
					num--;
				}
				setMatchWaiting(num);
			} catch (Exception e) {
				e.printStackTrace();
			}
					
		}else{
			match_tip.visiable=false;
		}
	}
	
	public void reset(){
		// Starting a new hand puts the room's current bet back to the base pour, clears the total
		// and sets the turn to 0.
		manager.room.currMoney=manager.room.bpour;
		now.setNow(manager.room.bpour);
		total.reset();
		setTurn(0);
	}
	public void setRoomInfo(RoomInfo room){
		// compare becomes the minimum turn and wheel the maximum turn. Both turn sprites receive
		// the full pair.
		int basechip=room.bpour;
		int turn_min=room.compare;
		int turn_max=room.wheel;
		base.setBaseChip(basechip);
		now.setBaseChip(basechip);
		min.setMinMax(turn_min, turn_max);
		max.setMinMax(turn_min, turn_max);
	}
	@Override
	public void onCLick(Sprite s) {
		// Buttons are told apart only by asset string, and the first matching branch wins. Two
		// buttons sharing an asset would both resolve to the earlier branch.
		String asset=s.getAsset();
		if(back.getAsset().equals(asset)){
			new BackPop(manager.room).show();
		}else if(horn1.getAsset().equals(asset)){
			new BroadPop(manager.room).show();
		}else if(manager.room.isTool() && tool_change.getAsset().equals(asset)){
			manager.room.event.useTool(1);
		}else if(manager.room.isTool() && tool_fanbei.getAsset().equals(asset)){
			manager.room.event.useTool(5);
		}else if(manager.room.isTool() && tool_jinbi.getAsset().equals(asset)){
			manager.room.event.useTool(3);
		}else if(chat.getAsset().equals(asset)){
			showChat();
		}else if(chest.getAsset().equals(asset)){
			chest.chestReward(manager.room);			
			
		}else if(shop.getAsset().equals(asset)){
			
			// Shop choice: at least 2 zuan opens the exchange; otherwise a vip above 0 opens the
			// room buy; otherwise the six buy opens.
			if(SelfInfo.instance().zuan>=2) {
			 manager.room.showRoomExchange();
			}else if(SelfInfo.instance().vip>0) {
				manager.room.showRoomBuy();
			}else {
				manager.room.showSixBuy();
			}
		}else if(robot.getAsset().equals(asset)){
			// During all-in, a toast refuses auto play. Otherwise the click turns auto follow on
			// and runs the follow action, or resets the robot if it is already automatic.
			if(manager.seats.getSelf().inAllIn) {
				Toast.makeText(manager.room, "亲，全压状态不能进行托管！", Toast.LENGTH_SHORT).show();
			}else if(!robot.isAuto()){
				robot.setAutoFollow();
				manager.actions.autofollowAction();
			}else{
				robot.reset();
			}
		}
		else if(diandangBtn.getAsset().equals(asset)){
			new RoomDiandangPop(manager.room).show();
		}else if(lotteryBtn.getAsset().equals(asset)){
			manager.room.lotteryPop=new RoomLotteryPop(manager.room);
			manager.room.lotteryPop.show();
		}
	}
	
	private void showTool(){
		manager.room.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				new RoomToolPop(manager.room).showAtLocation(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
			}
		});
	}
	
	public ChatMsgPop getChatPop(){
		// The chat popup is created once and cached on the room, so later calls reuse it. chatPop
		// keeps the reference for dismissChat, which does nothing until getChatPop has run at
		// least once.
		if(manager.room.chatMsgPop==null){
			manager.room.chatMsgPop=new ChatMsgPop(manager.room);
		}
		chatPop=manager.room.chatMsgPop;
		return manager.room.chatMsgPop;
	}
	public void dismissChat(){
		if(chatPop!=null){
			chatPop.clearArray();
			chatPop.dismiss();
		}
	}
	private void showChat(){
		// Showing the popup is posted to the activity's UI thread, because Android views and popup
		// windows must be shown from that thread.
		manager.room.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				getChatPop().showAtLocation(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
			}
		});
	}
	private void showGif(){
		manager.room.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
			}
		});
	}
	
}
