/*
 * Describes one HTTP request and is also its OkHttp Callback. The constructor fills in common
 * params and links the parser, and RequestUtils.createRequest later reads buildRequestHeaders.
 * When the call ends, onFailure and onResponse turn failures into a DataLoadError and send it
 * through handleError, which logs, runs the toast, page and upgrade hints and posts the error to
 * the main thread. A successful body is decrypted, possibly gunzipped and parsed, and its entity
 * is posted to the main thread the same way.
 */
package com.vivo.libnetwork;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.vivo.game.card.core.model.NetworkHelper;
import com.vivo.game.card.utils.PrivacyDispatchRunnable;
import com.vivo.game.network.EncryptType;
import com.vivo.network.okhttp3.Call;
import com.vivo.network.okhttp3.Callback;
import com.vivo.network.okhttp3.Headers;
import com.vivo.network.okhttp3.MediaType;
import com.vivo.network.okhttp3.OkHttpClient;
import com.vivo.network.okhttp3.Response;
import com.vivo.network.okhttp3.ResponseBody;
import com.vivo.network.okhttp3.sse.EventSourceListener;
import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.security.JVQException;
import com.vivo.security.SecurityCipher;

import app.util.AppHelper;
import app.util.vlog.AppLog;
import appcontext.AppContextHolder;
import threading.RequestListener;
import ui.ToastRunnable;
import ui.OpenUrlTask;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public final class EntityRequest extends BaseRequest implements Callback {
    /**
     * When null, onFailure returns right after untracking the call; createRequest builds its tag
     * copy this way.
     */
    public final DataCallback callback;
    /**
     * Fixed at construction from the config's sign flag; when true, both decrypt paths return the
     * body untouched.
     */
    public final boolean encryptionDisabled;
    public final int requestType;
    public final String url;
    public final boolean skipCommonParams;
    public final GameParser parser;
    /**
     * Identifies the call in the RequestUtils tracking maps and is copied into each DataLoadError
     * built here.
     */
    public String requestKey;
    /**
     * Never null after the constructor; buildRequestHeaders reads userid, vivotoken and token from
     * it for the Cookie header.
     */
    public HashMap sessionParams;
    public boolean cacheable = true;
    public boolean skipAcceptEncoding = false;
    public boolean compressRequest = false;
    /**
     * Suppresses only the toast in handleError; an error page URL or upgrade flag is still acted
     * on.
     */
    public boolean silentErrors = false;
    /**
     * Added after the built-in headers, so an entry here replaces a default header of the same
     * name.
     */
    public HashMap extraHeaders = null;
    public EventSourceListener eventListener = null;
    public byte[] requestBody = null;
    public OkHttpClient httpClient = null;

    /**
     * The params map passed in is kept, not copied, so addCommonParams writes into the caller's
     * own map unless skipCommonParams is set. A null map is replaced by a new one before that.
     */
    public EntityRequest(int requestType, String url, HashMap params, DataCallback callback, GameParser parser, boolean skipCommonParams, boolean cacheable
    , boolean skipAcceptEncoding, boolean compressRequest, boolean silentErrors) {
        this.encryptType = EncryptType.DEFAULT_ENCRYPT;
        this.encryptionDisabled = !NetworkHolder.instance.isSignEnabled();
        this.sessionParams = params;
        this.callback = callback;
        this.parser = parser;
        this.requestType = requestType;
        this.url = url;
        this.skipCommonParams = skipCommonParams;
        if (this.sessionParams == null) {
            this.sessionParams = new HashMap();
        }
        this.cacheable = cacheable;
        this.skipAcceptEncoding = skipAcceptEncoding;
        this.compressRequest = compressRequest;
        this.silentErrors = silentErrors;
        if (!this.skipCommonParams) {
            NetworkHolder.instance.addCommonParams(this.sessionParams);
        }
        if (parser != null) {
            parser.requestInfo = this;
        }
    }

    /**
     * Collects the first name=value pair of each Set-Cookie header, dropping attributes after the
     * first ';'. For "sid=abc; Path=/" it stores sid -> abc, and for "a=b=c" it stores a -> b. A
     * value with no '=' throws inside the try and is skipped, and a later header with the same
     * name overwrites an earlier one.
     */
    public static HashMap parseCookies(Response response) {
        HashMap cookies = new HashMap();
        Headers headers = response.headers();
        if (headers != null) {
            int size = headers.size();
            for (int i = 0; i < size; i++) {
                String value = headers.value(i);
                if ("Set-Cookie".equalsIgnoreCase(headers.name(i)) && !TextUtils.isEmpty(value)) {
                    try {
                        String[] split = value.split(";")[0].split("=");
                        cookies.put(split[0], split[1]);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return cookies;
    }

    /**
     * Returns the body unchanged when encryption is off, the type is NO_ENCRYPT, or the first byte
     * is 123. For AES_ENCRYPT_RSA_SIGN it Base64-decodes and then AES-decrypts with the config app
     * key; on any failure it logs and returns the original bytes. For other types it uses
     * SecurityCipher.decodeBinary, but only when a security cipher is configured; otherwise it
     * returns the input.
     */
    public final byte[] decryptResponse(byte[] data) throws JVQException {
        if (!this.encryptionDisabled && this.encryptType != EncryptType.NO_ENCRYPT) {
            if (data == null || data[0] != 123) {
                if (this.encryptType == EncryptType.AES_ENCRYPT_RSA_SIGN) {
                    try {
                        data = SecurityKeyCipher.getInstance(AppContextHolder.getApplication(), NetworkHolder.instance.getAppKey()).aesDecrypt(Base64.decode(data, Base64.DEFAULT));
                    } catch (Throwable th) {
                        AppLog.errorTagged("EntityRequest", "decodeResponse AES_ENCRYPT_RSA_SIGN failed " + th.getMessage());
                    }
                } else if (NetworkHolder.instance.getSecurityCipher() != null) {
                    data = SecurityCipher.decodeBinary(data);
                }
            }
        }
        return data;
    }

    /**
     * Used when the response carries Compress-Encoding: gzip. It makes the same plain-JSON and
     * no-encryption checks as decryptResponse, then passes the result through
     * SecuritySupport.decompressGzip.
     */
    public final byte[] decryptAndInflate(byte[] data) throws JVQException {
        if (data == null || data[0] != 123) {
            if (this.encryptType == EncryptType.NO_ENCRYPT || this.encryptionDisabled) {
                return data;
            }
            // A failed AES step is swallowed without logging, unlike in decryptResponse, and the
            // undecrypted bytes still go to decompressGzip.
            if (this.encryptType == EncryptType.AES_ENCRYPT_RSA_SIGN) {
                try {
                    data = SecurityKeyCipher.getInstance(AppContextHolder.getApplication(), NetworkHolder.instance.getAppKey()).aesDecrypt(Base64.decode(data, Base64.DEFAULT));
                } catch (Throwable ignored) {
                }
                return com.vivo.security.SecuritySupport.decompressGzip(data);
            } else if (NetworkHolder.instance.getSecurityCipher() != null) {
                return com.vivo.security.SecuritySupport.decompressGzip(SecurityCipher.decodeBinary(data));
            }
        }
        return data;
    }

    /**
     * Builds the header map that createRequest copies onto the OkHttp request; later puts win, and
     * extraHeaders are applied last.
     */
    public final HashMap buildRequestHeaders() {
        HashMap headers = new HashMap();
        DelegatingNetworkConfig config = NetworkHolder.instance;
        boolean isCompressEnabled = config.isCompressEnabled();
        // Request compression needs compressRequest, active encryption and isCompressEnabled() all
        // to be true.
        boolean compress = this.compressRequest && !this.encryptionDisabled && this.encryptType != EncryptType.NO_ENCRYPT && isCompressEnabled;
        if (compress) {
            headers.put("Compress-Encoding", "gzip");
        }
        // Accept-Encoding is sent with an empty value unless skipAcceptEncoding is set, and
        // compression forces it back. For example, skipAcceptEncoding=true with compress=false
        // sends no Accept-Encoding header.
        if (!this.skipAcceptEncoding || compress) {
            headers.put("Accept-Encoding", "");
        }
        String userId = (String) this.sessionParams.get("userid");
        String vivoToken = (String) this.sessionParams.get("vivotoken");
        String token = (String) this.sessionParams.get("token");
        // Missing session values are appended as the text "null", so with no login the cookie
        // reads userid=null;vivotoken=null;token=null;.
        StringBuilder sb = new StringBuilder();
        sb.append("userid=");
        sb.append(userId);
        sb.append(";vivotoken=");
        sb.append(vivoToken);
        sb.append(";token=");
        String cookie = sb.append(token).append(";").toString();
        if (cookie != null) {
            headers.put("Cookie", cookie);
        }
        headers.put("Referer", "http://www.referer.example");
        headers.put("User-Agent", config.getUserAgent());
        if (this.extraHeaders != null) {
            headers.putAll(this.extraHeaders);
        }
        return headers;
    }

    /**
     * Common failure path for both callbacks. It logs the URL, the server code and message and the
     * cause's trace, and fills in an error message when none is set. It then triggers the UI hints
     * the error carries, and finally posts the error to the main thread through
     * PrivacyDispatchRunnable with 3.
     */
    public final void handleError(DataLoadError dataLoadError, Throwable throwable, Call call) {
        StringBuilder sb = new StringBuilder();
        sb.append("Request Error: ");
        sb.append(this.url);
        sb.append("\nServer Error Code: ");
        sb.append(dataLoadError.getResultCode() < 0 ? "invalide" : Integer.valueOf(dataLoadError.getResultCode()));
        sb.append(", Server Error Msg: ");
        sb.append(dataLoadError.getResultMessage());
        sb.append("\nError Message: ");
        sb.append(throwable.getMessage());
        sb.append("\n");
        sb.append(Log.getStackTraceString(throwable.getCause()));
        sb.append("\n");
        AppLog.errorTagged("EntityRequest", "\n" + sb);
        // Quotes, colons and newlines each become one space, so a cause message x:y is stored as x
        // y.
        if (TextUtils.isEmpty(dataLoadError.getErrorMessage()) && !TextUtils.isEmpty(throwable.getMessage())) {
            dataLoadError.setErrorMessage(throwable.getMessage().replace("\"", " ").replace(":", " ").replace("\n", " "));
        }
        String requestUrl = this.url;
        Application application = AppContextHolder.getApplication();
        String errorToast = dataLoadError.getErrorToast();
        // Posted to the main looper like the other UI actions here; silentErrors suppresses only
        // this one.
        if (!TextUtils.isEmpty(errorToast) && !this.silentErrors) {
            new Handler(Looper.getMainLooper()).post(new ToastRunnable(errorToast, 1));
        }
        String errorHfiveUrl = dataLoadError.getErrorHfiveUrl();
        if (!TextUtils.isEmpty(errorHfiveUrl)) {
            new Handler(Looper.getMainLooper()).post(new OpenUrlTask(application, errorHfiveUrl));
        }
        if (dataLoadError.getErrorUpgrade()) {
            NetworkHolder.instance.onUpgradeNeeded(application);
        }
        // A URL containing any whitelist pattern (a case-sensitive substring test) skips the
        // result-code event below; the toast, page and upgrade steps above have already run.
        boolean ignored = false;
        for (String pattern : (List<String>) UrlWhitelist.WHITE_LIST_PATHS) {
            ignored = kotlin.text.StringsKt.contains(requestUrl, pattern, false);
            if (ignored) {
                break;
            }
        }
        if (!ignored) {
            int resultCode = dataLoadError.getResultCode();
            // 结果码 20002 / 30100 时通过 RequestListener 分发 NetworkHelper 事件
            if (resultCode == 20002 || resultCode == 30100) {
                NetworkHelper networkHelper = new NetworkHelper();
                // Double-checked creation of the shared RequestListener; the newest NetworkHelper
                // is stored in eventMap under its class before it is posted.
                if (RequestListener.instance == null) {
                    synchronized (RequestListener.class) {
                        if (RequestListener.instance == null) {
                            RequestListener.instance = new RequestListener();
                        }
                    }
                }
                RequestListener listener = RequestListener.instance;
                synchronized (listener.eventMap) {
                    listener.eventMap.put(NetworkHelper.class, networkHelper);
                }
                listener.post(networkHelper);
            }
        }
        // Runs for every error, whitelisted or not, after the UI actions have been queued.
        new Handler(Looper.getMainLooper()).post(new PrivacyDispatchRunnable(this, 3, call, dataLoadError));
    }

    /**
     * Untracks the call first, so its key leaves the RequestUtils maps even when no callback is
     * set. A timeout cause, or no network connection, is reported as ERROR_CONNECT_FAILED; any
     * other IO failure while connected is reported as ERROR_SERVER_EXCEPTION.
     */
    @Override
    public final void onFailure(Call call, IOException e) {
        RequestUtils.onCallFinished(call);
        if (this.callback == null) {
            return;
        }
        DataLoadError dataLoadError;
        if (!(e.getCause() instanceof SocketTimeoutException)) {
            AppContextHolder.getApplication();
            if (AppHelper.isNetworkConnected()) {
                dataLoadError = new DataLoadError(this, DataLoadError.ERROR_SERVER_EXCEPTION, this.requestKey, e);
                handleError(dataLoadError, e, call);
                return;
            }
        }
        dataLoadError = new DataLoadError(this, DataLoadError.ERROR_CONNECT_FAILED, this.requestKey, e);
        handleError(dataLoadError, e, call);
    }

    /**
     * Checks the HTTP status, enforces the size limit, then decrypts, decodes and parses the body
     * and posts the entity to the main thread with PrivacyDispatchRunnable and 1. Any throwable in
     * these steps breaks out of the process block to the mapping below, which turns it into a
     * DataLoadError.
     */
    @Override
    public final void onResponse(Call call, Response response) {
        if (call.isCanceled() || response == null) {
            // A canceled call's body is still closed, so its connection is released.
            if (response != null && response.body() != null) {
                response.body().close();
            }
            return;
        }
        Throwable error;
        ResponseBody failedBody = null;
        process:
        {
            ResponseBody body;
            try {
                // A non-2xx status is reported as ERROR_SERVER_EXCEPTION with a message such as
                // "server err code 404".
                if (!response.isSuccessful()) {
                    Exception serverError = new Exception("server err code " + response.code());
                    handleError(new DataLoadError(this, DataLoadError.ERROR_SERVER_EXCEPTION, this.requestKey, serverError), serverError, call);
                    if (response.body() != null) {
                        response.body().close();
                    }
                    return;
                }
                body = response.body();
            } catch (Throwable t) {
                error = t;
                break process;
            }
            boolean tooLarge = false;
            try {
                Object parsed = null;
                if (this.parser != null && body != null) {
                    // 31457280 bytes is 30 MiB. A larger declared length is reported as an error
                    // and nothing is posted as a success, but the body is still closed below. An
                    // unknown length (-1) passes this check.
                    if (body.contentLength() > 31457280L) {
                        Exception sizeError = new Exception("contentLenth too large!!! " + body.contentLength());
                        handleError(new DataLoadError(this, DataLoadError.ERROR_SERVER_EXCEPTION, this.requestKey, sizeError), sizeError, call);
                        tooLarge = true;
                    } else {
                        byte[] bytes = body.bytes();
                        Headers headers = response.headers();
                        // The Compress-Encoding response header, not Content-Encoding, decides
                        // whether the body is also gunzipped.
                        byte[] decoded = headers != null && TextUtils.equals(headers.get("Compress-Encoding"), "gzip")
                                ? decryptAndInflate(bytes) : decryptResponse(bytes);
                        Charset charset = StandardCharsets.UTF_8;
                        MediaType contentType = body.contentType();
                        if (contentType != null) {
                            charset = contentType.charset(charset);
                        }
                        String content = new String(decoded, charset);
                        ParsedEntity entity = this.parser.parseResponse(content);
                        NetworkHolder.instance.setAppId(content);
                        if (entity != null) {
                            entity.setCookieMap(parseCookies(response));
                        }
                        parsed = entity;
                    }
                }
                // With no parser or no body, null is posted as the result; a null body then
                // returns with nothing to close.
                if (!tooLarge) {
                    new Handler(Looper.getMainLooper()).post(new PrivacyDispatchRunnable(this, 1, call, parsed));
                    if (body == null) {
                        return;
                    }
                }
            } catch (Throwable t) {
                error = t;
                failedBody = body;
                break process;
            }
            body.close();
            return;
        }
        // A GameParseError may carry a ready DataLoadError, which is used as is. JSON errors
        // become ERROR_PARSER_EXCEPTION with the message "jsonString parseError", and anything
        // else becomes ERROR_INVALIDE.
        try {
            DataLoadError dataLoadError;
            if (error instanceof GameParseError) {
                dataLoadError = ((GameParseError) error).getDataLoadError();
                if (dataLoadError == null) {
                    dataLoadError = new DataLoadError(this, DataLoadError.ERROR_PARSER_EXCEPTION, this.requestKey, error);
                }
            } else if (error instanceof JSONException) {
                dataLoadError = new DataLoadError(this, DataLoadError.ERROR_PARSER_EXCEPTION, this.requestKey, error);
                dataLoadError.setErrorMessage("jsonString parseError");
            } else {
                dataLoadError = new DataLoadError(this, DataLoadError.ERROR_INVALIDE, this.requestKey, error);
            }
            handleError(dataLoadError, error, call);
        } finally {
            // failedBody is set only when the failure came after the body was fetched, so only
            // that case closes it here.
            if (failedBody != null) {
                failedBody.close();
            }
        }
    }
}
