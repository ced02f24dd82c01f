/*
 * Stand-in for the web browser's Java Plug-in, which hosted the applets and
 * can't be had. It does the host's part and no more: a window, the applet's
 * stub and context, and the page's script read from standard input.
 */
package plugin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Starts an applet in a 600x400 window, as the browser did, and calls its
 * public methods as the page's JavaScript did.
 */
public class AppletHost implements AppletStub, AppletContext {

    private final Map<String, String> params = new HashMap<>();
    private final URL base;

    private AppletHost() throws MalformedURLException {
        base = new File("").getAbsoluteFile().toURI().toURL();
    }

    /**
     * Starts the applet class named first, with name=value parameters after
     * it, then runs the calls read from standard input, one a line.
     *
     * @param args the class name and the parameters
     * @throws Exception if the applet can't be made
     */
    public static void main(String[] args) throws Exception {
        Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        String[] params = new String[args.length - 1];
        System.arraycopy(args, 1, params, 0, params.length);
        open(applet, params);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                call(applet, line.trim().split("\\s+"));
            }
        }
        applet.stop();
        applet.destroy();
        System.exit(0);
    }

    /**
     * Shows the applet in a window, hands it a stub, then calls init() and
     * start().
     *
     * @param applet the applet
     * @param params the applet's parameters, each name=value
     * @return the applet
     * @throws Exception if the current folder has no URL, or the wait fails
     */
    public static Applet open(Applet applet, String... params) throws Exception {
        AppletHost host = new AppletHost();
        for (String param : params) {
            int eq = param.indexOf('=');
            host.params.put(param.substring(0, eq), param.substring(eq + 1));
        }
        applet.setStub(host);
        applet.setPreferredSize(new Dimension(600, 400));
        JFrame frame = new JFrame(applet.getClass().getSimpleName());
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(applet);
        frame.pack();
        frame.setVisible(true);
        applet.init();
        applet.start();
        // let the window show what start() queued before the page's script runs
        SwingUtilities.invokeAndWait(() -> { });
        return applet;
    }

    /** Calls the public method of that name and argument count, and prints what it returns. */
    private static void call(Object target, String[] words) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(words[0]) && types.length == words.length - 1) {
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String word = words[i + 1];
                    if (word.startsWith("@")) {
                        word = Files.readString(Path.of(word.substring(1)));
                    }
                    if (types[i] == int.class) {
                        values[i] = Integer.parseInt(word);
                    } else if (types[i] == double.class) {
                        values[i] = Double.parseDouble(word);
                    } else if (types[i] == boolean.class) {
                        values[i] = Boolean.parseBoolean(word);
                    } else {
                        values[i] = word;
                    }
                }
                try {
                    Object result = method.invoke(target, values);
                    if (method.getReturnType() != void.class) {
                        System.out.println(result);
                    }
                } catch (InvocationTargetException e) {
                    System.out.println("error: " + e.getCause());
                }
                return;
            }
        }
        System.out.println("error: no method " + words[0] + " with " + (words.length - 1) + " arguments");
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public URL getDocumentBase() {
        return base;
    }

    @Override
    public URL getCodeBase() {
        return base;
    }

    @Override
    public String getParameter(String name) {
        return params.get(name);
    }

    @Override
    public AppletContext getAppletContext() {
        return this;
    }

    @Override
    public void appletResize(int width, int height) {
    }

    @Override
    public AudioClip getAudioClip(URL url) {
        return null;
    }

    @Override
    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    @Override
    public Applet getApplet(String name) {
        return null;
    }

    @Override
    public Enumeration<Applet> getApplets() {
        return Collections.emptyEnumeration();
    }

    @Override
    public void showDocument(URL url) {
        System.out.println("showDocument " + url);
    }

    @Override
    public void showDocument(URL url, String target) {
        System.out.println("showDocument " + url + " " + target);
    }

    @Override
    public void showStatus(String status) {
        System.out.println("showStatus " + status);
    }

    @Override
    public void setStream(String key, InputStream stream) {
    }

    @Override
    public InputStream getStream(String key) {
        return null;
    }

    @Override
    public Iterator<String> getStreamKeys() {
        return Collections.emptyIterator();
    }
}
