/*
 * Callback that receives the dialog and the button that was clicked.
 */
package com.welvolia.iosdialogs4android;

public interface IOSDialogMultiOptionsListeners {
	public void onClick(IOSDialog dialog, IOSDialogButton which);
}
