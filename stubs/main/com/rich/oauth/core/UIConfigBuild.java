package com.rich.oauth.core;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for RichAuth's UIConfigBuild (carrier one-click login SDK, not served): the look of
 * the authorization page, kept as named options. The stand-in never shows that page (see RichAuth).
 */
public class UIConfigBuild {

    private final Map<String, Object> options;

    UIConfigBuild(Map<String, Object> options) {
        this.options = options;
    }

    /**
     * The value given to a setter (index picks one of a multi-value setter's arguments), or
     * fallback when it was not set. Offsets fall back to -1 ("not set"); options that have no
     * setter here always give their fallback.
     */
    private Object option(String name, int index, Object fallback) {
        Object value = options.get(name);
        if (value instanceof List) {
            List<?> values = (List<?>) value;
            value = index < values.size() ? values.get(index) : null;
        } else if (index > 0) {
            value = null;
        }
        return value != null ? value : fallback;
    }

    public android.view.View getContentView() {
        return (android.view.View) option("authContentView", 0, null);
    }

    public int getStatusBarBgColor() {
        return (Integer) option("statusBar", 0, 0);
    }

    public boolean getStatusBarTextColor() {
        return (Boolean) option("statusBar", 1, false);
    }

    public int getNumberSize() {
        return (Integer) option("numberSize", 0, 0);
    }

    public boolean getNumberBold() {
        return (Boolean) option("numberSize", 1, false);
    }

    public int getNumberColor() {
        return (Integer) option("numberColor", 0, 0);
    }

    public int getNumberOffsetX() {
        return (Integer) option("numberOffsetX", 0, 0);
    }

    public int getNumFieldOffsetY() {
        return (Integer) option("numFieldOffsetY", 0, -1);
    }

    public int getNumFieldOffsetY_B() {
        return (Integer) option("numFieldOffsetY_B", 0, -1);
    }

    public int getLoginBtnBg() {
        return (Integer) option("loginBtnBg", 0, 0);
    }

    public int getPrivacyNavTextColor() {
        return (Integer) option("privacyNavTextColor", 0, 0);
    }

    public int getPrivacyNavBgColor() {
        return (Integer) option("privacyNavBgColor", 0, 0);
    }

    public int getPrivacyNavTextSize() {
        return (Integer) option("privacyNavTextSize", 0, 0);
    }

    public int getPrivacyNavClauseLayoutResID() {
        return (Integer) option("privacyNavReturnBackClauseLayoutResID", 0, 0);
    }

    public String getLoginBtnText() {
        return (String) option("loginBtnText", 0, null);
    }

    public int getLoginBtnTextColor() {
        return (Integer) option("loginBtnTextColor", 0, 0);
    }

    public int getLoginBtnTextSize() {
        return (Integer) option("loginBtnTextSize", 0, 0);
    }

    public boolean isLoginbtnTextBold() {
        return (Boolean) option("loginBtnTextBold", 0, false);
    }

    public int getLogBtnOffsetY_B() {
        return (Integer) option("logBtnOffsetY_B", 0, -1);
    }

    public int getLogBtnOffsetY() {
        return (Integer) option("logBtnOffsetY", 0, -1);
    }

    public int getLoginButtonWidth() {
        return (Integer) option("loginBtnWidth", 0, 0);
    }

    public int getLoginButtonHight() {
        return (Integer) option("loginBtnHight", 0, 0);
    }

    public int getLogBtnMarginLeft() {
        return (Integer) option("logBtnMarginLeft", 0, 0);
    }

    public int getLogBtnMarginRight() {
        return (Integer) option("logBtnMarginRight", 0, 0);
    }

    public int getCheckBoxImageWidth() {
        return (Integer) option("checkBoxImageWidth", 0, 0);
    }

    public int getCheckBoxImageHeight() {
        return (Integer) option("checkBoxImageheight", 0, 0);
    }

    public boolean isProtocolSeleted() {
        return (Boolean) option("protocolSelected", 0, false);
    }

    public String getCheckTipText() {
        return (String) option("checkTipText", 0, null);
    }

    public int getCheckBoxLocation() {
        return (Integer) option("checkBoxLocation", 0, 0);
    }

    public String getPrivacyAnimation() {
        return (String) option("privacyAnimation", 0, null);
    }

    public boolean getPrivacyAnimationBoolean() {
        return (Boolean) option("privacyAnimationBoolean", 0, false);
    }

    public String getPrivacyContentText() {
        return (String) option("privacyContentText", 0, "");
    }

    public String getProtocolName() {
        return (String) option("protocol", 0, null);
    }

