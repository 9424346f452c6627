/*
 * Two-outcome listener for a phone verification attempt: success or cancel.
 */
package phoneverify;

public interface PhoneVerifyCallback {
    void onSuccess();

    void onCancel();
}
