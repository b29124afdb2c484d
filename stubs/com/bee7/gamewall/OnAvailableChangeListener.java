/* Stand-in for the Bee7 game wall (no Bee7 here): the stand-in wall reports itself available once made. */

package com.bee7.gamewall;

public interface OnAvailableChangeListener {

    void onAvailableChange(boolean available);
}
