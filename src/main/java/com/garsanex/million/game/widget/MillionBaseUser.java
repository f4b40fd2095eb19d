/*
 * A seat widget that groups a background, an icon, a VIP badge, a nickname and a coin label,
 * placed by seat index from the RoomPos tables. Index 8 gets the self-seat background and its own
 * offsets for every child. Clicking the seat placeholder icon sits the player down, or shows a
 * toast if they already have a seat. Clicking any other asset shows a welcome toast for an empty
 * seat or opens the user popup for an occupied one.
 */
package com.garsanex.million.game.widget;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.Toast;

import com.teltania.ttznm.game.data.RoomPos;
import com.tortator.surface.interfaces.IClickListener;
import com.tortator.surface.scene.MillionVipSprite;
import com.tortator.surface.scene.Sprite;
import com.garsanex.bwysz.uc.R;
import com.garsanex.millionroom.MillionRoomActivity;

public class MillionBaseUser extends MillionUserGroup implements IClickListener{
	
	protected MillionUserBg bg;
	
	public MillionTextSprite money;
	
	public MillionTextSprite nick;
	
	public MillionVipSprite vipSprite;
	
	public MillionIconSprite iconSprite;
	
	public int uIndex;

	public MillionRoomActivity room;
	
	/**
	 * uIndex indexes the RoomPos seat arrays directly, so it must lie within their bounds.
	 */
	public MillionBaseUser(int uIndex, MillionRoomActivity room) {
		super(true);
		visiable = true;
		this.uIndex = uIndex;
		this.room = room;
		setPosition(RoomPos.million_seat_x[uIndex], RoomPos.million_seat_y[uIndex]);
		init();
	}
	
	
	protected void init(){
		bg = new MillionUserBg(uIndex==8?"room/userselfseat.png":"room/userseat.png");
		iconSprite = new MillionIconSprite(uIndex, R.drawable.million_seat);
		// The coin label stays blank while uid is 0, so an empty seat shows no amount.
		money = new MillionTextSprite(uid == 0 ? "" : String.valueOf(coin), 14, Color.YELLOW);
		nick = new MillionTextSprite(name, 14, Color.WHITE);
		vipSprite = new MillionVipSprite(4);
		addSprite(bg);
		addSprite(iconSprite);
		addSprite(vipSprite);
		addSprite(nick);
		addSprite(money);
		iconSprite.setClickListener(this);
		// Index 8 is the seat EnterRoomUserInfo fills with the banker; its nick and money sit 65
		// px right of the shared nick position, and the icon is lifted 20 px.
		if(uIndex==8){
			nick.setPosition(RoomPos.million_user_nick_x+65,
					RoomPos.million_user_nick_y-3);
			money.setPosition(RoomPos.million_user_nick_x+65,
					RoomPos.million_user_nick_y+18);
			iconSprite.setPosition(RoomPos.user_icon_x,
					RoomPos.user_icon_y-20);
			vipSprite.setPosition(3, RoomPos.user_icon_y-23);
		}else{
			nick.setPosition(RoomPos.million_user_nick_x,
					RoomPos.million_user_nick_y);
			money.setPosition(RoomPos.million_user_money_x,
					RoomPos.million_user_money_y);
			iconSprite.setPosition(RoomPos.user_icon_x,
					RoomPos.user_icon_y);
			vipSprite.setPosition(5, RoomPos.user_icon_y-2);
		}
	}

	
	public Bitmap getIconBmp(){
		return iconSprite.getBitmap();
	}
	@Override
	public void onCLick(Sprite s) {
		String asset = s.getAsset();
		// This matches when the asset equals the seat index followed by the million_seat drawable
		// id, the form MillionIconSprite's constructor gives its asset.
		if(asset.equals(uIndex+String.valueOf(R.drawable.million_seat))){
			if(room.manager.seatMgr.isSelfSeat)
				Toast.makeText(room, "亲，你已经有座位了！", Toast.LENGTH_LONG).show();
			else
				room.event.sitDown(uIndex);
		}else{
			if(uid==0)//座位为空
				Toast.makeText(room, "你好，欢迎来到百万大赢家,在投注时间内，点击恭喜发财即可投注哦！", Toast.LENGTH_LONG).show();
			else
				room.showUserPop(this);   //弹出用户简单信息
		}
	}

}
