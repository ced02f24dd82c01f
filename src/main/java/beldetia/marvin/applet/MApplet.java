package beldetia.marvin.applet;

import java.applet.AppletStub;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JApplet;

import org.openscience.cdk.interfaces.IAtomContainer;

/**
 * What the sketcher and the viewer share as Marvin applets: the launcher
 * as their stub, validation, Chemical Terms and the listeners' defaults.
 */
abstract class MApplet extends JApplet implements MAppletIface, MouseListener, PropertyChangeListener {

    private static final long serialVersionUID = 1L;
    private boolean chemicalTermsSyntaxError;

    @Override
    public void setParentApplet(JApplet parent) {
        setStub((AppletStub) parent);
    }

    @Override
    public int validateMoleculeStr(String s) {
        return validateMoleculeStr(s, null);
    }

    @Override
    public int validateMoleculeStr(String s, String params) {
        return Structures.validate(s, params);
    }

    /** Evaluates a Chemical Terms expression on the structure, noting a syntax error. */
    String evaluateChemicalTerms(IAtomContainer mol, String expression) {
        String value = Structures.evaluate(mol, expression);
        chemicalTermsSyntaxError = value == null;
        return value;
    }

    @Override
    public boolean isChemicalTermsExpressionSyntaxError() {
        return chemicalTermsSyntaxError;
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        repaint();
    }
}
