package com.vivo.network.okhttp3;

import java.io.IOException;

/** Stand-in for the vendor's OkHttp 3 fork (see README): the answer of an enqueued call. */
public interface Callback {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}
