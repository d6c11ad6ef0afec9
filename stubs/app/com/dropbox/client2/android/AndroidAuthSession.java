package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AbstractSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;

import java.util.UUID;

/**
 * Stand-in for the Android half of Dropbox's SDK (not served): a plain session on the SDK's
 * AbstractSession, whose requests the SDK signs and sends as usual. Its sign-in asks no one:
 * starting it counts as a success, and finishing it grants a new access token pair.
 */
public class AndroidAuthSession extends AbstractSession {
	private boolean m_Started;

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type) {
		super(appKeyPair, type);
	}

	public void startAuthentication(Context context) {
		// No sign-in screen opens here, unlike the SDK, which launches one.
		m_Started = true;
	}

	public boolean authenticationSuccessful() {
		return m_Started;
	}

	public void finishAuthentication() {
		m_Started = false;
		setAccessTokenPair(new AccessTokenPair(UUID.randomUUID().toString(), UUID.randomUUID().toString()));
	}
}
