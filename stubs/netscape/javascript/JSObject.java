/*
 * Stand-in for the page's window, which the browser's Java Plug-in handed to
 * applets. Not the real class: it only prints the scripts it is given.
 */
package netscape.javascript;

import java.applet.Applet;

/**
 * The page's window, as far as AppletLaunch reaches it.
 */
public class JSObject {

    /**
     * Returns the window of the page that shows the applet.
     *
     * @param applet the applet
     * @return the window
     */
    public static JSObject getWindow(Applet applet) {
        return new JSObject();
    }

    /**
     * Runs a script in the page: here, prints it.
     *
     * @param script the script
     * @return null
     */
    public Object eval(String script) {
        System.out.println("eval " + script);
        return null;
    }
}
