/*
 * Receives the chosen InAppItem, and a notice once the store view exists.
 */
package com.lanrevio.wordacademy.interfaces;

import com.lanrevio.wordacademy.model.item.InAppItem;

public interface StoreDialogListener {

    void onInAppSelected(InAppItem item);

    void onStoreViewCreated();
}
