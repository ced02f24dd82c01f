package beldetia.marvin.applet;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;

import plugin.AppletHost;

/**
 * Starts a launcher as the browser's stand-in does, and closes it after
 * the test.
 */
abstract class HostedTest {

    private AppletLaunch launch;

    <T extends AppletLaunch> T open(T applet, String... params) throws Exception {
        // Kept so close() can end the launcher after each test.
        launch = applet;
        AppletHost.open(applet, params);
        return applet;
    }

    @After
    public void close() throws Exception {
        // Follows the applet's own order: stop, then destroy, then dispose of its window.
        launch.stop();
        launch.destroy();
        SwingUtilities.getWindowAncestor(launch).dispose();
    }

    /** Returns the components of the type inside the launcher, in order. */
    <T> List<T> all(Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(launch, type, found);
        return found;
    }

    /**
     * Depth-first, a container before its children, so the list follows the component tree.
     */
    private static <T> void collect(Component component, Class<T> type, List<T> found) {
        if (type.isInstance(component)) {
            found.add(type.cast(component));
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                collect(child, type, found);
            }
        }
    }

    /** Clicks the component at the point, as the mouse does. */
    static void click(Component component, int x, int y) throws Exception {
        // invokeAndWait runs the click on the event thread and returns after it is handled, so the
        // test sees its effect.
        SwingUtilities.invokeAndWait(() -> component.dispatchEvent(new MouseEvent(component,
                MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    /** Runs the code and returns what it printed. */
    static String printed(Code code) throws Exception {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Both streams share one buffer. The finally block puts the old ones back even when the
        // code throws.
        System.setOut(new PrintStream(bytes, true));
        System.setErr(new PrintStream(bytes, true));
        try {
            code.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return bytes.toString();
    }

    /** Code that may throw. */
    interface Code {
        void run() throws Exception;
    }
}
