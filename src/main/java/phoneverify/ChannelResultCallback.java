/*
 * Takes the outcome of an SMS code submission made from the channel popup. On the main thread it
 * dismisses that popup and then passes the outcome to the caller's callback, which it reads from
 * the outer VerifyChannelCallback. Both outcomes dismiss first. Success also records a tracking
 * event. A null caller callback only skips the forwarding.
 */
package phoneverify;

import com.dranonix.art.generator.dialog.phoneverify.VerifyChannel2Popup;
import com.dranonix.art.generator.utils.ThreadUtils;

import analytics.EventTracker;

class ChannelResultCallback implements PhoneVerifyCallback {
    final VerifyChannelCallback outer;

    ChannelResultCallback(VerifyChannelCallback outer) {
        this.outer = outer;
    }

    private static void dismissAndCancel(VerifyChannel2Popup popup, PhoneVerifyCallback callback) {
        popup.dismiss();
        if (callback != null) {
            callback.onCancel();
        }
    }

    private static void dismissAndSucceed(VerifyChannel2Popup popup, PhoneVerifyCallback callback) {
        popup.dismiss();
        if (callback != null) {
            callback.onSuccess();
        }
        // Recorded after the caller is notified, and also when the callback is null.
        EventTracker.phoneAuth2Done();
    }

    @Override
    public void onCancel() {
        VerifyChannelCallback channel = outer;
        VerifyChannel2Popup popup = channel.popup;
        PhoneVerifyCallback callback = channel.callback;
        ThreadUtils.postToMainThread(() -> dismissAndCancel(popup, callback));
    }

    @Override
    public void onSuccess() {
        VerifyChannelCallback channel = outer;
        VerifyChannel2Popup popup = channel.popup;
        PhoneVerifyCallback callback = channel.callback;
        ThreadUtils.postToMainThread(() -> dismissAndSucceed(popup, callback));
    }
}
