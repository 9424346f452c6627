/*
 * Holds the look of the carrier's authorization page as a mutable builder whose public fields
 * callers set one by one, and which PageConfig then wraps. PageConfig keeps the builder itself as
 * a reference, so any later write to the builder still shows through its getter. Only the clause
 * link colour is read back here. Ints start at 0 and booleans at false, except the fields given
 * other defaults.
 */
package app.auth;

import android.view.View;

/**
 * The look of the carrier's authorization page, as AuthManager.openAuthPage builds it from the
 * app's UIConfigBuild. Offsets of -1 mean "not set".
 */
public class PageConfig {
    /**
     * The builder is shared, not snapshotted: a change to a builder field after construction
     * changes what getClauseColor returns.
     */
    private final PageConfigBuilder values;

    public PageConfig(PageConfigBuilder builder) {
        this.values = builder;
    }

    /** The colour of the clause links (AgreementSpan). */
    public int getClauseColor() {
        return values.clauseColor;
    }

    /** The settable options, one field each. */
    public static class PageConfigBuilder {
        public View contentView;
        /**
         * Like the offsets, the layout resource starts at -1, which marks it as not set; a real
         * resource id replaces it.
         */
        public int layoutResId = -1;
        public int statusBarColor;
        public boolean statusBarTextColor;
        public int numberSize;
        public boolean numberBold;
        public int numberColor;
        public int numberOffsetX;
        public int fitsSystemWindows;
        /**
         * Top and bottom offsets both start at -1, so a value of 0 is a real offset rather than
         * "unset".
         */
        public int numberOffsetY = -1;
        public int numberOffsetYBottom = -1;
        public int navTextColor;
        public int navColor;
        public int navTextSize;
        public int clauseLayoutResId;
        public String clauseReturnIdName;
        public String loginBtnText;
        /**
         * Starts true, unlike the other booleans of the builder, which start false.
         */
        public boolean defaultLoginBtnText = true;
        public int loginBtnTextColor;
        public String loginBtnBackground;
        public int loginBtnTextSize;
        public boolean loginBtnTextBold;
        public int loginBtnOffsetY = -1;
        public int loginBtnOffsetYBottom = -1;
        public int loginBtnWidth;
        public int loginBtnHeight;
        public int loginBtnMarginLeft;
        public int loginBtnMarginRight;
        public ItemListener itemListener;
        public String checkedImageName;
        public String uncheckedImageName;
        public int checkBoxWidth;
        public int checkBoxHeight;
        public boolean privacyChecked;
        public String checkTipText;
        public boolean defaultCheckTip = true;
        public int checkBoxLocation;
        public CheckListener checkListener;
        public String privacyAnimation;
        public String privacyText;
        public String clauseName;
        public String clauseUrl;
        /**
         * The clause names and URLs come in four name/URL pairs, from the first pair up to the
         * fourth.
         */
        public String clauseNameTwo;
        public String clauseUrlTwo;
        public String clauseNameThree;
        public String clauseUrlThree;
        public String clauseNameFour;
        public String clauseUrlFour;
        public int privacyTextSize;
        public int clauseBaseColor;
        public int clauseColor;
        public boolean privacyGravityCenter;
        public boolean privacyBold;
        public int privacyMarginLeft;
        public int privacyMarginRight;
        public boolean privacyBookSymbol;
        /**
         * The privacy text's offsets share the -1 "not set" default of the number and login button
         * offsets.
         */
        public int privacyOffsetY = -1;
        public int privacyOffsetYBottom = -1;
        public String authPageInAnim;
        public String lastPageOutAnim;
        public String authPageOutAnim;
        public String nextPageInAnim;
        public int windowWidth;
        public int windowHeight;
        public int windowThemeId;
        public int windowOffsetX;
        public int windowOffsetY;
        public int windowBottom;
        public boolean backButton;
        public int appLanguageType;
        public AnimListener animListener;
        public boolean initialized;
    }
}
