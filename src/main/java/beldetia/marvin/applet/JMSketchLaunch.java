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

    @Override
    public void init() {
        delegateName = "beldetia.marvin.applet.JMSketch";
        super.init();
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#evaluateChemicalTerms(java.lang.String)
     */
    @Override
    public String evaluateChemicalTerms(String arg0) {
        if (getDelegate() != null) {
            return getDelegate().evaluateChemicalTerms(arg0);
        }
        return null;
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#getAtomAlias(int)
     */
    @Override
    public String getAtomAlias(int arg0) {
        if (getDelegate() != null) {
            return getDelegate().getAtomAlias(arg0);
        }
        return null;
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#getAtomCount()
     */
    @Override
    public int getAtomCount() {
        if (getDelegate() != null) {
            return getDelegate().getAtomCount();
        }
        return -1;
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#getAtomExtraLabel(int)
     */
    @Override
    public String getAtomExtraLabel(int arg0) {
        if (getDelegate() != null) {
            return getDelegate().getAtomExtraLabel(arg0);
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
    public String getMol(String arg0) {
        if (getDelegate() != null) {
            return getDelegate().getMol(arg0);
        }
        return null;
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#getMolExactMass()
     */
    @Override
    public double getMolExactMass() {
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
    public String getMolPropertyKey(int key) {
        if (getDelegate() != null) {
            return getDelegate().getMolPropertyKey(key);
        }
        return null;
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#getPiece(java.lang.String)
     */
    @Override
    public String getPiece(String arg0) {
        if (getDelegate() != null) {
            return getDelegate().getPiece(arg0);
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
    public String getSelectedMol(String arg0) {
        if (getDelegate() != null) {
            return getDelegate().getSelectedMol(arg0);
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
    public boolean isAtomSelected(int arg0) {
        if (getDelegate() != null) {
            return getDelegate().isAtomSelected(arg0);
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
    public void postImage(String arg0, String arg1) {
        if (getDelegate() != null) {
            getDelegate().postImage(arg0, arg1);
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
    public void selectAllAtoms(boolean arg0) {
        if (getDelegate() != null) {
            getDelegate().selectAllAtoms(arg0);
        }
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#selectAtom(int, boolean)
     */
    @Override
    public void selectAtom(int arg0, boolean arg1) {
        if (getDelegate() != null) {
            getDelegate().selectAtom(arg0, arg1);
        }
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#setAtomAlias(int,
     * java.lang.String)
     */
    @Override
    public void setAtomAlias(int arg0, String arg1) {
        if (getDelegate() != null) {
            getDelegate().setAtomAlias(arg0, arg1);
        }
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#setAtomExtraLabel(int,
     * java.lang.String)
     */
    @Override
    public void setAtomExtraLabel(int arg0, String arg1) {
        if (getDelegate() != null) {
            getDelegate().setAtomExtraLabel(arg0, arg1);
        }
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#setMol(java.lang.String,
     * java.lang.String)
     */
    @Override
    public void setMol(String arg0, String arg1) {
        if (getDelegate() != null) {
            getDelegate().setMol(arg0, arg1);
        }
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#setMol(java.lang.String)
     */
    @Override
    public void setMol(String arg0) {
        if (getDelegate() != null) {
            getDelegate().setMol(arg0);
        }
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#setMolProperty(java.lang.String,
     * java.lang.String)
     */
    @Override
    public void setMolProperty(String arg0, String arg1) {
        if (getDelegate() != null) {
            getDelegate().setMolProperty(arg0, arg1);
        }
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#setPiece(java.lang.String)
     */
    @Override
    public void setPiece(String arg0) {
        if (getDelegate() != null) {
            getDelegate().setPiece(arg0);
        }
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#setScale(double)
     */
    @Override
    public void setScale(double arg0) {
        if (getDelegate() != null) {
            getDelegate().setScale(arg0);
        }
    }

    /* (non-Javadoc)
     * @see beldetia.marvin.applet.JMSketchIface#setAutoScale(boolean)
     */
    @Override
    public void setAutoScale(boolean arg0) {
        if (getDelegate() != null) {
            getDelegate().setAutoScale(arg0);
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

    @Override
    protected JMSketchIface getDelegate() {
        return (JMSketchIface)delegate;
    }

    @Override
    protected void showApplet() {
        getDelegate().setParentApplet(this);
        getContentPane().removeAll();
        delegate.init();
        getContentPane().add(delegate);
        validate();
    }

	@Override
	public void setParentApplet(JApplet parent) {		
		return;
	}

	@Override
	public int validateMoleculeStr(String s) {
		return validateMoleculeStr(s, null);
	}
	
	@Override
	public int validateMoleculeStr(String s, String tag) {
		if (getDelegate() != null) {
			return getDelegate().validateMoleculeStr(s, tag);
        }
		return 1;
	}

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
		getDelegate().setAbsoluteStereoFlag(val);
	}
}
