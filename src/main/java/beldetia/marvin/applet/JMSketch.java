/*
 * Holds one editable structure on a MolCanvas and exposes it through JMSketchIface: reading and
 * writing it as text, editing atoms, laying it out in 2D or 3D, undoing and redoing, and selecting
 * atoms. Each undoable edit first calls change(), which pushes a snapshot of the live structure
 * and clears the redo history. The edit then alters canvas.mol in place. Charge, valence and
 * radical edits end in fixHydrogens, which recomputes that atom's implicit hydrogens and repaints.
 * Clicks on the canvas either toggle an atom's selection or drop a copy of the held piece at the
 * pointer.
 */
package beldetia.marvin.applet;

import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.Deque;

import javax.vecmath.Point2d;

import org.openscience.cdk.atomtype.CDKAtomTypeMatcher;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.geometry.GeometryUtil;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IAtomType;
import org.openscience.cdk.interfaces.ISingleElectron;
import org.openscience.cdk.modeling.builder3d.ModelBuilder3D;
import org.openscience.cdk.renderer.generators.standard.StandardGenerator;
import org.openscience.cdk.tools.CDKHydrogenAdder;

/**
 * The chemical structure sketcher that JMSketchLaunch loads: one structure
 * on a drawing canvas, with undo, atom edits, selection and a piece to
 * place by clicking.
 */
public class JMSketch extends MApplet implements JMSketchIface {

    private static final long serialVersionUID = 1L;
    /** Atom property: the declared valence. */
    private static final String VALENCE = "valence";

    /**
     * The canvas owns the live structure in canvas.mol, and every method here reads and edits it
     * there, so replacing canvas.mol (as show does) switches the structure that all methods see.
     */
    private final MolCanvas canvas = new MolCanvas();
    /**
     * Snapshots taken before each undoable edit, newest on top; undo moves the live structure to
     * redoStack and makes the top snapshot live.
     */
    private final Deque<IAtomContainer> undoStack = new ArrayDeque<>();
    /**
     * Structures undone and not yet redone; change() empties it, so a new edit after an undo drops
     * the redo history.
     */
    private final Deque<IAtomContainer> redoStack = new ArrayDeque<>();
    /** The template in hand, placed by a click on empty canvas. */
    private IAtomContainer piece = Structures.BUILDER.newAtomContainer();

    @Override
    public void init() {
        // Clicks on the structure reach mouseClicked because this applet is the canvas's mouse
        // listener; the other MouseListener methods are empty in MApplet.
        getContentPane().add(canvas);
        canvas.addMouseListener(this);
    }

    @Override
    public String getAppletInfo() {
        return "JMSketch: chemical structure sketcher";
    }

    /** Keeps the structure for undo before it changes, and returns it. */
    private IAtomContainer change() {
        // The snapshot goes on the undo stack while canvas.mol stays the structure that callers go
        // on to edit, so a caller must make its change after this call, never before.
        undoStack.push(Structures.copy(canvas.mol));
        redoStack.clear();
        return canvas.mol;
    }

    /** Shows another structure. */
    private void show(IAtomContainer mol) {
        canvas.mol = mol;
        canvas.repaint();
    }

    private IAtom atom(int index) {
        return canvas.mol.getAtom(index);
    }

    @Override
    public boolean isEmpty() {
        return canvas.mol.isEmpty();
    }

    @Override
    public void setMol(String src, String type) {
        // Reading comes before change(), so if readFirst throws, no snapshot is pushed and the
        // shown structure stays as it was.
        IAtomContainer mol = Structures.readFirst(src, type);
        change();
        show(mol);
    }

    @Override
    public void setMol(String src) {
        setMol(src, null);
    }

    @Override
    public String getMol(String type) {
        return Structures.write(canvas.mol, type);
    }

    @Override
    public String getSelectedMol(String type) {
        // Works on a copy so that removing the unselected atoms leaves the shown structure whole.
        IAtomContainer selected = Structures.copy(canvas.mol);
        // Runs from the last index down because removeAtom shifts later atoms down one slot; going
        // up from 0, removing atom 1 would move atom 2 into slot 1 and the loop would step past
        // it.
        for (int i = selected.getAtomCount() - 1; i >= 0; i--) {
            if (!Structures.isSelected(selected.getAtom(i))) {
                selected.removeAtom(selected.getAtom(i));
            }
        }
        return Structures.write(selected, type);
    }

