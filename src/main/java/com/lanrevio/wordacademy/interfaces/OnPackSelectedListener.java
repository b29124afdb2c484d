/*
 * Notified with the Pack that was selected, through onPackSelected.
 */
package com.lanrevio.wordacademy.interfaces;

import com.lanrevio.wordacademy.model.Pack;

public interface OnPackSelectedListener {

    void onPackSelected(Pack pack);
}
