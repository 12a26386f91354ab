package com.vivo.seckeysdk;

import android.content.Context;
import android.util.Base64;

import com.vivo.seckeysdk.platform.PlatformCipher;
import com.vivo.seckeysdk.utils.SecurityKeyException;
import com.vivo.seckeysdk.utils.SecurityLevelProtocolPackage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SecurityKey SDK's front end. getInstance checks the app key (a constructor
 * protocol package that must name this app) and works through PlatformCipher. The V2 request forms
 * (AES_ENCRYPT_RSA_SIGN) carry the parameters AES-encrypted as "jvq_param" and their signature as
 * "jvq_sign", both URL-safe Base64, made in the cipher mode given.
 */
public class SecurityKeyCipher {
    private static final Map<String, SecurityKeyCipher> instances = new HashMap<>();
    private static final int BASE64 = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

    private final PlatformCipher platform;

    private SecurityKeyCipher(PlatformCipher platform) {
        this.platform = platform;
    }

    /** A key that is no constructor package of this app fails with its parse code (181, 1000, -1000). */
    public static synchronized SecurityKeyCipher getInstance(Context context, String appKey) throws SecurityKeyException {
        SecurityKeyCipher cipher = instances.get(appKey);
        if (cipher == null) {
            SecurityLevelProtocolPackage.buildConstructorPackage(context, appKey);
            PlatformCipher platform = PlatformCipher.getInstance(context);
            if (platform == null) {
                throw new SecurityKeyException("not available!", 101);
            }
            cipher = new SecurityKeyCipher(platform);
            instances.put(appKey, cipher);
        }
        return cipher;
    }

    public static String modeToString(int mode) {
        switch (mode) {
            case 1: return "AUTO";
            case 2: return "TEE";
            case 3: return "SOFT";
            default: return "UNKNOWN(" + mode + ")";
        }
    }

    public byte[] aesEncrypt(byte[] data) throws SecurityKeyException {
        return this.platform.aesEncrypt(data);
    }

    public byte[] aesDecrypt(byte[] data) throws SecurityKeyException {
        return this.platform.aesDecrypt(data);
    }

    private Map<String, String> protect(String params, int cipherMode) throws SecurityKeyException {
        String mode = "{\"cipherMode\":" + cipherMode + "}";
        byte[] encrypted = this.platform.aesEncrypt(params.getBytes(StandardCharsets.UTF_8), mode);
        Map<String, String> result = new HashMap<>();
        result.put("jvq_param", Base64.encodeToString(encrypted, BASE64));
        result.put("jvq_sign", Base64.encodeToString(this.platform.sign(encrypted, mode), BASE64));
        return result;
    }

    /** The url with its query replaced by jvq_param and jvq_sign; a url without query is returned as is. */
    public String toSecurityUrlV2(String url, int cipherMode) throws SecurityKeyException {
        int start = url.indexOf('?');
        if (start < 0 || start == url.length() - 1) {
            return url;
        }
        Map<String, String> result = protect(url.substring(start + 1), cipherMode);
        return url.substring(0, start) + "?jvq_param=" + result.get("jvq_param") + "&jvq_sign=" + result.get("jvq_sign");
    }

    /** The params, as key=value text with URL-encoded values, under jvq_param and jvq_sign. */
    public Map<String, String> toSecurityMapV2(Map<String, String> params, int cipherMode) throws SecurityKeyException {
        StringBuilder text = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new SecurityKeyException(e.getMessage(), 102);
        }
        return protect(text.toString(), cipherMode);
    }
}
