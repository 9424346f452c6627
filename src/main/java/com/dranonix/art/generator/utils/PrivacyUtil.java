package com.dranonix.art.generator.utils;

import com.dranonix.art.generator.helper.UserPreferenceHelper;

/**
 * The user's consent to the privacy policy and terms. Until he agrees, the app runs limited: no reports,
 * ads or surveys, and login or pay first asks for the agreement.
 */
public class PrivacyUtil {

    public static boolean isAgreed() {
        return UserPreferenceHelper.isPoliciesAgreed();
    }

    public static boolean isPrivacyAgreed() { return isAgreed(); }

    public static boolean needsPrivacyAgreement() { return !isAgreed(); }

    public static boolean isPrivacyBlocked() { return !isAgreed(); }

    public static boolean isPrivacyRestricted() { return !isAgreed(); }

    public static boolean isReportRestricted() { return !isAgreed(); }

    public static boolean isLimitedMode() { return !isAgreed(); }

    /** Requests name platform 3 for the global release, 2 for the CN one. */
    public static boolean isAlternatePlatform() { return RegionUtils.isOverseas(); }

    /** The store channel the app was installed from. */
    public static String getChannel() { return RegionUtils.region(); }

    /** Asks for the agreement when it is still missing; it runs once the user agrees. */
    public static void showPrivacyIfNeeded() {
        if (!isAgreed()) {
            com.dranonix.art.generator.helper.AgreementHelper.requestAgreement(agreed -> { });
        }
    }
}
