/*
 * Lets the user choose one of four live preview sizes. Each button passes a value from 1 to 4 into
 * a chain of device requests that begins by stopping live view. The reply handlers are built with
 * this activity. The package-visible setResolution sends the size (cmd 2010), and startLiveView
 * restarts the preview (cmd 2015, par=1). Return values of getFromDevice are ignored, so a request
 * that can't be sent shows nothing.
 */
package com.quadano.rotor.jingjing.drone;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.activity.BaseActivity;
import com.quadano.rotor.jingjing.core.dialog2.HttpWorker;

public class LiveSettingActivity extends BaseActivity {
	private Button wvgaButton;
	private Button vgaButton;
	private Button p360Button;
	private Button qvgaButton;

	private void initViews() {
		((TextView) findViewById(R.id.titleTv))
				.setText(R.string.set_livesize);
		ImageView backBt = (ImageView) findViewById(R.id.backBt);
		backBt.setVisibility(View.VISIBLE);
		backBt.setOnClickListener(this);
		wvgaButton = (Button) findViewById(R.id.wvgaBt);
		vgaButton = (Button) findViewById(R.id.vgaBt);
		p360Button = (Button) findViewById(R.id.p360Bt);
		qvgaButton = (Button) findViewById(R.id.qvgaBt);

		wvgaButton.setOnClickListener(this);
		vgaButton.setOnClickListener(this);
		p360Button.setOnClickListener(this);
		qvgaButton.setOnClickListener(this);
	}

	/**
	 * par=1 turns live view back on. It is the counterpart of the par=0 request in setLiveSize.
	 */
	final void startLiveView() {
		HttpWorker.getFromDevice("?custom=1&cmd=2015&par=1",
				null, new StartLiveViewHandler (this));
	}

	/**
	 * The new size is not sent here. cmd 2015 with par=0 goes out first, and resolution is handed to
	 * StopLiveViewHandler.
	 */
	private void setLiveSize(int resolution) {
		HttpWorker.getFromDevice("?custom=1&cmd=2015&par=0",
				null, new StopLiveViewHandler(this, resolution));
	}

	final void setResolution(int resolution) {
		// resolution is appended to par unchecked. The buttons only pass 1 to 4.
		HttpWorker.getFromDevice("?custom=1&cmd=2010&par="
				+ resolution, null, new SetLiveSizeHandler(this));
	}

	@Override
	public void onClickAction(View view) {
		switch (view.getId()) {
		case R.id.backBt:
			finish();
			break;
		// The buttons map wvga to 1, vga to 2, p360 to 3 and qvga to 4. These numbers become the
		// par value of cmd 2010.
		case R.id.wvgaBt:
			setLiveSize(1);
			break;
		case R.id.vgaBt:
			setLiveSize(2);
			break;
		case R.id.p360Bt:
			setLiveSize(3);
			break;
		case R.id.qvgaBt:
			setLiveSize(4);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drone_setting_livesize);
		initViews();
	}
}
