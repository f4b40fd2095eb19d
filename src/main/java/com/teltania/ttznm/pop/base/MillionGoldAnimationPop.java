/*
 * Shows a full-screen, transparent popup in which 32 coin images fall at once, then closes itself.
 * initView plays a coin sound, binds each coin ImageView into children and calls OutofGold, which
 * starts one downward animation per coin. The end of the last coin's animation hides every coin
 * and calls dismiss. showAtLocation anchors the popup to the decor view of the activity given to
 * the constructor.
 */
package com.teltania.ttznm.pop.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.teltania.ttznm.sound.SoundManager;
import com.garsanex.bwysz.uc.R;

import java.util.ArrayList;
import java.util.Random;

public class MillionGoldAnimationPop extends BasePop implements View.OnClickListener{

	public static final int DICE_OUT_OVER =1;
	private Activity ctx;
	private ImageView coin1;
	private ImageView coin2;
	private ImageView coin3;
	private ImageView coin4;
	private ImageView coin5;
	private ImageView coin6;
	private ImageView coin8;
	private ImageView coin7;
	private ImageView coin9;
	private ImageView coin10;

	private ImageView coin11;
	private ImageView coin12;
	private ImageView coin13;
	private ImageView coin14;
	private ImageView coin15;
	private ImageView coin16;
	private ImageView coin17;
	private ImageView coin18;
	private ImageView coin19;
	private ImageView coin20;

	private ImageView coin21;
	private ImageView coin22;
	private ImageView coin23;
	private ImageView coin24;
	private ImageView coin25;
	private ImageView coin26;
	private ImageView coin27;
	private ImageView coin28;
	private ImageView coin29;
	private ImageView coin30;

	private ImageView coin31;
	private ImageView coin32;

