/*
 * Grid adapter over a fixed table of 17 gif drawables; getItem returns a drawable resource id and
 * getItemId returns the position. getView reuses a recycled row when there is one and only swaps
 * its image, so chat_gif_item must hold an ImageView with id icon.
 */
package com.teltania.ttznm.pop.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garsanex.bwysz.uc.R;

/**
 * The normal chat gifs. The grid position is the gif index (sent as 1000+position), so the order
 * here is fixed.
 */
public class ChatGifNormalAdapter extends BaseAdapter {

	private static final int[] GIFS = { R.drawable.normal_gif_1, R.drawable.normal_gif_2,
			R.drawable.normal_gif_3, R.drawable.normal_gif_4, R.drawable.normal_gif_5,
			R.drawable.normal_gif_6, R.drawable.normal_gif_7, R.drawable.normal_gif_8,
			R.drawable.normal_gif_9, R.drawable.normal_gif_10, R.drawable.normal_gif_11,
			R.drawable.normal_gif_12, R.drawable.normal_gif_13, R.drawable.normal_gif_14,
			R.drawable.normal_gif_15, R.drawable.normal_gif_16, R.drawable.normal_gif_17 };

	public ChatGifNormalAdapter() {
	}

	@Override
	public int getCount() {
		return GIFS.length;
	}

	@Override
	public Object getItem(int position) {
		return GIFS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with attachToRoot false, so the grid adds the row itself while the parent's
			// layout params still apply.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_gif_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(GIFS[position]);
		return convertView;
	}
}
