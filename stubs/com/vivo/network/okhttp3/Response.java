package com.vivo.network.okhttp3;

/** Stand-in for the vendor's OkHttp 3 fork (see README): an okhttp3 response with the fork's body. */
public final class Response {
    final okhttp3.Response real;
    private final ResponseBody body;

    public Response(okhttp3.Response real) {
        this(real, real.body() == null ? null : ResponseBody.of(real.body()));
    }

    private Response(okhttp3.Response real, ResponseBody body) {
        this.real = real;
        this.body = body;
    }

    public boolean isSuccessful() {
        return real.isSuccessful();
    }

    public int code() {
        return real.code();
    }

    public String message() {
        return real.message();
    }

    public Headers headers() {
        return new Headers(real.headers());
    }

    public String header(String name) {
        return real.header(name);
    }

    public Request request() {
        return new Request(real.request());
    }

    public ResponseBody body() {
        return body;
    }

    public Builder newBuilder() {
        return new Builder(real.newBuilder(), body);
    }

    /** The okhttp3 response, with this body behind it. */
    okhttp3.Response toReal() {
        return real.newBuilder().body(ResponseBody.toReal(body)).build();
    }

    public static final class Builder {
        private final okhttp3.Response.Builder real;
        private ResponseBody body;

        public Builder() {
            // Starts with HTTP/1.1 and an empty message, so build needs neither set, unlike
            // okhttp3, whose Response.Builder throws IllegalStateException when protocol or
            // message is missing.
            this(new okhttp3.Response.Builder().protocol(okhttp3.Protocol.HTTP_1_1).message(""), null);
        }

        Builder(okhttp3.Response.Builder real, ResponseBody body) {
            this.real = real;
            this.body = body;
        }

        public Builder request(Request request) {
            real.request(request.real);
            return this;
        }

        public Builder code(int code) {
            real.code(code);
            return this;
        }

        public Builder message(String message) {
            real.message(message);
            return this;
        }

        public Builder addHeader(String name, String value) {
            real.addHeader(name, value);
            return this;
        }

        public Builder body(ResponseBody body) {
            this.body = body;
            return this;
        }

        public Response build() {
            return new Response(real.body(ResponseBody.toReal(body)).build(), body);
        }
    }
}
