/*
 * Looks up the child views of the activity_setting layout by resource ID once and keeps them in
 * public final fields, so callers reach each view through a field rather than repeated searches.
 * The two inflate overloads turn the layout resource into a view tree and pass it to bind, which
 * is the only place instances are created. bind checks the views one after another in a fixed
 * order, stops at the first one it cannot find and throws a NullPointerException naming that ID.
 * Because the constructor is private and is reached only after all 75 lookups return non-null,
 * every field of a returned object refers to a real view, and getRoot hands back the outermost
 * RelativeLayout.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.ProCardProgressView;

/**
 * Holds direct references into one inflated activity_setting tree, so a binding belongs to that
 * tree alone: inflating the layout again needs a fresh binding from inflate or bind rather than
 * reuse of an old one. Implementing ViewBinding lets code written against that interface call
 * getRoot without knowing this class.
 */
public final class ActivitySettingBinding implements ViewBinding {
    /**
     * Kept private and reached only through getRoot. Its static type comes from the cast at the
     * end of bind, so the outermost element of the layout must be a RelativeLayout; if bind is
     * handed some other view type, every child lookup still runs first and the ClassCastException
     * only appears when the object is built.
     */
    private final RelativeLayout rootView;
    /**
     * From here through ivWhatsNew every field is an ImageView matched to the R.id of the same
     * name inside bind. If the layout later declares a different widget under one of these IDs,
     * the cast in bind throws ClassCastException instead of the missing-view NullPointerException,
     * so the field type has to change together with the layout element.
     */
    public final ImageView ivAdd;
    public final ImageView ivAlgorithmFilingPublicity;
    public final ImageView ivBack;
    public final ImageView ivBuyVip;
    public final ImageView ivCommonBill;
    public final ImageView ivComplianceWmHint;
    public final ImageView ivComplianceWmSwitch;
    public final ImageView ivContactUs;
    public final ImageView ivGPTTranslateUnService;
    public final ImageView ivLoading;
    public final ImageView ivLogOut;
    public final ImageView ivLoginWx;
    public final ImageView ivLogoff;
    public final ImageView ivPersonalDetails;
    public final ImageView ivPrivacy;
    public final ImageView ivPrivacySetting;
    public final ImageView ivRateUs;
    public final ImageView ivRedeemCode;
    public final ImageView ivRestore;
    public final ImageView ivSubDescription;
    public final ImageView ivSwitchComplianceWm;
    public final ImageView ivSwitchTranslateModel;
    public final ImageView ivTerm;
    public final ImageView ivTranslateMode;
    public final ImageView ivUpdate;
    public final ImageView ivUseSpecifications;
    public final ImageView ivUserImage;
    public final ImageView ivVerify;
    public final ImageView ivVip;
    public final ImageView ivVipProcardTip;
    public final ImageView ivWhatsNew;
    /**
     * llBottomMessage and llTopArea are typed LinearLayout rather than View, so callers can use
     * LinearLayout methods on them without casting; the cast in bind enforces that the layout
     * element is a LinearLayout or a subclass of it.
     */
    public final LinearLayout llBottomMessage;
    public final LinearLayout llTopArea;
    /**
     * Typed as the app's own ProCardProgressView so callers reach its methods directly; bind casts
     * the looked-up view to this class, so the element with this ID must be that class or extend
     * it, or binding ends in ClassCastException.
     */
    public final ProCardProgressView proCardProgressView;
    /**
     * The RelativeLayout fields from here through rlWhatsNew are looked up the same way as the
     * image fields. None of them can be the root, which is held separately in rootView, because
     * findChildViewById only searches beneath the view given to bind.
     */
    public final RelativeLayout rlAlgorithmFilingPublicity;
    public final RelativeLayout rlAppUpdate;
    public final RelativeLayout rlBuyVip;
    public final RelativeLayout rlCommonBill;
    public final RelativeLayout rlComplianceWmSwitch;
    public final RelativeLayout rlContactUs;
    public final RelativeLayout rlContainer;
    public final RelativeLayout rlLoading;
    public final RelativeLayout rlLogOut;
    public final RelativeLayout rlLoginWx;
    public final RelativeLayout rlLogoff;
    public final RelativeLayout rlPersonalDetails;
    public final RelativeLayout rlPrivacy;
    public final RelativeLayout rlPrivacySetting;
    public final RelativeLayout rlRate;
    public final RelativeLayout rlRedeemCode;
    public final RelativeLayout rlRestore;
    public final RelativeLayout rlSubDescription;
    public final RelativeLayout rlTerm;
    public final RelativeLayout rlTranslateMode;
    public final RelativeLayout rlUseSpecifications;
    public final RelativeLayout rlVerify;
    public final RelativeLayout rlWhatsNew;
    /**
     * The text fields use three declared types: plain TextView, CustomRegularTextView and, for
     * tvVipTime only, CustomMediumTextView. A field declared as plain TextView accepts any
     * TextView subclass in the layout, while the custom-typed ones require that exact class or a
     * subclass, so switching a layout element between these widgets may need the field type
     * changed too.
     */
    public final TextView tvCloseComplianceWm;
    public final CustomRegularTextView tvCnVersion;
    public final CustomRegularTextView tvComplianceWmSwitch;
    public final CustomRegularTextView tvDailyFree;
    public final CustomRegularTextView tvExtraCards;
    public final TextView tvGPTModel;
    /**
     * The lookup in bind refers to R.id.tv_has_verify_number, so renaming that ID in the layout
     * stops compilation until this field's parameter, assignment and lookup are updated together.
     */
    public final TextView tv_has_verify_number;
    public final CustomRegularTextView tvMessage;
    public final CustomRegularTextView tvNotUseToSum;
    public final TextView tvOpenComplianceWm;
    public final CustomRegularTextView tvProFree;
    public final TextView tvQuickModel;
    public final CustomRegularTextView tvTranslateMode;
    public final CustomRegularTextView tvVersion;
    public final CustomMediumTextView tvVipTime;
    public final CustomRegularTextView tvWxName;
    /**
     * vTopSlideArea and viewBg are declared as plain View and bind does not cast them, so any
     * element type is accepted for these IDs and only their presence is checked. Code that needs a
     * narrower type has to cast the field itself.
     */
    public final View vTopSlideArea;
    public final View viewBg;

