/*
 * Shows a title, a message, a confirm button and an optional cancel button in a framework dialog
 * fragment. The two newInstance factories build it either from string resource ids or from plain
 * strings. onCreateView uses a resource id whenever it is above zero and otherwise falls back to
 * the string, and the string fields start out empty. Either button reports to the listener given
 * by setListener and then dismisses the dialog.
 */
package com.quadano.rotor.jingjing.core.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quadano.rotor.jingjing.R;

public class AlertDialogFragment extends DialogFragment implements View.OnClickListener {

	private AlertListener listener;
	private String title = "";
	private String tips = "";
	private String confirmText = "";
	private int titleResId = 0;
	private int tipsResId = 0;
	private int confirmResId = 0;
	private boolean cancelVisible = true;

	/**
	 * The string fields stay empty, so any id of zero or less shows blank text in its place.
	 */
	public static AlertDialogFragment newInstance(int titleResId, int tipsResId,
			boolean cancelVisible, int confirmResId) {
		AlertDialogFragment dialog = new AlertDialogFragment();
		dialog.setTitleResId(titleResId);
		dialog.setTipsResId(tipsResId);
		dialog.setCancelVisible(cancelVisible);
		dialog.setConfirmResId(confirmResId);
		return dialog;
	}

	/**
	 * The resource ids stay 0, so onCreateView always shows these strings.
	 */
	public static AlertDialogFragment newInstance(String title, String tips,
			boolean cancelVisible, String confirmText) {
		AlertDialogFragment dialog = new AlertDialogFragment();
		dialog.setTitle(title);
		dialog.setTips(tips);
		dialog.setCancelVisible(cancelVisible);
		dialog.setConfirmText(confirmText);
		return dialog;
	}

	public void setTitleResId(int titleResId) {
		this.titleResId = titleResId;
	}

	public void setListener(AlertListener listener) {
		this.listener = listener;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCancelVisible(boolean cancelVisible) {
		this.cancelVisible = cancelVisible;
	}

	public void setTipsResId(int tipsResId) {
		this.tipsResId = tipsResId;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public void setConfirmResId(int confirmResId) {
		this.confirmResId = confirmResId;
	}

	public void setConfirmText(String confirmText) {
		this.confirmText = confirmText;
	}

	@Override
	public void onClick(View v) {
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
		// Set in onCreate so the style is in place before the dialog and its view are built.
		setStyle(STYLE_NO_TITLE, R.style.HttpDialogStyle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dlg_alert, container, false);
		TextView titleTv = ((TextView) v.findViewById(R.id.titleTv));
		TextView tipsTv = ((TextView) v.findViewById(R.id.tipsTv));
		Button cancelBt = ((Button) v.findViewById(R.id.cancelBt));
		Button okBt = ((Button) v.findViewById(R.id.confirmBt));
		View anchor = v.findViewById(R.id.anchor);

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
		// The anchor view is shown or hidden together with the cancel button.
		if (cancelVisible) {
			anchor.setVisibility(View.VISIBLE);
			cancelBt.setVisibility(View.VISIBLE);
		} else {
			anchor.setVisibility(View.GONE);
			cancelBt.setVisibility(View.GONE);
		}
		if (confirmResId > 0) {
			okBt.setText(confirmResId);
		} else {
			okBt.setText(confirmText);
		}
		cancelBt.setOnClickListener(this);
		okBt.setOnClickListener(this);
		return v;
	}

}
