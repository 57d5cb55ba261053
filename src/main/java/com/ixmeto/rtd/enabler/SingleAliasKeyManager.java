/*
 * Supplies a TLS client credential under one fixed alias: every client alias choice returns that
 * alias, and lookups of the chain or the key succeed only for it. Server-side and alias-listing
 * calls throw, so it fits only client handshakes.
 */
package com.ixmeto.rtd.enabler;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

/**
 * Client key manager that serves exactly one alias with its certificate chain and private key.
 */
final class SingleAliasKeyManager implements X509KeyManager {

	private final String aliasName;
	private final PrivateKey privateKey;
	private final X509Certificate[] certificateChain;


	SingleAliasKeyManager(String aliasName, X509Certificate[] certificateChain, PrivateKey privateKey)
			throws CertificateException {
		this.aliasName = aliasName;
		this.certificateChain = certificateChain;
		this.privateKey = privateKey;
	}

	@Override
	public final String chooseClientAlias(String[] keyTypes, Principal[] principals, Socket socket) {
		return aliasName;
	}

	@Override
	public final String chooseServerAlias(String string, Principal[] principals, Socket socket) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final X509Certificate[] getCertificateChain(String alias) {
		// Any other alias, including null, yields null, the interface's way of saying there is no
		// such credential.
		if (!aliasName.equals(alias)) {
			return null;
		}
		return certificateChain;
	}

	@Override
	public final String[] getClientAliases(String s, Principal[] principals) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final PrivateKey getPrivateKey(String alias) {
		if (!aliasName.equals(alias)) {
			return null;
		}
		return privateKey;
	}

	@Override
	public final String[] getServerAliases(String s, Principal[] principals) {
		throw new UnsupportedOperationException();
	}
}
