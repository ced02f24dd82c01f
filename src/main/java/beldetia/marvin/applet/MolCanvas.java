package beldetia.marvin.applet;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.vecmath.Point2d;

import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.interfaces.IChemObject;
import org.openscience.cdk.renderer.AtomContainerRenderer;
import org.openscience.cdk.renderer.BoundsCalculator;
import org.openscience.cdk.renderer.font.AWTFontManager;
import org.openscience.cdk.renderer.generators.BasicSceneGenerator;
import org.openscience.cdk.renderer.generators.standard.StandardGenerator;
import org.openscience.cdk.renderer.visitor.AWTDrawVisitor;

/**
 * The drawing canvas of one structure, drawn by CDK's AWT renderer, fitted
 * to the canvas or at a fixed scale. Selected atoms, and atoms and bonds in
 * a shown set, are highlighted.
 */
final class MolCanvas extends JComponent {

    private static final long serialVersionUID = 1L;
    /** Room kept free around a fitted structure, in pixels. */
    private static final double MARGIN = 40;
    private static final Color SELECTION = new Color(0x66, 0xcc, 0xff);

    /** The structure drawn. */
    IAtomContainer mol = Structures.BUILDER.newAtomContainer();
    /** Pixels per coordinate unit when autoScale is off. */
    double scale = 30;
    /** Whether the structure is fitted to the canvas. */
    boolean autoScale = true;
    /** Whether atom and bond sets are drawn, and in which colours. */
    boolean setsVisible = true;
    Color atomSetColor = Color.RED;
    Color bondSetColor = Color.RED;

    private final AtomContainerRenderer renderer = new AtomContainerRenderer(
            Arrays.asList(new BasicSceneGenerator(), new StandardGenerator(new Font("SansSerif", Font.PLAIN, 13))),
            new AWTFontManager());

    MolCanvas() {
        renderer.getRenderer2DModel().set(StandardGenerator.Highlighting.class,
                StandardGenerator.HighlightStyle.OuterGlow);
        setBackground(Color.WHITE);
    }

    /** Returns the pixels per coordinate unit that the structure is drawn with. */
    double scale() {
        return autoScale ? bestScale() : scale;
    }

    /** Returns the scale at which the structure fits the canvas. */
    double bestScale() {
        Rectangle2D bounds = BoundsCalculator.calculateBounds(mol);
        // a bond's length at least, for one atom or a straight line
        return Math.min((getWidth() - 2 * MARGIN) / Math.max(bounds.getWidth(), 1.5),
                (getHeight() - 2 * MARGIN) / Math.max(bounds.getHeight(), 1.5));
    }

    /** Centres the structure in the canvas at scale(). */
    private void setUpRenderer() {
        renderer.setup(mol, new Rectangle(getWidth(), getHeight()));
        renderer.getRenderer2DModel().getParameter(BasicSceneGenerator.Scale.class).setValue(scale());
        renderer.setZoom(1);
    }

    /** Returns the index of the atom drawn at the point, or -1. */
    int atomAt(Point point) {
        setUpRenderer();
        for (int i = 0; i < mol.getAtomCount(); i++) {
            Point2d at = mol.getAtom(i).getPoint2d();
            if (renderer.toScreenCoordinates(at.x, at.y).distance(new Point2d(point.x, point.y)) <= 10) {
                return i;
            }
        }
        return -1;
    }

    /** Returns the structure's coordinates of a point of the canvas. */
    Point2d toModel(Point point) {
        setUpRenderer();
        return renderer.toModelCoordinates(point.x, point.y);
    }

    /** Returns a PNG picture of the canvas. */
    byte[] png() {
        BufferedImage image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        paintComponent(g);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());
        if (mol.isEmpty()) {
            return;
        }
        for (IAtom atom : mol.atoms()) {
            highlight(atom, Structures.isSelected(atom) ? SELECTION : setColor(atom, atomSetColor));
        }
        for (IBond bond : mol.bonds()) {
            highlight(bond, setColor(bond, bondSetColor));
        }
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        setUpRenderer();
        renderer.paint(mol, new AWTDrawVisitor(g2));
    }

    /** Returns the colour of the set that the atom or bond is in, or null. */
    private Color setColor(IChemObject object, Color color) {
        Integer seq = object.getProperty(Structures.SET_SEQ);
        return setsVisible && seq != null && seq > 0 ? color : null;
    }

    private static void highlight(IChemObject object, Color color) {
        if (color == null) {
            object.removeProperty(StandardGenerator.HIGHLIGHT_COLOR);
        } else {
            object.setProperty(StandardGenerator.HIGHLIGHT_COLOR, color);
        }
    }
}
