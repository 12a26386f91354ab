/*
 * Supplies the network library's settings from the widget application. It returns a fixed app key
 * and the application's cipher, 0 for retries and the default cache method, null for the QUIC and
 * DNS host lists, and false for compression. Signing and encryption are always reported on.
 * Private-info capture and network use are decided at call time by PrivacyDataHelper and
 * QueryParamManager, which also fills common request parameters. The persistence and lifecycle
 * callbacks do nothing.
 */
package app.glide;

import android.app.Application;
import android.content.Context;

import com.vivo.game.card.WidgetApplication;
import com.vivo.game.card.core.model.QueryParamManager;
import com.vivo.game.card.utils.EncryptConfig;
import com.vivo.game.card.utils.PrivacyDataHelper;
import com.vivo.game.network.EncryptType;
import com.vivo.libnetwork.NetworkConfig;
import com.vivo.libnetwork.ParsedEntity;
import com.vivo.security.SecurityCipher;

import java.util.HashMap;

import org.json.JSONObject;

public final class AppNetworkConfig implements NetworkConfig
{
	/**
	 * Source of the cipher returned by getSecurityCipher, read again on each call.
	 */
	public final WidgetApplication app;
	
	public AppNetworkConfig(WidgetApplication app)
	{
		this.app = app;
	}
	
	@Override
	public String getAppKey()
	{
		return "AAAAfQAAAAB4Scv+AAEAAAAEDmZvckNvbnN0cnVjdG9yEWNvbS52aXZvLmdhbWUudGdwEDVoOXc4NVl0NE9KOGpuTUwJRW5mb3JjaW5nLXsicHJvdGVjdGlvblRocmVhZE1vZGUiOjEsInNlY3VyaXR5TW9kZSI6MTk1fQA";
	}
	
	@Override
	public int getDefaultCacheMethod()
	{
		return 0;
	}
	
	@Override
	public int getRetryCount()
	{
		return 0;
	}
	
	@Override
	public SecurityCipher getSecurityCipher()
	{
		return this.app.securityCipher;
	}
	
	@Override
	public String[] getQuicHosts()
	{
		return null;
	}
	
	@Override
	public String[] getDnsHosts()
	{
		return null;
	}
	
	@Override
	public boolean isSignEnabled()
	{
		EncryptType encryptType = EncryptConfig.encryptType;
		return true;
	}
	
	@Override
	public boolean isSecureEnabled()
	{
		EncryptType encryptType = EncryptConfig.encryptType;
		return true;
	}
	
	@Override
	public boolean isCapturePrivateInfoEnabled()
	{
		// Capturing private info follows privacy consent, so it stays off until isPrivacyAgreed
		// returns true.
		return PrivacyDataHelper.INSTANCE.isPrivacyAgreed();
	}
	
	@Override
	public boolean isCompressEnabled()
	{
		return false;
	}
	
	@Override
	public boolean isNetAllowed()
	{
		// Network use is allowed only while QueryParamManager allows it.
		return QueryParamManager.checkCanUseNet();
	}
	
	@Override
	public void addCommonParams(HashMap map)
	{
		// Device parameters are written into the map the caller passes in.
		QueryParamManager.fillDeviceParams(map);
	}
	
	/**
	 * Timestamps, caches and common JSON are not stored or added; these callbacks and the
	 * lifecycle ones below have empty bodies.
	 */
	@Override
	public void saveTimestamp(Context context, int type, long value)
	{
	}
	
	@Override
	public void saveCache(Context context, ParsedEntity entity, String md5)
	{
	}
	
	@Override
	public void addCommonJson(JSONObject json)
	{
	}
	
	@Override
	public void init(Context context, String appId)
	{
	}
	
	@Override
	public void onUpgradeNeeded(Application application)
	{
	}
	
	@Override
	public void release()
	{
	}
	
	@Override
	public void setAppId(String appId)
	{
	}
}
