package com.rich.oauth.callback;

/** Stand-in for RichAuth's PhoneNumberCertificationCallback (carrier one-click login SDK, not served). */
public interface PhoneNumberCertificationCallback {
    void onPhoneNumberCertificationSuccess(String result);
}
