/*
 * Shows any number of structures in a grid of cells and exposes them through JMViewIface by cell
 * index. Each Cell pairs a MolCanvas with a title label and a labelled check box, and holds URLs
 * that clicks and check box changes open in the page. The cells list gives each cell its index and
 * its place in the grid, and layCells rebuilds the grid from it after cells are added or replaced.
 * One cell may be selected, shown by a blue border, and animate() has a Swing timer swap a series
 * of structures into that cell until stopped. Methods built on findAtom or hasCell return false
 * for a missing cell or atom, while those indexing cells directly throw.
 */
package beldetia.marvin.applet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.interfaces.IReaction;
import org.openscience.cdk.io.MDLRXNV2000Reader;
import org.openscience.cdk.renderer.generators.standard.StandardGenerator;

/**
 * The viewer that JMViewLaunch loads: structures in the cells of a grid,
 * each with a title, a label, a mark, atom and bond sets and actions.
 */
public class JMView extends MApplet implements JMViewIface, FocusListener {

    private static final long serialVersionUID = 1L;

    /** One cell: the canvas of its structure, its title, its mark labelled, its actions. */
    private final class Cell extends JPanel {

        private static final long serialVersionUID = 1L;
        /**
         * The canvas holds this cell's structure; mol(index) reads it from here.
         */
        final MolCanvas canvas = new MolCanvas();
        final JLabel title = new JLabel("", SwingConstants.CENTER);
        final JCheckBox mark = new JCheckBox();
        /** The URL shown on a click. */
        String actionB;
        /** The URLs shown when the mark is switched off, and on. */
        final String[] actionC = new String[2];

        Cell(IAtomContainer mol) {
            super(new BorderLayout());
            add(title, BorderLayout.NORTH);
            add(canvas, BorderLayout.CENTER);
            add(mark, BorderLayout.SOUTH);
            // The enclosing viewer is the listener, so mouseClicked receives this Cell as the
            // event source and can find its index.
            addMouseListener(JMView.this);
            // The check box state after the click picks the URL: slot 1 when just switched on,
            // slot 0 when off; a null slot opens nothing.
            mark.addActionListener(e -> showDocument(actionC[mark.isSelected() ? 1 : 0]));
            setMol(mol);
        }

        void setMol(IAtomContainer mol) {
            canvas.mol = mol;
            // The title label is reset from the structure's own title whenever a structure is set,
            // including each animation frame.
            title.setText(mol.getTitle());
            canvas.repaint();
        }
    }

    private final JPanel grid = new JPanel();
    private final List<Cell> cells = new ArrayList<>();
    /**
     * Index of the selected cell, or -1 for none; layCells applies it again to the rebuilt grid.
     */
    private int selected = -1;
    /** Shows the frames of animate() in turn, or null. */
    private Timer animation;
    /**
     * The cell the running animation draws into; setM compares against it to stop the timer before
     * replacing that cell's structure.
     */
    private Cell animated;

    @Override
    public void init() {
        getContentPane().add(grid);
    }

    @Override
    public String getAppletInfo() {
        return "JMView: viewer of chemical structures in cells";
    }

    @Override
    public void stop() {
        // Ends any animation when the applet stops, so the timer no longer swaps frames into a
        // cell.
        stopAnimation();
    }

    private void stopAnimation() {
        if (animation != null) {
            animation.stop();
            // A null timer is how animate() and stop() tell that no animation runs.
            animation = null;
        }
    }

    private Cell cell(int index) {
        return cells.get(index);
    }

    private IAtomContainer mol(int cell) {
        return cell(cell).canvas.mol;
    }

    private boolean hasCell(int cell) {
        return cell >= 0 && cell < cells.size();
    }

    /** Returns the atom, or null when the cell or the atom doesn't exist. */
    private IAtom findAtom(int cell, int atom) {
        // The cell is checked first so mol(cell) is only called with an existing index.
        if (!hasCell(cell) || atom < 0 || atom >= mol(cell).getAtomCount()) {
            return null;
        }
        return mol(cell).getAtom(atom);
    }

