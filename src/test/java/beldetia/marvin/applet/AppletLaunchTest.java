package beldetia.marvin.applet;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.SwingUtilities;

import org.junit.Test;

import plugin.AppletHost;

/**
 * The launcher's failed-load branch.
 */
public class AppletLaunchTest {

    @Test
    public void failedLoadLeavesNoDelegateAndReportsIt() throws Exception {
        AppletLaunch launch = new AppletLaunch() {
            @Override
            public void init() {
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
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        System.setErr(new PrintStream(printed, true));
        try {
            AppletHost.open(launch, "alertError=true");
        } finally {
            System.setOut(out);
            System.setErr(err);
            SwingUtilities.getWindowAncestor(launch).dispose();
        }
        assertNull(launch.getDelegate());
        assertTrue(printed.toString().contains("JMSketch initalization has failed."));
        assertTrue(printed.toString().contains("eval alert(\"JMSketch initalization has failed.\");"));
    }
}
