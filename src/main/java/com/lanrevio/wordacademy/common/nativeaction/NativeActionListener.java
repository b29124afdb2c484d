/*
 * Told about each native action right after NativeActionManager has credited it.
 */
package com.lanrevio.wordacademy.common.nativeaction;

public interface NativeActionListener {

    void onNativeActionRewarded(NativeAction nativeAction);
}
