/*
 * Writes messages to Logcat in pieces, skipping newline characters that would begin a piece, so
 * blank lines are dropped. With splitByLine, each line prints whole up to its newline. Otherwise a
 * piece holds at most chunkSize characters (default 4000) and ends at the last newline inside it
 * when one exists.
 */
package app.log;

import android.util.Log;

public class LogcatPrinter implements LogPrinter {

    public boolean splitByLine;

    public int chunkSize;

    @SuppressWarnings("unused")
    public LogcatPrinter() {
        this(false, 4000);
    }

    @SuppressWarnings("WeakerAccess")
    public LogcatPrinter(boolean splitByLine, int chunkSize) {
        this.splitByLine = splitByLine;
        this.chunkSize = chunkSize;
    }

    /**
     * Returns end when it is the message end or sits on a newline; otherwise it returns the last
     * newline after start, or end if there is none. Excluding start keeps a piece from being
     * empty.
     */
    public static int findLineBreak(String msg, int start, int end) {
        if (end == msg.length()) {
            return end;
        }
        if (msg.charAt(end) == '\n') {
            return end;
        }
        for (int i = end - 1; start < i; i--) {
            if (msg.charAt(i) == '\n') {
                return i;
            }
        }
        return end;
    }

    public void printChunk(int priority, String tag, String chunk) {
        Log.println(priority, tag, chunk);
    }

    /**
     * Example with chunkSize 5 and "ab\ncdef": the newline at 2 gives "ab", the newline is then
     * skipped, and "cdef" follows.
     */
    @Override
    public void println(int priority, String tag, String msg) {
        int msgSize = msg.length();
        int start = 0;
        while (start < msgSize) {
            if (msg.charAt(start) == '\n') {
                start++;
                continue;
            }
            int end = Math.min(start + chunkSize, msgSize);
            if (splitByLine) {
                int breakPoint = msg.indexOf('\n', start);
                if (breakPoint != -1) {
                    end = breakPoint;
                }
            } else {
                end = findLineBreak(msg, start, end);
            }
            printChunk(priority, tag, msg.substring(start, end));
            start = end;
        }
    }
}
