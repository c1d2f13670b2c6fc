/*
 * Tests Log by capturing what it prints to System.out and what getLog collects. printedBy swaps
 * the output stream around each logging call.
 */
package viena.visioncogno.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class LogTest {

    /**
     * Some output may arrive after run returns, so it polls up to 50 times at 100 ms (about 5 s)
     * while nothing has been printed. The finally block restores the real System.out even if
     * logging throws.
     */
    static String printedBy(Runnable logging) throws InterruptedException {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            logging.run();
            for (int i = 0; i < 50 && printed.size() == 0; i++) {
                Thread.sleep(100);
            }
            return printed.toString();
        } finally {
            System.setOut(out);
        }
    }

    @Test
    public void mainPrintsItsEntry() throws Exception {
        assertEquals("log written by android: dev@company.example\n", printedBy(() -> Log.main(new String[0])));
    }

    @Test
    public void exceptionWithSysoutPrintsTheStackTraceBetweenBanners() throws Exception {
        String printed = printedBy(() -> Log.logExceptionWithSysout(new IllegalStateException("camera busy")));
        // (?s) lets .* span the stack trace's line breaks.
        assertTrue(printed, printed.matches("(?s).*EXCEPTION  \\*+//.*IllegalStateException: camera busy.*END EXCEPTION.*"));
    }

    @Test
    public void getLogReturnsEveryFormOnceThenEmpties() {
        // Drains anything left from earlier tests so the count below sees only these four calls.
        Log.getLog();
        Log.logException(new RuntimeException("one"));
        Log.logException("two", new RuntimeException("cause two"));
        Log.logException("three", null, true);
        Log.logException("four");
        assertTrue(Log.HAS_LOG);

        String log = Log.getLog();
        for (String part : new String[]{"RuntimeException: one", "two", "cause two", "three", "four"}) {
            assertTrue(part, log.contains(part));
        }
        // Eight banner matches for four calls means two per entry.
        assertEquals(8, log.split("EXCEPTION  \\*").length - 1);
        assertFalse(Log.HAS_LOG);
        assertEquals("", Log.getLog());
    }

    @Test
    public void unreachableHostHasNoInternet() {
        // The reserved .invalid domain never resolves.
        assertFalse(Log.testInternet("no-such-host.invalid"));
    }
}
