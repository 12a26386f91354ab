package com.vivo.network.okhttp3;

/** Stand-in for the vendor's OkHttp 3 fork (see README): an okhttp3 form body. */
public final class FormBody extends RequestBody {
    FormBody(okhttp3.FormBody real) {
        super(real);
    }

    public static final class Builder {
        private final okhttp3.FormBody.Builder real = new okhttp3.FormBody.Builder();

        public Builder add(String name, String value) {
            real.add(name, value);
            return this;
        }

        public Builder addEncoded(String name, String value) {
            real.addEncoded(name, value);
            return this;
        }

        public FormBody build() {
            return new FormBody(real.build());
        }
    }
}
