/*
 * Checks that a launcher whose delegate class cannot be loaded keeps no delegate and reports the
 * failure through an alert and through the onError script.
 */
package beldetia.marvin.applet;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The launcher's failed-load branch.
 */
public class AppletLaunchTest extends HostedTest {

    @Test
    public void failedLoadLeavesNoDelegateAndReportsIt() throws Exception {
        AppletLaunch launch = new AppletLaunch() {
            @Override
            public void init() {
                // No class has this name, so loading the delegate fails.
                delegateName = "beldetia.marvin.applet.Missing";
                super.init();
            }

            @Override
            protected void showApplet() {
            }

            @Override
            protected Object getDelegate() {
                return delegate;
            }
        };
        String printed = printed(() -> open(launch, "alertError=true", "onError=report('%s', 1+2)"));
        assertNull(launch.getDelegate());
        assertTrue(printed.contains("JMSketch initalization has failed."));
        // a parameter without the encoded prefix is read as it stands
        assertTrue(printed.contains("eval alert(\"JMSketch initalization has failed.\");"
                + "report('JMSketch initalization has failed.', 1+2);"));
    }
}
