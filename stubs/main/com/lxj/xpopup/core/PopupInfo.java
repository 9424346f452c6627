package com.lxj.xpopup.core;

import com.lxj.xpopup.interfaces.SimpleCallback;

/** Stand-in for XPopup's PopupInfo: the options of one popup, set through XPopup.Builder. */
public class PopupInfo {
    public Boolean isDismissOnBackPressed = true;
    public Boolean isDismissOnTouchOutside = true;
    public boolean isDestroyOnDismiss = false;
    public Boolean hasShadowBg = true;
    public int shadowBgColor = 0x7F000000;
    public boolean hasBlurBg = false;
    public boolean enableDrag = true;
    public boolean isViewMode = false;
    public boolean isDarkTheme = false;
    public Boolean isMoveUpToKeyboard = true;
    public Boolean autoOpenSoftInput = false;
    public int maxWidth;
    public int maxHeight;
    public int popupWidth;
    public int popupHeight;
    public int offsetX;
    public int offsetY;
    public boolean hasStatusBar = true;
    public boolean hasStatusBarShadow = false;
    public boolean hasNavigationBar = true;
    public int navigationBarColor;
    public int statusBarBgColor;
    public boolean isLightNavigationBar;
    public boolean isLightStatusBar;
    public boolean animated = true;
    public boolean touchable = true;
    public boolean showCloseButton = false;
    public SimpleCallback xPopupCallback;
}
