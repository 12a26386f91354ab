package cronetengine;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandlerFactory;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.chromium.net.ApiVersion;
import org.chromium.net.BidirectionalStream;
import org.chromium.net.CronetEngine;
import org.chromium.net.CronetProvider;
import org.chromium.net.ExperimentalBidirectionalStream;
import org.chromium.net.ExperimentalCronetEngine;
import org.chromium.net.ExperimentalUrlRequest;
import org.chromium.net.RequestFinishedInfo;
import org.chromium.net.UploadDataProvider;
import org.chromium.net.UploadDataSink;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;
import org.chromium.net.impl.CronetEngineBase;
import org.chromium.net.impl.CronetEngineBuilderImpl;
import org.chromium.net.impl.CronetExceptionImpl;
import org.chromium.net.impl.UrlResponseInfoImpl;

/**
 * Stand-in for the native Cronet engine, which cannot load here: a Cronet provider (named by the
 * string resource CronetProviderClassName) whose engine carries each UrlRequest over okhttp3,
 * with the Cronet callbacks on the request's executor. QUIC and the HTTP cache are not emulated.
 */
public final class OkHttpCronetProvider extends CronetProvider {
    /**
     * Redirects are followed inside okhttp3, so Cronet's onRedirectReceived is never called,
     * unlike Cronet, which pauses at each redirect until followRedirect or cancel.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().followRedirects(true).build();

    public OkHttpCronetProvider(Context context) {
        super(context);
    }

    @Override
    public CronetEngine.Builder createBuilder() {
        return new CronetEngine.Builder(new CronetEngineBuilderImpl(mContext) {
            @Override
            public ExperimentalCronetEngine build() {
                return new Engine();
            }
        });
    }

    @Override
    public String getName() {
        return "OkHttp-Cronet-Provider";
    }

    @Override
    public String getVersion() {
        return ApiVersion.getCronetVersion();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    private static final class Engine extends CronetEngineBase {
        @Override
        protected ExperimentalUrlRequest createRequest(String url, UrlRequest.Callback callback, Executor executor,
                int priority, Collection<Object> annotations, boolean disableCache, boolean disableMigration,
                boolean allowDirectExecutor, boolean statsTagSet, int statsTag, boolean statsUidSet, int statsUid,
                RequestFinishedInfo.Listener listener, int idempotency, long networkHandle, String method,
                ArrayList<Map.Entry<String, String>> headers, UploadDataProvider upload, Executor uploadExecutor,
                byte[] dictionary, ByteBuffer dictionaryBuffer, String dictionaryId) {
            return new Request(url, method, headers, upload, uploadExecutor, callback, executor);
        }

        @Override
        protected ExperimentalBidirectionalStream createBidirectionalStream(String url,
                BidirectionalStream.Callback callback, Executor executor, String method,
                List<Map.Entry<String, String>> headers, int priority, boolean delay, Collection<Object> annotations,
                boolean statsTagSet, int statsTag, boolean statsUidSet, int statsUid, long networkHandle) {
            throw new UnsupportedOperationException("no bidirectional streams");
        }

        @Override
        public ExperimentalBidirectionalStream.Builder newBidirectionalStreamBuilder(String url,
                BidirectionalStream.Callback callback, Executor executor) {
            throw new UnsupportedOperationException("no bidirectional streams");
        }

        @Override
        public String getVersionString() {
            return "OkHttp-Cronet/" + ApiVersion.getCronetVersion();
        }

        @Override
        public void shutdown() {
        }

        /**
         * No NetLog file is written here, unlike Cronet.
         */
        @Override
        public void startNetLogToFile(String fileName, boolean logAll) {
        }

        @Override
        public void stopNetLog() {
        }

        @Override
        public byte[] getGlobalMetricsDeltas() {
            // Always empty here, whereas Cronet returns the serialized metrics gathered since the
            // last call.
            return new byte[0];
        }

        @Override
        public URLConnection openConnection(URL url) throws IOException {
            // Goes through the platform's own URL handler rather than a Cronet-backed connection
            // as in Cronet.
            return url.openConnection();
        }

