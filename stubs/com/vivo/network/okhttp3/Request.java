package com.vivo.network.okhttp3;

/** Stand-in for the vendor's OkHttp 3 fork (see README): an okhttp3 request. */
public final class Request {
    public final okhttp3.Request real;

    public Request(okhttp3.Request real) {
        this.real = real;
    }

    public HttpUrl url() {
        return new HttpUrl(real.url());
    }

    public String method() {
        return real.method();
    }

    public Headers headers() {
        return new Headers(real.headers());
    }

    public String header(String name) {
        return real.header(name);
    }

    public RequestBody body() {
        // Wraps the body anew as a plain RequestBody, so a posted FormBody comes back as no
        // FormBody, unlike okhttp3, which returns the body it was given.
        return real.body() == null ? null : new RequestBody(real.body());
    }

    public Object tag() {
        return real.tag();
    }

    public Builder newBuilder() {
        return new Builder(real.newBuilder());
    }

    public static final class Builder {
        private final okhttp3.Request.Builder real;

        public Builder() {
            this(new okhttp3.Request.Builder());
        }

        Builder(okhttp3.Request.Builder real) {
            this.real = real;
        }

        public Builder url(String url) {
            real.url(url);
            return this;
        }

        public Builder addHeader(String name, String value) {
            real.addHeader(name, value);
            return this;
        }

        public Builder tag(Object tag) {
            real.tag(tag);
            return this;
        }

        public Builder post(RequestBody body) {
            real.post(body.real);
            return this;
        }

        public Request build() {
            return new Request(real.build());
        }
    }
}
