/*
 * Dialog fragment that shows a waiting layout with one message line: a string resource passed to
 * newInstance(int), or else the private message field. Its style is set in onCreate and its text
 * is chosen in onCreateView. An instance re-created with its activity dismisses itself at once.
 */
package com.quadano.rotor.jingjing.core.dialog2;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadano.rotor.jingjing.R;

public class WaitingDialogFragment extends DialogFragment {

	private String message = "";
	/**
	 * Zero means no resource; the value lives only in this field, not in the arguments Bundle, so
	 * a re-created fragment sees 0.
	 */
	private int messageResId = 0;

	public static WaitingDialogFragment newInstance() {
		return new WaitingDialogFragment();
	}

	public static WaitingDialogFragment newInstance(int resId) {
		WaitingDialogFragment waitingDialogFragment = new WaitingDialogFragment();
		waitingDialogFragment.setMessageResId(resId);
		return waitingDialogFragment;
	}

	private void setMessageResId(int resId) {
		this.messageResId = resId;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle takes effect only if it is called before the dialog is built, which is why it
		// runs here in onCreate.
		setStyle(STYLE_NO_TITLE, R.style.HttpDialogStyle);
		// Re-created with its activity, the dialog is no longer the one its owner dismisses, so it
		// closes rather than stay up for good.
		if (savedInstanceState != null) {
			dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.dialog_http_waitting, container,
				false);
		TextView messageTv = (TextView) v.findViewById(R.id.messageTv);
		// message has no setter, so the no-argument newInstance shows empty text.
		if (messageResId > 0) {
			messageTv.setText(messageResId);
		}else {
			messageTv.setText(message);
		}
		return v;
	}

}
