package cert;

import java.util.List;

/**
 * Outcome of a server chain check. PlatformTrustManager accepts only status 0 together with a known
 * root.
 */
public
final class CertVerifyResult {
	public final int mStatus;
	public final boolean mIsIssuedByKnownRoot;
	/**
	 * Failure result, never marked as issued by a known root.
	 */
	public
	CertVerifyResult(int status) {
		this.mStatus = status;
		this.mIsIssuedByKnownRoot = false;
	}

	/**
	 * Success result, whose status is always 0.
	 */
	public
	CertVerifyResult(boolean isIssuedByKnownRoot, List<byte[]> verifiedChain) {
		this.mStatus = 0;
		this.mIsIssuedByKnownRoot = isIssuedByKnownRoot;
	}

	@Override
	public final String toString() {
		StringBuilder res = new StringBuilder();
		res.append("AndroidCertVerifyResult{");
		res.append("mStatus=")
		   .append(mStatus)
		   .append(", mIsIssuedByKnownRoot=")
		   .append(mIsIssuedByKnownRoot)
		   .append("}");
		return res.toString();
	}
}
