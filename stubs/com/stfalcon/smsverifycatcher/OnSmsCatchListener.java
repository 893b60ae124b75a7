/*
 * Stand-in for the SMS catcher library (com.stfalcon.smsverifycatcher), which no registry serves.
 */
package com.stfalcon.smsverifycatcher;

/**
 * Receives the body of each SMS caught.
 */
public interface OnSmsCatchListener<T> {
    void onSmsCatch(T message);
}
