/*
 * Wraps a viewer delegate in a Swing applet shell and passes the viewer's interface through to it.
 * init sets the delegate's class name before the inherited init runs, start places the delegate
 * component in the content pane, and showApplet links the delegate to this applet, clears the
 * content pane and initialises the delegate. Most interface methods call getDelegate, forward to
 * it when it is non-null, and otherwise return a fixed fallback: null for strings, false for most
 * booleans, and -1 or 0 for numbers. Focus events reach the delegate by casting it to
 * FocusListener.
 */
package beldetia.marvin.applet;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JApplet;

/*
 * A class used to launch a JMView applet.
 */
public class JMViewLaunch extends AppletLaunch implements JMViewIface, FocusListener {

    private static final long serialVersionUID = -2526907038005565646L;

    @Override
    public void init() {
        // Assigned before super.init() runs, so the delegate's fully qualified class name is
        // already set for anything that inherited step does with it.
        delegateName = "beldetia.marvin.applet.JMView";
        super.init();
    }

    @Override
    public void start() {
        // The inherited start runs first, and only then is the delegate component attached.
        super.start();
        // JApplet's content pane uses a BorderLayout by default, so CENTER gives the delegate all
        // space not taken by other regions; validate() then lays out the newly added child.
        getContentPane().add(delegate, BorderLayout.CENTER);
        validate();
    }

    ////// delegate's hooks
    @Override
    public void addMol(String mol, String pFormat) {
        // Each forwarding method checks for a delegate first, so calls made before one exists are
        // silently dropped instead of failing. getDelegate is called twice here, once for the
        // check and once for the call.
        if (getDelegate() != null) {
            getDelegate().addMol(mol, pFormat);
        }
    }

    @Override
    public void addMol(String mol) {
        if (getDelegate() != null) {
            getDelegate().addMol(mol);
        }
    }

    @Override
    public void animate(String url) {
        if (getDelegate() != null) {
            getDelegate().animate(url);
        }
    }

    /**
     * Returns null when no delegate exists, so callers cannot tell a missing viewer from an
     * expression that yields null.
     */
    @Override
    public String evaluateChemicalTerms(String expression, int molIndex) {
        if (getDelegate() != null) {
            return getDelegate().evaluateChemicalTerms(expression, molIndex);
        } else {
            return null;
        }
    }

