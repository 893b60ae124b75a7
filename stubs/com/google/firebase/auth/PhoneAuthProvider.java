/*
 * Stand-in for Firebase phone sign-in (com.google.firebase.auth), which no registry serves. It is
 * not the real service: no SMS leaves this device. Each request gets a verification id and a random
 * 6-digit code; the SMS text is recorded for the number and logged, and onCodeSent is called on
 * the main thread.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Sends verification codes to phone numbers.
 */
public class PhoneAuthProvider {
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, String> messages = new ConcurrentHashMap<>();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /**
     * The text of the last SMS sent to this number, or null when none was sent.
     */
    public static String lastSms(String phoneNumber) {
        return messages.get(phoneNumber);
    }

    static String codeFor(String verificationId) {
        return verificationId == null ? null : codes.get(verificationId);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        if (phoneNumber == null || !phoneNumber.matches("\\+[0-9]{8,15}")) {
            final FirebaseException error = new FirebaseException("Invalid phone number: " + phoneNumber);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(error);
                }
            });
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(verificationId, code);
        String sms = code + " is your verification code.";
        messages.put(phoneNumber, sms);
        Log.i("PhoneAuthProvider", "SMS to " + phoneNumber + ": " + sms);
        System.out.println("PhoneAuthProvider stand-in: SMS to " + phoneNumber + ": " + sms);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
    }

    /**
     * Hands on a request's progress.
     */
    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    /**
     * Lets a later request resend to the same number.
     */
    public static class ForceResendingToken {
    }
}
