/*
 * Stores per-user flags, counters, strings and string sets in the KvStore singleton. Each static
 * method wraps one fixed key, or a key built from a prefix plus an id. Many boolean getters call
 * contains on their key instead of reading the stored boolean, so the key's presence, not the
 * value passed to the matching setter, decides their answer. The other boolean getters use
 * getBoolean and return the stored value. Counters are read, increased by one and written back,
 * and a few checks compare them against small limits. A few methods also consult AdConfigManager,
 * ConfigManager's Config or RandomUtils.
 */
package com.dranonix.art.generator.helper;

import com.dranonix.art.generator.bean.config.Config;
import com.dranonix.art.generator.manager.ConfigManager;
import com.dranonix.art.generator.utils.RandomUtils;

import app.ads3.AdConfigManager;

import java.util.Set;

import app.files.KvStore;

/**
 * Has no fields; all state lives in KvStore under the literal key strings below, so changing a key
 * string leaves values stored under the old key unreachable through these methods.
 */
public class UserPreferenceHelper {
    /**
     * Tests only whether the key exists. markSpecificationAgreed is its writer and always stores
     * true.
     */
    public static boolean isSpecificationAgreed() {
        return KvStore.getInstance().contains("user_has_agree_specification");
    }

    public static void markSpecificationAgreed() {
        KvStore.getInstance().putBoolean("user_has_agree_specification", true);
    }

    /**
     * Unlike the agreement checks around it, this reads the stored boolean, so the argument last
     * passed to setIndividuationAgreed is what comes back.
     */
    public static boolean isIndividuationAgreed() {
        return KvStore.getInstance().getBoolean("agree_individuation");
    }

    public static void setIndividuationAgreed(boolean agreed) {
        KvStore.getInstance().putBoolean("agree_individuation", agreed);
    }

    /**
     * Presence check paired with markPoliciesAgreed, which always writes true.
     */
    public static boolean isPoliciesAgreed() {
        return KvStore.getInstance().contains("agree_policies");
    }

    public static void markPoliciesAgreed() {
        KvStore.getInstance().putBoolean("agree_policies", true);
    }

    public static void setCardBoughtInShop(boolean bought) {
        KvStore.getInstance().putBoolean("user_has_bought_card_in_shop", bought);
    }

    /**
     * Tests presence only, so the bought value stored by setCardBoughtInShop is not consulted
     * here.
     */
    public static boolean isCardBoughtInShop() {
        return KvStore.getInstance().contains("user_has_bought_card_in_shop");
    }

    /**
     * Presence check; markCnFirstBuyM1Success is the matching writer and stores true.
     */
    public static boolean isCnFirstBuyM1Success() {
        return KvStore.getInstance().contains("user_cn_first_buy_m1_success");
    }

    public static void markCnFirstBuyM1Success() {
        KvStore.getInstance().putBoolean("user_cn_first_buy_m1_success", true);
    }

    /**
     * Presence check paired with markCnMediaUploaded.
     */
    public static boolean isCnMediaUploaded() {
        return KvStore.getInstance().contains("user_cn_upload_media");
    }

    public static void markCnMediaUploaded() {
        KvStore.getInstance().putBoolean("user_cn_upload_media", true);
    }

    public static boolean isProCardBought() {
        return KvStore.getInstance().contains("user_buy_pro_card");
    }

    public static int getDailyBoundDoubleTime() {
        return KvStore.getInstance().getInt("user_daily_bound_double_time");
    }

    public static void setDailyBoundDoubleTime(int times) {
        KvStore.getInstance().putInt("user_daily_bound_double_time", times);
    }

    /**
     * Returns 3 until setImageToTextFreeTrialTime first stores a value. After that the stored
     * count comes back unchanged, including 0 or negative numbers.
     */
    public static int getImageToTextFreeTrialTime() {
        return KvStore.getInstance().getIntOrDefault("user_free_trail_time_image_to_text", 3);
    }

    public static void setImageToTextFreeTrialTime(int times) {
        KvStore.getInstance().putInt("user_free_trail_time_image_to_text", times);
    }

    /**
     * Presence only; the show argument given to setDailyBoundDoubleDialogShown is not read back.
     */
    public static boolean isDailyBoundDoubleDialogShown() {
        return KvStore.getInstance().contains("user_show_daily_bound_double_dialog");
    }

    public static void setDailyBoundDoubleDialogShown(boolean show) {
        KvStore.getInstance().putBoolean("user_show_daily_bound_double_dialog", show);
    }

    public static int getLastCheckVipState() {
        return KvStore.getInstance().getInt("user_last_check_vip_state");
    }

    public static void setLastCheckVipState(int state) {
        KvStore.getInstance().putInt("user_last_check_vip_state", state);
    }

    /**
     * Returns 0 while the key is unset, so callers can compare the count directly without a null
     * or missing case.
     */
    public static int getArtworkWatchAdTodayTime() {
        return KvStore.getInstance().getIntOrDefault("user_artwork_watch_ad_today_time", 0);
    }

    public static void setArtworkWatchAdTodayTime(int times) {
        KvStore.getInstance().putInt("user_artwork_watch_ad_today_time", times);
    }

