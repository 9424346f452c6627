/*
 * Decides whether a user must finish phone verification or accept the usage specifications before
 * going on. Both gates check the same three conditions in the same order and return true when they
 * started a flow, so the caller should stop. They differ only in which UseSpecificationsActivity
 * entry they open.
 */
package com.dranonix.art.generator.helper;

import android.app.Activity;

import callback.ResultCallback;

import com.dranonix.art.generator.activity.UseSpecificationsActivity;
import com.dranonix.art.generator.utils.RegionUtils;

import phoneverify.PhoneVerifyManager;

public class VipSpecificationsGate {

    public static boolean gateSpecifications(Activity activity,
                                             ResultCallback<Boolean> countryCallback,
                                             ResultCallback<Runnable> phoneVerifyCallback, 
                                             Runnable finishVerify) {
        // Phone verification comes first; the three callbacks go straight to the verify flow.
        if (PhoneVerifyManager.getInstance().shouldVerifyPhone()) {
            PhoneVerifyManager.getInstance().checkPhoneVerifyFlow(activity, finishVerify, phoneVerifyCallback, countryCallback);
            return true;
        }

        if (PhoneVerifyManager.getInstance().isVerified() && !UserPreferenceHelper.isSpecificationAgreed()) {
            UseSpecificationsActivity.startForResult(activity);
            return true;
        }

        // Example: a domestic-region user who is not verified and needs no phone check gets false
        // even without having agreed.
        if (!RegionUtils.isDomesticRegion() && !UserPreferenceHelper.isSpecificationAgreed()) {
            UseSpecificationsActivity.startForResult(activity);
            return true;
        }
        return false;
    }

    public static boolean gateSpecificationsInTaskFlow(Activity activity,
                                                          ResultCallback<Boolean> countryCallback,
                                                          ResultCallback<Runnable> phoneVerifyCallback,
                                                          Runnable finishVerify) {
        if (PhoneVerifyManager.getInstance().shouldVerifyPhone()) {
            PhoneVerifyManager.getInstance().checkPhoneVerifyFlow(activity, finishVerify, phoneVerifyCallback, countryCallback);
            return true;
        }

        // Same rules as gateSpecifications, but opens startForAgreement instead of startForResult.
        if (PhoneVerifyManager.getInstance().isVerified() && !UserPreferenceHelper.isSpecificationAgreed()) {
            UseSpecificationsActivity.startForAgreement(activity);
            return true;
        }

        if (!RegionUtils.isDomesticRegion() && !UserPreferenceHelper.isSpecificationAgreed()) {
            UseSpecificationsActivity.startForAgreement(activity);
            return true;
        }
        return false;
    }
}
