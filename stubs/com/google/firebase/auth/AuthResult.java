/*
 * Stand-in for Firebase phone sign-in (com.google.firebase.auth), which no registry serves. It is
 * not the real service: see PhoneAuthProvider.
 */
package com.google.firebase.auth;

/**
 * The result of a successful sign-in.
 */
public interface AuthResult {
}
