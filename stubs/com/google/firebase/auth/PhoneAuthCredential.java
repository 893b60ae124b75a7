/*
 * Stand-in for Firebase phone sign-in (com.google.firebase.auth), which no registry serves. It is
 * not the real service: see PhoneAuthProvider.
 */
package com.google.firebase.auth;

/**
 * A verification id together with the code the user typed for it.
 */
public class PhoneAuthCredential {
    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