    /**
     * Presence check; the boolean stored by setNewReportItemState is not read here.
     */
    public static boolean isNewReportItemState() {
        return KvStore.getInstance().contains("user_has_new_report_item_state");
    }

    public static void setNewReportItemState(boolean hasNewItem) {
        KvStore.getInstance().putBoolean("user_has_new_report_item_state", hasNewItem);
    }

    /**
     * Returns the empty string while unset. The stored text is kept whole, and its format is set
     * only by what callers pass to setUserReportItems.
     */
    public static String getUserReportItems() {
        return KvStore.getInstance().getString("user_report_items", "");
    }

    public static void setUserReportItems(String reportItems) {
        KvStore.getInstance().putString("user_report_items", reportItems);
    }

    /**
     * Presence only; setIllegalWarnTipShown's argument does not change the answer once the key
     * exists.
     */
    public static boolean isIllegalWarnTipShown() {
        return KvStore.getInstance().contains("USER_ILLEGAL_WARN_TIP");
    }

    public static void setIllegalWarnTipShown(boolean shown) {
        KvStore.getInstance().putBoolean("USER_ILLEGAL_WARN_TIP", shown);
    }

    /**
     * Private, so the retry count is changed only through incrementIllegalRetryTimes and tested
     * only through hasIllegalRetryTimesBelowFive.
     */
    private static int getIllegalRetryTimes() {
        return KvStore.getInstance().getInt("USER_ILLEGAL_RETRY_TIMES");
    }

    /**
     * Read-then-write: takes the current count from getIllegalRetryTimes, adds one and stores it,
     * e.g. a stored 4 becomes 5.
     */
    public static void incrementIllegalRetryTimes() {
        int retryTimes = getIllegalRetryTimes() + 1;
        KvStore.getInstance().putInt("USER_ILLEGAL_RETRY_TIMES", retryTimes);
    }

    /**
     * True for counts up to 4. Starting from a stored 0, the fifth incrementIllegalRetryTimes call
     * makes it false, and it stays false because this class only ever raises the count.
     */
    public static boolean hasIllegalRetryTimesBelowFive() {
        return getIllegalRetryTimes() < 5;
    }

    /**
     * Presence check; the hide flag itself is not read back.
     */
    public static boolean isDreamHidden() {
        return KvStore.getInstance().contains("USER_IS_DREAM_HIDE");
    }

    public static void setDreamHidden(boolean hide) {
        KvStore.getInstance().putBoolean("USER_IS_DREAM_HIDE", hide);
    }

    /**
     * Presence check for the wallpaper guidance flag; setWallpaperGuidanceShown writes the key.
     */
    public static boolean isWallpaperGuidanceShown() {
        return KvStore.getInstance().contains("USER_HAS_SHOWN_WALLPAPER_GUIDANCE");
    }

    public static void setWallpaperGuidanceShown(boolean shown) {
        KvStore.getInstance().putBoolean("USER_HAS_SHOWN_WALLPAPER_GUIDANCE", shown);
    }

    /**
     * Like the other guide and dialog checks, this answers from key presence alone.
     */
    public static boolean isPhotoEnhancerGuideDialogShown() {
        return KvStore.getInstance().contains("KEY_HAS_SHOWN_PHOTO_ENHANCER_GUIDE_DIALOG");
    }

    public static void setPhotoEnhancerGuideDialogShown(boolean shown) {
        KvStore.getInstance().putBoolean("KEY_HAS_SHOWN_PHOTO_ENHANCER_GUIDE_DIALOG", shown);
    }

    public static boolean isRedrawGuideDialogShown() {
        return KvStore.getInstance().contains("HAS_SHOW_REDRAW_GUIDE_DIALOG");
    }

    public static void setRedrawGuideDialogShown(boolean shown) {
        KvStore.getInstance().putBoolean("HAS_SHOW_REDRAW_GUIDE_DIALOG", shown);
    }

    /**
     * Presence check paired with setNewCnModeGuideShown.
     */
    public static boolean isNewCnModeGuideShown() {
        return KvStore.getInstance().contains("HAS_SHOW_NEW_CN_MODE_GUIDE");
    }

    public static void setNewCnModeGuideShown(boolean shown) {
        KvStore.getInstance().putBoolean("HAS_SHOW_NEW_CN_MODE_GUIDE", shown);
    }

    /**
     * Presence check paired with setDimenCameraDescDialogShown.
     */
    public static boolean isDimenCameraDescDialogShown() {
        return KvStore.getInstance().contains("has_shown_dimen_camera_desc_dialog");
    }

    public static void setDimenCameraDescDialogShown(boolean shown) {
        KvStore.getInstance().putBoolean("has_shown_dimen_camera_desc_dialog", shown);
    }

    /**
     * The key is the prefix followed by cameraId as Java string concatenation renders it. Each
     * camera id therefore gets its own flag, and a null id maps to a key ending in "null".
     */
    public static boolean isDimenCameraIdClicked(String cameraId) {
        return KvStore.getInstance().contains("has_clicked_dimen_camera_id_" + cameraId);
    }

