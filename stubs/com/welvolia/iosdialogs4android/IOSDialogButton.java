// Stand-in for iosdialogs4android's IOSDialogButton, which no registry here serves: only the type that
// IOSDialogMultiOptionsListeners names; nothing in the app creates one.
package com.welvolia.iosdialogs4android;

public class IOSDialogButton {
}
