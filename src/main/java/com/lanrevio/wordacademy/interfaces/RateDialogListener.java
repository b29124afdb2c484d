/*
 * RateDialog's host: each of its three buttons calls one method.
 */
package com.lanrevio.wordacademy.interfaces;

public interface RateDialogListener {

    void onRateApp();

    void onLaterRateApp();

    void onNoRateApp();
}