    /**
     * Private, so instances come only from bind, and bind calls it only after every lookup
     * returned non-null; that is why none of the public fields needs a null check. The parameter
     * list mirrors the field order, and many neighbours share a type (thirty-one ImageViews in a
     * row), so swapping two same-typed arguments here or at the call in bind still compiles but
     * wires a field to the wrong view.
     */
    private ActivitySettingBinding(RelativeLayout rootView, ImageView ivAdd, ImageView ivAlgorithmFilingPublicity,
            ImageView ivBack, ImageView ivBuyVip, ImageView ivCommonBill, ImageView ivComplianceWmHint,
            ImageView ivComplianceWmSwitch, ImageView ivContactUs, ImageView ivGPTTranslateUnService,
            ImageView ivLoading, ImageView ivLogOut, ImageView ivLoginWx, ImageView ivLogoff,
            ImageView ivPersonalDetails, ImageView ivPrivacy, ImageView ivPrivacySetting, ImageView ivRateUs,
            ImageView ivRedeemCode, ImageView ivRestore, ImageView ivSubDescription, ImageView ivSwitchComplianceWm,
            ImageView ivSwitchTranslateModel, ImageView ivTerm, ImageView ivTranslateMode, ImageView ivUpdate,
            ImageView ivUseSpecifications, ImageView ivUserImage, ImageView ivVerify, ImageView ivVip,
            ImageView ivVipProcardTip, ImageView ivWhatsNew, LinearLayout llBottomMessage, LinearLayout llTopArea,
            ProCardProgressView proCardProgressView, RelativeLayout rlAlgorithmFilingPublicity,
            RelativeLayout rlAppUpdate, RelativeLayout rlBuyVip, RelativeLayout rlCommonBill,
            RelativeLayout rlComplianceWmSwitch, RelativeLayout rlContactUs, RelativeLayout rlContainer,
            RelativeLayout rlLoading, RelativeLayout rlLogOut, RelativeLayout rlLoginWx, RelativeLayout rlLogoff,
            RelativeLayout rlPersonalDetails, RelativeLayout rlPrivacy, RelativeLayout rlPrivacySetting,
            RelativeLayout rlRate, RelativeLayout rlRedeemCode, RelativeLayout rlRestore,
            RelativeLayout rlSubDescription, RelativeLayout rlTerm, RelativeLayout rlTranslateMode,
            RelativeLayout rlUseSpecifications, RelativeLayout rlVerify, RelativeLayout rlWhatsNew,
            TextView tvCloseComplianceWm, CustomRegularTextView tvCnVersion,
            CustomRegularTextView tvComplianceWmSwitch, CustomRegularTextView tvDailyFree,
            CustomRegularTextView tvExtraCards, TextView tvGPTModel, TextView tv_has_verify_number,
            CustomRegularTextView tvMessage, CustomRegularTextView tvNotUseToSum, TextView tvOpenComplianceWm,
            CustomRegularTextView tvProFree, TextView tvQuickModel, CustomRegularTextView tvTranslateMode,
            CustomRegularTextView tvVersion, CustomMediumTextView tvVipTime, CustomRegularTextView tvWxName,
            View vTopSlideArea, View viewBg) {
        // Each assignment stores the reference exactly as received; nothing is checked or wrapped
        // here because bind has already rejected every null, and the fields being final keeps the
        // binding pointing at this one tree for its whole life.
        this.rootView = rootView;
        this.ivAdd = ivAdd;
        this.ivAlgorithmFilingPublicity = ivAlgorithmFilingPublicity;
        this.ivBack = ivBack;
        this.ivBuyVip = ivBuyVip;
        this.ivCommonBill = ivCommonBill;
        this.ivComplianceWmHint = ivComplianceWmHint;
        this.ivComplianceWmSwitch = ivComplianceWmSwitch;
        this.ivContactUs = ivContactUs;
        this.ivGPTTranslateUnService = ivGPTTranslateUnService;
        this.ivLoading = ivLoading;
        this.ivLogOut = ivLogOut;
        this.ivLoginWx = ivLoginWx;
        this.ivLogoff = ivLogoff;
        this.ivPersonalDetails = ivPersonalDetails;
        this.ivPrivacy = ivPrivacy;
        this.ivPrivacySetting = ivPrivacySetting;
        this.ivRateUs = ivRateUs;
        this.ivRedeemCode = ivRedeemCode;
        this.ivRestore = ivRestore;
        this.ivSubDescription = ivSubDescription;
        this.ivSwitchComplianceWm = ivSwitchComplianceWm;
        this.ivSwitchTranslateModel = ivSwitchTranslateModel;
        this.ivTerm = ivTerm;
        this.ivTranslateMode = ivTranslateMode;
        this.ivUpdate = ivUpdate;
        this.ivUseSpecifications = ivUseSpecifications;
        this.ivUserImage = ivUserImage;
        this.ivVerify = ivVerify;
        this.ivVip = ivVip;
        this.ivVipProcardTip = ivVipProcardTip;
        this.ivWhatsNew = ivWhatsNew;
        this.llBottomMessage = llBottomMessage;
        this.llTopArea = llTopArea;
        this.proCardProgressView = proCardProgressView;
        this.rlAlgorithmFilingPublicity = rlAlgorithmFilingPublicity;
        this.rlAppUpdate = rlAppUpdate;
        this.rlBuyVip = rlBuyVip;
        this.rlCommonBill = rlCommonBill;
        this.rlComplianceWmSwitch = rlComplianceWmSwitch;
        this.rlContactUs = rlContactUs;
        this.rlContainer = rlContainer;
        this.rlLoading = rlLoading;
        this.rlLogOut = rlLogOut;
        this.rlLoginWx = rlLoginWx;
        this.rlLogoff = rlLogoff;
        this.rlPersonalDetails = rlPersonalDetails;
        this.rlPrivacy = rlPrivacy;
        this.rlPrivacySetting = rlPrivacySetting;
        this.rlRate = rlRate;
        this.rlRedeemCode = rlRedeemCode;
        this.rlRestore = rlRestore;
        this.rlSubDescription = rlSubDescription;
        this.rlTerm = rlTerm;
        this.rlTranslateMode = rlTranslateMode;
        this.rlUseSpecifications = rlUseSpecifications;
        this.rlVerify = rlVerify;
        this.rlWhatsNew = rlWhatsNew;
        this.tvCloseComplianceWm = tvCloseComplianceWm;
        this.tvCnVersion = tvCnVersion;
        this.tvComplianceWmSwitch = tvComplianceWmSwitch;
        this.tvDailyFree = tvDailyFree;
        this.tvExtraCards = tvExtraCards;
        this.tvGPTModel = tvGPTModel;
        this.tv_has_verify_number = tv_has_verify_number;
        this.tvMessage = tvMessage;
        this.tvNotUseToSum = tvNotUseToSum;
        this.tvOpenComplianceWm = tvOpenComplianceWm;
        this.tvProFree = tvProFree;
        this.tvQuickModel = tvQuickModel;
        this.tvTranslateMode = tvTranslateMode;
        this.tvVersion = tvVersion;
        this.tvVipTime = tvVipTime;
        this.tvWxName = tvWxName;
        this.vTopSlideArea = vTopSlideArea;
        this.viewBg = viewBg;
    }