    /**
     * Builds the same per-camera key as isDimenCameraIdClicked, so both must keep the identical
     * prefix.
     */
    public static void setDimenCameraIdClicked(String cameraId, boolean clicked) {
        KvStore.getInstance().putBoolean("has_clicked_dimen_camera_id_" + cameraId, clicked);
    }

    public static boolean isMicroPaintingTipDialogShown() {
        return KvStore.getInstance().contains("HAS_SHOW_MICRO_PAINTING_TIP_DIALOG");
    }

    public static void setMicroPaintingTipDialogShown(boolean shown) {
        KvStore.getInstance().putBoolean("HAS_SHOW_MICRO_PAINTING_TIP_DIALOG", shown);
    }

    /**
     * Presence check; markUpdateCreditsVersionTipShown writes the same key, spelling included.
     */
    public static boolean isUpdateCreditsVersionTipShown() {
        return KvStore.getInstance().contains("KEY_USER_SHOW_UPDATE_CREDITS_VERION_TIP");
    }

    public static void markUpdateCreditsVersionTipShown() {
        KvStore.getInstance().putBoolean("KEY_USER_SHOW_UPDATE_CREDITS_VERION_TIP", true);
    }

    /**
     * Presence check paired with setArtworkHeadIconTipDialogShown.
     */
    public static boolean isArtworkHeadIconTipDialogShown() {
        return KvStore.getInstance().contains("has_show_artwork_head_icon_tip_dialog");
    }

    public static void setArtworkHeadIconTipDialogShown(boolean shown) {
        KvStore.getInstance().putBoolean("has_show_artwork_head_icon_tip_dialog", shown);
    }

    public static boolean isArtworkChristmasHatTipDialogShown() {
        return KvStore.getInstance().contains("has_show_artwork_christmas_hat_tip_dialog");
    }

    public static void setArtworkChristmasHatTipDialogShown(boolean shown) {
        KvStore.getInstance().putBoolean("has_show_artwork_christmas_hat_tip_dialog", shown);
    }

    public static boolean isArtworkArtPhotographyTipDialogShown() {
        return KvStore.getInstance().contains("HAS_SHOW_ARTWORK_ART_PHOTOGRAPHY_TIP_DIALOG");
    }

    public static void setArtworkArtPhotographyTipDialogShown(boolean shown) {
        KvStore.getInstance().putBoolean("HAS_SHOW_ARTWORK_ART_PHOTOGRAPHY_TIP_DIALOG", shown);
    }

    /**
     * Only ever changed by incrementArtworkMainPageEnterTime, which adds one per call, so the
     * stored long counts calls rather than holding a clock value.
     */
    public static long getArtworkMainPageEnterTime() {
        return KvStore.getInstance().getLong("user_enter_artwork_main_page_time");
    }

    /**
     * Read-then-write through getArtworkMainPageEnterTime, e.g. a stored 7 becomes 8.
     */
    public static void incrementArtworkMainPageEnterTime() {
        long currentTime = getArtworkMainPageEnterTime() + 1;
        KvStore.getInstance().putLong("user_enter_artwork_main_page_time", currentTime);
    }

    public static void markLineartEditOptimizeClicked() {
        KvStore.getInstance().putBoolean("user_first_click_lineart_edit_optimize", true);
    }

    /**
     * Presence check for the key that markLineartEditOptimizeClicked sets to true.
     */
    public static boolean isLineartEditOptimizeFirstClicked() {
        return KvStore.getInstance().contains("user_first_click_lineart_edit_optimize");
    }

    /**
     * Returns whatever getStringSet yields for the key. addUserPermission relies on that result
     * being non-null and modifiable.
     */
    public static Set<String> getUserPermissions() {
        return KvStore.getInstance().getStringSet("key_user_permission");
    }

    /**
     * Adds to the set returned by getUserPermissions and writes that same set back under the same
     * key. Adding a permission already present leaves the set unchanged, because a Set ignores
     * duplicates. A null set from the store would make add throw a NullPointerException, and an
     * unmodifiable one would make it throw UnsupportedOperationException.
     */
    public static void addUserPermission(String permission) {
        Set<String> permissions = getUserPermissions();
        permissions.add(permission);
        KvStore.getInstance().putStringSet("key_user_permission", permissions);
    }

    /**
     * Private counter with default 0, read by both incrementImageToImageTimes and
     * hasEnteredImageToImageOnce.
     */
    private static int getImageToImageTimes() {
        return KvStore.getInstance().getIntOrDefault("enter_image_to_image_times", 0);
    }

    /**
     * Read-then-write, e.g. 0 becomes 1 on the first call.
     */
    public static void incrementImageToImageTimes() {
        int times = getImageToImageTimes() + 1;
        KvStore.getInstance().putInt("enter_image_to_image_times", times);
    }

    /**
     * Tests for equality, not a minimum: it is true only while the count is exactly 1. Counts 0
     * and 2 both give false, so it holds only between the first and second
     * incrementImageToImageTimes calls.
     */
    public static boolean hasEnteredImageToImageOnce() {
        return getImageToImageTimes() == 1;
    }

    public static int getGenerativeSaveActivityTime() {
        return KvStore.getInstance().getIntOrDefault("enter_generative_save_activity_time", 0);
    }

