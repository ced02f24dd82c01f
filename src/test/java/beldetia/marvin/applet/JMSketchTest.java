package beldetia.marvin.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The sketcher's jobs, through JMSketchLaunch in the browser's stand-in.
 */
public class JMSketchTest extends HostedTest {

    private static HttpServer server;
    /**
     * Written by the upload handler on the server's thread and read after postImage returns.
     */
    private static String posted;
    private JMSketchLaunch sketch;

    /** A page that takes a posted picture and redirects to its result. */
    @BeforeClass
    public static void serve() throws Exception {
        // Port 0 lets the system pick a free port, and page() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            // Keeps the content type and body bytes 1 to 3. In a PNG file those are the letters of
            // its signature after the first byte, so a posted PNG records "image/png PNG".
            posted = exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(body, 1, 3, StandardCharsets.US_ASCII);
            exchange.getResponseHeaders().add("Location", "/result");
            // 303 sends the client on to /result. A length of -1 tells HttpServer there is no
            // body.
            exchange.sendResponseHeaders(303, -1);
            exchange.close();
        });
        server.createContext("/result", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopServing() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    @Before
    public void start() throws Exception {
        // The upload parameter is the absolute address of the local /upload page.
        sketch = open(new JMSketchLaunch(), "upload=" + page() + "upload");
    }

    private static String page() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Test
    public void readsAndWritesEachFormat() {
        sketch.setMol("CCO", "smiles");
        String mol = sketch.getMol("mol");
        assertTrue(mol.contains("M  END"));
        sketch.setMol("");
        assertTrue(sketch.isEmpty());
        // No format is given here, so the MDL text has to be recognised by its content.
        sketch.setMol(mol);
        assertEquals(3, sketch.getAtomCount());
        assertEquals("CCO", sketch.getMol("smiles"));
        sketch.setMol("c1ccccc1");
        String sdf = sketch.getMol("sdf");
        // Each SD record ends with a $$$$ line.
        assertTrue(sdf.endsWith("$$$$\n"));
        sketch.setMol(sdf, "sdf");
        // Benzene read from the SD text is expected back in its Kekulé form, not as aromatic lower
        // case.
        assertEquals("C1=CC=CC=C1", sketch.getMol("smiles"));
    }

    @Test
    public void unknownFormatIsNamed() {
        sketch.setMol("CCO");
        assertTrue(assertThrows(IllegalArgumentException.class, () -> sketch.getMol("cml")).getMessage()
                .contains("cml"));
        // A failed read must leave the earlier structure in place, as the next line checks.
        assertThrows(IllegalArgumentException.class, () -> sketch.setMol("CCO", "cml"));
        assertEquals("CCO", sketch.getMol("smiles"));
    }

    @Test
    public void cleansIn2DAnd3D() {
        sketch.setMol("CC(C)CC");
        sketch.clean3D();
        // The second header line of a molfile ends with its dimension code.
        assertTrue(sketch.getMol("mol").split("\n")[1].endsWith("3D"));
        assertTrue(Arrays.stream(sketch.getMol("mol").split("\n"), 4, 9)
                .anyMatch(line -> Double.parseDouble(line.substring(20, 30)) != 0));
        sketch.clean2D();
        assertTrue(sketch.getMol("mol").split("\n")[1].endsWith("2D"));
    }

    @Test
    public void undoesAndRedoesChanges() {
        sketch.setMol("CCO");
        sketch.setMol("CCN");
        // CCN has atoms 0 to 2, so the charge goes on the nitrogen as a third step in the history.
        sketch.setAtomCharge(2, 1);
        sketch.undo();
        assertEquals("CCN", sketch.getMol("smiles"));
        sketch.undo();
        assertEquals("CCO", sketch.getMol("smiles"));
        sketch.redo();
        assertEquals("CCN", sketch.getMol("smiles"));
        // A new change after an undo is expected to drop the redo history. The redo below then
        // leaves CCN rather than bringing back the charged form.
        sketch.clean2D();
        sketch.redo();
        assertEquals("CCN", sketch.getMol("smiles"));
    }

    @Test
    public void givesFormulaMassesAndValenceErrors() {
        sketch.setMol("CCO");
        assertEquals("C2H6O", sketch.getMolFormula());
        // The first value is the average mass and the second the monoisotopic one, each with its
        // own tolerance.
        assertEquals(46.069, sketch.getMolMass(), 0.001);
        assertEquals(46.0419, sketch.getMolExactMass(), 0.0001);
        assertFalse(sketch.hasValenceError());
        // The central carbon has five carbon neighbours, one bond more than carbon allows.
        sketch.setMol("C(C)(C)(C)(C)C");
        assertTrue(sketch.hasValenceError());
    }

    @Test
    public void keepsPropertiesThroughSdf() {
        // The text after the space is read as the structure's title, not as more SMILES.
        sketch.setMol("CCO ethanol");
        sketch.setMolProperty("name", "ethanol");
        sketch.setMolProperty("bp", "78");
        // Round trip through SD text. The two data fields must come back in the order they were
        // set, name before bp.
        sketch.setMol(sketch.getMol("sdf"));
        assertEquals(2, sketch.getMolPropertyCount());
        assertEquals("name", sketch.getMolPropertyKey(0));
        assertEquals("bp", sketch.getMolPropertyKey(1));
        assertEquals("78", sketch.getMolProperty("bp"));
    }

    @Test
    public void evaluatesChemicalTerms() {
        sketch.setMol("CCO");
        assertEquals("C2H6O", sketch.evaluateChemicalTerms("formula()"));
        // An unclosed call is not one of the known expressions, so it yields null and sets the
        // syntax error flag.
        assertNull(sketch.evaluateChemicalTerms("formula("));
        assertTrue(sketch.isChemicalTermsExpressionSyntaxError());
        assertEquals("3", sketch.evaluateChemicalTerms("atomCount()"));
        // A later successful evaluation clears the flag.
        assertFalse(sketch.isChemicalTermsExpressionSyntaxError());
        assertEquals(46.069, Double.parseDouble(sketch.evaluateChemicalTerms("mass()")), 0.001);
    }

    @Test
    public void editsAtoms() {
        sketch.setMol("NC");
        sketch.setAtomCharge(0, 1);
        assertEquals(1, sketch.getAtomCharge(0));
        // +1 on the nitrogen gives NH3+ and CH3, so [CH6N]+.
        assertEquals("[CH6N]+", sketch.getMolFormula());
        sketch.setAtomRadicalState(1, 1);
        assertEquals(1, sketch.getAtomRadicalState(1));
        // The radical on carbon takes one implicit hydrogen: CH2 plus NH3+ is [CH5N]+.
        assertEquals("[CH5N]+", sketch.getMolFormula());
        sketch.setAtomValenceProperty(0, 3);
        assertEquals(3, sketch.getAtomValenceProperty(0));
        // Valence 3 on the nitrogen leaves two hydrogens beside its bond to carbon: CH2 plus NH2+
        // is [CH4N]+.
        assertEquals("[CH4N]+", sketch.getMolFormula());
        sketch.setAtomAlias(1, "Me");
        sketch.setAtomExtraLabel(0, "amine");
        assertEquals("Me", sketch.getAtomAlias(1));
        assertEquals("amine", sketch.getAtomExtraLabel(0));
        assertEquals("N", sketch.getAtomSymbol(0));
        sketch.setAbsoluteStereoFlag(true);
        // The fourth line is the counts line, and its columns 12 to 15 hold the chiral flag.
        assertEquals("  1", sketch.getMol("mol").split("\n")[3].substring(12, 15));
        sketch.setAbsoluteStereoFlag(false);
        assertEquals("  0", sketch.getMol("mol").split("\n")[3].substring(12, 15));
    }

    @Test
    public void selectsByCallAndByClick() throws Exception {
        sketch.setMol("CCO");
        sketch.selectAtom(2, true);
        sketch.selectAtom(1, true);
        assertTrue(sketch.isAtomSelected(2));
        // Atoms 1 and 2 are cut from atom 0. The carbon keeps its two hydrogens and an open
        // valence, hence [CH2]O.
        assertEquals("[CH2]O", sketch.getSelectedMol("smiles"));
        sketch.selectAllAtoms(false);
        assertFalse(sketch.isAtomSelected(2));
        sketch.setMol("O");
        MolCanvas canvas = all(MolCanvas.class).get(0);
        // The lone atom of O is expected at the canvas centre. The first click selects it and the
        // second clears it.
        click(canvas, canvas.getWidth() / 2, canvas.getHeight() / 2);
        assertTrue(sketch.isAtomSelected(0));
        click(canvas, canvas.getWidth() / 2, canvas.getHeight() / 2);
        assertFalse(sketch.isAtomSelected(0));
    }

    @Test
    public void placesThePieceByAClick() throws Exception {
        sketch.setMol("O");
        sketch.setPiece("C1CC1");
        // Cyclopropane, three atoms, is set as the piece that a click places.
        assertEquals("C1CC1", sketch.getPiece("smiles"));
        MolCanvas canvas = all(MolCanvas.class).get(0);
        click(canvas, 5, 5);
        // One atom plus the three of the piece makes four.
        assertEquals(4, sketch.getAtomCount());
        // The whole placement is a single undo step, so one undo returns to one atom.
        sketch.undo();
        assertEquals(1, sketch.getAtomCount());
    }

    @Test
    public void scalesFixedOrFitted() {
        sketch.setMol("CCO");
        assertTrue(sketch.getAutoScale());
        // The scale that fits CCO to the canvas, before any fixed scale is set.
        double fitted = sketch.getScale();
        sketch.setScale(12.5);
        assertFalse(sketch.getAutoScale());
        assertEquals(12.5, sketch.getScale(), 0);
        sketch.setAutoScale(true);
        assertEquals(fitted, sketch.getScale(), 0);
        // Shows that 12.5 differs from the fitted scale, so the check above really saw a change
        // back.
        assertNotEquals(12.5, fitted, 0);
    }

    @Test
    public void givesAndPostsThePicture() throws Exception {
        sketch.setMol("CCO");
        String url = sketch.getImageShowURL();
        assertTrue(url.startsWith("data:image/png;base64,"));
        // The base64 text after the comma is decoded into the PNG bytes.
        byte[] png = Base64.getDecoder().decode(url.substring(url.indexOf(',') + 1));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
        MolCanvas canvas = all(MolCanvas.class).get(0);
        assertEquals(canvas.getWidth(), image.getWidth());

        String printed = printed(() -> sketch.postImage("upload", "result"));
        assertEquals("showDocument " + page() + "result result", printed.trim());
        assertEquals("image/png PNG", posted);
    }

    @Test
    public void validatesWithoutLoading() {
        sketch.setMol("N");
        assertEquals(0, sketch.validateMoleculeStr("CCO"));
        assertEquals(1, sketch.validateMoleculeStr("C(C)(C)(C)(C)C"));
        // The ring bond is never closed, so the text does not parse and counts as invalid.
        assertEquals(1, sketch.validateMoleculeStr("C1CC"));
        // An unknown format gives 1 instead of an exception.
        assertEquals(1, sketch.validateMoleculeStr("CCO", "cml"));
        assertEquals(0, sketch.validateMoleculeStr(sketch.getMol("mol"), "mol"));
        // Validation reads the texts apart from the sketch, so the loaded N stays.
        assertEquals("N", sketch.getMol("smiles"));
    }
}