    /**
     * Narrows the ViewBinding return type from View to RelativeLayout, so callers can use
     * RelativeLayout methods on the root without a cast.
     */
    @Override
    public RelativeLayout getRoot() {
        // Returns the same object that was passed to bind, or produced by inflate, on every call;
        // no copy is made and no lookup is repeated.
        return this.rootView;
    }

    /**
     * Inflates without a parent: LayoutInflater then has no parent to build LayoutParams from, so
     * layout_ attributes on the root element of the layout are not applied, and the returned root
     * is attached nowhere; the caller has to place getRoot() into a window or container itself.
     */
    public static ActivitySettingBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * viewGroup serves two roles: it supplies LayoutParams for the root element and, when
     * attachToParent is true, it is the container the root is added to. Passing null with
     * attachToParent true fails with a NullPointerException at addView, after the layout has
     * already been inflated.
     */
    public static ActivitySettingBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is always false here even when attaching is wanted: with true,
        // LayoutInflater returns the parent instead of the inflated root, and bind would then
        // search and cast the parent. Passing viewGroup still lets the inflater build LayoutParams
        // of the parent's type for the root element.
        View inflate = layoutInflater.inflate(R.layout.activity_setting, viewGroup, false);
        if (attachToParent) {
            // Attaching happens before bind runs, so if a required child is absent the inflated
            // tree is already inside viewGroup when bind throws; a caller that catches the
            // exception has to remove it from the parent itself.
            viewGroup.addView(inflate);
        }
        // All lookup and validation is left to bind, so both inflate overloads and direct callers
        // of bind share one failure behaviour.
        return bind(inflate);
    }

    /**
     * Binds a tree that was inflated elsewhere, for example one already installed as a screen's
     * content. Preconditions: view is a RelativeLayout and each of the 75 IDs appears somewhere
     * below it. findChildViewById searches the root's children and their descendants but never the
     * root itself, and when an ID appears more than once the first child subtree containing it, in
     * child order, supplies the view.
     */
    public static ActivitySettingBinding bind(View view) {
        // i records the ID currently being looked up and is reassigned just before each lookup. It
        // exists only for the error message at the end: whichever lookup returns null leaves i
        // holding that view's ID when control falls out of the nested blocks.
        int i = R.id.ivAdd;
        // The cast runs before the null check. Casting null is legal in Java, so an absent view
        // passes the cast and is caught by the test below, while a present view of the wrong class
        // throws ClassCastException right here.
        ImageView ivAdd = (ImageView) ViewBindings.findChildViewById(view, R.id.ivAdd);
        // Each successful lookup opens the block that contains the next one, so a null at any
        // depth skips all remaining lookups and falls through the closing braces to the throw. The
        // checks therefore run strictly in this order and stop at the first absent view; later IDs
        // are never searched for.
        if (ivAdd != null) {
            // Example: if ivAdd is found but ivAlgorithmFilingPublicity is not, i was just set to
            // R.id.ivAlgorithmFilingPublicity, the test below fails, and the exception names that
            // ID rather than ivAdd or any later one.
            i = R.id.ivAlgorithmFilingPublicity;
            ImageView ivAlgorithmFilingPublicity = (ImageView) ViewBindings.findChildViewById(view, R.id.ivAlgorithmFilingPublicity);
            if (ivAlgorithmFilingPublicity != null) {
                // Position in this chain decides only which ID is reported when several views are
                // absent at once: the earliest in this order is named, and the others go
                // unreported until it is present again.
                i = R.id.ivBack;
                ImageView ivBack = (ImageView) ViewBindings.findChildViewById(view, R.id.ivBack);
                if (ivBack != null) {
                    i = R.id.ivBuyVip;
                    ImageView ivBuyVip = (ImageView) ViewBindings.findChildViewById(view, R.id.ivBuyVip);
                    if (ivBuyVip != null) {
                        i = R.id.ivCommonBill;
                        ImageView ivCommonBill = (ImageView) ViewBindings.findChildViewById(view, R.id.ivCommonBill);
                        if (ivCommonBill != null) {
                            i = R.id.ivComplianceWmHint;
                            ImageView ivComplianceWmHint = (ImageView) ViewBindings.findChildViewById(view, R.id.ivComplianceWmHint);
                            if (ivComplianceWmHint != null) {
                                i = R.id.ivComplianceWmSwitch;
                                ImageView ivComplianceWmSwitch = (ImageView) ViewBindings.findChildViewById(view, R.id.ivComplianceWmSwitch);
                                if (ivComplianceWmSwitch != null) {
                                    i = R.id.ivContactUs;
                                    ImageView ivContactUs = (ImageView) ViewBindings.findChildViewById(view, R.id.ivContactUs);
                                    if (ivContactUs != null) {
                                        i = R.id.ivGPTTranslateUnService;
                                        ImageView ivGPTTranslateUnService = (ImageView) ViewBindings.findChildViewById(view, R.id.ivGPTTranslateUnService);
                                        if (ivGPTTranslateUnService != null) {
                                            // Each step is a separate search from the root's
                                            // children downward, so one bind call walks the tree
                                            // 75 times; calling bind once per inflated tree and
                                            // reusing its fields avoids repeating that work.
                                            i = R.id.ivLoading;
                                            ImageView ivLoading = (ImageView) ViewBindings.findChildViewById(view, R.id.ivLoading);
                                            if (ivLoading != null) {
                                                i = R.id.ivLogOut;
                                                ImageView ivLogOut = (ImageView) ViewBindings.findChildViewById(view, R.id.ivLogOut);
                                                if (ivLogOut != null) {
                                                    i = R.id.ivLoginWx;
                                                    ImageView ivLoginWx = (ImageView) ViewBindings.findChildViewById(view, R.id.ivLoginWx);
                                                    if (ivLoginWx != null) {
                                                        i = R.id.ivLogoff;
                                                        ImageView ivLogoff = (ImageView) ViewBindings.findChildViewById(view, R.id.ivLogoff);
                                                        if (ivLogoff != null) {
                                                            i = R.id.ivPersonalDetails;
                                                            ImageView ivPersonalDetails = (ImageView) ViewBindings.findChildViewById(view, R.id.ivPersonalDetails);
                                                            if (ivPersonalDetails != null) {
                                                                i = R.id.ivPrivacy;
                                                                ImageView ivPrivacy = (ImageView) ViewBindings.findChildViewById(view, R.id.ivPrivacy);
                                                                if (ivPrivacy != null) {
                                                                    i = R.id.ivPrivacySetting;
                                                                    ImageView ivPrivacySetting = (ImageView) ViewBindings.findChildViewById(view, R.id.ivPrivacySetting);
                                                                    if (ivPrivacySetting != null) {
                                                                        i = R.id.ivRateUs;
                                                                        ImageView ivRateUs = (ImageView) ViewBindings.findChildViewById(view, R.id.ivRateUs);
                                                                        if (ivRateUs != null) {
                                                                            i = R.id.ivRedeemCode;
                                                                            ImageView ivRedeemCode = (ImageView) ViewBindings.findChildViewById(view, R.id.ivRedeemCode);
                                                                            if (ivRedeemCode != null) {
                                                                                i = R.id.ivRestore;
                                                                                ImageView ivRestore = (ImageView) ViewBindings.findChildViewById(view, R.id.ivRestore);
                                                                                if (ivRestore != null) {
                                                                                    i = R.id.ivSubDescription;
                                                                                    ImageView ivSubDescription = (ImageView) ViewBindings.findChildViewById(view, R.id.ivSubDescription);
                                                                                    if (ivSubDescription != null) {
                                                                                        i = R.id.ivSwitchComplianceWm;
                                                                                        ImageView ivSwitchComplianceWm = (ImageView) ViewBindings.findChildViewById(view, R.id.ivSwitchComplianceWm);
                                                                                        if (ivSwitchComplianceWm != null) {
                                                                                            i = R.id.ivSwitchTranslateModel;
                                                                                            ImageView ivSwitchTranslateModel = (ImageView) ViewBindings.findChildViewById(view, R.id.ivSwitchTranslateModel);
                                                                                            if (ivSwitchTranslateModel != null) {
                                                                                                i = R.id.ivTerm;
                                                                                                ImageView ivTerm = (ImageView) ViewBindings.findChildViewById(view, R.id.ivTerm);
                                                                                                if (ivTerm != null) {
                                                                                                // The lookups continue in the same pattern, in field
                                                                                                // and constructor parameter order, which keeps the
                                                                                                // argument list at the end aligned with the
                                                                                                // constructor. Adding a view means adding a field, a
                                                                                                // parameter, an assignment, a lookup block at the
                                                                                                // matching position and one more closing brace.
                                                                                                i = R.id.ivTranslateMode;
                                                                                                ImageView ivTranslateMode = (ImageView) ViewBindings.findChildViewById(view, R.id.ivTranslateMode);
                                                                                                if (ivTranslateMode != null) {
                                                                                                i = R.id.ivUpdate;
                                                                                                ImageView ivUpdate = (ImageView) ViewBindings.findChildViewById(view, R.id.ivUpdate);
                                                                                                if (ivUpdate != null) {
                                                                                                i = R.id.ivUseSpecifications;
                                                                                                ImageView ivUseSpecifications = (ImageView) ViewBindings.findChildViewById(view, R.id.ivUseSpecifications);
                                                                                                if (ivUseSpecifications != null) {
                                                                                                // Like every other field, ivUserImage is required:
                                                                                                // bind has no optional-view path, so a layout
                                                                                                // variant that leaves out any one of these IDs
                                                                                                // cannot be bound by this class at all.
                                                                                                i = R.id.ivUserImage;
                                                                                                ImageView ivUserImage = (ImageView) ViewBindings.findChildViewById(view, R.id.ivUserImage);
                                                                                                if (ivUserImage != null) {
                                                                                                i = R.id.ivVerify;
                                                                                                ImageView ivVerify = (ImageView) ViewBindings.findChildViewById(view, R.id.ivVerify);
                                                                                                if (ivVerify != null) {
                                                                                                i = R.id.ivVip;
                                                                                                ImageView ivVip = (ImageView) ViewBindings.findChildViewById(view, R.id.ivVip);
                                                                                                if (ivVip != null) {
                                                                                                i = R.id.ivVipProcardTip;
                                                                                                ImageView ivVipProcardTip = (ImageView) ViewBindings.findChildViewById(view, R.id.ivVipProcardTip);
                                                                                                if (ivVipProcardTip != null) {
                                                                                                i = R.id.ivWhatsNew;
                                                                                                ImageView ivWhatsNew = (ImageView) ViewBindings.findChildViewById(view, R.id.ivWhatsNew);
                                                                                                if (ivWhatsNew != null) {
                                                                                                // First of the lookups that is not an ImageView.
                                                                                                // Each cast names the field's declared class, so the
                                                                                                // element behind llBottomMessage must be a
                                                                                                // LinearLayout or a subclass; a FrameLayout there,
                                                                                                // for instance, would throw ClassCastException here.
                                                                                                i = R.id.llBottomMessage;
                                                                                                LinearLayout llBottomMessage = (LinearLayout) ViewBindings.findChildViewById(view, R.id.llBottomMessage);
                                                                                                if (llBottomMessage != null) {
                                                                                                i = R.id.llTopArea;
                                                                                                LinearLayout llTopArea = (LinearLayout) ViewBindings.findChildViewById(view, R.id.llTopArea);
                                                                                                if (llTopArea != null) {
                                                                                                i = R.id.proCardProgressView;
                                                                                                // findChildViewById does not compare types, so this
                                                                                                // cast is the only point where the class of the
                                                                                                // layout element is checked against
                                                                                                // ProCardProgressView.
                                                                                                ProCardProgressView proCardProgressView = (ProCardProgressView) ViewBindings.findChildViewById(view, R.id.proCardProgressView);
                                                                                                if (proCardProgressView != null) {
                                                                                                i = R.id.rlAlgorithmFilingPublicity;
                                                                                                RelativeLayout rlAlgorithmFilingPublicity = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlAlgorithmFilingPublicity);
                                                                                                if (rlAlgorithmFilingPublicity != null) {
                                                                                                i = R.id.rlAppUpdate;
                                                                                                RelativeLayout rlAppUpdate = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlAppUpdate);
                                                                                                if (rlAppUpdate != null) {
                                                                                                i = R.id.rlBuyVip;
                                                                                                RelativeLayout rlBuyVip = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlBuyVip);
                                                                                                if (rlBuyVip != null) {
                                                                                                i = R.id.rlCommonBill;
                                                                                                RelativeLayout rlCommonBill = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlCommonBill);
                                                                                                if (rlCommonBill != null) {
                                                                                                i = R.id.rlComplianceWmSwitch;
                                                                                                RelativeLayout rlComplianceWmSwitch = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlComplianceWmSwitch);
                                                                                                if (rlComplianceWmSwitch != null) {
                                                                                                i = R.id.rlContactUs;
                                                                                                RelativeLayout rlContactUs = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlContactUs);
                                                                                                if (rlContactUs != null) {
                                                                                                // Although rlContainer is a RelativeLayout like the
                                                                                                // root, this lookup cannot return the root: the
                                                                                                // search begins at the root's children, so a match
                                                                                                // here is always a nested view distinct from
                                                                                                // getRoot().
                                                                                                i = R.id.rlContainer;
                                                                                                RelativeLayout rlContainer = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlContainer);
                                                                                                if (rlContainer != null) {
                                                                                                i = R.id.rlLoading;
                                                                                                RelativeLayout rlLoading = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlLoading);
                                                                                                if (rlLoading != null) {
                                                                                                i = R.id.rlLogOut;
                                                                                                RelativeLayout rlLogOut = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlLogOut);
                                                                                                if (rlLogOut != null) {
                                                                                                i = R.id.rlLoginWx;
                                                                                                RelativeLayout rlLoginWx = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlLoginWx);
                                                                                                if (rlLoginWx != null) {
                                                                                                i = R.id.rlLogoff;
                                                                                                RelativeLayout rlLogoff = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlLogoff);
                                                                                                if (rlLogoff != null) {
                                                                                                i = R.id.rlPersonalDetails;
                                                                                                RelativeLayout rlPersonalDetails = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlPersonalDetails);
                                                                                                if (rlPersonalDetails != null) {
                                                                                                i = R.id.rlPrivacy;
                                                                                                RelativeLayout rlPrivacy = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlPrivacy);
                                                                                                if (rlPrivacy != null) {
                                                                                                i = R.id.rlPrivacySetting;
                                                                                                RelativeLayout rlPrivacySetting = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlPrivacySetting);
                                                                                                if (rlPrivacySetting != null) {
                                                                                                i = R.id.rlRate;
                                                                                                RelativeLayout rlRate = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlRate);
                                                                                                if (rlRate != null) {
                                                                                                i = R.id.rlRedeemCode;
                                                                                                RelativeLayout rlRedeemCode = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlRedeemCode);
                                                                                                if (rlRedeemCode != null) {
                                                                                                i = R.id.rlRestore;
                                                                                                RelativeLayout rlRestore = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlRestore);
                                                                                                if (rlRestore != null) {
                                                                                                i = R.id.rlSubDescription;
                                                                                                RelativeLayout rlSubDescription = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlSubDescription);
                                                                                                if (rlSubDescription != null) {
                                                                                                i = R.id.rlTerm;
                                                                                                RelativeLayout rlTerm = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlTerm);
                                                                                                if (rlTerm != null) {
                                                                                                i = R.id.rlTranslateMode;
                                                                                                RelativeLayout rlTranslateMode = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlTranslateMode);
                                                                                                if (rlTranslateMode != null) {
                                                                                                i = R.id.rlUseSpecifications;
                                                                                                RelativeLayout rlUseSpecifications = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlUseSpecifications);
                                                                                                if (rlUseSpecifications != null) {
                                                                                                i = R.id.rlVerify;
                                                                                                RelativeLayout rlVerify = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlVerify);
                                                                                                if (rlVerify != null) {
                                                                                                i = R.id.rlWhatsNew;
                                                                                                RelativeLayout rlWhatsNew = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlWhatsNew);
                                                                                                if (rlWhatsNew != null) {
                                                                                                i = R.id.tvCloseComplianceWm;
                                                                                                TextView tvCloseComplianceWm = (TextView) ViewBindings.findChildViewById(view, R.id.tvCloseComplianceWm);
                                                                                                if (tvCloseComplianceWm != null) {
                                                                                                i = R.id.tvCnVersion;
                                                                                                // CustomRegularTextView casts require that class or
                                                                                                // a subclass; if the layout swaps one of these
                                                                                                // elements for a plain TextView, binding fails here
                                                                                                // with ClassCastException even though the ID is
                                                                                                // present.
                                                                                                CustomRegularTextView tvCnVersion = (CustomRegularTextView) ViewBindings.findChildViewById(view, R.id.tvCnVersion);
                                                                                                if (tvCnVersion != null) {
                                                                                                i = R.id.tvComplianceWmSwitch;
                                                                                                CustomRegularTextView tvComplianceWmSwitch = (CustomRegularTextView) ViewBindings.findChildViewById(view, R.id.tvComplianceWmSwitch);
                                                                                                if (tvComplianceWmSwitch != null) {
                                                                                                i = R.id.tvDailyFree;
                                                                                                CustomRegularTextView tvDailyFree = (CustomRegularTextView) ViewBindings.findChildViewById(view, R.id.tvDailyFree);
                                                                                                if (tvDailyFree != null) {
                                                                                                i = R.id.tvExtraCards;
                                                                                                CustomRegularTextView tvExtraCards = (CustomRegularTextView) ViewBindings.findChildViewById(view, R.id.tvExtraCards);
                                                                                                if (tvExtraCards != null) {
                                                                                                i = R.id.tvGPTModel;
                                                                                                TextView tvGPTModel = (TextView) ViewBindings.findChildViewById(view, R.id.tvGPTModel);
                                                                                                if (tvGPTModel != null) {
                                                                                                i = R.id.tv_has_verify_number;
                                                                                                TextView tv_has_verify_number = (TextView) ViewBindings.findChildViewById(view, R.id.tv_has_verify_number);
                                                                                                if (tv_has_verify_number != null) {
                                                                                                // Every lookup starts again from the root's children
                                                                                                // rather than from a view found earlier, so whether
                                                                                                // tvMessage is nested inside one of the layouts
                                                                                                // already found makes no difference to the result.
                                                                                                i = R.id.tvMessage;
                                                                                                CustomRegularTextView tvMessage = (CustomRegularTextView) ViewBindings.findChildViewById(view, R.id.tvMessage);
                                                                                                if (tvMessage != null) {
                                                                                                i = R.id.tvNotUseToSum;
                                                                                                CustomRegularTextView tvNotUseToSum = (CustomRegularTextView) ViewBindings.findChildViewById(view, R.id.tvNotUseToSum);
                                                                                                if (tvNotUseToSum != null) {
                                                                                                i = R.id.tvOpenComplianceWm;
                                                                                                TextView tvOpenComplianceWm = (TextView) ViewBindings.findChildViewById(view, R.id.tvOpenComplianceWm);
                                                                                                if (tvOpenComplianceWm != null) {
                                                                                                i = R.id.tvProFree;
                                                                                                CustomRegularTextView tvProFree = (CustomRegularTextView) ViewBindings.findChildViewById(view, R.id.tvProFree);
                                                                                                if (tvProFree != null) {
                                                                                                i = R.id.tvQuickModel;
                                                                                                TextView tvQuickModel = (TextView) ViewBindings.findChildViewById(view, R.id.tvQuickModel);
                                                                                                if (tvQuickModel != null) {
                                                                                                i = R.id.tvTranslateMode;
                                                                                                CustomRegularTextView tvTranslateMode = (CustomRegularTextView) ViewBindings.findChildViewById(view, R.id.tvTranslateMode);
                                                                                                if (tvTranslateMode != null) {
                                                                                                i = R.id.tvVersion;
                                                                                                CustomRegularTextView tvVersion = (CustomRegularTextView) ViewBindings.findChildViewById(view, R.id.tvVersion);
                                                                                                if (tvVersion != null) {
                                                                                                i = R.id.tvVipTime;
                                                                                                // tvVipTime is the only lookup cast to
                                                                                                // CustomMediumTextView, so its layout element must
                                                                                                // be that class or a subclass of it, unlike its
                                                                                                // CustomRegularTextView neighbours.
                                                                                                CustomMediumTextView tvVipTime = (CustomMediumTextView) ViewBindings.findChildViewById(view, R.id.tvVipTime);
                                                                                                if (tvVipTime != null) {
                                                                                                i = R.id.tvWxName;
                                                                                                CustomRegularTextView tvWxName = (CustomRegularTextView) ViewBindings.findChildViewById(view, R.id.tvWxName);
                                                                                                if (tvWxName != null) {
                                                                                                i = R.id.vTopSlideArea;
                                                                                                // No cast: the result is stored as a plain View, so
                                                                                                // for vTopSlideArea and viewBg only presence is
                                                                                                // verified, never type.
                                                                                                View vTopSlideArea = ViewBindings.findChildViewById(view, R.id.vTopSlideArea);
                                                                                                if (vTopSlideArea != null) {
                                                                                                i = R.id.viewBg;
                                                                                                View viewBg = ViewBindings.findChildViewById(view, R.id.viewBg);
                                                                                                // viewBg is the last of the 75 checks; entering this
                                                                                                // block means every lookup above returned non-null,
                                                                                                // and this is the only path that constructs a
                                                                                                // binding.
                                                                                                if (viewBg != null) {
                                                                                                // The root is cast only now, after all children are
                                                                                                // found, so if view is not a RelativeLayout the
                                                                                                // ClassCastException surfaces here. The arguments
                                                                                                // must match the constructor parameter by parameter;
                                                                                                // since most neighbours share types, the compiler
                                                                                                // rejects a dropped argument but not two swapped
                                                                                                // ones.
                                                                                                return new ActivitySettingBinding((RelativeLayout) view, ivAdd,
                                                                                                        ivAlgorithmFilingPublicity, ivBack, ivBuyVip, ivCommonBill,
                                                                                                        ivComplianceWmHint, ivComplianceWmSwitch, ivContactUs,
                                                                                                        ivGPTTranslateUnService, ivLoading, ivLogOut, ivLoginWx,
                                                                                                        ivLogoff, ivPersonalDetails, ivPrivacy, ivPrivacySetting,
                                                                                                        ivRateUs, ivRedeemCode, ivRestore, ivSubDescription,
                                                                                                        ivSwitchComplianceWm, ivSwitchTranslateModel, ivTerm,
                                                                                                        ivTranslateMode, ivUpdate, ivUseSpecifications, ivUserImage,
                                                                                                        ivVerify, ivVip, ivVipProcardTip, ivWhatsNew, llBottomMessage,
                                                                                                        llTopArea, proCardProgressView, rlAlgorithmFilingPublicity,
                                                                                                        rlAppUpdate, rlBuyVip, rlCommonBill, rlComplianceWmSwitch,
                                                                                                        rlContactUs, rlContainer, rlLoading, rlLogOut, rlLoginWx,
                                                                                                        rlLogoff, rlPersonalDetails, rlPrivacy, rlPrivacySetting,
                                                                                                        rlRate, rlRedeemCode, rlRestore, rlSubDescription, rlTerm,
                                                                                                        rlTranslateMode, rlUseSpecifications, rlVerify, rlWhatsNew,
                                                                                                        tvCloseComplianceWm, tvCnVersion, tvComplianceWmSwitch,
                                                                                                        tvDailyFree, tvExtraCards, tvGPTModel, tv_has_verify_number,
                                                                                                        tvMessage, tvNotUseToSum, tvOpenComplianceWm, tvProFree,
                                                                                                        tvQuickModel, tvTranslateMode, tvVersion, tvVipTime, tvWxName,
                                                                                                        vTopSlideArea, viewBg);
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup, because every success path returns above.
        // getResourceName turns the stored ID into its qualified package:type/entry name, so the
        // message identifies the view by name rather than by number. The exception type is
        // NullPointerException, so a caller that wants to recover must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