    /**
     * Adds one to the value from getGenerativeSaveActivityTime, which starts at 0 when the key is
     * unset.
     */
    public static void incrementGenerativeSaveActivityTime() {
        int times = getGenerativeSaveActivityTime() + 1;
        KvStore.getInstance().putInt("enter_generative_save_activity_time", times);
    }

    /**
     * Presence check paired with markSketchSelectMediaTipDialogShown.
     */
    public static boolean isSketchSelectMediaTipDialogShown() {
        return KvStore.getInstance().contains("user_show_sketch_select_media_tip_dialog");
    }

    public static void markSketchSelectMediaTipDialogShown() {
        KvStore.getInstance().putBoolean("user_show_sketch_select_media_tip_dialog", true);
    }

    public static boolean isLineartHueMediaTipDialogShown() {
        return KvStore.getInstance().contains("user_show_lineart_hue_media_tip_dialog");
    }

    public static void markLineartHueMediaTipDialogShown() {
        KvStore.getInstance().putBoolean("user_show_lineart_hue_media_tip_dialog", true);
    }

    public static boolean isPostureSelectMediaTipDialogShown() {
        return KvStore.getInstance().contains("user_show_posture_select_media_tip_dialog");
    }

    public static void markPostureSelectMediaTipDialogShown() {
        KvStore.getInstance().putBoolean("user_show_posture_select_media_tip_dialog", true);
    }

    /**
     * Reads the stored boolean rather than presence. disableAiPhotoSelectMediaTipDialog is the
     * only writer in this class and stores false, so once it has run this returns false.
     */
    public static boolean isAiPhotoSelectMediaTipDialogShown() {
        return KvStore.getInstance().getBoolean("auto_show_ai_photo_select_media_tip_dialog");
    }

    public static void disableAiPhotoSelectMediaTipDialog() {
        KvStore.getInstance().putBoolean("auto_show_ai_photo_select_media_tip_dialog", false);
    }

    /**
     * Same getBoolean read and false-only writer as the AI photo tip, under its own key.
     */
    public static boolean isArtAiBgSelectMediaTipDialogShown() {
        return KvStore.getInstance().getBoolean("auto_show_art_ai_bg_select_media_tip_dialog");
    }

    public static void disableArtAiBgSelectMediaTipDialog() {
        KvStore.getInstance().putBoolean("auto_show_art_ai_bg_select_media_tip_dialog", false);
    }

    /**
     * Same pattern: disableArtAiDesignSelectMediaTipDialog writes false and this reads the stored
     * value.
     */
    public static boolean isArtAiDesignSelectMediaTipDialogShown() {
        return KvStore.getInstance().getBoolean("auto_show_art_ai_design_select_media_tip_dialog");
    }

    public static void disableArtAiDesignSelectMediaTipDialog() {
        KvStore.getInstance().putBoolean("auto_show_art_ai_design_select_media_tip_dialog", false);
    }

    /**
     * Same pattern with an upper-case key; the exact key text must match in both methods.
     */
    public static boolean isArtAiHairSelectMediaTipDialogShown() {
        return KvStore.getInstance().getBoolean("AUTO_SHOW_ART_AI_HAIR_SELECT_MEDIA_TIP_DIALOG");
    }

    public static void disableArtAiHairSelectMediaTipDialog() {
        KvStore.getInstance().putBoolean("AUTO_SHOW_ART_AI_HAIR_SELECT_MEDIA_TIP_DIALOG", false);
    }

    /**
     * Same pattern: disableImgToTxtMediaTipDialog writes false, and this reads the stored value.
     */
    public static boolean isImgToTxtMediaTipDialogShown() {
        return KvStore.getInstance().getBoolean("auto_show_img_to_txt_media_tip_dialog");
    }

    public static void disableImgToTxtMediaTipDialog() {
        KvStore.getInstance().putBoolean("auto_show_img_to_txt_media_tip_dialog", false);
    }

    /**
     * Same pattern for the art photography tip key.
     */
    public static boolean isArtPhotographySelectMediaTipDialogShown() {
        return KvStore.getInstance().getBoolean("auto_show_art_photography_select_media_tip_dialog");
    }

    public static void disableArtPhotographySelectMediaTipDialog() {
        KvStore.getInstance().putBoolean("auto_show_art_photography_select_media_tip_dialog", false);
    }

    /**
     * Returns 0 until setTranslateMode stores a mode.
     */
    public static int getTranslateMode() {
        return KvStore.getInstance().getIntOrDefault("KEY_TRANSLATE_MODE", 0);
    }

    public static void setTranslateMode(int mode) {
        KvStore.getInstance().putInt("KEY_TRANSLATE_MODE", mode);
    }

    /**
     * Presence check, so a stored false from setExportPuzzleSelected does not change the answer
     * once the key exists.
     */
    public static boolean isExportPuzzleSelected() {
        return KvStore.getInstance().contains("KEY_EXPORT_SETTING_PUZZLE_SELECTED");
    }

    public static void setExportPuzzleSelected(boolean selected) {
        KvStore.getInstance().putBoolean("KEY_EXPORT_SETTING_PUZZLE_SELECTED", selected);
    }

