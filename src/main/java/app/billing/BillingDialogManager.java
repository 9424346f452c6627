/*
 * Singleton that holds a single OrderDialog reference and shows the billing dialogs around it.
 * showPurchaseDialog creates and shows the OrderDialog. That dialog's dismiss listener clears the
 * reference through dismissDialog, so showErrorDialog and getDialog only see a dialog while one
 * exists. showPayDialog first dismisses any showing OrderDialog, then branches on BillingHelper's
 * login flag. Logged-in users get a MessageDialog2 after a login check. Everyone else gets an
 * AgreementDialog, and cancelling it opens a confirm dialog whose disagree choice resets
 * VipPayManager.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.dranonix.art.generator.http.ResponseBase;
import com.prilaren.wxpay.wx.wxbillingdialog.AgreementConfirmDialog;
import com.prilaren.wxpay.wx.wxbillingdialog.AgreementDialog;
import com.prilaren.wxpay.wx.wxbillingdialog.MessageDialog2;
import com.prilaren.wxpay.wx.wxbillingdialog.OrderDialog;

import com.dranonix.art.generator.cn.R;

import app.wxpay.VipPayManager;
import app.wxpay.WxPayManager;

public class BillingDialogManager {
    private static final BillingDialogManager INSTANCE = new BillingDialogManager();

    public static BillingDialogManager getInstance() {
        return INSTANCE;
    }

    /**
     * Messages from the OrderDialog are passed to WxPayManager.redeemGift only while the activity
     * is neither finishing nor destroyed; otherwise they are dropped.
     */
    private static void showToast(Activity activity, String message) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        WxPayManager.getInstance().redeemGift(message);
    }

    /**
     * Holds the OrderDialog created by showPurchaseDialog, or null once that dialog has been
     * dismissed.
     */
    private OrderDialog dialog;

    private void onDialogDismiss(DialogInterface dialog) {
        dismissDialog();
    }

    private void showRetryDialog(Context context) {
        // Agreeing does nothing; only disagreeing has an effect, which is to reset VipPayManager.
        AgreementConfirmDialog dialog = new AgreementConfirmDialog(context);
        dialog.setListener(new AgreementConfirmDialog.ConfirmListener() {
            @Override
            public void onAgreed() {
            }

            @Override
            public void onDisagreed() {
                VipPayManager.getInstance().reset();
            }
        }).show();
    }

    public void showErrorDialog(Activity activity, int resultCode) {
        // Does nothing unless an OrderDialog exists and is showing, so a result that arrives after
        // dismissal is ignored.
        if (dialog == null || (!dialog.isShowing())) {
            return;
        }
        // Each of the two known ResponseBase codes gets its own message data; any other result
        // code falls back to the generic error string resource.
        if (resultCode == ResponseBase.INVALID_CODE.getResultCode()) {
            dialog.setMessage(ResponseBase.INVALID_CODE.getData());
        } else if (resultCode == ResponseBase.CODE_EXCHANGED.getResultCode()) {
            dialog.setMessage(ResponseBase.CODE_EXCHANGED.getData());
        } else {
            dialog.setMessage(activity.getString(R.string.genericError));
        }
    }

    public void showPayDialog(Activity activity, String header, String footer) {
        // Dismissing here also runs the dialog's dismiss listener, which clears the field before
        // the next dialog is chosen.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        // For a logged-in user, checkLoginState may call syncWithServer before the message dialog
        // appears.
        if (BillingHelper.getInstance().isLoggedIn()) {
            BillingHelper.getInstance().checkLoginState();
            new MessageDialog2(activity, header).show();
        } else {
            AgreementDialog agreementDialog = new AgreementDialog(activity, header, new AgreementDialog.Callback2() {
                @Override
                public void onConfirm() {
                    BillingHelper.getInstance().checkLoginState();
                }

                @Override
                public void onCancel() {
                    showRetryDialog(activity);
                }
            });
            agreementDialog.show();
        }
    }


    public void dismissDialog() {
        dialog = null;
    }

    public OrderDialog getDialog() {
        return dialog;
    }

    public void showPurchaseDialog(final Activity activity) {
        // The message callback goes through showToast, so messages are ignored once the activity
        // is finishing or destroyed.
        dialog = new OrderDialog(activity, message -> showToast(activity, message));
        // Dismissal nulls the field, and that is what makes later showErrorDialog calls do
        // nothing.
        dialog.setOnDismissListener(this::onDialogDismiss);
        dialog.show();
    }
}
