/*
 * onTokenRefresh is invoked by Firebase whenever the instance token changes; it fetches the
 * current token from FirebaseInstanceId and passes it to Localytics.setPushRegistrationId, keeping
 * no state of its own.
 */
package com.lanrevio.wordacademy.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.localytics.android.Localytics;

/**
 * Forwards the refreshed Firebase token to Localytics.
 */
public class WaFirebaseInstanceIDService extends FirebaseInstanceIdService {

	@Override
	public void onTokenRefresh() {
		final String token = FirebaseInstanceId.getInstance().getToken();
		Localytics.setPushRegistrationId(token);
	}
}