    /**
     * Returns 0 until a count is stored. Callers increase it themselves through
     * setExportPuzzleEnterCount.
     */
    public static int getExportPuzzleEnterCount() {
        return KvStore.getInstance().getIntOrDefault("KEY_EXPORT_SETTING_PUZZLE_ENTER_COUNT", 0);
    }

    public static void setExportPuzzleEnterCount(int count) {
        KvStore.getInstance().putInt("KEY_EXPORT_SETTING_PUZZLE_ENTER_COUNT", count);
    }

    /**
     * Presence only; the auto argument of setAutoShowAiPhotoStyleDisplay is not read back.
     */
    public static boolean isAutoShowAiPhotoStyleDisplay() {
        return KvStore.getInstance().contains("auto_show_ai_photo_style_display");
    }

    public static void setAutoShowAiPhotoStyleDisplay(boolean auto) {
        KvStore.getInstance().putBoolean("auto_show_ai_photo_style_display", auto);
    }

    /**
     * Picks the read from AdConfigManager's isInstalledAtVersion112. When that is true, presence
     * of the key decides, whatever boolean was stored. Otherwise the stored boolean decides.
     */
    public static boolean isT2iEditAdvancedOptionSwitchOn() {
        if (AdConfigManager.getInstance().isInstalledAtVersion112()) {
            return KvStore.getInstance().contains("KEY_USER_T2I_EDIT_FRAGMENT_ADVANCED_OPTION_SWITCH");
        }

        return KvStore.getInstance().getBoolean("KEY_USER_T2I_EDIT_FRAGMENT_ADVANCED_OPTION_SWITCH");
    }

    /**
     * Writes the one key that both branches of isT2iEditAdvancedOptionSwitchOn read.
     */
    public static void setT2iEditAdvancedOptionSwitch(boolean switchOn) {
        KvStore.getInstance().putBoolean("KEY_USER_T2I_EDIT_FRAGMENT_ADVANCED_OPTION_SWITCH", switchOn);
    }

    /**
     * Same two-way read as the text-to-image switch, over the image-to-image key.
     */
    public static boolean isI2iEditAdvancedOptionSwitchOn() {
        if (AdConfigManager.getInstance().isInstalledAtVersion112()) {
            return KvStore.getInstance().contains("KEY_USER_I2I_EDIT_FRAGMENT_ADVANCED_OPTION_SWITCH");
        }

        return KvStore.getInstance().getBoolean("KEY_USER_I2I_EDIT_FRAGMENT_ADVANCED_OPTION_SWITCH");
    }

    /**
     * Writes the key read by isI2iEditAdvancedOptionSwitchOn in both of its branches.
     */
    public static void setI2iEditAdvancedOptionSwitch(boolean switchOn) {
        KvStore.getInstance().putBoolean("KEY_USER_I2I_EDIT_FRAGMENT_ADVANCED_OPTION_SWITCH", switchOn);
    }

    public static int getAiProfileIntroduceAcCount() {
        return KvStore.getInstance().getIntOrDefault("user_enter_ai_profile_introduce_ac_count", 0);
    }

    /**
     * Read-then-write through getAiProfileIntroduceAcCount, starting from 0 when unset.
     */
    public static void incrementAiProfileIntroduceAcCount() {
        int count = getAiProfileIntroduceAcCount() + 1;
        KvStore.getInstance().putInt("user_enter_ai_profile_introduce_ac_count", count);
    }

    /**
     * Presence check paired with markGeneratorAttentionTipShown.
     */
    public static boolean isGeneratorAttentionTipShown() {
        return KvStore.getInstance().contains("show_generator_attention_tip_dialog");
    }

    public static void markGeneratorAttentionTipShown() {
        KvStore.getInstance().putBoolean("show_generator_attention_tip_dialog", true);
    }

    /**
     * Returns the raw long stored by setLocalIllegalDisableTime; this class does not interpret its
     * unit.
     */
    public static long getLocalIllegalDisableTime() {
        return KvStore.getInstance().getLong("user_local_illegal_disable_time");
    }

    public static void setLocalIllegalDisableTime(long disableTime) {
        KvStore.getInstance().putLong("user_local_illegal_disable_time", disableTime);
    }

    /**
     * Returns -1 until setLocalIllegalState stores a state, giving callers a distinct value for
     * the unset case.
     */
    public static int getLocalIllegalState() {
        return KvStore.getInstance().getIntOrDefault("user_local_illegal_state", -1);
    }

    public static void setLocalIllegalState(int state) {
        KvStore.getInstance().putInt("user_local_illegal_state", state);
    }

    /**
     * Also returns -1 until a state is stored, through its own key.
     */
    public static int getStopServiceComplaintState() {
        return KvStore.getInstance().getIntOrDefault("user_stop_service_complaint_state", -1);
    }

    public static void setStopServiceComplaintState(int state) {
        KvStore.getInstance().putInt("user_stop_service_complaint_state", state);
    }

