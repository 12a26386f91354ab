package com.vivo.game.card.core.model;

import com.vivo.game.cornet.RequestBodyConverter;
import com.vivo.game.cornet.RequestBodyUploadProvider;
import com.vivo.network.okhttp3.RequestBody;

import java.io.IOException;

import org.chromium.net.UploadDataProvider;

/*
 * Interim: the members of src/pending/java/com/vivo/game/card/core/model/NetworkHelper.java that the
 * network layer uses (EntityRequest's event, Cronet's in-memory body converter). That file replaces
 * this one when the widget classes its other members need are back.
 */
public final class NetworkHelper implements RequestBodyConverter {
    public NetworkHelper() {
    }

    @Override
    public UploadDataProvider convertRequestBody(RequestBody requestBody, int flag) throws IOException {
        long contentLength = requestBody.contentLength();
        // An unknown length (-1) is rejected. So is anything over 1048576 bytes, while exactly
        // 1048576 is accepted.
        if (contentLength < 0 || contentLength > ((long) 1048576)) {
            throw new IOException(androidx.appcompat.app.b_2.j("Expected definite length less than 1048576but got ", contentLength));
        }
        return new RequestBodyUploadProvider(contentLength, requestBody);
    }
}
