/*
 * Support-library version of the alert dialog. It fills the same layout from title and message
 * resource ids and reports cancel or confirm to an AlertListener before it dismisses itself.
 */
package com.quadano.rotor.jingjing.core.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quadano.rotor.jingjing.R;

public class AlertSupportDialogFragment extends DialogFragment implements View.OnClickListener {
	
	private AlertListener listener;
	private String tips = "";
	private int tipsResId = 0;
	/**
	 * No setter or factory fills the title or tips strings, so they stay empty and only resource
	 * ids above zero show any text.
	 */
	private String title = "";
	private int titleResId = 0;
	
	public static AlertSupportDialogFragment newInstance(int titleResId, int tipsResId) {
		AlertSupportDialogFragment dialog = new AlertSupportDialogFragment();
		dialog.setTitleResId(titleResId);
		dialog.setTipsResId(tipsResId);
		return dialog;
	}
	
	public void setTitleResId(int titleResId) {
		this.titleResId = titleResId;
	}
	
	public void setListener(AlertListener listener) {
		this.listener = listener;
	}
	
	public void setTipsResId(int tipsResId) {
		this.tipsResId = tipsResId;
	}
	
	@Override
	public void onClick(View v) {
		// Calls the listener, if one is set, for the matching button, then always dismisses.
		switch (v.getId()) {
		case R.id.cancelBt:
			if (listener != null) {
				listener.onCancel();
			}
			break;
		case R.id.confirmBt:
			if (listener != null) {
				listener.onConfirm();
			}
			break;
		}
		dismiss();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style is applied in onCreate, before the dialog is created.
		setStyle(STYLE_NO_TITLE, R.style.HttpDialogStyle);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		View v = inflater.inflate(R.layout.dlg_alert, container, false);
		TextView titleTv = ((TextView) v.findViewById(R.id.titleTv));
		TextView tipsTv = ((TextView) v.findViewById(R.id.tipsTv));
		// Unlike AlertDialogFragment, this class leaves the visibility of the cancel button and
		// anchor as the layout defines it.
		Button cancelBt = ((Button) v.findViewById(R.id.cancelBt));
		Button okBt = ((Button) v.findViewById(R.id.confirmBt));

		if (titleResId > 0) {
			titleTv.setText(titleResId);
		} else {
			titleTv.setText(title);
		}
		if (tipsResId > 0) {
			tipsTv.setText(tipsResId);
		} else {
			tipsTv.setText(tips);
		}

		cancelBt.setOnClickListener(this);
		okBt.setOnClickListener(this);
		return v;
	}
	
}