    @Override
    public void clean2D() {
        // The snapshot is taken before the layout runs, so undo returns the earlier coordinates;
        // if the layout throws, that snapshot stays on the undo stack.
        IAtomContainer mol = change();
        try {
            Structures.layout(mol);
        } catch (CDKException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        // Clearing the 3D coordinates keeps them from disagreeing with the fresh 2D layout.
        for (IAtom atom : mol.atoms()) {
            atom.setPoint3d(null);
        }
        canvas.repaint();
    }

    @Override
    public void clean3D() {
        IAtomContainer mol = change();
        try {
            ModelBuilder3D.getInstance(Structures.BUILDER).generate3DCoordinates(mol, false);
        } catch (CDKException | CloneNotSupportedException | IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        // seen from above
        for (IAtom atom : mol.atoms()) {
            // Dropping z makes the 2D drawing a projection onto the xy plane: an atom at (1.2,
            // -0.5, 0.8) is drawn at (1.2, -0.5).
            atom.setPoint2d(new Point2d(atom.getPoint3d().x, atom.getPoint3d().y));
        }
        canvas.repaint();
    }

    @Override
    public void undo() {
        if (!undoStack.isEmpty()) {
            // The live structure itself moves to the redo stack, and the popped snapshot becomes
            // the live structure that later edits change.
            redoStack.push(canvas.mol);
            show(undoStack.pop());
        }
    }

    @Override
    public void redo() {
        if (!redoStack.isEmpty()) {
            // Mirrors undo: the live structure goes back on the undo stack and the redone one
            // becomes live.
            undoStack.push(canvas.mol);
            show(redoStack.pop());
        }
    }

    @Override
    public String getMolFormula() {
        return Structures.formula(canvas.mol);
    }

    @Override
    public double getMolMass() {
        return Structures.mass(canvas.mol);
    }

    @Override
    public double getMolExactMass() {
        return Structures.exactMass(canvas.mol);
    }

    @Override
    public boolean hasValenceError() {
        return Structures.hasValenceError(canvas.mol);
    }

    @Override
    public void setMolProperty(String key, String value) {
        // Structure properties are set without change(), so they are not undoable and don't clear
        // the redo history.
        canvas.mol.setProperty(key, value);
    }

    @Override
    public String getMolProperty(String key) {
        return canvas.mol.getProperty(key);
    }

    @Override
    public int getMolPropertyCount() {
        return Structures.propertyKeys(canvas.mol).size();
    }

    @Override
    public String getMolPropertyKey(int index) {
        // The index counts into the same Structures.propertyKeys list whose size
        // getMolPropertyCount returns, so valid indexes run from 0 to that count minus one.
        return Structures.propertyKeys(canvas.mol).get(index);
    }

    @Override
    public String evaluateChemicalTerms(String qs) {
        return evaluateChemicalTerms(canvas.mol, qs);
    }

    @Override
    public String getPiece(String type) {
        return Structures.write(piece, type);
    }

    @Override
    public void setPiece(String src) {
        // The piece is replaced without touching the undo history; only placing it with a click is
        // undoable.
        piece = Structures.readFirst(src, null);
    }

    @Override
    public String getAtomAlias(int atomIndex) {
        return atom(atomIndex).getProperty(Structures.ALIAS);
    }

    @Override
    public void setAtomAlias(int atomIndex, String alias) {
        // The atom is looked up before change(), so an index out of range fails before any
        // snapshot is pushed; the other atom setters follow the same order.
        IAtom atom = atom(atomIndex);
        change();
        atom.setProperty(Structures.ALIAS, alias);
    }

    @Override
    public String getAtomExtraLabel(int atomIndex) {
        return atom(atomIndex).getProperty(StandardGenerator.ANNOTATION_LABEL);
    }

    @Override
    public void setAtomExtraLabel(int atomIndex, String label) {
        IAtom atom = atom(atomIndex);
        change();
        atom.setProperty(StandardGenerator.ANNOTATION_LABEL, label);
        canvas.repaint();
    }

    @Override
    public void selectAtom(int atomIndex, boolean sel) {
        // Selection is kept as an atom property but set without change(), so undo does not revert
        // it; MolCanvas draws selected atoms with its selection highlight.
        atom(atomIndex).setProperty(Structures.SELECTED, sel);
        canvas.repaint();
    }

    @Override
    public boolean isAtomSelected(int atomIndex) {
        return Structures.isSelected(atom(atomIndex));
    }

    @Override
    public void selectAllAtoms(boolean sel) {
        for (IAtom atom : canvas.mol.atoms()) {
            atom.setProperty(Structures.SELECTED, sel);
        }
        canvas.repaint();
    }

    @Override
    public double getScale() {
        return canvas.scale();
    }

    @Override
    public void setScale(double value) {
        // An explicit scale turns fitting off; otherwise canvas.scale() would keep returning the
        // fitted bestScale and ignore this value.
        canvas.scale = value;
        canvas.autoScale = false;
        canvas.repaint();
    }

    @Override
    public boolean getAutoScale() {
        return canvas.autoScale;
    }

    @Override
    public void setAutoScale(boolean value) {
        canvas.autoScale = value;
        canvas.repaint();
    }

    @Override
    public int getAtomCount() {
        return canvas.mol.getAtomCount();
    }

    @Override
    public String getImageShowURL() {
        // Encodes the current canvas as a PNG data URL, which a page can use directly as an image
        // source.
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(canvas.png());
    }

    @Override
    public void postImage(String resultParamName, String targetApplet) {
        try {
            // The applet parameter named by resultParamName holds the upload address, resolved
            // against the page's document base; the PNG is sent as the request body.
            URLConnection connection = new URL(getDocumentBase(), getParameter(resultParamName)).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "image/png");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(canvas.png());
            }
            // reading the answer follows its redirects
            connection.getInputStream().close();
            // connection.getURL() gives the address reached after any redirects, and the page
            // opens it in the frame named by targetApplet.
            getAppletContext().showDocument(connection.getURL(), targetApplet);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String getAtomSymbol(int at) {
        return atom(at).getSymbol();
    }

    @Override
    public int getAtomValenceProperty(int at) {
        Integer valence = atom(at).getProperty(VALENCE);
        // An absent valence reads as 0, which matches setAtomValenceProperty, where 0 removes the
        // property.
        return valence == null ? 0 : valence;
    }

    @Override
    public void setAtomValenceProperty(int at, int valence) {
        IAtom atom = atom(at);
        change();
        if (valence == 0) {
            // Without the property, fixHydrogens falls back to matching an atom type.
            atom.removeProperty(VALENCE);
        } else {
            atom.setProperty(VALENCE, valence);
        }
        // The hydrogen count depends on the valence, so it is recomputed after this edit, as after
        // charge and radical edits.
        fixHydrogens(atom);
    }

    @Override
    public int getAtomCharge(int at) {
        return atom(at).getFormalCharge();
    }

    @Override
    public void setAtomCharge(int at, int chg) {
        IAtom atom = atom(at);
        change();
        atom.setFormalCharge(chg);
        fixHydrogens(atom);
    }

    @Override
    public int getAtomRadicalState(int at) {
        // The radical state is the number of single electrons on the atom, so it round-trips with
        // setAtomRadicalState.
        return canvas.mol.getConnectedSingleElectronsCount(atom(at));
    }

    @Override
    public void setAtomRadicalState(int at, int rad) {
        IAtom atom = atom(at);
        change();
        // All existing single electrons go first so the count becomes exactly rad; with rad 0 or
        // below the atom ends with none.
        for (ISingleElectron electron : canvas.mol.getConnectedSingleElectronsList(atom)) {
            canvas.mol.removeSingleElectron(electron);
        }
        for (int i = 0; i < rad; i++) {
            // addSingleElectron takes the atom's index, which is why at is passed here rather than
            // the atom.
            canvas.mol.addSingleElectron(at);
        }
        fixHydrogens(atom);
    }

    /**
     * Gives the atom the implicit hydrogens that its declared valence, or
     * else its atom type, leaves room for.
     */
    private void fixHydrogens(IAtom atom) {
        IAtomContainer mol = canvas.mol;
        Integer valence = atom.getProperty(VALENCE);
        if (valence != null) {
            // Counts the valence already used, as the bond order sum plus one per single electron.
            // With valence 3, one single bond and one radical, used is 2 and one hydrogen is
            // given; when used exceeds the valence the count is held at 0.
            int used = (int) mol.getBondOrderSum(atom) + mol.getConnectedSingleElectronsCount(atom);
            atom.setImplicitHydrogenCount(Math.max(0, valence - used));
        } else {
            // The old count is cleared before matching, so the result comes only from the new type
            // or the zero below.
            atom.setImplicitHydrogenCount(null);
            try {
                IAtomType type = CDKAtomTypeMatcher.getInstance(Structures.BUILDER).findMatchingAtomType(mol, atom);
                // No type, or the type named X, gives the atom no implicit hydrogens without
                // calling the adder.
                if (type == null || type.getAtomTypeName().equals("X")) {
                    atom.setImplicitHydrogenCount(0);
                } else {
                    // CDKHydrogenAdder finds the hydrogen count from the atom's type name, so the
                    // name must be set before the call.
                    atom.setAtomTypeName(type.getAtomTypeName());
                    CDKHydrogenAdder.getInstance(Structures.BUILDER).addImplicitHydrogens(mol, atom);
                }
            } catch (CDKException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
        canvas.repaint();
    }

    @Override
    public void setAbsoluteStereoFlag(boolean val) {
        // The flag goes through change(), so setting it can be undone.
        change().setProperty(Structures.ABSOLUTE_STEREO, val);
    }

    /** Toggles the selection of the atom clicked, or places the piece on empty canvas. */
    @Override
    public void mouseClicked(MouseEvent e) {
        int atom = canvas.atomAt(e.getPoint());
        if (atom >= 0) {
            // A hit atom only toggles its selection, which is not recorded for undo.
            selectAtom(atom, !isAtomSelected(atom));
        } else if (!piece.isEmpty()) {
            // Each click places a copy, so the held piece itself stays out of the structure and
            // can be placed again.
            IAtomContainer copy = Structures.copy(piece);
            // Converts the click into structure coordinates and centres the copy's 2D layout
            // there, so the piece lands under the pointer at the current scale.
            GeometryUtil.translate2DCenterTo(copy, canvas.toModel(e.getPoint()));
            // The snapshot is taken before add, so undo removes the placed piece.
            change().add(copy);
            canvas.repaint();
        }
    }
}