    /**
     * Returns -2 until setAutoShowUpdatePopupInTime stores a value.
     */
    public static int getAutoShowUpdatePopupInTime() {
        return KvStore.getInstance().getIntOrDefault("KEY_USER_AUTO_SHOW_UPDATE_POPUP_IN_TIME", -2);
    }

    public static void setAutoShowUpdatePopupInTime(int time) {
        KvStore.getInstance().putInt("KEY_USER_AUTO_SHOW_UPDATE_POPUP_IN_TIME", time);
    }

    /**
     * Returns the set stored by setAutoShowUpdatePopupPages; no copy or null handling happens
     * here.
     */
    public static Set<String> getAutoShowUpdatePopupPages() {
        return KvStore.getInstance().getStringSet("KEY_USER_AUTO_SHOW_UPDATE_POPUP_PAGES");
    }

    public static void setAutoShowUpdatePopupPages(Set<String> pages) {
        KvStore.getInstance().putStringSet("KEY_USER_AUTO_SHOW_UPDATE_POPUP_PAGES", pages);
    }

    /**
     * One key per template id via the prefix; presence only. The key is set by
     * markRandomTemplateSeedSet, which must use the same prefix.
     */
    public static boolean isRandomTemplateSeedSet(String templateId) {
        return KvStore.getInstance().contains("random_template_seed_" + templateId);
    }

    public static void markRandomTemplateSeedSet(String templateId) {
        KvStore.getInstance().putBoolean("random_template_seed_" + templateId, true);
    }

    /**
     * Presence check; enableVideoModelAutoDownload is its writer and stores true.
     */
    public static boolean isVideoModelAutoDownload() {
        return KvStore.getInstance().contains("KEY_VIDEO_MODEL_AUTO_DOWNLOAD");
    }

    public static void enableVideoModelAutoDownload() {
        KvStore.getInstance().putBoolean("KEY_VIDEO_MODEL_AUTO_DOWNLOAD", true);
    }

    public static int getAutoShowVipDiscountTime() {
        return KvStore.getInstance().getIntOrDefault("auto_show_vip_discount_time", 0);
    }

    /**
     * Read-then-write through getAutoShowVipDiscountTime, starting from 0.
     */
    public static void increaseAutoShowVipDiscountTime() {
        int times = getAutoShowVipDiscountTime() + 1;
        KvStore.getInstance().putInt("auto_show_vip_discount_time", times);
    }

    /**
     * Presence only; the shown value given to setVipExpireTipDialogShown is not read back.
     */
    public static boolean isVipExpireTipDialogShown() {
        return KvStore.getInstance().contains("user_show_vip_expire_tip_dialog");
    }

    public static void setVipExpireTipDialogShown(boolean shown) {
        KvStore.getInstance().putBoolean("user_show_vip_expire_tip_dialog", shown);
    }

    public static boolean isEnhanceDetailTipDialogShown() {
        // Reads the same key that markEnhanceDetailLevelTipDialogShown writes.
        return KvStore.getInstance().contains("user_watch_enhance_detail_level_tip_dialog");
    }

    public static void markEnhanceDetailLevelTipDialogShown() {
        KvStore.getInstance().putBoolean("user_watch_enhance_detail_level_tip_dialog", true);
    }

    /**
     * Writes true under the key that isSdxlSurveyTipShown tests for presence.
     */
    public static void markSdxlSurveyTipShown() {
        KvStore.getInstance().putBoolean("KEY_USER_SHOW_SDXL_SURVEY_TIP", true);
    }

    public static boolean isSdxlSurveyTipShown() {
        return KvStore.getInstance().contains("KEY_USER_SHOW_SDXL_SURVEY_TIP");
    }

    /**
     * Reads the value stored by setFirstInstallVersion through getInt, with no explicit default
     * passed.
     */
    public static int getFirstInstallVersion() {
        return KvStore.getInstance().getInt("first_install_version");
    }

    public static void setFirstInstallVersion(int versionCode) {
        KvStore.getInstance().putInt("first_install_version", versionCode);
    }

    /**
     * Presence check paired with markAiRemoveGuideDialogShown.
     */
    public static boolean isAiRemoveGuideDialogShown() {
        return KvStore.getInstance().contains("KEY_AI_REMOVE_GUIDE_DIALOG");
    }

    public static void markAiRemoveGuideDialogShown() {
        KvStore.getInstance().putBoolean("KEY_AI_REMOVE_GUIDE_DIALOG", true);
    }

    /**
     * Draws a number once and keeps it: 0 means nothing is stored yet. The first call draws
     * RandomUtils.randomInt(1, 100) and stores it, and later calls find a nonzero value and skip
     * the draw.
     */
    public static int getLocationRateStarsRewardRandom() {
        int random = KvStore.getInstance().getIntOrDefault("KEY_USER_LOCATION_RATE_STARS_REWARD_RANDOM", 0);
        if (random == 0) {
            int intValue = RandomUtils.randomInt(1, 100);
            random = intValue;
            KvStore.getInstance().putInt("KEY_USER_LOCATION_RATE_STARS_REWARD_RANDOM", random);
        }

        // Re-reads the key instead of returning the local variable, so the result is whatever the
        // store holds after the put.
        return KvStore.getInstance().getIntOrDefault("KEY_USER_LOCATION_RATE_STARS_REWARD_RANDOM", 0);
    }