    /** Lays the cells out in a square grid, the selected one marked. */
    private void layCells() {
        grid.removeAll();
        // Uses ceil(sqrt(n)) columns and as many rows as needed: 5 cells give 3 columns in 2 rows,
        // 9 give 3 by 3, and no cells still give 1 column, since GridLayout rejects zero rows and
        // zero columns together.
        grid.setLayout(new GridLayout(0, Math.max(1, (int) Math.ceil(Math.sqrt(cells.size())))));
        for (Cell cell : cells) {
            grid.add(cell);
        }
        // The added cells have no border yet, so the selection borders are set again after adding
        // them.
        setSelectedIndex(selected);
        // Validating after the children change makes the new layout take effect while the applet
        // is shown.
        grid.validate();
        grid.repaint();
    }

    /** Has the page show the URL, relative to the document base. */
    private void showDocument(String url) {
        // A null URL, such as an action never set, is ignored.
        if (url != null) {
            try {
                // A relative URL resolves against the page's document base.
                getAppletContext().showDocument(new URL(getDocumentBase(), url));
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(e.getMessage(), e);
            }
        }
    }

    @Override
    public boolean isEmpty(int tabIndex) {
        return mol(tabIndex).isEmpty();
    }

    @Override
    public void addMol(String src, String type) {
        for (IAtomContainer mol : Structures.read(src, type)) {
            // Appends after the existing cells, keeping their indexes and the selection.
            cells.add(new Cell(mol));
        }
        layCells();
    }

    @Override
    public void addMol(String src) {
        addMol(src, null);
    }

    @Override
    public void setMol(String src, String type) {
        // The new structures are read before the old cells are cleared, so if reading throws the
        // grid stays as it was.
        List<IAtomContainer> mols = Structures.read(src, type);
        // The timer would otherwise keep drawing into a cell that is being discarded.
        stopAnimation();
        cells.clear();
        // No cell is selected after the cells are replaced.
        selected = -1;
        for (IAtomContainer mol : mols) {
            cells.add(new Cell(mol));
        }
        layCells();
    }

    @Override
    public void setMol(String src) {
        setMol(src, null);
    }

    @Override
    public int getSelectedIndex() {
        return selected;
    }

    @Override
    public void setSelectedIndex(int index) {
        // Any int is stored: an index with no cell leaves every cell with the grey border, and
        // getSelectedIndex still returns it.
        selected = index;
        for (int i = 0; i < cells.size(); i++) {
            cell(i).setBorder(BorderFactory.createLineBorder(i == selected ? Color.BLUE : Color.LIGHT_GRAY, 2));
        }
    }

    @Override
    public int getCellCount() {
        return cells.size();
    }

    @Override
    public String getT(int index) {
        return cell(index).title.getText();
    }

    @Override
    public void setT(int cellIndex, String title) {
        cell(cellIndex).title.setText(title);
    }

    @Override
    public String getL(int index) {
        // The check box text is what these methods call the label.
        return cell(index).mark.getText();
    }

    @Override
    public void setL(int cellIndex, String label) {
        cell(cellIndex).mark.setText(label);
    }

    @Override
    public String getM(int index, String type) {
        return Structures.write(mol(index), type);
    }

    @Override
    public void setM(int index, String value, String type) {
        IAtomContainer mol = Structures.readFirst(value, type);
        // Stops an animation in this cell first; otherwise the next timer tick would replace the
        // structure just set.
        if (animated == cell(index)) {
            stopAnimation();
        }
        cell(index).setMol(mol);
    }

    @Override
    public void setM(int index, String value) {
        setM(index, value, null);
    }

    @Override
    public String getMProperty(int cell, String key) {
        return mol(cell).getProperty(key);
    }

    @Override
    public int getMPropertyCount(int cell) {
        return Structures.propertyKeys(mol(cell)).size();
    }

    @Override
    public String getMPropertyKey(int cell, int index) {
        return Structures.propertyKeys(mol(cell)).get(index);
    }

