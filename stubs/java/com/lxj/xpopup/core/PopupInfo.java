// Stand-in for XPopup's PopupInfo: the options XPopup.Builder gave a popup.
package com.lxj.xpopup.core;

public class PopupInfo {
    public boolean dismissOnTouchOutside = true;
    public boolean isDestroyOnDismiss;
    public boolean autoFocusEditText = true;
    public boolean isRequestFocus = true;
}
