/*
 * Pairs a MessageDigest with a HashState created once; getHashState returns that same instance
 * each call, so callers share its state.
 */
package app.cache;

import app.hash.HashState;
import app.hash.KeyHasher;

import java.security.MessageDigest;

public final class DigestHasher implements KeyHasher {

	public final MessageDigest digest;
	public final HashState hasher;

	public DigestHasher(MessageDigest digest) {
		this.hasher = new HashState();
		this.digest = digest;
	}

	@Override
	public HashState getHashState() {
		return hasher;
	}
}