    @Override
    public void setMProperty(int cellIndex, String name, String value) {
        mol(cellIndex).setProperty(name, value);
    }

    @Override
    public boolean getC(int cell) {
        return cell(cell).mark.isSelected();
    }

    @Override
    public void setC(int cell, boolean flag) {
        cell(cell).mark.setSelected(flag);
    }

    @Override
    public boolean setAtomSetSeq(int cell, int at, int seq) {
        // A sequence number above 0 puts the atom in a set, which MolCanvas draws in the atom set
        // colour while sets are visible.
        return setAtomProperty(cell, at, Structures.SET_SEQ, seq);
    }

    /** Sets a property of the atom and redraws it; false when the cell or atom doesn't exist. */
    private boolean setAtomProperty(int cell, int at, String key, Object value) {
        IAtom atom = findAtom(cell, at);
        if (atom == null) {
            return false;
        }
        atom.setProperty(key, value);
        cell(cell).canvas.repaint();
        return true;
    }

    @Override
    public void setAtomSetVisible(int cell, boolean display) {
        cell(cell).canvas.setsVisible = display;
        cell(cell).canvas.repaint();
    }

    @Override
    public boolean isAtomSetVisible(int cell) {
        return cell(cell).canvas.setsVisible;
    }

    @Override
    public boolean setBondSetSeq(int cell, int at, int neigh, int seq) {
        IAtom first = findAtom(cell, at);
        IAtom second = findAtom(cell, neigh);
        // Both atoms must exist and be bonded to each other; any other case gives false and
        // changes nothing.
        IBond found = first == null || second == null ? null : mol(cell).getBond(first, second);
        if (found == null) {
            return false;
        }
        found.setProperty(Structures.SET_SEQ, seq);
        cell(cell).canvas.repaint();
        return true;
    }

    @Override
    public boolean setBondSetSeqAll(int cell, int seq) {
        if (!hasCell(cell)) {
            return false;
        }
        for (IBond bond : mol(cell).bonds()) {
            bond.setProperty(Structures.SET_SEQ, seq);
        }
        cell(cell).canvas.repaint();
        return true;
    }

    @Override
    public void setAtomSetColor(int cell, int color) {
        // The int is read as 0xRRGGBB with full opacity, so 0xFF0000 gives red and any higher bits
        // are ignored.
        cell(cell).canvas.atomSetColor = new Color(color);
        cell(cell).canvas.repaint();
    }

    @Override
    public void setBondSetColor(int cell, int color) {
        cell(cell).canvas.bondSetColor = new Color(color);
        cell(cell).canvas.repaint();
    }

    @Override
    public void setActionB(int cell, String url) {
        cell(cell).actionB = url;
    }

    @Override
    public void setActionC(int cell, boolean flag, String url) {
        // Slot 1 holds the URL for switching the mark on, slot 0 for switching it off, matching
        // the listener set in Cell.
        cell(cell).actionC[flag ? 1 : 0] = url;
    }

