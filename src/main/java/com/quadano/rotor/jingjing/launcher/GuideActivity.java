/*
 * Runs the first-launch guide: one full-screen image per entry in GUIDE_IMAGES is paged in a
 * ViewPager, above a row of dots where the enabled dot marks the current page. onPageSelected
 * moves the enabled dot and shows the start button only on the last page. Tapping start records
 * that the app has been opened and replaces the guide with the logon screen.
 */
package com.quadano.rotor.jingjing.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.activity.BaseActivity;
import com.quadano.rotor.jingjing.core.preference.PreferenceStore;
import com.quadano.rotor.jingjing.logon.LogonActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	/**
	 * The page count, the dot count and the last-page check in onPageSelected all come from this
	 * array's length.
	 */
	private static final int[] GUIDE_IMAGES = {
		R.drawable.guide_01,
		R.drawable.guide_02_xiaomi,
		R.drawable.guide_03,
	};
	
	private ViewPager viewPager;			// 分页对象
	/**
	 * Index of the page whose dot is enabled, kept in step with the pager by onPageSelected.
	 */
	private int currentPage;				// 当前页
	private LinearLayout indicatorLayout;		// 指示器
	private TextView startButton;			// “开始使用”按钮
	
	/**
	 * 初始化各引导页面并添加至ViewPager
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initPages() {
		currentPage = 0;					// 初始化当前页面
		
		List<View> pageViews = new ArrayList<View>();
		// 使用引导页面图片
		for(int i=0; i < GUIDE_IMAGES.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(GUIDE_IMAGES[i]);
			pageViews.add(imageView);
		}
		
		// 设置ViewPager
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		GuidePagerAdapter adapter = new GuidePagerAdapter(this, pageViews);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		
		// 设置指示器
		indicatorLayout = (LinearLayout) findViewById(R.id.indicator);
		for(int i=0; i < GUIDE_IMAGES.length; i++) {
			ImageView indicator = new ImageView(this);
			indicator.setPadding(8, 0, 8, 0);
			indicator.setImageResource(R.drawable.guide_indicator_dot);
			// Each dot starts disabled; the current page's dot is enabled only after all the dots
			// exist.
			indicator.setEnabled(false);
			indicatorLayout.addView(indicator);
		}
		indicatorLayout.getChildAt(currentPage).setEnabled(true);
		
		// 设置开始使用按钮
		startButton = (TextView) findViewById(R.id.startBt);
		// The activity is the listener, and its onClickAction handles this button's id.
		startButton.setOnClickListener(this);
	}
	
	/**
	 * 结束引导页面
	 */
	private void finishGuide() {
		// 更新首次打开标识
		PreferenceStore.saveAppFirstOpen(this, false);
		// Saving the flag first means SlashActivity skips the guide on later launches; finishing
		// removes the guide from the back stack.
		Intent intent = new Intent(this, LogonActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onPageSelected(int position) {
		// Example with three images: moving from page 1 to 2 disables dot 1, enables dot 2 and
		// shows the start button, because 2 equals the length minus one; going back to 1 hides it
		// again. Selecting the current page again changes nothing.
		if(position >= 0 && position <= GUIDE_IMAGES.length-1) {
			if(currentPage != position) {
				// 取消上一个索引
				View indexOld = indicatorLayout.getChildAt(currentPage);
				indexOld.setEnabled(false);
				// 设置新的索引
				View indexNew = indicatorLayout.getChildAt(position);
				indexNew.setEnabled(true);
				// 更新当前页
				currentPage = position;
				
				if(position == GUIDE_IMAGES.length-1) {
					startButton.setVisibility(View.VISIBLE);
				}else {
					startButton.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	protected void onClickAction(View view) {
		switch(view.getId()) {
		case R.id.startBt:
			finishGuide();
			break;
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wel_guide);
		initPages();
	}
	
}