    public String getProtocolUrl() {
        return (String) option("protocol", 1, null);
    }

    public String getSecondProtocolName() {
        return (String) option("secondProtocol", 0, null);
    }

    public String getSecondProtocolUrl() {
        return (String) option("secondProtocol", 1, null);
    }

    public String getThirdProtocolName() {
        return (String) option("thirdProtocol", 0, null);
    }

    public String getThirdProtocolUrl() {
        return (String) option("thirdProtocol", 1, null);
    }

    public int getPrivacyTextSize() {
        return (Integer) option("privacyTextSize", 0, 0);
    }

    public int getClauseBaseColor() {
        return (Integer) option("clauseBaseColor", 0, 0);
    }

    public int getClauseColor() {
        return (Integer) option("clauseColor", 0, 0);
    }

    public boolean isGravityCenter() {
        return (Boolean) option("isGravityCenter", 0, false);
    }

    public int getPrivacyColor() {
        return (Integer) option("privacyColor", 0, 0);
    }

    public int getPrivacyOtherTextColor() {
        return (Integer) option("privacyColor", 1, 0);
    }

    public int getPrivacyMarginLeft() {
        return (Integer) option("privacyMarginLeft", 0, 0);
    }

    public int getPrivacyMarginRight() {
        return (Integer) option("privacyMarginRight", 0, 0);
    }

    public boolean getPrivacyBookSymbol() {
        return (Boolean) option("privacyBookSymbol", 0, false);
    }

    public int getPrivacyOffsetY() {
        return (Integer) option("privacyOffsetY", 0, -1);
    }

    public int getPrivacyOffsetY_B() {
        return (Integer) option("privacyOffsetY_B", 0, -1);
    }

    public String getAuthPageActIn_authPagein() {
        return (String) option("authPageActIn", 0, null);
    }

    public String getAuthPageActIn_lastPageOut() {
        return (String) option("authPageActIn", 1, null);
    }

    public String getAuthPageActOut_authPageOut() {
        return (String) option("authPageActOut", 0, null);
    }

    public String getAuthPageActOut_nextPagein() {
        return (String) option("authPageActOut", 1, null);
    }

    public int getAuthPageWindowThemeId() {
        return (Integer) option("authPageWindowThemeId", 0, 0);
    }

    public boolean getAuthPageWindowMode() {
        return (Boolean) option("authPageWindowMode", 0, false);
    }

    public int getAuthPageWindowWith() {
        return (Integer) option("authPageWindowWith", 0, 0);
    }

    public int getAuthPageWindowHight() {
        return (Integer) option("authPageWindowHight", 0, 0);
    }

    public int getAuthPageWindowOffsetX() {
        return (Integer) option("authPageWindowOffsetX", 0, 0);
    }

    public int getAuthPageWindowOffsetY() {
        return (Integer) option("authPageWindowOffsetY", 0, 0);
    }

    public int getAuthPageWindowBottom() {
        return (Integer) option("authPageWindowBottom", 0, 0);
    }

    public boolean getBackButton() {
        return (Boolean) option("backButton", 0, false);
    }

    public int getAppLanguageType() {
        return (Integer) option("appLanguageType", 0, 0);
    }

    /** fitsSystemWindows as the page's int flag: 1 when set, else 0. */
    public int getFitsSystemWindows() {
        return (Boolean) option("fitsSystemWindows", 0, false) ? 1 : 0;
    }

    public static class Builder {
        private final Map<String, Object> options = new HashMap<>();

        private Builder set(String name, Object... values) {
            options.put(name, values.length == 1 ? values[0] : Arrays.asList(values));
            return this;
        }

        public Builder setAuthContentView(android.view.View v0) {
            return set("authContentView", v0);
        }

        public Builder setStatusBar(int v0, boolean v1) {
            return set("statusBar", v0, v1);
        }

        public Builder setFitsSystemWindows(boolean v0) {
            return set("fitsSystemWindows", v0);
        }

        public Builder setNumberColor(int v0) {
            return set("numberColor", v0);
        }

        public Builder setNumberSize(int v0, boolean v1) {
            return set("numberSize", v0, v1);
        }

        public Builder setNumberOffsetX(int v0) {
            return set("numberOffsetX", v0);
        }

        public Builder setNumFieldOffsetY(int v0) {
            return set("numFieldOffsetY", v0);
        }

        public Builder setLoginBtnBg(int v0) {
            return set("loginBtnBg", v0);
        }

        public Builder setLoginBtnText(String v0) {
            return set("loginBtnText", v0);
        }

