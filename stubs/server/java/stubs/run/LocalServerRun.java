package stubs.run;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

import stubs.server.LocalServer;

/**
 * Runs each test (and each start run) against the local server stand-in with the hosts routed to it, and puts back the
 * uncaught-exception handler that CrashHandler.init (run when the Application is made) replaces
 * with one that kills the process.
 */
public abstract class LocalServerRun {
    private static Thread.UncaughtExceptionHandler previous;
    protected LocalServer server;

    @BeforeClass
    public static void keepHandler() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Before
    public void startLocalServer() throws Exception {
        server = StartRun.server();
    }

    @After
    public void restoreHandlerAndStopServer() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        server.close();
    }
}
