/*
 * Receives the alert dialogs' cancel and confirm button presses.
 */
package com.quadano.rotor.jingjing.core.dialog;

public interface AlertListener {

	void onCancel();
	
	void onConfirm();
	
}
