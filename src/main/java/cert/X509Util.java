/*
 * Checks a server certificate chain with the first X509TrustManager that the default
 * TrustManagerFactory offers over the platform's trust store, and turns the outcome into a
 * CertVerifyResult. The result is an expiry, not-yet-valid or no-trusted-root status, or success
 * carrying the chain's encoded certificates.
 */
package cert;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.chromium.net.CertVerifyStatusAndroid;

/**
 * Checks a server chain against the platform's trust store, whose roots are the known roots.
 */
public final class X509Util {
	private X509Util() {
	}

	public static CertVerifyResult verifyServerCertificates(X509Certificate[] chain, String authType)
			throws KeyStoreException, NoSuchAlgorithmException, CertificateEncodingException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null key store makes the factory use the platform's default trust store.
		factory.init((KeyStore) null);
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				// Every branch below returns, so only the first X509TrustManager is ever
				// consulted.
				try {
					((X509TrustManager) manager).checkServerTrusted(chain, authType);
				} catch (CertificateExpiredException e) {
					// The expired and not-yet-valid exceptions are subclasses of
					// CertificateException, so they must be caught first; otherwise they would be
					// reported as NO_TRUSTED_ROOT.
					return new CertVerifyResult(CertVerifyStatusAndroid.EXPIRED);
				} catch (CertificateNotYetValidException e) {
					return new CertVerifyResult(CertVerifyStatusAndroid.NOT_YET_VALID);
				} catch (CertificateException e) {
					return new CertVerifyResult(CertVerifyStatusAndroid.NO_TRUSTED_ROOT);
				}
				// The verified chain is the input chain in its given order; getEncoded may throw
				// CertificateEncodingException to the caller.
				List<byte[]> verified = new ArrayList<>();
				for (X509Certificate certificate : chain) {
					verified.add(certificate.getEncoded());
				}
				return new CertVerifyResult(true, verified);
			}
		}
		// Reached only when the factory yields no X509TrustManager.
		return new CertVerifyResult(CertVerifyStatusAndroid.FAILED);
	}
}
