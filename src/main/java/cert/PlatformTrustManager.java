/*
 * Implements X509TrustManager over two paths. Client chains go to every trust manager from the
 * default X509 factory. Server chains go to X509Util.verifyServerCertificates and are accepted
 * only on status 0 with a known root. Failures are logged under the HttpsSSLHelper tag and
 * rethrown as CertificateException.
 */
package cert;

import app.util.vlog.AppLog;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public
final class PlatformTrustManager implements X509TrustManager {
	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
			// A null KeyStore makes the factory load its default trust store.
			tmf.init(((KeyStore) null));
			TrustManager[] managers = tmf.getTrustManagers();
			// Each manager must accept the chain, and the first one that throws ends the check.
			for (TrustManager manager : managers) {
				((X509TrustManager) manager).checkClientTrusted(chain, authType);
			}
		}
		catch (NoSuchAlgorithmException | KeyStoreException e) {
			throw new CertificateException(e);
		}
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		CertVerifyResult result;

		// A null chain is rejected before verification starts.
		if (chain == null) {throw new CertificateException();}
		try {
			result = X509Util.verifyServerCertificates(chain, authType);
		}
		catch (Exception e) {
			AppLog.errorWithThrowable("HttpsSSLHelper", "X509Util.verifyServerCertificates failed!", e);
			throw new CertificateException(e);
		}
		// Both tests must pass, so a status-0 result from an unknown root is still refused.
		if (result.mStatus != 0 || !result.mIsIssuedByKnownRoot) {
			AppLog.errorTagged("HttpsSSLHelper", "CheckServerTrusted failed!->result=" + result);
			throw new CertificateException("result=" + result);
		}
	}

	/**
	 * Always reports an empty issuer list.
	 */
	@Override
	public final X509Certificate[] getAcceptedIssuers() {return new X509Certificate[0];}
}
