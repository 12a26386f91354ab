/*
 * Turns written characters into debug log lines. In mode 0, the only mode the shown constructor
 * sets, characters build up in the StringBuilder until a newline, flush or close calls
 * flushBuffer, which logs the text and empties the buffer for the next line.
 */
package app.log.writer;

import android.util.Log;

import com.google.gson.internal.CharArraySequence;

import java.io.IOException;
import java.io.Writer;

/**
 * Writer with two modes. The no-arg constructor sets mode 0, which buffers characters and sends
 * each completed line to Log.d with the tag "FragmentManager". Any other mode treats buffer as a
 * CharArraySequence and tag as an Appendable.
 */
public final class LogWriter extends Writer {

    public final CharSequence buffer;

    public final Object tag;

    public final int mode;

    public LogWriter() {
        this.mode = 0;
        this.buffer = new StringBuilder(128);
        this.tag = "FragmentManager";
    }

    @Override
    public void write(char[] cbuf, int off, int len) throws IOException {
        switch (this.mode) {
            case 0: {
                // Each '\n' ends a line and is not stored; writing "ab\ncd" logs "ab" and leaves
                // "cd" waiting for the next newline, flush or close.
                for (int i = 0; i < len; ++i) {
                    char c = cbuf[off + i];
                    if ( c == '\n') {
                        this.flushBuffer();
                    } else {
                        ((StringBuilder) this.buffer).append(c);
                    }
                }
                break;
            }
            default: {
                CharArraySequence sequence = (CharArraySequence) this.buffer;
                // getClass() throws NullPointerException on a null buffer before anything is
                // appended; Appendable.append takes an exclusive end index, so len + off covers
                // exactly len characters from off.
                sequence.getClass();
                ((Appendable) this.tag).append(sequence, off, len + off);
                break;
            }
        }
    }

    @Override
    public void write(int val) throws IOException {
        switch (this.mode) {
            case 1: {
                ((Appendable) this.tag).append((char) val);
                break;
            }
            default: {
                // Writer's single-character write hands the char to write(char[], int, int), so in
                // mode 0 it goes through the same line buffering.
                super.write(val);
                break;
            }
        }

    }

    public void flushBuffer() {
        // An empty buffer is skipped, so input such as "\n\n" logs nothing rather than blank
        // lines.
        if (((StringBuilder) this.buffer).length() > 0) {
            Log.d((String) this.tag, ((StringBuilder) this.buffer).toString());
            StringBuilder builder = (StringBuilder) this.buffer;
            ((StringBuilder) this.buffer).delete(0, builder.length());
        }
        
    }

    @Override
    public void close() {
        switch (this.mode) {
            case 0: {
              this.flushBuffer();
              break;
            }
            default: {
                break;
            }
        }

    }

    @Override
    public void flush() {
        switch (this.mode) {
            case 0: {
              this.flushBuffer();
              break;
            }
            default: {
                break;
            }
        }
    }

}
