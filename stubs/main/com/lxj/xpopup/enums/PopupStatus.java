package com.lxj.xpopup.enums;

/** Stand-in for XPopup's PopupStatus (com.lxj:xpopup, not served): where a popup is between show and dismiss. */
public enum PopupStatus {
    Show, Dismissing, Dismiss
}
