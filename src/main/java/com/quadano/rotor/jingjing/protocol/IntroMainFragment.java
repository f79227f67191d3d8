/*
 * Shows the introduction menu and passes each choice to the hosting IntroAcitivty. The connect
 * panel opens the connection intro, the control panel opens the control intro, and back finishes
 * the activity. The only state kept is the activity reference taken in onActivityCreated.
 */
package com.quadano.rotor.jingjing.protocol;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadano.rotor.jingjing.R;

public class IntroMainFragment extends Fragment implements View.OnClickListener {
	/**
	 * Obtained by casting getActivity, so this fragment only works inside IntroAcitivty.
	 */
	private IntroAcitivty activity;
	
	public static IntroMainFragment newInstance() {
		IntroMainFragment fragment = new IntroMainFragment();
		return fragment;
	}
	
	private void initViews(View v) {
		TextView titleText = (TextView)v.findViewById(R.id.titleTv);
		titleText.setText(R.string.introduction);
		ImageView backBt = (ImageView)v.findViewById(R.id.backBt);
		backBt.setVisibility(View.VISIBLE);
		backBt.setOnClickListener(this);
		
		// The same local is used for both panels. Each panel just registers this fragment as its
		// click listener, and onClick tells them apart by id.
		RelativeLayout panel = (RelativeLayout)v.findViewById(R.id.connectPanel);
		panel.setOnClickListener(this);
		panel = (RelativeLayout)v.findViewById(R.id.controlPanel);
		panel.setOnClickListener(this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (IntroAcitivty)this.getActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.connectPanel:
			activity.showConnectIntro();
			break;
		case R.id.controlPanel:
			activity.showControlIntro();
			break;
		case R.id.backBt:
			// Finishes the whole activity rather than popping a fragment.
			activity.finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.intro_main, container, false);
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