    @Override
    public void focusGained(FocusEvent e) {
        // The delegate must also implement FocusListener; if it does not, this cast throws
        // ClassCastException even though the null check passed.
        if (getDelegate() != null) {
            ((FocusListener) getDelegate()).focusGained(e);
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        if (getDelegate() != null) {
            ((FocusListener) getDelegate()).focusLost(e);
        }
    }

    @Override
    public String getAtomAlias(int moleculeIndex, int atomIndex) {
        if (getDelegate() != null) {
            return getDelegate().getAtomAlias(moleculeIndex, atomIndex);
        } else {
            return null;
        }
    }

    @Override
    public int getAtomCount(int molIndex) {
        // The -1 fallback keeps "no delegate" apart from a real count of zero atoms. getCellCount,
        // getMPropertyCount and getSelectedIndex use the same convention.
        if (getDelegate() != null) {
            return getDelegate().getAtomCount(molIndex);
        } else {
            return -1;
        }
    }

    @Override
    public String getAtomExtraLabel(int moleculeIndex, int atomIndex) {
        if (getDelegate() != null) {
            return getDelegate().getAtomExtraLabel(moleculeIndex, atomIndex);
        }
        return null;
    }

    /**
     * Falls back to 0, while getTabScale below falls back to -1, so callers testing for "no
     * delegate" must use the value that matches each method.
     */
    @Override
    public double getBestTabScale() {
        if (getDelegate() != null) {
            return getDelegate().getBestTabScale();
        } else {
            return 0;
        }
    }

    @Override
    public double getBestTabScale(int molIndex) {
        if (getDelegate() != null) {
            return getDelegate().getBestTabScale(molIndex);
        } else {
            return 0;
        }
    }

    @Override
    public boolean getC(int index) {
        if (getDelegate() != null) {
            return getDelegate().getC(index);
        } else {
            return false;
        }
    }

    @Override
    public int getCellCount() {
        if (getDelegate() != null) {
            return getDelegate().getCellCount();
        } else {
            return -1;
        }
    }

    @Override
    public String getL(int index) {
        if (getDelegate() != null) {
            return getDelegate().getL(index);
        } else {
            return null;
        }
    }

    @Override
    public String getM(int index, String type) {
        if (getDelegate() != null) {
            return getDelegate().getM(index, type);
        } else {
            return null;
        }
    }

    /**
     * The mass getters return -1 without a delegate, a value that cannot be a real mass, so it can
     * serve as a sentinel.
     */
    @Override
    public double getMolExactMass(int molIndex) {
        if (getDelegate() != null) {
            return getDelegate().getMolExactMass(molIndex);
        } else {
            return -1;
        }
    }

    @Override
    public String getMolFormula(int molIndex) {
        if (getDelegate() != null) {
            return getDelegate().getMolFormula(molIndex);
        } else {
            return null;
        }
    }

    @Override
    public double getMolMass(int molIndex) {
        if (getDelegate() != null) {
            return getDelegate().getMolMass(molIndex);
        } else {
            return -1;
        }
    }

    @Override
    public String getMProperty(int molIndex, String key) {
        if (getDelegate() != null) {
            return getDelegate().getMProperty(molIndex, key);
        } else {
            return null;
        }
    }

    @Override
    public int getMPropertyCount(int molIndex) {
        if (getDelegate() != null) {
            return getDelegate().getMPropertyCount(molIndex);
        } else {
            return -1;
        }
    }

    @Override
    public String getMPropertyKey(int molIndex, int propertyIndex) {
        if (getDelegate() != null) {
            return getDelegate().getMPropertyKey(molIndex, propertyIndex);
        } else {
            return null;
        }
    }

    @Override
    public int getSelectedIndex() {
        if (getDelegate() != null) {
            return getDelegate().getSelectedIndex();
        } else {
            return -1;
        }
    }

    @Override
    public String getT(int index) {
        if (getDelegate() != null) {
            return getDelegate().getT(index);
        } else {
            return null;
        }
    }

    /**
     * Falls back to -1, unlike the 0 returned by the two getBestTabScale variants.
     */
    @Override
    public double getTabScale(int molIndex) {
        if (getDelegate() != null) {
            return getDelegate().getTabScale(molIndex);
        } else {
            return -1;
        }
    }

    @Override
    public boolean hasValenceError(int molIndex) {
        if (getDelegate() != null) {
            return getDelegate().hasValenceError(molIndex);
        } else {
            return false;
        }
    }

    @Override
    public boolean isAtomSetVisible(int molIndex) {
        if (getDelegate() != null) {
            return getDelegate().isAtomSetVisible(molIndex);
        } else {
            return false;
        }
    }

    @Override
    public boolean isChemicalTermsExpressionSyntaxError() {
        if (getDelegate() != null) {
            return getDelegate().isChemicalTermsExpressionSyntaxError();
        } else {
            return false;
        }
    }

    /**
     * The only boolean query here whose fallback is true: with no delegate, every cell is reported
     * empty. For example, isEmpty(0) returns true while getC(0) returns false.
     */
    @Override
    public boolean isEmpty(int index) {
        if (getDelegate() != null) {
            return getDelegate().isEmpty(index);
        } else {
            return true;
        }
    }

    @Override
    public boolean isSelected(int moleculeIndex, int atomIndex) {
        if (getDelegate() != null) {
            return getDelegate().isSelected(moleculeIndex, atomIndex);
        }
        return false;
    }

    /**
     * The selection methods return false both when the delegate reports failure and when there is
     * no delegate, so a false result alone does not show which case happened.
     */
    @Override
    public boolean selectAllAtoms(int moleculeIndex, boolean select) {
        if (getDelegate() != null) {
            return getDelegate().selectAllAtoms(moleculeIndex, select);
        }
        return false;
    }

    @Override
    public boolean selectAtom(int moleculeIndex, int atomIndex, boolean select) {
        if (getDelegate() != null) {
            return getDelegate().selectAtom(moleculeIndex, atomIndex, select);
        }
        return false;
    }

    @Override
    public void setActionB(int index, String url) {
        if (getDelegate() != null) {
            getDelegate().setActionB(index, url);
        }
    }

    @Override
    public void setActionC(int index, boolean flag, String url) {
        if (getDelegate() != null) {
            getDelegate().setActionC(index, flag, url);
        }
    }

    @Override
    public void setAtomAlias(int moleculeIndex, int atomIndex, String alias) {
        if (getDelegate() != null) {
            getDelegate().setAtomAlias(moleculeIndex, atomIndex, alias);
        }
    }

    @Override
    public void setAtomExtraLabel(int moleculeIndex, int atomIndex, String label) {
        if (getDelegate() != null) {
            getDelegate().setAtomExtraLabel(moleculeIndex, atomIndex, label);
        }
    }

    @Override
    public void setAtomSetColor(int molIndex, int color) {
        if (getDelegate() != null) {
            getDelegate().setAtomSetColor(molIndex, color);
        }
    }

    /**
     * The boolean setters (setAtomSetSeq, setBondSetSeq, setBondSetSeqAll) report false without a
     * delegate, whereas the void setters simply do nothing.
     */
    @Override
    public boolean setAtomSetSeq(int molIndex, int atomIndex, int seq) {
        if (getDelegate() != null) {
            return getDelegate().setAtomSetSeq(molIndex, atomIndex, seq);
        } else {
            return false;
        }
    }

    @Override
    public void setAtomSetVisible(int molIndex, boolean visible) {
        if (getDelegate() != null) {
            getDelegate().setAtomSetVisible(molIndex, visible);
        }
    }

    @Override
    public void setBondSetColor(int molIndex, int color) {
        if (getDelegate() != null) {
            getDelegate().setBondSetColor(molIndex, color);
        }
    }

    @Override
    public boolean setBondSetSeq(int molIndex, int atomIndex, int neigh, int seq) {
        if (getDelegate() != null) {
            return getDelegate().setBondSetSeq(molIndex, atomIndex, neigh, seq);
        } else {
            return false;
        }
    }

    @Override
    public boolean setBondSetSeqAll(int molIndex, int seq) {
        if (getDelegate() != null) {
            return getDelegate().setBondSetSeqAll(molIndex, seq);
        } else {
            return false;
        }
    }

    @Override
    public void setC(int index, boolean flag) {
        if (getDelegate() != null) {
            getDelegate().setC(index, flag);
        }
    }

    @Override
    public void setL(int index, String label) {
        if (getDelegate() != null) {
            getDelegate().setL(index, label);
        }
    }

    /**
     * The two setM overloads forward separately, so the delegate decides what the type-less form
     * means; nothing here fills in a default type.
     */
    @Override
    public void setM(int index, String value, String type) {
        if (getDelegate() != null) {
            getDelegate().setM(index, value, type);
        }
    }

    @Override
    public void setM(int index, String value) {
        if (getDelegate() != null) {
            getDelegate().setM(index, value);
        }
    }

    /**
     * setMol forwards to the delegate, unlike addMol, which shares the same guard; with no
     * delegate the molecule string is discarded.
     */
    @Override
    public void setMol(String molecule, String format) {
        if (getDelegate() != null) {
            getDelegate().setMol(molecule, format);
        }
    }

    @Override
    public void setMol(String molecule) {
        if (getDelegate() != null) {
            getDelegate().setMol(molecule);
        }
    }

    @Override
    public void setMProperty(int molIndex, String key, String value) {
        if (getDelegate() != null) {
            getDelegate().setMProperty(molIndex, key, value);
        }
    }

    @Override
    public void setSelectedIndex(int index) {
        if (getDelegate() != null) {
            getDelegate().setSelectedIndex(index);
        }
    }

    @Override
    public void setT(int index, String title) {
        if (getDelegate() != null) {
            getDelegate().setT(index, title);
        }
    }

    /**
     * Every forwarding method goes through this cast. Casting a null delegate yields null, which
     * makes the null checks work, but a delegate of any other type causes a ClassCastException
     * here.
     */
    @Override
    protected JMViewIface getDelegate() {
        return (JMViewIface) delegate;
    }

    /**
     * Unlike the forwarding methods, this has no null check, so it needs an existing delegate. The
     * parent link is set before delegate.init(), so the delegate already has it during its own
     * initialisation. Clearing the content pane before init removes any components added earlier.
     */
    @Override
    protected void showApplet() {
        getDelegate().setParentApplet(this);
        getContentPane().removeAll();
        delegate.init();

    }

    /**
     * Does nothing on this class; the parent link is set on the delegate in showApplet instead.
     */
    @Override
    public void setParentApplet(JApplet papplet) {
    }

    /**
     * Passes null for valParams so both overloads share the single forwarding path below.
     */
    @Override
    public int validateMoleculeStr(String moleculeStr) {
        return validateMoleculeStr(moleculeStr, null);
    }

    @Override
    public int validateMoleculeStr(String moleculeStr,
            final String valParams) {
        if (getDelegate() != null) {
            return getDelegate().validateMoleculeStr(moleculeStr, valParams);
        }
        // Without a delegate this returns 1, a fallback that differs from the -1 and false used by
        // the other methods.
        return 1;
    }

}
