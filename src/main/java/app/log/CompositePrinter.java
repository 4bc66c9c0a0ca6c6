/*
 * Sends each log line to every printer passed to the constructor, in argument order; with none,
 * the line goes nowhere.
 */
package app.log;

public class CompositePrinter implements LogPrinter {
    public LogPrinter[] printers;

    public CompositePrinter(LogPrinter ...printers) {
        this.printers = printers;
    }

    @Override
    public void println(int priority, String tag, String message) {
        for (LogPrinter printer : printers) {
            printer.println(priority, tag, message);
        }
    }
}
