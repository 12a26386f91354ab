package app.log.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import cache.PoolHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogWriterTest {
    private static List<String> logged() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FragmentManager")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void writerLogsEachCompletedLineAndTheRestOnFlush() {
        PrintWriter writer = new PrintWriter(new LogWriter());
        writer.print("first\n\nsec");
        writer.write('o');
        writer.flush();
        assertEquals(List.of("first", "seco"), logged());
        writer.print("nd");
        writer.close();
        assertEquals(List.of("first", "seco", "nd"), logged());
    }

    @Test
    public void sharedPoolHandsBackWhatItTookUpToItsSize() {
        assertNull(PoolHolder.pool.acquire());
        Object first = new Object();
        assertTrue(PoolHolder.pool.release(first));
        assertThrows(IllegalStateException.class, () -> PoolHolder.pool.release(first));
        for (int i = 1; i < 12; i++) {
            assertTrue(PoolHolder.pool.release(new Object()));
        }
        assertFalse("full at 12", PoolHolder.pool.release(new Object()));
        for (int i = 1; i < 12; i++) {
            PoolHolder.pool.acquire();
        }
        assertSame(first, PoolHolder.pool.acquire());
        assertNull(PoolHolder.pool.acquire());
    }
}
