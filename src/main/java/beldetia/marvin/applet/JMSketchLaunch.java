/*
 * Launcher applet that shows a splash screen while the JMSketch applet class is loaded by name on
 * a background thread. Once loaded, it swaps that applet into its own content pane and forwards
 * almost all JMSketchIface calls to it. init() names the class before the base init() starts
 * loading. The base loader creates the instance and calls showApplet() on the event dispatch
 * thread, and start() waits for that before starting the delegate. Until the delegate exists, most
 * forwarders return a fixed fallback. The MouseEvent methods the interface requires are met by the
 * base class, which passes them to the delegate as a MouseListener.
 */
package beldetia.marvin.applet;

import javax.swing.JApplet;

/**
 * A simple launcher JApplet for the JMSketch.
 * 
 * Loads the JMSketch in the background and forwards the calls of the
 * JMSketchIface to it.
 * 
 * @see JMSketch
 */
public class JMSketchLaunch extends AppletLaunch implements JMSketchIface {
    
    private static final long serialVersionUID = -1182256914899748908L;

    /**
     * The class name must be set before super.init(), because the base init() returns before
     * creating the splash screen and the loading thread when no name is set.
     */
    @Override
    public void init() {
        delegateName = "beldetia.marvin.applet.JMSketch";
        super.init();
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#evaluateChemicalTerms(java.lang.String)
     */
    @Override
    public String evaluateChemicalTerms(String qs) {
        // Each guarded forwarder checks getDelegate() first because the delegate is created on the
        // loading thread and is cleared again by destroy(). While it is null a fallback is
        // returned, here null.
        if (getDelegate() != null) {
            return getDelegate().evaluateChemicalTerms(qs);
        }
        return null;
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#getAtomAlias(int)
     */
    @Override
    public String getAtomAlias(int atomIndex) {
        if (getDelegate() != null) {
            return getDelegate().getAtomAlias(atomIndex);
        }
        return null;
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#getAtomCount()
     */
    @Override
    public int getAtomCount() {
        // -1 marks that no delegate is loaded, since a real atom count cannot be negative.
        if (getDelegate() != null) {
            return getDelegate().getAtomCount();
        }
        return -1;
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#getAtomExtraLabel(int)
     */
    @Override
    public String getAtomExtraLabel(int atomIndex) {
        if (getDelegate() != null) {
            return getDelegate().getAtomExtraLabel(atomIndex);
        }
        return null;
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#getAutoScale()
     */
    @Override
    public boolean getAutoScale() {
        if (getDelegate() != null) {
            return getDelegate().getAutoScale();
        }
        return false;
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#getImageShowURL()
     */
    @Override
    public String getImageShowURL() {
        if (getDelegate() != null) {
            return getDelegate().getImageShowURL();
        }
        return null;
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#getMol(java.lang.String)
     */
    @Override
    public String getMol(String type) {
        if (getDelegate() != null) {
            return getDelegate().getMol(type);
        }
        return null;
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#getMolExactMass()
     */
    @Override
    public double getMolExactMass() {
        // Masses and scale use -1 as the no-delegate value, which the double return type widens to
        // -1.0.
        if (getDelegate() != null) {
            return getDelegate().getMolExactMass();
        }
        return -1;
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#getMolFormula()
     */
    @Override
    public String getMolFormula() {
        if (getDelegate() != null) {
            return getDelegate().getMolFormula();
        }
        return null;
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#getMolMass()
     */
    @Override
    public double getMolMass() {
        if (getDelegate() != null) {
            return getDelegate().getMolMass();
        }
        return -1;
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#getMolProperty(java.lang.String)
     */
    @Override
    public String getMolProperty(String key) {
        if (getDelegate() != null) {
            return getDelegate().getMolProperty(key);
        }
        return null;
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#getMolPropertyCount()
     */
    @Override
    public int getMolPropertyCount() {
        if (getDelegate() != null) {
            return getDelegate().getMolPropertyCount();
        }
        return -1;
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#getMolPropertyKey(int)
     */
    @Override
    public String getMolPropertyKey(int index) {
        if (getDelegate() != null) {
            return getDelegate().getMolPropertyKey(index);
        }
        return null;
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#getPiece(java.lang.String)
     */
    @Override
    public String getPiece(String type) {
        if (getDelegate() != null) {
            return getDelegate().getPiece(type);
        }
        return null;
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#getScale()
     */
    @Override
    public double getScale() {
        if (getDelegate() != null) {
            return getDelegate().getScale();
        }
        return -1;
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#getSelectedMol(java.lang.String)
     */
    @Override
    public String getSelectedMol(String type) {
        if (getDelegate() != null) {
            return getDelegate().getSelectedMol(type);
        }
        return null;
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#hasValenceError()
     */
    @Override
    public boolean hasValenceError() {
        if (getDelegate() != null) {
            return getDelegate().hasValenceError();
        }
        return false;
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#isAtomSelected(int)
     */
    @Override
    public boolean isAtomSelected(int atomIndex) {
        if (getDelegate() != null) {
            return getDelegate().isAtomSelected(atomIndex);
        }
        return false;
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.MAppletIface#isChemicalTermsExpressionSyntaxError()
     */
    @Override
    public boolean isChemicalTermsExpressionSyntaxError() {
        if (getDelegate() != null) {
            return getDelegate().isChemicalTermsExpressionSyntaxError();
        }
        return false;
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#isEmpty()
     */
    @Override
    public boolean isEmpty() {
        // With no delegate the sketch is reported as empty, so a caller testing isEmpty() treats
        // an unloaded editor like a blank one.
        if (getDelegate() != null) {
            return getDelegate().isEmpty();
        }
        return true;
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#postImage(java.lang.String,
     * java.lang.String)
     */
    @Override
    public void postImage(String resultParamName, String targetApplet) {
        if (getDelegate() != null) {
            getDelegate().postImage(resultParamName, targetApplet);
        }
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#redo()
     */
    @Override
    public void redo() {
        if (getDelegate() != null) {
            getDelegate().redo();
        }
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#clean2D()
     */
    @Override
    public void clean2D() {
        if (getDelegate() != null) {
            getDelegate().clean2D();
        }
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#clean3D()
     */
    @Override
    public void clean3D() {
        if (getDelegate() != null) {
            getDelegate().clean3D();
        }
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#selectAllAtoms(boolean)
     */
    @Override
    public void selectAllAtoms(boolean sel) {
        if (getDelegate() != null) {
            getDelegate().selectAllAtoms(sel);
        }
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#selectAtom(int, boolean)
     */
    @Override
    public void selectAtom(int atomIndex, boolean sel) {
        if (getDelegate() != null) {
            getDelegate().selectAtom(atomIndex, sel);
        }
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#setAtomAlias(int,
     * java.lang.String)
     */
    @Override
    public void setAtomAlias(int atomIndex, String alias) {
        if (getDelegate() != null) {
            getDelegate().setAtomAlias(atomIndex, alias);
        }
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#setAtomExtraLabel(int,
     * java.lang.String)
     */
    @Override
    public void setAtomExtraLabel(int atomIndex, String label) {
        if (getDelegate() != null) {
            getDelegate().setAtomExtraLabel(atomIndex, label);
        }
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#setMol(java.lang.String,
     * java.lang.String)
     */
    @Override
    public void setMol(String src, String type) {
        // A structure passed before the delegate is set is discarded, not kept for later. The base
        // start() joins the loading thread, so calls made after start() returns find the delegate
        // set unless loading failed.
        if (getDelegate() != null) {
            getDelegate().setMol(src, type);
        }
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#setMol(java.lang.String)
     */
    @Override
    public void setMol(String src) {
        if (getDelegate() != null) {
            getDelegate().setMol(src);
        }
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#setMolProperty(java.lang.String,
     * java.lang.String)
     */
    @Override
    public void setMolProperty(String key, String value) {
        if (getDelegate() != null) {
            getDelegate().setMolProperty(key, value);
        }
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#setPiece(java.lang.String)
     */
    @Override
    public void setPiece(String piece) {
        if (getDelegate() != null) {
            getDelegate().setPiece(piece);
        }
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#setScale(double)
     */
    @Override
    public void setScale(double value) {
        if (getDelegate() != null) {
            getDelegate().setScale(value);
        }
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#setAutoScale(boolean)
     */
    @Override
    public void setAutoScale(boolean value) {
        if (getDelegate() != null) {
            getDelegate().setAutoScale(value);
        }
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#undo()
     */
    @Override
    public void undo() {
        if (getDelegate() != null) {
            getDelegate().undo();
        }
    }

    /**
     * Narrows the base JApplet field to the interface so forwarders need no cast. The cast throws
     * ClassCastException if the loaded class does not implement JMSketchIface, while a null field
     * casts to null, which is what the guards test.
     */
    @Override
    protected JMSketchIface getDelegate() {
        return (JMSketchIface)delegate;
    }

    /**
     * Runs on the event dispatch thread from the base loading thread, after the delegate has been
     * instantiated and before start() returns, so getDelegate() is not null here. An exception
     * thrown here is stored by the base class as the initialisation error.
     */
    @Override
    protected void showApplet() {
        // Passes this launcher to the delegate before the delegate's own init() runs.
        getDelegate().setParentApplet(this);
        // Removes the splash image or progress panel built by the base class, so only the delegate
        // fills the content pane.
        getContentPane().removeAll();
        delegate.init();
        getContentPane().add(delegate);
        // Lays the container out again; without it the newly added delegate may stay unlaid-out
        // until the next layout pass.
        validate();
    }

	/**
	 * The launcher ignores the argument; the parent link only goes downward, from this launcher to
	 * the delegate in showApplet().
	 */
	@Override
	public void setParentApplet(JApplet parent) {		
		return;
	}

	/**
	 * The one-argument form passes a null tag, so it shares the guard and the fallback of the
	 * two-argument form.
	 */
	@Override
	public int validateMoleculeStr(String s) {
		return validateMoleculeStr(s, null);
	}
	
	@Override
	public int validateMoleculeStr(String s, String tag) {
		if (getDelegate() != null) {
			return getDelegate().validateMoleculeStr(s, tag);
        }
		// 1 is returned when no delegate is loaded; any other value comes from the delegate.
		return 1;
	}

	/**
	 * Requires a loaded delegate, unlike the guarded forwarders above. Before loading finishes, or
	 * after destroy(), getDelegate() returns null and this and the following atom and stereo calls
	 * throw NullPointerException.
	 */
	@Override
	public String getAtomSymbol(int at) {
		return getDelegate().getAtomSymbol(at);
	}

	@Override
	public int getAtomValenceProperty(int at) {
		return getDelegate().getAtomValenceProperty(at);
	}

	@Override
	public void setAtomValenceProperty(int at, int valence) {
		getDelegate().setAtomValenceProperty(at, valence);
	}

	@Override
	public int getAtomCharge(int at) {
		return getDelegate().getAtomCharge(at);
	}

	@Override
	public void setAtomCharge(int at, int chg) {
		getDelegate().setAtomCharge(at, chg);		
	}

	@Override
	public int getAtomRadicalState(int at) {
		return getDelegate().getAtomRadicalState(at);
	}

	@Override
	public void setAtomRadicalState(int at, int rad) {
		getDelegate().setAtomRadicalState(at, rad);		
	}

	@Override
	public void setAbsoluteStereoFlag(boolean val) {
		// Like the other unguarded forwarders, this needs start() to have found a loaded delegate.
		getDelegate().setAbsoluteStereoFlag(val);
	}
}
