/*
 * Checks that a LogWriter behind a PrintWriter logs each completed line under the FragmentManager
 * tag, and logs the unfinished rest as its own line when flushed or closed.
 */
package app.log.writer;

import static org.junit.Assert.assertEquals;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogWriterTest {
    /**
     * Collects the messages ShadowLog recorded for the tag, in the order they were logged.
     */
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
        // The empty line between the two newlines is not logged, and flush sends the partial
        // "seco" as a separate line.
        assertEquals(List.of("first", "seco"), logged());
        writer.print("nd");
        writer.close();
        assertEquals(List.of("first", "seco", "nd"), logged());
    }
}