	int howMoneyInt;
	Handler mHandler;
	public MillionGoldAnimationPop(Activity ctx, boolean isOut,int howMoney) {
		super(isOut,false);
		// A fully transparent background, so only the coins show.
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		this.pop.setBackgroundDrawable(cd);
		this.ctx = ctx;
		this.howMoneyInt = howMoney;
	}
	/**
	 * Coins in the order they are animated, filled in initView; its last element (coin32) decides
	 * when the show ends, so OutofGold must not run before initView has filled it.
	 */
	ArrayList<ImageView> children;
	@Override
	protected void setWH() {
		// MATCH_PARENT on both sides gives the coins the full window to fall across instead of a
		// fixed-size box.
		this.width = LayoutParams.MATCH_PARENT;
		this.height = LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getLayout() {
		return R.layout.million_pop_gold_anim;
	}

	@Override
	protected void initView(View view) {
		SoundManager.play("audio/game/g_static_gold.ogg");
		coin1 = (ImageView) view.findViewById(R.id.imageView1);
		coin2 = (ImageView) view.findViewById(R.id.ImageView01);
		coin3 = (ImageView) view.findViewById(R.id.ImageView02);
		coin4 = (ImageView) view.findViewById(R.id.ImageView03);
		coin5 = (ImageView) view.findViewById(R.id.ImageView04);
		coin6 = (ImageView) view.findViewById(R.id.ImageView05);
		coin7 = (ImageView) view.findViewById(R.id.ImageView06);
		coin8 = (ImageView) view.findViewById(R.id.ImageView07);
		// coin32 is bound to ImageView08 but added last to children, so its animation is the one
		// whose end closes the popup; changing the add order changes which coin ends the show.
		coin32 = (ImageView) view.findViewById(R.id.ImageView08);
		coin9 = (ImageView) view.findViewById(R.id.ImageView09);
		coin10 = (ImageView) view.findViewById(R.id.ImageView10);
		coin11 = (ImageView) view.findViewById(R.id.ImageView11);
		coin12 = (ImageView) view.findViewById(R.id.ImageView12);
		coin13 = (ImageView) view.findViewById(R.id.ImageView13);
		coin14 = (ImageView) view.findViewById(R.id.ImageView14);
		coin15 = (ImageView) view.findViewById(R.id.ImageView15);
		coin16 = (ImageView) view.findViewById(R.id.ImageView16);
		coin17 = (ImageView) view.findViewById(R.id.ImageView17);
		coin18 = (ImageView) view.findViewById(R.id.ImageView18);
		coin19 = (ImageView) view.findViewById(R.id.ImageView19);
		coin20 = (ImageView) view.findViewById(R.id.ImageView20);
		coin21 = (ImageView) view.findViewById(R.id.ImageView21);
		coin22 = (ImageView) view.findViewById(R.id.ImageView22);
		coin23 = (ImageView) view.findViewById(R.id.ImageView23);
		coin24 = (ImageView) view.findViewById(R.id.ImageView24);
		coin25 = (ImageView) view.findViewById(R.id.ImageView25);
		coin26 = (ImageView) view.findViewById(R.id.ImageView26);
		coin27 = (ImageView) view.findViewById(R.id.ImageView27);
		coin28 = (ImageView) view.findViewById(R.id.ImageView28);
		coin29 = (ImageView) view.findViewById(R.id.ImageView29);
		coin30 = (ImageView) view.findViewById(R.id.ImageView30);
		coin31 = (ImageView) view.findViewById(R.id.ImageView31);
		// findViewById returns null for an id missing from the layout, and OutofGold would then
		// throw on that coin's setVisibility call.
		children = new ArrayList<ImageView>();
		children.add(coin1);
		children.add(coin2);
		children.add(coin3);
		children.add(coin4);
		children.add(coin5);
		children.add(coin6);
		children.add(coin8);
		children.add(coin7);
		children.add(coin9);
		children.add(coin10);
		children.add(coin11);
		children.add(coin12);
		children.add(coin13);
		children.add(coin14);
		children.add(coin15);
		children.add(coin16);
		children.add(coin17);
		children.add(coin18);
		children.add(coin19);
		children.add(coin20);
		children.add(coin21);
		children.add(coin22);
		children.add(coin23);
		children.add(coin24);
		children.add(coin25);
		children.add(coin26);
		children.add(coin27);
		children.add(coin28);
		children.add(coin29);
		children.add(coin30);
		children.add(coin31);
		children.add(coin32);
		OutofGold();
	}
	/**
	 * Starts every coin's animation in one pass, so they all run together; each coin is made
	 * visible first and, with fill-after set, stays at its end point instead of snapping back.
	 */
	public void OutofGold(){
		for(final ImageView imageView:children){
			imageView.setVisibility(View.VISIBLE);
			// Both X values are 0, so a coin keeps its horizontal place and falls from its own
			// spot by an absolute nextInt(1000)+800 pixels, 800 to 1799; for example a draw of 250
			// gives a 1050-pixel fall over 2000 ms at a steady linear speed.
			TranslateAnimation jingbiAnim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF,
					0,
					TranslateAnimation.RELATIVE_TO_PARENT, 0,
					TranslateAnimation.ABSOLUTE,
					0,
					TranslateAnimation.ABSOLUTE,
					new Random().nextInt(1000)+800);
			jingbiAnim.setFillAfter(true);
			jingbiAnim.setDuration( 2000);
			// A repeat count of 0 plays each fall once, so the RESTART mode set below never takes
			// effect.
			jingbiAnim.setRepeatCount(0);
			jingbiAnim.setInterpolator(new LinearInterpolator());
			jingbiAnim.setRepeatMode(Animation.RESTART);
			// only the last coin's animation hides all coins and closes the pop
			if(imageView.getId()==children.get(children.size()-1).getId()){
				jingbiAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						// All falls start in the same loop with the same duration, so the other
						// coins are done at about this time; hiding them all before dismiss clears
						// the filled-after coins from view.
						for(ImageView view:children){
							view.setVisibility(View.GONE);
						}
						dismiss();
					}
				});
			}
			imageView.startAnimation(jingbiAnim);
		}
	}


	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		// ctx is set in the constructor, so the popup is shown over the window of the activity
		// passed there.
		pop.showAtLocation(ctx.getWindow().getDecorView(), gravity, x, y);
	}
	@Override
	public void onClick(View v) {
		// Closes the popup for any clicked view without checking which one.
		dismiss();
	}
}
