/*
 * Small working replacement of ViewPagerIndicator's TabPageIndicator: a horizontal row of tabs,
 * one a page of a ViewPager, each showing the page title and, when the adapter is an
 * IconPagerAdapter, the page icon on its left. Tapping a tab shows its page; the tab of the
 * current page is marked as selected.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private static final int SELECTED_COLOR = 0xFF1F6FB2;
	private static final int NORMAL_COLOR = 0xFF3A3A3A;
	private static final int TEXT_COLOR = Color.WHITE;

	private final IcsLinearLayout tabLayout;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;
	private int selectedIndex;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Lets the tabs stretch over the whole width when together they are narrower.
		setFillViewport(true);
		tabLayout = new IcsLinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public IcsLinearLayout getmTabLayout() {
		return tabLayout;
	}

	/**
	 * Builds one tab a page of the pager's adapter and follows the pager's page changes.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(this);
		tabLayout.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			int iconId = 0;
			if (adapter instanceof IconPagerAdapter) {
				iconId = ((IconPagerAdapter) adapter).getIconResId(i);
			}
			addTab(i, adapter.getPageTitle(i), iconId);
		}
		markTab(pager.getCurrentItem());
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the page at item and marks its tab.
	 */
	public void setCurrentItem(int item) {
		// The pager calls back onPageSelected only when its page really changes, so this runs at
		// most twice a selection; the listener hears of each new page once.
		pager.setCurrentItem(item);
		int current = pager.getCurrentItem();
		if (current != selectedIndex) {
			markTab(current);
			if (listener != null) {
				listener.onPageSelected(current);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
	}

	private void addTab(final int index, CharSequence title, int iconId) {
		float density = getResources().getDisplayMetrics().density;
		int padH = (int) (8 * density);
		int padV = (int) (6 * density);

		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setTextColor(TEXT_COLOR);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine(true);
		tab.setPadding(padH, padV, padH, padV);
		tab.setCompoundDrawablePadding((int) (4 * density));
		tab.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
		// setBackground would need API 16; this one works on every level.
		tab.setBackgroundDrawable(createTabBackground());
		tab.setFocusable(true);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentItem(index);
			}
		});
		tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
	}

	private Drawable createTabBackground() {
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(SELECTED_COLOR));
		background.addState(new int[] { android.R.attr.state_selected }, new ColorDrawable(SELECTED_COLOR));
		background.addState(new int[0], new ColorDrawable(NORMAL_COLOR));
		return background;
	}

	/**
	 * Marks the tab at index as selected and the others as not.
	 */
	private void markTab(int index) {
		selectedIndex = index;
		int count = tabLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			tabLayout.getChildAt(i).setSelected(i == index);
		}
	}
}
