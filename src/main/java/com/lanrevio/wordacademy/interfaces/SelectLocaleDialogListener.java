/*
 * SelectLocaleDialog's host, called after a tapped locale has been stored.
 */
package com.lanrevio.wordacademy.interfaces;

public interface SelectLocaleDialogListener {

    void onSelectLocaleValidate();
}
