package pelrefen.gps.route;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/** Starts the server stand-ins (stubs/servers) before the tests and the start command, stops them after. */
public class ServersUp extends RunListener {
    @Override
    public void testRunStarted(Description d) throws Exception {
        servers.Servers.start();
    }

    @Override
    public void testRunFinished(Result r) {
        servers.Servers.stop();
    }
}