        public Builder setLoginBtnTextSize(int v0) {
            return set("loginBtnTextSize", v0);
        }

        public Builder setLoginBtnTextBold(boolean v0) {
            return set("loginBtnTextBold", v0);
        }

        public Builder setLoginBtnWidth(int v0) {
            return set("loginBtnWidth", v0);
        }

        public Builder setLoginBtnHight(int v0) {
            return set("loginBtnHight", v0);
        }

        public Builder setLoginBtnTextColor(int v0) {
            return set("loginBtnTextColor", v0);
        }

        public Builder setLogBtnOffsetY(int v0) {
            return set("logBtnOffsetY", v0);
        }

        public Builder setLogBtnMarginLeft(int v0) {
            return set("logBtnMarginLeft", v0);
        }

        public Builder setLogBtnMarginRight(int v0) {
            return set("logBtnMarginRight", v0);
        }

        public Builder setProtocolSelected(boolean v0) {
            return set("protocolSelected", v0);
        }

        public Builder setCheckTipText(String v0) {
            return set("checkTipText", v0);
        }

        public Builder setProtocol(String v0, String v1) {
            return set("protocol", v0, v1);
        }

        public Builder setSecondProtocol(String v0, String v1) {
            return set("secondProtocol", v0, v1);
        }

        public Builder setPrivacyContentText(String v0) {
            return set("privacyContentText", v0);
        }

        public Builder setPrivacyBookSymbol(boolean v0) {
            return set("privacyBookSymbol", v0);
        }

        public Builder setPrivacyAnimationBoolean(boolean v0) {
            return set("privacyAnimationBoolean", v0);
        }

        public Builder setPrivacyColor(int v0, int v1) {
            return set("privacyColor", v0, v1);
        }

        public Builder setPrivacyOffsetY(int v0) {
            return set("privacyOffsetY", v0);
        }

        public Builder setPrivacyMarginLeft(int v0) {
            return set("privacyMarginLeft", v0);
        }

        public Builder setPrivacyMarginRight(int v0) {
            return set("privacyMarginRight", v0);
        }

        public Builder setPrivacyTextSize(int v0) {
            return set("privacyTextSize", v0);
        }

        public Builder setClauseBaseColor(int v0) {
            return set("clauseBaseColor", v0);
        }

        public Builder setClauseColor(int v0) {
            return set("clauseColor", v0);
        }

        public Builder setIsGravityCenter(boolean v0) {
            return set("isGravityCenter", v0);
        }

        public Builder setCheckBoxLocation(int v0) {
            return set("checkBoxLocation", v0);
        }

        public Builder setCheckBoxImageWidth(int v0) {
            return set("checkBoxImageWidth", v0);
        }

        public Builder setCheckBoxImageheight(int v0) {
            return set("checkBoxImageheight", v0);
        }

        public Builder setPrivacyNavBgColor(int v0) {
            return set("privacyNavBgColor", v0);
        }

        public Builder setPrivacyNavTextColor(int v0) {
            return set("privacyNavTextColor", v0);
        }

        public Builder setPrivacyNavTextSize(int v0) {
            return set("privacyNavTextSize", v0);
        }

        public Builder setPrivacyNavReturnBackClauseLayoutResID(int v0) {
            return set("privacyNavReturnBackClauseLayoutResID", v0);
        }

        public Builder setAuthPageWindowMode(boolean v0) {
            return set("authPageWindowMode", v0);
        }

        public Builder setAuthPageWindowWith(int v0) {
            return set("authPageWindowWith", v0);
        }

        public Builder setAuthPageWindowHight(int v0) {
            return set("authPageWindowHight", v0);
        }

        public Builder setAuthPageWindowOffsetX(int v0) {
            return set("authPageWindowOffsetX", v0);
        }

        public Builder setAuthPageWindowOffsetY(int v0) {
            return set("authPageWindowOffsetY", v0);
        }

        public Builder setAuthPageWindowThemeId(int v0) {
            return set("authPageWindowThemeId", v0);
        }

        public Builder setAuthPageWindowBottom(int v0) {
            return set("authPageWindowBottom", v0);
        }

        public Builder setBackButton(boolean v0) {
            return set("backButton", v0);
        }

        public Builder setAutoClosAuthPage(boolean v0) {
            return set("autoClosAuthPage", v0);
        }

        public Builder setAppLanguageType(int v0) {
            return set("appLanguageType", v0);
        }

        public UIConfigBuild build() {
            return new UIConfigBuild(new HashMap<>(options));
        }
    }
}