    /**
     * Increments and returns the new count, e.g. a stored 2 is written as 3 and 3 is returned.
     * When the key is unset it starts from 0, so the first call returns 1.
     */
    public static int incrementOnclickLockStyleTime() {
        int onclickTime = KvStore.getInstance().getIntOrDefault("KEY_USER_ONCLICK_LOCK_STYLE_TIME", 0);
        KvStore.getInstance().putInt("KEY_USER_ONCLICK_LOCK_STYLE_TIME", ++onclickTime);
        return KvStore.getInstance().getIntOrDefault("KEY_USER_ONCLICK_LOCK_STYLE_TIME", 0);
    }

    public static void setUnlockStyleFromRateReward(String styleName) {
        KvStore.getInstance().putString("KEY_UNLOCK_STYLE_FROM_RATE_REWARD", styleName);
    }

    /**
     * Returns the empty string until setUnlockStyleFromRateReward stores a style name.
     */
    public static String getUnlockStyleFromRateReward() {
        return KvStore.getInstance().getString("KEY_UNLOCK_STYLE_FROM_RATE_REWARD", "");
    }

    public static boolean isMainAcShoeClayUpdatePopupTipShown() {
        return KvStore.getInstance().contains("KEY_MAIN_AC_SHOE_CLAY_UPDATE_POPUP_TIP");
    }

    public static void markMainAcShoeClayUpdatePopupTipShown() {
        KvStore.getInstance().putBoolean("KEY_MAIN_AC_SHOE_CLAY_UPDATE_POPUP_TIP", true);
    }

    /**
     * Presence check paired with markChangeQueueTipDialogHidden.
     */
    public static boolean isChangeQueueTipDialogHidden() {
        return KvStore.getInstance().contains("hide_change_queue_tip_dialog");
    }

    public static void markChangeQueueTipDialogHidden() {
        KvStore.getInstance().putBoolean("hide_change_queue_tip_dialog", true);
    }

    /**
     * Writes the key that isRatePopupPending tests. Once it exists, that method returns false
     * whatever the config says.
     */
    public static void markSpHasJumped() {
        KvStore.getInstance().putBoolean("SP_HAS_JUMPED", true);
    }

    /**
     * True only when SP_HAS_JUMPED is absent and the current Config reports popStateRate. A null
     * config leaves pending false, so the result is then false.
     */
    public static boolean isRatePopupPending() {
        boolean jumped = KvStore.getInstance().contains("SP_HAS_JUMPED");
        boolean pending = false;
        Config config = ConfigManager.getInstance().getConfig();
        if (config != null) {
            pending = config.isPopStateRate();
        }
        return !jumped && pending;
    }

    public static boolean isAdvancedTutorShown() {
        return KvStore.getInstance().contains("HAS_SHOW_ADVANCED_TUTOR");
    }

    public static void setAdvancedTutorShown(boolean shown) {
        KvStore.getInstance().putBoolean("HAS_SHOW_ADVANCED_TUTOR", shown);
    }

    /**
     * Private counter read by both incrementFixedRatioExpandCount and
     * hasFixedRatioExpandUnderLimit.
     */
    private static int getFixedRatioExpandCount() {
        return KvStore.getInstance().getIntOrDefault("KEY_USER_ENTER_FIXED_RATIO_EXPAND_CNT", 0);
    }

    public static void incrementFixedRatioExpandCount() {
        int count = getFixedRatioExpandCount() + 1;
        KvStore.getInstance().putInt("KEY_USER_ENTER_FIXED_RATIO_EXPAND_CNT", count);
    }

    /**
     * The limit is 2: true for counts 0 and 1. It stays true after the first
     * incrementFixedRatioExpandCount call and turns false after the second.
     */
    public static boolean hasFixedRatioExpandUnderLimit() {
        return getFixedRatioExpandCount() < 2;
    }

    public static boolean isGreenToQrcodeEditActivity() {
        // True until the disable method below writes false; then it stays false.
        return !KvStore.getInstance().contains("KEY_USER_GREEN_TO_QRCODE_EDIT_ACTIVITY")
                || KvStore.getInstance().getBoolean("KEY_USER_GREEN_TO_QRCODE_EDIT_ACTIVITY");
    }

    public static void disableGreenToQrcodeEditActivity() {
        KvStore.getInstance().putBoolean("KEY_USER_GREEN_TO_QRCODE_EDIT_ACTIVITY", false);
    }

    /**
     * Private counter under its own key, separate from the image-to-image counter.
     */
    private static int getTextToImageTimes() {
        return KvStore.getInstance().getIntOrDefault("enter_text_to_image_times_gp4.0.0", 0);
    }

    public static void incrementTextToImageTimes() {
        int times = getTextToImageTimes() + 1;
        KvStore.getInstance().putInt("enter_text_to_image_times_gp4.0.0", times);
    }

    /**
     * Same exactly-one rule as hasEnteredImageToImageOnce: true only between the first and second
     * incrementTextToImageTimes calls.
     */
    public static boolean hasEnteredTextToImageOnce() {
        return getTextToImageTimes() == 1;
    }

