/*
 * Notified of a selected level together with its Pack.
 */
package com.lanrevio.wordacademy.interfaces;

import com.lanrevio.wordacademy.model.Level;
import com.lanrevio.wordacademy.model.Pack;

public interface OnLevelSelectedListener {

    void onLevelSelected(Level level, Pack pack);
}
