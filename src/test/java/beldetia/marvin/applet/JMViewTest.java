package beldetia.marvin.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * The viewer's jobs, through JMViewLaunch in the browser's stand-in.
 */
public class JMViewTest extends HostedTest {

    /**
     * A molfile with the title line left empty: a C and an O 1.5 apart, joined by one bond whose
     * order goes in %d. The counts line declares two atoms and one bond.
     */
    private static final String MOL = "\n  CDK\n\n  2  1  0  0  0  0  0  0  0  0999 V2000\n"
            + "    0.0000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n"
            + "    1.5000    0.0000    0.0000 O   0  0  0  0  0  0  0  0  0  0  0  0\n"
            + "  1  2  %d  0  0  0  0\nM  END\n";
    /**
     * Two SD records: methanol, single bond, with a bp field of 65; then formaldehyde, double
     * bond, with no fields. Each name fills the empty first line of its copy of MOL.
     */
    private static final String SDF = "methanol" + String.format(MOL, 1) + "> <bp>\n65\n\n$$$$\n"
            + "formaldehyde" + String.format(MOL, 2) + "$$$$\n";

    private JMViewLaunch view;

    @Before
    public void start() throws Exception {
        view = open(new JMViewLaunch());
    }

    @Test
    public void setsAddsAndReplacesCells() {
        view.setMol(SDF);
        assertEquals(2, view.getCellCount());
        // Appends two cells after the two from SDF, so the second SMILES line lands at index 3.
        view.addMol("CCN\nCCC", "smiles");
        assertEquals(4, view.getCellCount());
        assertEquals("CCC", view.getM(3, "smiles"));
        // Replaces cell 0 only, as the unchanged C=O in cell 1 shows.
        view.setM(0, "N");
        assertEquals("N", view.getM(0, "smiles"));
        assertEquals("C=O", view.getM(1, "smiles"));
        view.setMol("c1ccccc1");
        assertEquals(1, view.getCellCount());
        assertFalse(view.isEmpty(0));
        // After the table is refilled with one structure, only one canvas may remain in the
        // component tree.
        assertEquals(1, all(MolCanvas.class).size());
    }

    @Test
    public void selectsCellsByCallAndByClick() throws Exception {
        view.setMol("C\nN\nO");
        // -1 stands for no selected cell.
        assertEquals(-1, view.getSelectedIndex());
        view.setSelectedIndex(2);
        assertEquals(2, view.getSelectedIndex());
        // The click goes to the cell that holds the second canvas, not to the canvas itself.
        click(all(MolCanvas.class).get(1).getParent(), 5, 5);
        assertEquals(1, view.getSelectedIndex());
    }

    @Test
    public void keepsTitlesLabelsAndMarks() {
        view.setMol(SDF);
        // The title is taken from the first line of the SD record.
        assertEquals("formaldehyde", view.getT(1));
        view.setT(1, "methanal");
        view.setL(1, "oxidised");
        view.setC(1, true);
        assertEquals("methanal", view.getT(1));
        assertEquals("oxidised", view.getL(1));
        assertTrue(view.getC(1));
        assertFalse(view.getC(0));
    }

    @Test
    public void keepsCellProperties() {
        view.setMol(SDF);
        assertEquals(1, view.getMPropertyCount(0));
        assertEquals("bp", view.getMPropertyKey(0, 0));
        assertEquals("65", view.getMProperty(0, "bp"));
        // Cell 1 had no fields, so the call adds bp to it.
        view.setMProperty(1, "bp", "-19");
        assertTrue(view.getM(1, "sdf").contains("> <bp>\n-19\n"));
    }

    @Test
    public void drawsAtomAndBondSets() throws Exception {
        view.setMol("CCO\nCC");
        assertTrue(view.setAtomSetSeq(0, 2, 1));
        // CCO has atoms 0 to 2, so atom 3 is refused. Cell 2 does not exist, since only two cells
        // were filled.
        assertFalse(view.setAtomSetSeq(0, 3, 1));
        assertFalse(view.setAtomSetSeq(2, 0, 1));
        assertTrue(view.setBondSetSeq(0, 0, 1, 1));
        assertFalse(view.setBondSetSeq(0, 0, 2, 1));
        assertTrue(view.setBondSetSeqAll(1, 2));
        assertFalse(view.setBondSetSeqAll(2, 2));
        // Pure green, which hasGreen can pick out from black atoms and a light background.
        view.setAtomSetColor(0, 0x00ff00);
        MolCanvas canvas = all(MolCanvas.class).get(0);
        assertTrue(view.isAtomSetVisible(0));
        assertTrue(hasGreen(canvas));
        view.setAtomSetVisible(0, false);
        assertFalse(view.isAtomSetVisible(0));
        assertFalse(hasGreen(canvas));
    }

