/*
 * Gathers unrelated helpers: a lazily created shared widget provider, a recursive encoder that
 * packs sorted byte-string keys into a trie of 4-byte ints, a pass-through to the download-token
 * request, a worker-count log that queues a startup task, and a converter that wraps request
 * bodies of known size into upload providers. The helpers share no state; only getSharedInstance
 * touches a static slot.
 */
package com.vivo.game.card.core.model;

import com.vivo.game.cornet.RequestBodyConverter;
import com.vivo.game.cornet.RequestBodyUploadProvider;
import com.vivo.game.tgp.biz.tgp.TgpWidgetProvider;
import com.vivo.network.okhttp3.RequestBody;

import app.executor.ConstantsHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import okio.Buffer;
import okio.ByteString;

import org.chromium.net.UploadDataProvider;

import startup.StartupTask;

import app.util.vlog.AppLog;

import app.tgp.widget.TgpWidgetActualProvider;

import worker.WorkerCounter;

public final class NetworkHelper implements RequestBodyConverter {
    public NetworkHelper() {
    }

    /**
     * Lazily creates the shared model with an empty concurrent widget id set, then stores it back
     * in the static slot.
     */
    public static final TgpWidgetActualProvider getSharedInstance() {
        TgpWidgetActualProvider instance = TgpWidgetProvider.model;
        if (instance == null) {
            instance = new TgpWidgetActualProvider();
            instance.widgetIds = ConcurrentHashMap.newKeySet();
        }
        TgpWidgetProvider.model = instance;
        return instance;
    }

    // Recursively writes the sorted keys in [from, to) as a trie of ints into the buffer
    public static void writeTrie(long offset, Buffer buffer, int position, ArrayList<ByteString> keys, int from, int to, ArrayList<Integer> values) throws IOException {
        boolean matches = false;
        if (from < to) {
            int prefixValue = -1;
            for (int k = from; k < to; k++) {
                if (!(keys.get(k).size() >= position)) {
                    throw new IllegalArgumentException("Failed requirement.".toString());
                }
            }
            ByteString first = keys.get(from);
            ByteString last = keys.get(to - 1);
            // A key ending exactly here is this node's own value, stored as prefixValue; -1 means
            // none, and the range then starts at the next key.
            if (position == first.size()) {
                int next = from + 1;
                prefixValue = values.get(from).intValue();
                first = keys.get(next);
                from = next;
            }
            // Because the range is sorted, differing first and last bytes mean it branches here;
            // e.g. "ab","ac","ad" at position 1 gives branchCount 3.
            if (first.getByte(position) != last.getByte(position)) {
                int branchCount = 1;
                for (int k = from + 1; k < to; k++) {
                    if (keys.get(k - 1).getByte(position) != keys.get(k).getByte(position)) {
                        branchCount++;
                    }
                }
                // Header is [branchCount, prefixValue], then branchCount byte ints, then
                // branchCount slots; with offset 0, an empty buffer and 3 branches, base is 2 and
                // childOffset 8.
                long base = offset + (buffer.size() / 4) + 2;
                long childOffset = base + (branchCount * 2);
                buffer.writeInt(branchCount);
                buffer.writeInt(prefixValue);
                for (int k = from; k < to; k++) {
                    byte current = keys.get(k).getByte(position);
                    if (k == from || current != keys.get(k - 1).getByte(position)) {
                        buffer.writeInt(current & 255);
                    }
                }
                Buffer children = new Buffer();
                int start = from;
                while (start < to) {
                    byte current = keys.get(start).getByte(position);
                    int next = start + 1;
                    int end = next;
                    while (true) {
                        if (end >= to) {
                            end = to;
                            break;
                        } else if (current != keys.get(end).getByte(position)) {
                            break;
                        } else {
                            end++;
                        }
                    }
                    // A lone key ending after this byte keeps its value inline in the slot;
                    // otherwise the slot holds the child's absolute int index, negated, and the
                    // child is encoded from position+1.
                    if (next == end && position + 1 == keys.get(start).size()) {
                        buffer.writeInt(values.get(start).intValue());
                    } else {
                        buffer.writeInt(((int) ((children.size() / 4) + childOffset)) * -1);
                        writeTrie(childOffset, children, position + 1, keys, start, end, values);
                    }
                    start = end;
                }
                // Children go right after the slots, which is where childOffset pointed.
                buffer.writeAll(children);
                return;
            }
            // First and last agreeing here means all keys share the byte, so a scan node is
            // written: [-commonLength, prefixValue], the shared bytes, one slot. E.g.
            // "abcx","abcy" from 0 gives commonLength 3.
            int min = Math.min(first.size(), last.size());
            int commonLength = 0;
            for (int k = position; k < min && first.getByte(k) == last.getByte(k); k++) {
                commonLength++;
            }
            // Skips the ints already written, two header ints, commonLength byte ints and the
            // single slot.
            long childOffset = offset + (buffer.size() / 4) + 2 + commonLength + 1;
            buffer.writeInt(-commonLength);
            buffer.writeInt(prefixValue);
            int end = commonLength + position;
            while (position < end) {
                buffer.writeInt(first.getByte(position) & 255);
                position++;
            }
            // A single remaining key must end exactly after the shared run, or
            // IllegalStateException is thrown.
            if (from + 1 == to) {
                if (end == keys.get(from).size()) {
                    matches = true;
                }
                if (matches) {
                    buffer.writeInt(values.get(from).intValue());
                    return;
                }
                throw new IllegalStateException("Check failed.");
            }
            Buffer children = new Buffer();
            // children is still empty, so this slot is just -childOffset.
            buffer.writeInt(((int) ((children.size() / 4) + childOffset)) * -1);
            writeTrie(childOffset, children, end, keys, from, to, values);
            buffer.writeAll(children);
            return;
        }
        throw new IllegalArgumentException("Failed requirement.".toString());
    }

    /**
     * Forwards the continuation, so the result may be a suspension marker rather than a value.
     */
    public static Object requestDownloadToken(Continuation continuation) {
        return StoreDownloadParamRequest.requestDownloadToken(continuation);
    }

    /**
     * Logs current and total worker counts, then queues StartupTask(5) on the shared executor; it
     * returns before that task runs.
     */
    public static void decreaseActive() {
        AppLog.errorTagged("NetworkChangeReceiver", "decActive " + WorkerCounter.currentWorkers + " " + WorkerCounter.totalWorkers);
        ConstantsHolder.sharedExecutor.execute(new StartupTask(5));
    }

    @Override
    public UploadDataProvider convertRequestBody(RequestBody requestBody, int flag) throws IOException {
        long contentLength = requestBody.contentLength();
        if (contentLength < 0 || contentLength > 1048576) {
            throw new IOException("Expected definite length less than 1048576but got " + contentLength);
        }
        return new RequestBodyUploadProvider(contentLength, requestBody);
    }
}
