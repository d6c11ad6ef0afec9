package com.dropbox.client2.android;

import com.dropbox.client2.session.AbstractSession;
import com.dropbox.client2.session.AppKeyPair;

/**
 * Stand-in for the Android half of Dropbox's SDK (not served): a plain session on the SDK's
 * AbstractSession, whose requests the SDK signs and sends as usual.
 */
public class AndroidAuthSession extends AbstractSession {
	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type) {
		super(appKeyPair, type);
	}
}
