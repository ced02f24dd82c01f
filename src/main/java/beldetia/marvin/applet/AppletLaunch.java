package beldetia.marvin.applet;

import java.applet.Applet;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Abstract base class for launcher applets. 
 * 
 * Extending classes must override the <code>showApplet()</code> abstract method
 * and the <code>getDelegate()</code> method in order to provide their
 * (typed) delegate.
 */
public abstract class AppletLaunch extends JApplet implements AppletStub,
        MouseListener, PropertyChangeListener, Runnable {
    
    private static final long serialVersionUID = 953710707247570776L;
    
    /* (non-Javadoc)
     * @see java.applet.Applet#getAppletInfo()
     */
    @Override
    public String getAppletInfo() {
        // Returns null until the loading thread has instantiated the delegate. The cast holds
        // because run() only stores an instance after casting it to JApplet.
        if (getDelegate() != null) {
            return ((JApplet)getDelegate()).getAppletInfo();
        }
        return null;
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        // Mouse events that arrive before the delegate is loaded, or after destroy(), are dropped.
        // The cast throws ClassCastException unless the delegate class also implements
        // MouseListener.
        if (getDelegate() != null) {
            ((MouseListener)getDelegate()).mouseClicked(e);
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseEntered(MouseEvent e) {
        if (getDelegate() != null) {
            ((MouseListener)getDelegate()).mouseEntered(e);
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseExited(MouseEvent e) {
        if (getDelegate() != null) {
            ((MouseListener)getDelegate()).mouseExited(e);
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    @Override
    public void mousePressed(MouseEvent e) {
        if (getDelegate() != null) {
            ((MouseListener)getDelegate()).mousePressed(e);
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        if (getDelegate() != null) {
            ((MouseListener)getDelegate()).mouseReleased(e);
        }
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // init() registers this launcher as its own property listener, so the launcher's property
        // changes reach the delegate once it exists and are ignored before that. The delegate must
        // implement PropertyChangeListener or the cast fails.
        if (getDelegate() != null) {
            ((PropertyChangeListener)getDelegate()).propertyChange(evt);
        }
    }

    /** The actually loaded applet class */
    protected String delegateName = null;
    /** The referred URL for the splash image. It is searched in the code-base of
     * the applet. */
    protected String splashImageURL = null;
    /** The re-colorable background color. */
    protected Color bgColor = Color.WHITE;
    /** The loaded splash image*/
    private Image splashImage = null;
    /** True while the delegate applet is started. */
    protected boolean isStarted;
    protected JLabel label = null;

    /** The real applet */
    protected JApplet delegate = null;

    /* (non-Javadoc)
     * @see java.applet.Applet#init()
     */
    @Override
    public void init() {
        // This goes through the overridden getParameter, so a value carrying the encoding prefix
        // arrives here already stripped and decoded once.
        splashImageURL = getParameter("splashScreenImage");
        if (bgColor != null) {
            setBackground(bgColor);
        }
        // Registered before the delegate exists; propertyChange ignores events until loading
        // finishes.
        addPropertyChangeListener(this);
        // Subclasses must set delegateName before calling super.init(). When it is null, no splash
        // screen is built and no loading thread is started.
        if (delegateName == null) {
            return;
        }
        // Swing components are built on the event dispatch thread. init() may be called from
        // another thread, so in that case the splash is queued there instead of built directly.
        if (SwingUtilities.isEventDispatchThread()) {
            createSplashScreen();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    createSplashScreen();
                }
            });
        }
        // The delegate loads on its own thread so init() returns while the splash is showing.
        // start() joins this thread before using the delegate.
        loadingThread = new Thread(this);
        loadingThread.start();
    }

    /**
     * Shows the splash image, or a progress bar if no image could be loaded.
     */
    private void createSplashScreen() {
        getContentPane().setLayout(new BorderLayout());
        try {
            loadSplash();
            // A null image (no splashScreenImage parameter, or a malformed URL) takes the same
            // progress-bar path as an image that failed to load.
            if (splashImage == null) {
                throw new InterruptedException();
            }
            getContentPane().add(new JLabel(new ImageIcon(splashImage)));
        } catch(InterruptedException e) {
            JPanel panel = new JPanel();
            // Worked sizes for a 400x300 applet: the spacer is 370x110 (integer 300/2 = 150, minus
            // 40), the wait panel is 400x30, and the bar is 266x15 (integer 400/3 = 133, times 2).
            Dimension dimension = new Dimension(
                    getWidth()-30,
                    Math.round(getHeight()/2)-40);
            JPanel spPanel = new JPanel();
            spPanel.setPreferredSize(dimension);
            panel.add(spPanel);

            dimension = new Dimension(
                    getWidth(), 30);
            JPanel waitPanel = new JPanel();
            waitPanel.setPreferredSize(dimension);
            JLabel waitLabel = new JLabel("Applet is loading... Please wait.");
            waitPanel.add(waitLabel);
            panel.add(waitPanel);

            JProgressBar progressBar = new JProgressBar();
            Dimension barDim = new Dimension(2 * Math.round(getWidth()/3), 15);
            progressBar.setMinimumSize(barDim);
            progressBar.setPreferredSize(barDim);
            progressBar.setMaximumSize(barDim);
            progressBar.setIndeterminate(true);
            progressBar.setDoubleBuffered(true);
            progressBar.setOrientation(JProgressBar.HORIZONTAL);
            panel.add(progressBar);

            getContentPane().add(panel, BorderLayout.CENTER);
        }
        setVisible(true);
    }

    /**
     * Loads the splash messages image.
     * @throws InterruptedException if the image could not be loaded
     */
    private void loadSplash() throws InterruptedException {
        if (splashImageURL != null) {
            // Only a value that still carries the prefix after getParameter is decoded here. If
            // decoding throws, the value is left as it was.
            if (splashImageURL.startsWith("@javascript-URI-encoded@")) {
                try {
                    splashImageURL = URLDecoder.decode(splashImageURL.substring("@javascript-URI-encoded@".length()), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
            }
            // waitForID blocks the calling thread until image 1 has finished loading or has
            // failed.
            MediaTracker mt = new MediaTracker(this);
            try {
                // The parameter is resolved by plain string concatenation onto the code base, so
                // it must be a path relative to that base.
                splashImage = getImage(new URL(getCodeBase() + splashImageURL));
                mt.addImage(splashImage, 1);
                mt.waitForID(1);
            } catch (MalformedURLException ex) {
            }
            // If the URL was malformed, nothing was added to the tracker, so no error is reported
            // and splashImage stays null; the caller then falls back to the progress bar.
            if (mt.isErrorAny()) {
                throw new InterruptedException();
            }
        }
    }

    /** This instance loads the actual applet. */
    private Thread loadingThread = null;

    
    /** 
     * Waits for the delegate to be loaded, then starts it or reports the
     * loading error.
     */
    @Override
    public void start() {
        // Blocks until run() has finished. Because run() shows the applet with invokeAndWait, the
        // delegate is already initialized and on screen when this returns.
        try {
            // wait for the delegate to be loaded
            loadingThread.join();
        } catch (InterruptedException ex) {
        }
        // A null delegate here means run() failed, and initError holds the cause.
        if (delegate != null) {
            delegate.start();
            isStarted = true;
        } else { // else report error stored in initError
            System.err.println("Problem while loading applet.");
            if (initError != null) {
                SwingUtilities.invokeLater(new Runnable() {                    
                    @Override
                    public void run() {
                        reportInitializationError(initError);
                    }
                });
            }
        }
    }
    
    /* (non-Javadoc)
     * @see java.applet.Applet#stop()
     */
    @Override
    public void stop() {
        if (delegate != null) {
            delegate.stop();
        }
        // run() reads isStarted to decide whether an existing delegate must be stopped before it
        // is replaced.
        isStarted = false;
    }
    
    /* (non-Javadoc)
     * @see java.applet.Applet#destroy()
     */
    @Override
    public void destroy() {
        if (delegate != null) {
            delegate.destroy();
        }
        // Clearing the reference makes every forwarding method fall back to its default result
        // after destroy().
        delegate = null;
        removeAll();
        removePropertyChangeListener(this);
    }
    
    /** The error occurred when loading the delegate */
    private Throwable initError = null;

    @Override
    public void run() {
        // load the delegate and store any failure
        try {
            // The class is resolved before any existing delegate is torn down. A missing class
            // therefore leaves the current delegate untouched.
            Class delegateClass = Class.forName(delegateName);
            if (delegate != null) {
                if (isStarted) {
                    delegate.stop();
                }
                delegate.destroy();
            }
            // The delegate class needs a public no-argument constructor and must extend JApplet.
            // Any failure here is stored in initError and reported later from start().
            delegate = (JApplet) delegateClass.newInstance();
            // showApplet changes Swing components, so it must run on the event dispatch thread.
            // invokeAndWait keeps this thread, and therefore start()'s join, waiting until the
            // applet is shown.
            if (SwingUtilities.isEventDispatchThread()) {
                showApplet();
            } else {
                SwingUtilities.invokeAndWait(new Runnable() {
                    
                    @Override
                    public void run() {
                        showApplet();
                    }
                });
            }
        } catch (Throwable e) {
            // Catching Throwable also captures linkage errors, and it captures failures inside
            // showApplet, which invokeAndWait wraps in InvocationTargetException.
            initError = e;
        }
    }

    @Override
    public String getParameter(String name) {
        // Example: "@javascript-URI-encoded@a%20b" becomes "a b". Values without the prefix are
        // returned unchanged, and a missing parameter stays null.
        String value = super.getParameter(name);
        // only a parameter with the prefix is URI-encoded
        if (value != null && value.startsWith("@javascript-URI-encoded@")) {
            value = value.substring("@javascript-URI-encoded@".length());
            try {
                // If decoding throws, the prefix is already removed, so the raw encoded text is
                // returned.
                value = URLDecoder.decode(value, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                System.err.println("Error reading parameter " + name + ".");
            }
        }
        return value;
    }

    /**
     * Report JMSketch initialization error to somewhere.
     * The applet does not show up and show an error message to the user if specified.
     * @param initError the error occurred when loading the delegate
     */
    private void reportInitializationError(Throwable initError) {
        String msg = "JMSketch initalization has failed.";
        System.err.println(msg);
        initError.printStackTrace();
        // The error is surfaced in the page only when alertError is exactly "true" or onError is
        // non-empty. Otherwise it goes to the console only.
        String alertError = getParameter("alertError");
        String onError = getParameter("onError");
        if ("true".equals(alertError) || (onError != null && !onError.isEmpty())) {
            String javaScriptCall = null;
            try {
                // JSObject is reached through reflection, so a missing JavaScript bridge only logs
                // a message and nothing fails to link.
                Class<?> jsobjectCl = Class.forName("netscape.javascript.JSObject");
                Method getwindowMethod = jsobjectCl.getMethod("getWindow", new Class[] {Applet.class});
                Object jsobject = getwindowMethod.invoke(null, new Object[] {this});
                Method evalMethod = jsobjectCl.getMethod("eval", new Class[] {String.class});
                if ("true".equals(alertError)) {
                    // When both parameters are set, the alert comes first and the onError call
                    // follows in the same script.
                    javaScriptCall = "alert(\"" + msg + "\");";
                }
                if (onError != null && !onError.isEmpty()) {
                    if (javaScriptCall == null) {
                        javaScriptCall = "";
                    }
                    // onError is used as a format string, and %s receives the message. Example:
                    // "handleError('%s')" yields "handleError('JMSketch initalization has
                    // failed.');" once the semicolon is added. A bad format specifier throws
                    // IllegalArgumentException, which is caught below.
                    javaScriptCall += String.format(onError, msg);
                    if (!javaScriptCall.endsWith(";")) {
                        javaScriptCall += ";";
                    }
                }
                // At least one branch above has run, so the script is non-null here.
                evalMethod.invoke(jsobject, new Object[] {javaScriptCall});
            } catch (ClassNotFoundException e) {
                System.err.println("Could not load JavaScript communication library.");
                e.printStackTrace();
            } catch (SecurityException e2) {
                reportJSErrorToConsole(javaScriptCall, e2);
            } catch (NoSuchMethodException e2) {
                reportJSErrorToConsole(javaScriptCall, e2);
            } catch (IllegalArgumentException e2) {
                reportJSErrorToConsole(javaScriptCall, e2);
            } catch (IllegalAccessException e2) {
                reportJSErrorToConsole(javaScriptCall, e2);
            } catch (InvocationTargetException e2) {
                reportJSErrorToConsole(javaScriptCall, e2);
            }
        }
    }

    /**
     * Prints the failed JavaScript call (if any) and the exception to the console.
     * @param javaScriptCall the call that failed, or null if none was built
     * @param e the exception that occurred
     */
    private void reportJSErrorToConsole(String javaScriptCall, Exception e) {
        // A null script means the failure happened while looking up JSObject or its methods,
        // before any script was built.
        if (javaScriptCall == null) {
            System.err.println("Could not use JavaScript communication library.");
        } else {
            System.err.println("Could not run javascript call:" + javaScriptCall);
        }
        e.printStackTrace();
    }

    /* (non-Javadoc)
     * @see java.applet.AppletStub#appletResize(int, int)
     */
    @Override
    public void appletResize(int width, int height) {
        // Resizes this launcher itself, and only after a delegate exists.
        if (getDelegate() != null) {
            resize(width, height);
        }
    }

    /**
     * Shows the already instantiated delegate applet on the screen.
     */
    protected abstract void showApplet();

    /**
     * Returns the "real"/actual applet (delegate) object.
     * 
     * @return the delegate applet object
     */
    protected abstract Object getDelegate();

}