    private static boolean hasGreen(MolCanvas canvas) throws Exception {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(canvas.png()));
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                Color color = new Color(image.getRGB(x, y));
                // Loose limits let blended edge pixels of the green set count too.
                if (color.getGreen() > 200 && color.getRed() < 150 && color.getBlue() < 150) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void showsActionsOnClickAndMark() throws Exception {
        view.setMol("C\nN");
        view.setActionB(1, "n.html");
        view.setActionC(1, true, "marked.html");
        String base = new File("").getAbsoluteFile().toURI().toString();
        String printed = printed(() -> click(all(MolCanvas.class).get(1).getParent(), 5, 5));
        assertEquals("showDocument " + base + "n.html", printed.trim());
        // The second check box belongs to cell 1.
        JCheckBox mark = all(JCheckBox.class).get(1);
        printed = printed(() -> SwingUtilities.invokeAndWait(mark::doClick));
        assertEquals("showDocument " + base + "marked.html", printed.trim());
        assertTrue(view.getC(1));
        printed = printed(() -> SwingUtilities.invokeAndWait(mark::doClick));
        // The mark action was set for marking only, so unmarking shows nothing.
        assertEquals("", printed);
    }

    @Test
    public void animatesTheFramesOfAFile() throws Exception {
        File rxn = File.createTempFile("animation", ".rxn");
        rxn.deleteOnExit();
        // A reaction file with one reactant and one product: methanol, then formaldehyde.
        Files.writeString(rxn.toPath(), "$RXN\n\n  CDK\n\n  1  1\n$MOL\n" + String.format(MOL, 1)
                + "$MOL\n" + String.format(MOL, 2));
        view.setMol("N\nS");
        view.setSelectedIndex(1);
        view.animate(rxn.toURI().toString());
        // The frames go to the selected cell 1 and loop. CO, then C=O, then CO again shows the
        // return to the first frame.
        assertTrue(waitFor("CO"));
        assertTrue(waitFor("C=O"));
        assertTrue(waitFor("CO"));
        // Cell 0 is not touched by the animation.
        assertEquals("N", view.getM(0, "smiles"));
        view.stop();
        String frame = view.getM(1, "smiles");
        // Long enough for several frames if stop had not held the animation.
        Thread.sleep(1500);
        assertEquals(frame, view.getM(1, "smiles"));
    }

    /** Waits up to three seconds for the selected cell to show the SMILES. */
    private boolean waitFor(String smiles) throws Exception {
        // Thirty checks 100 ms apart make the three-second limit.
        for (int i = 0; i < 30; i++) {
            if (smiles.equals(view.getM(1, "smiles"))) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void doesChemistryPerCell() {
        view.setMol("CCO\nC(C)(C)(C)(C)C");
        assertEquals("C2H6O", view.getMolFormula(0));
        assertEquals(46.069, view.getMolMass(0), 0.001);
        assertEquals(46.0419, view.getMolExactMass(0), 0.0001);
        // The central carbon and its five neighbours make six atoms.
        assertEquals(6, view.getAtomCount(1));
        assertFalse(view.hasValenceError(0));
        assertTrue(view.hasValenceError(1));
        assertEquals("6", view.evaluateChemicalTerms("atomCount()", 1));
        assertNull(view.evaluateChemicalTerms("atoms", 1));
        assertTrue(view.isChemicalTermsExpressionSyntaxError());
        view.setAtomAlias(0, 2, "OH");
        view.setAtomExtraLabel(0, 2, "hydroxy");
        assertEquals("OH", view.getAtomAlias(0, 2));
        assertEquals("hydroxy", view.getAtomExtraLabel(0, 2));
        // Cell 1 has no alias on its atom 2, so null comes back.
        assertNull(view.getAtomAlias(1, 2));
        assertTrue(view.selectAtom(0, 1, true));
        assertTrue(view.isSelected(0, 1));
        assertFalse(view.isSelected(1, 1));
        assertFalse(view.selectAtom(0, 3, true));
        assertTrue(view.selectAllAtoms(1, true));
        // Atom 5 is the last of the six in cell 1.
        assertTrue(view.isSelected(1, 5));
        // There is no cell 2.
        assertFalse(view.selectAllAtoms(2, true));
    }

    @Test
    public void givesTabScales() {
        view.setMol("CC\nCCCCCCCCCC");
        view.setSelectedIndex(1);
        // Cell 0 holds ethane and cell 1 decane.
        assertTrue(view.getTabScale(0) > 0);
        assertEquals(view.getBestTabScale(0), view.getTabScale(0), 0);
        // A scale that also fits the ten-carbon chain has to be smaller than the best one for
        // ethane alone.
        assertTrue(view.getBestTabScale() < view.getBestTabScale(0));
    }
}