    /** Shows the frames of the file in the selected cell, about one a second. */
    @Override
    public void animate(String url) {
        // Frames are read before the old animation is stopped, so a failed load leaves a running
        // animation going.
        List<IAtomContainer> frames = new ArrayList<>();
        try (InputStream in = new URL(getDocumentBase(), url).openStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Text starting with the $RXN header is read as an MDL reaction, whose reactants and
            // then products become the frames in that order; other text is read as structures by
            // Structures.read.
            if (text.startsWith("$RXN")) {
                try (MDLRXNV2000Reader reader = new MDLRXNV2000Reader(new StringReader(text))) {
                    IReaction reaction = reader.read(Structures.BUILDER.newReaction());
                    reaction.getReactants().atomContainers().forEach(frames::add);
                    reaction.getProducts().atomContainers().forEach(frames::add);
                }
            } else {
                frames.addAll(Structures.read(text, null));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (CDKException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        stopAnimation();
        // Needs a selected cell, since the target is cell(selected); keeping it in animated means
        // later selection changes don't move the animation.
        animated = cell(selected);
        // A one-element array serves as the counter because the lambda can only capture an
        // effectively final variable.
        int[] next = {0};
        // Every 1000 ms the next frame is set, wrapping by modulo: with 3 frames the cell shows 0,
        // 1, 2, 0 and so on until stopAnimation.
        animation = new Timer(1000, e -> animated.setMol(frames.get(next[0]++ % frames.size())));
        // A zero initial delay shows the first frame at once rather than after one second.
        animation.setInitialDelay(0);
        animation.start();
    }

    @Override
    public String evaluateChemicalTerms(String qs, int tabIndex) {
        return evaluateChemicalTerms(mol(tabIndex), qs);
    }

    @Override
    public String getAtomAlias(int tabIndex, int atomIndex) {
        // The alias and label accessors index the cell and atom directly, so a missing one throws
        // instead of giving false.
        return mol(tabIndex).getAtom(atomIndex).getProperty(Structures.ALIAS);
    }

    @Override
    public void setAtomAlias(int tabIndex, int atomIndex, String alias) {
        mol(tabIndex).getAtom(atomIndex).setProperty(Structures.ALIAS, alias);
    }

    @Override
    public String getAtomExtraLabel(int tabIndex, int atomIndex) {
        return mol(tabIndex).getAtom(atomIndex).getProperty(StandardGenerator.ANNOTATION_LABEL);
    }

    @Override
    public void setAtomExtraLabel(int tabIndex, int atomIndex, String label) {
        mol(tabIndex).getAtom(atomIndex).setProperty(StandardGenerator.ANNOTATION_LABEL, label);
        cell(tabIndex).canvas.repaint();
    }

    @Override
    public double getMolMass(int tabIndex) {
        return Structures.mass(mol(tabIndex));
    }

    @Override
    public double getMolExactMass(int tabIndex) {
        return Structures.exactMass(mol(tabIndex));
    }

    @Override
    public String getMolFormula(int tabIndex) {
        return Structures.formula(mol(tabIndex));
    }

    @Override
    public boolean isSelected(int tabIndex, int atomIndex) {
        IAtom atom = findAtom(tabIndex, atomIndex);
        return atom != null && Structures.isSelected(atom);
    }

    @Override
    public boolean selectAtom(int tabIndex, int atomIndex, boolean select) {
        return setAtomProperty(tabIndex, atomIndex, Structures.SELECTED, select);
    }

    @Override
    public boolean selectAllAtoms(int tabIndex, boolean select) {
        if (!hasCell(tabIndex)) {
            return false;
        }
        for (IAtom atom : mol(tabIndex).atoms()) {
            atom.setProperty(Structures.SELECTED, select);
        }
        cell(tabIndex).canvas.repaint();
        return true;
    }

    @Override
    public int getAtomCount(int tabIndex) {
        return mol(tabIndex).getAtomCount();
    }

    @Override
    public double getTabScale(int tabIndex) {
        return cell(tabIndex).canvas.scale();
    }

    @Override
    public double getBestTabScale() {
        // Uses the selected cell, so a cell must be selected.
        return getBestTabScale(selected);
    }

    @Override
    public double getBestTabScale(int tabIndex) {
        // bestScale fits the cell's current canvas size, whether or not the canvas is drawing at
        // that scale.
        return cell(tabIndex).canvas.bestScale();
    }

    @Override
    public boolean hasValenceError(int tabIndex) {
        return Structures.hasValenceError(mol(tabIndex));
    }

    /** Selects the cell clicked and shows its action B. */
    @Override
    public void mouseClicked(MouseEvent e) {
        // The source is the Cell panel registered in its constructor, and its position in the list
        // is its index; -1 means it is not a current cell.
        int index = cells.indexOf(e.getSource());
        if (index >= 0) {
            setSelectedIndex(index);
            // Selecting comes first, so the page action runs with the clicked cell already
            // selected.
            showDocument(cell(index).actionB);
        }
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Repaints when focus arrives and when it leaves.
        repaint();
    }

    @Override
    public void focusLost(FocusEvent e) {
        repaint();
    }
}
