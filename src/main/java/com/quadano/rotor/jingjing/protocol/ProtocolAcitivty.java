/*
 * Shows the protocol text from a bundled HTML asset in a WebView, under a title bar whose back
 * button closes the screen.
 */
package com.quadano.rotor.jingjing.protocol;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.activity.BaseActivity;

public class ProtocolAcitivty extends BaseActivity {
	private WebView webView;
	
	private void initViews() {
		TextView titleText = (TextView)findViewById(R.id.titleTv);
		titleText.setText(R.string.protocol);
		ImageView backBt = (ImageView)findViewById(R.id.backBt);
		backBt.setVisibility(View.VISIBLE);
		backBt.setOnClickListener(this);
		webView = (WebView)findViewById(R.id.webview);
		// The asset is decoded as GBK when the page declares no charset of its own.
		webView.getSettings().setDefaultTextEncodingName("gbk");
		webView.loadUrl("file:///android_asset/protocol.html");
	}
	
	@Override
	protected void onClickAction(View v) {
		switch (v.getId()) {
		case R.id.backBt:
			this.finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.protocol);
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the reference to the WebView once the activity is destroyed.
		webView = null;
	}
}