        @Override
        public URLStreamHandlerFactory createURLStreamHandlerFactory() {
            throw new UnsupportedOperationException("no stream handlers");
        }
    }

    private static final class Request extends ExperimentalUrlRequest {
        private final String url;
        private final String method;
        private final List<Map.Entry<String, String>> headers;
        private final UploadDataProvider upload;
        private final Executor uploadExecutor;
        private final UrlRequest.Callback callback;
        private final Executor executor;
        private volatile Call call;
        private volatile Response response;
        private volatile UrlResponseInfo info;
        private volatile boolean done;

        Request(String url, String method, List<Map.Entry<String, String>> headers, UploadDataProvider upload,
                Executor uploadExecutor, UrlRequest.Callback callback, Executor executor) {
            this.url = url;
            this.method = method == null ? (upload == null ? "GET" : "POST") : method;
            this.headers = headers;
            this.upload = upload;
            this.uploadExecutor = uploadExecutor;
            this.callback = callback;
            this.executor = executor;
        }

        @Override
        public void start() {
            try {
                okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
                String type = null;
                for (Map.Entry<String, String> header : headers) {
                    builder.addHeader(header.getKey(), header.getValue());
                    type = "Content-Type".equalsIgnoreCase(header.getKey()) ? header.getValue() : type;
                }
                // No Content-Type is required here, while Cronet rejects upload data without one
                // when the request starts.
                builder.method(method, upload == null ? null
                        : okhttp3.RequestBody.create(readUpload(), type == null ? null : okhttp3.MediaType.parse(type)));
                call = CLIENT.newCall(builder.build());
            } catch (Exception e) {
                fail(e);
                return;
            }
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    fail(e);
                }

                @Override
                public void onResponse(Call c, Response r) {
                    response = r;
                    List<Map.Entry<String, String>> list = new ArrayList<>();
                    r.headers().forEach(pair -> list.add(Map.entry(pair.getFirst(), pair.getSecond())));
                    List<String> chain = new ArrayList<>();
                    // Only the final URL is listed, unlike Cronet, whose URL chain holds each URL
                    // of the redirects; the proxy and received byte count are fixed at null and 0.
                    chain.add(r.request().url().toString());
                    info = new UrlResponseInfoImpl(chain, r.code(), r.message(), list, false,
                            r.protocol().toString(), null, 0);
                    executor.execute(() -> run(() -> callback.onResponseStarted(Request.this, info)));
                }
            });
        }

        /** The whole body, read through the provider's sink on the upload executor. */
        private byte[] readUpload() throws Exception {
            long length = upload.getLength();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteBuffer buffer = ByteBuffer.allocate(8192);
            while (length < 0 || out.size() < length) {
                CompletableFuture<Boolean> chunk = new CompletableFuture<>();
                UploadDataSink sink = new UploadDataSink() {
                    @Override
                    public void onReadSucceeded(boolean finalChunk) {
                        chunk.complete(finalChunk);
                    }

                    @Override
                    public void onReadError(Exception e) {
                        chunk.completeExceptionally(e);
                    }

                    @Override
                    public void onRewindSucceeded() {
                    }

                    @Override
                    public void onRewindError(Exception e) {
                    }
                };
                uploadExecutor.execute(() -> {
                    try {
                        upload.read(sink, buffer);
                    } catch (Exception e) {
                        chunk.completeExceptionally(e);
                    }
                });
                boolean last;
                try {
                    last = chunk.get();
                } catch (ExecutionException e) {
                    throw (Exception) e.getCause();
                }
                buffer.flip();
                out.write(buffer.array(), 0, buffer.limit());
                buffer.clear();
                if (last) {
                    break;
                }
            }
            upload.close();
            return out.toByteArray();
        }

        @Override
        public void read(ByteBuffer buffer) {
            // Reads with no state check, while Cronet throws IllegalStateException when read is
            // called out of turn.
            executor.execute(() -> run(() -> {
                int count = response.body().source().read(buffer);
                if (count < 0) {
                    done = true;
                    response.close();
                    callback.onSucceeded(this, info);
                } else {
                    callback.onReadCompleted(this, info, buffer);
                }
            }));
        }

        @Override
        public void followRedirect() {
        }

        @Override
        public void cancel() {
            if (!done) {
                done = true;
                if (call != null) {
                    call.cancel();
                }
                executor.execute(() -> callback.onCanceled(this, info));
            }
        }

        @Override
        public boolean isDone() {
            return done;
        }

        @Override
        public void getStatus(UrlRequest.StatusListener listener) {
            // Reports READING_RESPONSE for any unfinished request, even before connecting, where
            // Cronet reports the actual stage.
            listener.onStatus(done ? UrlRequest.Status.INVALID : UrlRequest.Status.READING_RESPONSE);
        }

        private void fail(Exception e) {
            if (!done) {
                done = true;
                // Passes a plain CronetException, where Cronet reports network errors as a
                // NetworkException carrying an error code.
                executor.execute(() -> callback.onFailed(this, info, new CronetExceptionImpl(String.valueOf(e.getMessage()), e)));
            }
        }

        private interface Step {
            void run() throws Exception;
        }

        private void run(Step step) {
            try {
                step.run();
            } catch (Exception e) {
                fail(e);
            }
        }
    }
}
