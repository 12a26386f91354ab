package com.vivo.game.cornet;

import com.vivo.game.card.core.model.NetworkHelper;
import com.vivo.network.okhttp3.MediaType;
import com.vivo.network.okhttp3.RequestBody;
import com.vivo.network.okhttp3.Response;
import com.vivo.network.okhttp3.ResponseBody;

import java.io.IOException;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;

import org.chromium.net.UploadDataProvider;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

/**
 * Two roles. Built with a model and a streaming converter, it is the bridge's body converter: a
 * body of known length up to 1 MiB goes to the model, which holds it in memory, and any other body
 * is streamed. Built with a started UrlRequest and its context, it gives the OkHttp response.
 */
public final class CornetRequestFactory implements RequestBodyConverter {
    private final RequestBodyConverter inMemory;
    private final RequestBodyConverter streaming;
    private final UrlRequest urlRequest;
    private final RequestContext context;

    public CornetRequestFactory(NetworkHelper inMemory, RequestBodyConverter streaming) {
        this.inMemory = inMemory;
        this.streaming = streaming;
        this.urlRequest = null;
        this.context = null;
    }

    public CornetRequestFactory(UrlRequest urlRequest, RequestContext context) {
        this.inMemory = null;
        this.streaming = null;
        this.urlRequest = urlRequest;
        this.context = context;
    }

    @Override
    public UploadDataProvider convertRequestBody(RequestBody requestBody, int writeTimeoutMillis) throws IOException {
        long length = requestBody.contentLength();
        return (length >= 0 && length <= 1048576 ? inMemory : streaming).convertRequestBody(requestBody, writeTimeoutMillis);
    }

    /**
     * Waits for the response head. Cronet hands the body decoded, so for an encoding it handles the
     * Content-Encoding and Content-Length headers are dropped and the length is unknown.
     */
    public Response getResponse() throws IOException {
        UrlResponseInfo info = context.callback.awaitResponseInfo();
        String contentType = null;
        String contentLength = null;
        boolean decoded = false;
        Response.Builder builder = new Response.Builder().request(context.request)
                .code(info.getHttpStatusCode()).message(info.getHttpStatusText());
        for (Map.Entry<String, String> header : info.getAllHeadersAsList()) {
            String name = header.getKey();
            if ("Content-Encoding".equalsIgnoreCase(name)) {
                for (String encoding : AcceptEncodings.encodingSplitter.split(header.getValue())) {
                    decoded |= AcceptEncodings.supportedEncodings.contains(encoding.toLowerCase());
                }
            } else if ("Content-Length".equalsIgnoreCase(name)) {
                contentLength = header.getValue();
            } else if ("Content-Type".equalsIgnoreCase(name)) {
                contentType = header.getValue();
            }
        }
        for (Map.Entry<String, String> header : info.getAllHeadersAsList()) {
            String name = header.getKey();
            if (!decoded || !("Content-Encoding".equalsIgnoreCase(name) || "Content-Length".equalsIgnoreCase(name))) {
                builder.addHeader(name, header.getValue());
            }
        }
        MediaType type = contentType == null ? null : MediaType.parse(contentType);
        long length = decoded || contentLength == null ? -1L : Long.parseLong(contentLength);
        BufferedSource source = Okio.buffer(context.callback.bodySource(urlRequest));
        return builder.body(new ResponseBody() {
            @Override
            public MediaType contentType() {
                return type;
            }

            @Override
            public long contentLength() {
                return length;
            }

            @Override
            public BufferedSource source() {
                return source;
            }
        }).build();
    }
}
