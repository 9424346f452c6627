package com.rich.oauth.core;

import java.util.Arrays;
import java.util.HashMap;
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
