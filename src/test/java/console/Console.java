package console;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: plays the engine's side. `./run AppActivity < calls.txt` starts the activity under
 * Robolectric, with the analytics server's stand-in on loopback, and hands each line of standard input to it (see ConsoleSession and the README).
 */
public class Console {

    public static void main(String[] args) {
        if (args.length != 1) {
            System.err.println("usage: ./run <Activity> < calls.txt");
            System.exit(2);
        }
        System.setProperty("console.activity", args[0]);
        // the analytics server's stand-in, up before the app's start reaches it
        standin.AnalyticsServer.start();
        Result result = new JUnitCore().run(Request.aClass(ConsoleSession.class));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
