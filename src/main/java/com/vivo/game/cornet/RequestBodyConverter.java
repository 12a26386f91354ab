/*
 * Turns an OkHttp request body into a Cronet upload provider and passes the write timeout in
 * milliseconds along to the conversion.
 */
package com.vivo.game.cornet;

import com.vivo.network.okhttp3.RequestBody;

import java.io.IOException;

import org.chromium.net.UploadDataProvider;

public interface RequestBodyConverter {
    UploadDataProvider convertRequestBody(RequestBody requestBody, int writeTimeoutMillis) throws IOException;
}
