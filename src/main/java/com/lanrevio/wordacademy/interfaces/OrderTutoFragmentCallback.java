/*
 * Two callbacks: one for a background colour animation and one for dismissal.
 */
package com.lanrevio.wordacademy.interfaces;

public interface OrderTutoFragmentCallback {

    void onAnimBackgroundColorNumber();

    void onDismissOrderTutoFragment();
}
