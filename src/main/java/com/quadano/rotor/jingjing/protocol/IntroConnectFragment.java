/*
 * Steps through the connection intro images one tap at a time, then replaces the image with an
 * action panel for replaying or going back. Taps on the image, the replay button and the back
 * button all go to onClick. Back hands control to the hosting IntroAcitivty through showMainIntro.
 * index is the only state, and initViews, restartIntro and showNextImage all share it.
 */
package com.quadano.rotor.jingjing.protocol;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadano.rotor.jingjing.R;

public class IntroConnectFragment extends Fragment implements View.OnClickListener {
	private static final int connectImages[] = {
		R.drawable.intro_connect_wifi, R.drawable.intro_connect_connect};
	
	private LinearLayout actionPanel;
	private ImageView imageView;
	/**
	 * Position in connectImages of the image on screen; it stays a valid index because it is reset
	 * to 0 on reaching the end.
	 */
	private int index;
	
	/**
	 * Set in onCreate by casting getActivity, so the host must be an IntroAcitivty.
	 */
	private IntroAcitivty activity;
	
	public static IntroConnectFragment newInstance() {
		IntroConnectFragment fragment = new IntroConnectFragment();
		return fragment;
	}
	
	private void initViews(View v) {
		actionPanel = (LinearLayout)v.findViewById(R.id.actionPanel);
		TextView btn = (TextView)v.findViewById(R.id.reviewBt);
		btn.setOnClickListener(this);
		btn = (TextView)v.findViewById(R.id.backBt);
		btn.setOnClickListener(this);
		actionPanel.setVisibility(View.GONE);
		imageView = (ImageView)v.findViewById(R.id.connectIntroIv);
		imageView.setOnClickListener(this);
		index = 0;
		// The panel is hidden and the first image shown, so the sequence starts fresh each time
		// the view is created.
		imageView.setImageResource(connectImages[index]);
	}
	
	private void restartIntro() {
		imageView.setVisibility(View.VISIBLE);
		index = 0;
		imageView.setImageResource(connectImages[index]);
		actionPanel.setVisibility(View.GONE);
	}
	
	private void showNextImage() {
		// With two images, a tap at index 0 shows image 1. The next tap makes index 2, equal to
		// the length, so the image is hidden and the panel shown instead.
		index += 1;
		if (index == connectImages.length) {
			index = 0;
			imageView.setVisibility(View.GONE);
			actionPanel.setVisibility(View.VISIBLE);
		}
		else {
			imageView.setImageResource(connectImages[index]);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reviewBt:
			restartIntro();
			break;
		case R.id.backBt:
			activity.showMainIntro();
			break;
		case R.id.connectIntroIv:
			showNextImage();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (IntroAcitivty)this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.intro_connect, container, false);
		initViews(v);
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
