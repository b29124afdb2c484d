/*
 * Native ads are available only when the user is not a paid user and the profile manager also
 * reports them as available.
 */
package com.lanrevio.wordacademy.nativeads;

import com.lanrevio.wordacademy.common.profile.ProfileManager;
import com.lanrevio.wordacademy.manager.InAppBillingManager;

public class NativeAdManager {

	public static boolean nativeAdIsAvailable() {
		return !InAppBillingManager.isPaidUser() && ProfileManager.nativeAdIsAvailable();
	}
}
