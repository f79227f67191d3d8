package com.quadano.rotor.jingjing.media;

import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.core.dialog.AlertListener;
import com.quadano.rotor.jingjing.core.preference.PreferenceStore;

class DeleteConfirmListener implements AlertListener {

	final DroneMediaFragment fragment;
	
	DeleteConfirmListener(DroneMediaFragment fragment){
		this.fragment = fragment;
	}
	
	/**
	 * Confirming clears the deleteDroneFirst flag and stores the preference, so later deletes skip this
	 * dialog, then deletes the selection.
	 */
	@Override
	public void onConfirm() {
		JJApp.deleteDroneFirst = false;
		PreferenceStore.saveDeleteDroneFirst(fragment.getActivity(), false);
		fragment.deleteSelectedLocal();
	}

	@Override
	public void onCancel() {
	}

}