    /**
     * A presence flag under its own key, unaffected by incrementImageToImageTimes or its counter.
     */
    public static boolean hasEnteredImageToImage() {
        return KvStore.getInstance().contains("has_enter_image_to_image");
    }

    public static void setEnteredImageToImage(boolean entered) {
        KvStore.getInstance().putBoolean("has_enter_image_to_image", entered);
    }

    public static void setBonusDialogTime(long time) {
        KvStore.getInstance().putLong("has_show_bonus_dialog_time", time);
    }

    /**
     * Presence check; setQuadeVelGuideV1Shown writes the same key.
     */
    public static boolean isQuadeVelGuideV1Shown() {
        return KvStore.getInstance().contains("has_show_pix_to_pix_guide_v1");
    }

    public static void setQuadeVelGuideV1Shown(boolean shown) {
        KvStore.getInstance().putBoolean("has_show_pix_to_pix_guide_v1", shown);
    }

    public static boolean isUploadImageGuideShown() {
        return KvStore.getInstance().contains("has_show_upload_image_guide");
    }

    public static void setUploadImageGuideShown(boolean shown) {
        KvStore.getInstance().putBoolean("has_show_upload_image_guide", shown);
    }

    /**
     * Presence check paired with setSplashGuideShown.
     */
    public static boolean isSplashGuideShown() {
        return KvStore.getInstance().contains("has_show_splash_guide");
    }

    public static void setSplashGuideShown(boolean shown) {
        KvStore.getInstance().putBoolean("has_show_splash_guide", shown);
    }

    /**
     * Presence check; markOldVersionCompensateDialogShown always writes true.
     */
    public static boolean isOldVersionCompensateDialogShown() {
        return KvStore.getInstance().contains("KEY_USER_SHOW_OLD_VERSION_COMPENSATE_DIALOG");
    }
    public static void markOldVersionCompensateDialogShown(){
        KvStore.getInstance().putBoolean("KEY_USER_SHOW_OLD_VERSION_COMPENSATE_DIALOG", true);
    }

    public static void setNewUser(boolean newUser) {
        KvStore.getInstance().putBoolean("is_new_user", newUser);
    }

    /**
     * Each art-template guide below uses its own key. Its mark method writes true, and its check
     * tests only for presence.
     */
    public static boolean isArtTemplateAiSkyGuideShown() {
        return KvStore.getInstance().contains("KEY_ART_TEMPLATE_SHOW_AI_SKY_GUIDE_DIALOG");
    }

    public static void markArtTemplateAiSkyGuideShown() {
        KvStore.getInstance().putBoolean("KEY_ART_TEMPLATE_SHOW_AI_SKY_GUIDE_DIALOG", true);
    }

    public static boolean isArtTemplateAiBgGuideShown() {
        return KvStore.getInstance().contains("KEY_ART_TEMPLATE_SHOW_AI_BG_GUIDE_DIALOG");
    }

    public static void markArtTemplateAiBgGuideShown() {
        KvStore.getInstance().putBoolean("KEY_ART_TEMPLATE_SHOW_AI_BG_GUIDE_DIALOG", true);
    }

    public static boolean isArtTemplateAiInteriorDesignGuideShown() {
        return KvStore.getInstance().contains("KEY_ART_TEMPLATE_SHOW_AI_INTERIOR_DESIGN_GUIDE_DIALOG");
    }

    public static void markArtTemplateAiInteriorDesignGuideShown() {
        KvStore.getInstance().putBoolean("KEY_ART_TEMPLATE_SHOW_AI_INTERIOR_DESIGN_GUIDE_DIALOG", true);
    }

    public static boolean isArtTemplateArtPhotographyGuideShown() {
        return KvStore.getInstance().contains("KEY_ART_TEMPLATE_SHOW_ART_PHOTOGRAPHY_GUIDE_DIALOG");
    }

    public static void markArtTemplateArtPhotographyGuideShown() {
        KvStore.getInstance().putBoolean("KEY_ART_TEMPLATE_SHOW_ART_PHOTOGRAPHY_GUIDE_DIALOG", true);
    }

    /**
     * Same mark-and-presence pair for the clothes guide key.
     */
    public static boolean isArtTemplateAiClothesGuideShown() {
        return KvStore.getInstance().contains("KEY_ART_TEMPLATE_SHOW_AI_CLOTHES_GUIDE_DIALOG");
    }

    public static void markArtTemplateAiClothesGuideShown() {
        KvStore.getInstance().putBoolean("KEY_ART_TEMPLATE_SHOW_AI_CLOTHES_GUIDE_DIALOG", true);
    }

    /**
     * Same mark-and-presence pair for the hair guide key.
     */
    public static boolean isArtTemplateAiHairGuideShown() {
        return KvStore.getInstance().contains("KEY_ART_TEMPLATE_SHOW_AI_HAIR_GUIDE_DIALOG");
    }

    public static void markArtTemplateAiHairGuideShown() {
        KvStore.getInstance().putBoolean("KEY_ART_TEMPLATE_SHOW_AI_HAIR_GUIDE_DIALOG", true);
    }
}
