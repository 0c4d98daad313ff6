package stubserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the replacement server once per test JVM (registered in surefire's configuration). */
public class StartServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        ReplacementServer.start();
    }
}
