/*
 * Rewrites an OkHttp request, before it is sent, according to the EntityRequest carried as its
 * tag. For tagged POSTs (requestType 1), raw bytes are wrapped as JSON ciphertext when the content
 * type is exactly UTF-8 JSON; without raw bytes, the session parameters are signed and possibly
 * encrypted into a form body. For tagged GETs (requestType 0), the session parameters are appended
 * to the URL, followed by a signature and optional encryption of the whole URL. Untagged requests
 * and other types pass through unchanged. Most cipher failures are logged and the unencrypted data
 * is used instead.
 */
package com.vivo.libnetwork;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.game.network.EncryptType;
import com.vivo.network.okhttp3.FormBody;
import com.vivo.network.okhttp3.MediaType;
import com.vivo.network.okhttp3.Request;
import com.vivo.network.okhttp3.RequestBody;
import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.seckeysdk.utils.SecurityKeyException;
import com.vivo.security.JVQException;
import com.vivo.security.SecurityCipher;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import appcontext.AppContextHolder;
import app.util.AppHelper;
import app.util.vlog.AppLog;

public abstract class RequestEncoder {
    public static Request encodeRequest(Request request) {
        Object tag = request.tag();
        // Only requests tagged with a BaseRequest are rewritten. The tag is then read as an
        // EntityRequest to get its type.
        if (!(tag instanceof BaseRequest)) {
            return request;
        }
        int requestType = ((EntityRequest) tag).requestType;
        // requestType 1 takes the POST path and 0 the GET path below. Any other value returns the
        // request untouched.
        if (requestType == 1) {
            BaseRequest baseRequest = (BaseRequest) request.tag();
            if (baseRequest == null) {
                return request;
            }
            // With the tag cleared, passing the result through encodeRequest again returns it
            // unchanged instead of encoding it twice.
            Request.Builder newBuilder = request.newBuilder().tag(null);
            EntityRequest entityRequest = (EntityRequest) baseRequest;
            if (entityRequest.requestType == 1) {
                Map<String, String> headers = entityRequest.buildRequestHeaders();
                String contentType = headers.get("Content-Type");
                // A missing Content-Type becomes empty. That skips raw-body encryption and also
                // the header added at the end.
                if (contentType == null) {
                    contentType = "";
                }
                byte[] body = entityRequest.requestBody;
                boolean encryptionDisabled = entityRequest.encryptionDisabled;
                byte[] encodedBody = null;
                // A raw byte body takes precedence; form parameters are used only when requestBody
                // is null.
                if (body != null) {
                    EncryptType encryptType = entityRequest.encryptType;
                    byte[] param = entityRequest.requestBody;
                    // Encryption applies only when the content type equals exactly
                    // application/json; charset=utf-8 and neither the type nor the flag disables
                    // it. For example, plain application/json without the charset sends the bytes
                    // as they are.
                    if (!"application/json; charset=utf-8".equals(contentType) || encryptType == EncryptType.NO_ENCRYPT
                            || encryptionDisabled) {
                        encodedBody = param;
                    } else {
                        // The cipher's binary encoding of the body is wrapped in a JSON object
                        // with the jvq_pue and jvq markers. On failure, param still holds the
                        // original body.
                        if (encryptType == EncryptType.DEFAULT_ENCRYPT) {
                            try {
                                SecurityCipher cipher = NetworkHolder.instance.getSecurityCipher();
                                // fails into the catch below when no cipher is configured
                                cipher.getClass();
                                byte[] encodedParam = SecurityCipher.encodeBinary(entityRequest.requestBody);
                                JSONObject json = new JSONObject();
                                json.put("jvq_pue", "1");
                                json.put("jvq", "1.0.9");
                                json.put("param", new String(encodedParam));
                                param = json.toString().getBytes(StandardCharsets.UTF_8);
                            } catch (Throwable throwable) {
                                AppLog.errorTagged("EntityRequest",
                                        "encodeCustomBody DEFAULT_ENCRYPT failed" + throwable);
                            }
                        } else {
                            // Any type other than DEFAULT_ENCRYPT here (NO_ENCRYPT was excluded
                            // above) AES-encrypts the body with the app-key cipher and sends it
                            // Base64-encoded under jvq_param.
                            try {
                                SecurityKeyCipher keyCipher = SecurityKeyCipher.getInstance(
                                        AppContextHolder.getApplication(), NetworkHolder.instance.getAppKey());
                                String encoded = Base64.encodeToString(
                                        keyCipher.aesEncrypt(entityRequest.requestBody), 11);
                                JSONObject json = new JSONObject();
                                json.put("jvq_param", encoded);
                                param = json.toString().getBytes(StandardCharsets.UTF_8);
                            } catch (Throwable throwable) {
                                AppLog.errorTagged("EntityRequest",
                                        "encodeCustomBody AES failed" + throwable);
                            }
                        }
                        encodedBody = param;
                    }
                    if (encodedBody == null) {
                        // If encoding produced nothing, the body read at the start is sent.
                        encodedBody = body;
                    }
                    newBuilder.post(RequestBody.create(MediaType.parse(contentType), encodedBody));
                } else {
                    FormBody.Builder builder = new FormBody.Builder();
                    String postUrl = entityRequest.url;
                    if (entityRequest.encryptType == EncryptType.NO_ENCRYPT) {
                        // For NO_ENCRYPT, imei is removed from the EntityRequest's own session
                        // map, so the removal persists beyond this call.
                        entityRequest.sessionParams.remove("imei");
                    }
                    // A signature over the URL and session parameters, URL-decoded, is stored as
                    // parameter s for every type except AES_ENCRYPT_RSA_SIGN. When encryption is
                    // disabled, even that type is signed here.
                    if (entityRequest.encryptType != EncryptType.AES_ENCRYPT_RSA_SIGN || encryptionDisabled) {
                        String signature;
                        try {
                            signature = URLDecoder.decode(
                                    AppHelper.buildSignedPostUrl(AppContextHolder.getApplication(), postUrl,
                                            entityRequest.sessionParams),
                                    "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            AppLog.errorTagged("EntityRequest", "encodePostParams UnsupportedEncodingException");
                            // An empty signature is skipped by the check below.
                            signature = "";
                        }
                        if (!TextUtils.isEmpty("s") && !TextUtils.isEmpty(signature)) {
                            entityRequest.sessionParams.put("s", signature);
                        }
                    }
                    DelegatingNetworkConfig config = NetworkHolder.instance;
                    EncryptType postEncryptType;
                    Map encodePostParams;
                    // Form parameters are encrypted only when a config is present, encryption is
                    // enabled and the type is not NO_ENCRYPT. AES_ENCRYPT_RSA_SIGN uses the
                    // app-key cipher's map conversion; other types use the security cipher.
                    if (config != null && !encryptionDisabled
                            && (postEncryptType = entityRequest.encryptType) != EncryptType.NO_ENCRYPT) {
                        if (postEncryptType == EncryptType.AES_ENCRYPT_RSA_SIGN) {
                            try {
                                encodePostParams = SecurityKeyCipher.getInstance(AppContextHolder.getApplication(),
                                        config.getAppKey()).toSecurityMapV2(entityRequest.sessionParams, 3);
                            } catch (Throwable throwable) {
                                AppLog.errorTagged("EntityRequest",
                                        "encodePostParams AES_ENCRYPT_RSA_SIGN failed " + throwable.toString());
                                // On failure the plain session parameters are posted.
                                encodePostParams = entityRequest.sessionParams;
                            }
                        } else {
                            try {
                                SecurityCipher cipher = config.getSecurityCipher();
                                // fails into the catch below when no cipher is configured
                                cipher.getClass();
                                encodePostParams = SecurityCipher.encodeUrlParams(entityRequest.sessionParams);
                            } catch (Throwable throwable) {
                                encodePostParams = entityRequest.sessionParams;
                                AppLog.errorTagged("EntityRequest",
                                        "encodePostParams JVQException " + throwable.toString());
                            }
                        }
                    } else {
                        encodePostParams = entityRequest.sessionParams;
                    }
                    // A null or empty map adds no form body, so the request keeps its original
                    // method and body.
                    if (encodePostParams != null && encodePostParams.size() > 0) {
                        Iterator it = encodePostParams.entrySet().iterator();
                        while (it != null && it.hasNext()) {
                            Map.Entry entry = (Map.Entry) it.next();
                            // Entries with empty keys are dropped, and empty or null values are
                            // sent as empty strings.
                            if (!TextUtils.isEmpty((CharSequence) entry.getKey())) {
                                String value = TextUtils.isEmpty((CharSequence) entry.getValue())
                                        ? ""
                                        : (String) entry.getValue();
                                // Cacheable requests add the parameters as already encoded; the
                                // others let FormBody URL-encode them.
                                if (entityRequest.cacheable) {
                                    builder.addEncoded((String) entry.getKey(), value);
                                } else {
                                    builder.add((String) entry.getKey(), value);
                                }
                            }
                        }
                        newBuilder.post(builder.build());
                    }
                }
                // The Content-Type header is added for both raw and form bodies whenever one was
                // set.
                if (!TextUtils.isEmpty(contentType)) {
                    newBuilder.addHeader("Content-Type", contentType);
                }
            }
            return newBuilder.build();
        }
        if (requestType == 0) {
            BaseRequest getRequest = (BaseRequest) request.tag();
            if (getRequest == null) {
                return request;
            }
            // This local copy of encryptType can be downgraded below without changing the request
            // object.
            EncryptType requestEncryptType = getRequest.encryptType;
            EntityRequest getEntityRequest = (EntityRequest) getRequest;
            String url = getEntityRequest.url;
            if (getEntityRequest.requestType == 0) {
                if (getEntityRequest.encryptType == EncryptType.NO_ENCRYPT) {
                    getEntityRequest.sessionParams.remove("imei");
                }
                DelegatingNetworkConfig config = NetworkHolder.instance;
                // With encryption enabled, AES_ENCRYPT_RSA_SIGN appends the parameters and then
                // converts the whole URL. On failure, url keeps whatever step it had reached:
                // without parameters if getInstance threw, or with plain parameters if only the
                // conversion threw.
                if (config != null
                        && !getEntityRequest.encryptionDisabled
                        && getEntityRequest.encryptType == EncryptType.AES_ENCRYPT_RSA_SIGN) {
                    try {
                        SecurityKeyCipher cipherInstance = SecurityKeyCipher.getInstance(
                                AppContextHolder.getApplication(), config.getAppKey());
                        url = UrlParamUtils.addParams(url, getEntityRequest.sessionParams);
                        url = cipherInstance.toSecurityUrlV2(url, 3);
                    } catch (Throwable throwable) {
                        AppLog.errorTagged("EntityRequest",
                                "encodeGetUrl AES_ENCRYPT_RSA_SIGN failed " + throwable.getMessage());
                    }
                } else {
                    AppLog.debug("url = " + url + "; encryptType = " + requestEncryptType);
                    url = UrlParamUtils.addParams(url, getEntityRequest.sessionParams);
                    // When secure mode is off, any encrypting type is treated as DEFAULT_ENCRYPT,
                    // so the plain appendSignature branch below is taken. For example,
                    // AES_ENCRYPT_RSA_SIGN with encryption disabled and secure mode off gets a
                    // plain signature.
                    if (!config.isSecureEnabled() && requestEncryptType != EncryptType.NO_ENCRYPT) {
                        requestEncryptType = EncryptType.DEFAULT_ENCRYPT;
                    }
                    // AES_ENCRYPT_RSA_SIGN only reaches this point when encryption is disabled.
                    // The signed URL is AES-encrypted and its Base64 text is appended as s. Any
                    // Exception switches to the plain signature.
                    if (requestEncryptType == EncryptType.AES_ENCRYPT_RSA_SIGN) {
                        String signature = AppHelper.buildSignedUrl(AppContextHolder.getApplication(), url);
                        try {
                            Charset charset = Charset.forName("utf-8");
                            byte[] bytes = signature.getBytes(charset);
                            SecurityKeyCipher cipherInstance = SecurityKeyCipher.getInstance(
                                    AppContextHolder.getApplication(), config.getAppKey());
                            byte[] encrypted = null;
                            try {
                                encrypted = cipherInstance.aesEncrypt(bytes);
                            } catch (SecurityKeyException e) {
                                AppLog.error("aesEncrypt SecurityKeyException ", e);
                            }
                            // Base64.DEFAULT output can contain line breaks; appendParam
                            // URL-encodes them together with the rest of the value.
                            url = UrlParamUtils.addOrReplaceParam(url, "s", Base64.encodeToString(encrypted, Base64.DEFAULT));
                        } catch (Exception e) {
                            AppLog.error("encodeUrl error : ", e);
                            url = UrlParamUtils.appendSignature(AppContextHolder.getApplication(), url);
                        }
                    } else {
                        url = UrlParamUtils.appendSignature(AppContextHolder.getApplication(), url);
                    }
                    try {
                        DelegatingNetworkConfig currentConfig = NetworkHolder.instance;
                        // Last step: when a cipher is present and signing is on, the full url,
                        // signature included, is passed through the cipher's encodeUrl, unless the type is
                        // NO_ENCRYPT.
                        if (currentConfig.getSecurityCipher() != null && currentConfig.isSignEnabled()
                                && requestEncryptType != EncryptType.NO_ENCRYPT) {
                            url = currentConfig.getSecurityCipher().encodeUrl(url);
                        }
                    } catch (JVQException e) {
                        AppLog.error("Base64Encode encodeUrl JVQException ", e);
                    }
                }
            }
            // Only the URL changes; the original tag is kept on the rebuilt GET request.
            return request.newBuilder().url(url).build();
        }
        return request;
    }
}
