/*
 * Serves a fixed list of views that are already built as pager pages. Each view is its own key: it
 * is added to the container when the pager asks for its position and removed when the pager drops
 * it.
 */
package com.garsanex.bwdyj.newlogin;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 登录页的两个页面(登录首页, 注册/登录)
 */
public class LoginViewPagerAdapter extends PagerAdapter {

	private List<View> views;

	public LoginViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = views.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This identity check works only because instantiateItem returns the page view itself as
		// the key.
		return view == object;
	}
}
