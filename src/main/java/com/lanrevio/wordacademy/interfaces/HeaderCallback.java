/*
 * Receives a title string through updateHeader for the header to display.
 */
package com.lanrevio.wordacademy.interfaces;

public interface HeaderCallback {

    void updateHeader(String title);
}
