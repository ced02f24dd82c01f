package beldetia.marvin.applet;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.openscience.cdk.atomtype.CDKAtomTypeMatcher;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.geometry.GeometryUtil;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IAtomType;
import org.openscience.cdk.interfaces.IChemObjectBuilder;
import org.openscience.cdk.io.IChemObjectWriter;
import org.openscience.cdk.io.MDLV2000Writer;
import org.openscience.cdk.io.SDFWriter;
import org.openscience.cdk.io.iterator.IteratingSDFReader;
import org.openscience.cdk.layout.StructureDiagramGenerator;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.smiles.SmiFlavor;
import org.openscience.cdk.smiles.SmilesGenerator;
import org.openscience.cdk.smiles.SmilesParser;
import org.openscience.cdk.tools.manipulator.MolecularFormulaManipulator;

/**
 * The per-structure work of the sketcher and the viewer, through CDK:
 * formats, formula, masses, valence check and Chemical Terms.
 */
final class Structures {

    static final IChemObjectBuilder BUILDER = SilentChemObjectBuilder.getInstance();
    /** Atom property: the alias text. */
    static final String ALIAS = "alias";
    /** Atom property: Boolean.TRUE when the atom is selected. */
    static final String SELECTED = "selected";
    /** Atom and bond property: the Integer sequence of the set it is in. */
    static final String SET_SEQ = "setSeq";
    /** Structure property: the chiral flag that MDL output is given. */
    static final String ABSOLUTE_STEREO = "cdk:AbsoluteStereo";

    private Structures() {
    }

    /**
     * Returns the format: the given one, or, when null, MDL for text holding
     * "M  END" and SMILES for other text.
     */
    private static String format(String src, String type) {
        if (type == null) {
            return src.contains("M  END") ? "sdf" : "smiles";
        }
        String format = type.toLowerCase(Locale.ROOT);
        if (!format.equals("mol") && !format.equals("sdf") && !format.equals("smiles")) {
            throw new IllegalArgumentException("Unknown format: " + type);
        }
        return format;
    }

    /**
     * Reads every structure of the text: each SD record, or each line of
     * SMILES. Those without coordinates get 2D ones.
     */
    static List<IAtomContainer> read(String src, String type) {
        List<IAtomContainer> mols = new ArrayList<>();
        try {
            if (format(src, type).equals("smiles")) {
                SmilesParser parser = new SmilesParser(BUILDER);
                for (String line : src.split("\n")) {
                    if (!line.isBlank()) {
                        mols.add(parser.parseSmiles(line.trim()));
                    }
                }
            } else {
                IteratingSDFReader reader = new IteratingSDFReader(new StringReader(src), BUILDER);
                while (reader.hasNext()) {
                    mols.add(reader.next());
                }
            }
            for (IAtomContainer mol : mols) {
                if (!GeometryUtil.has2DCoordinates(mol)) {
                    layout(mol);
                }
            }
        } catch (CDKException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        return mols;
    }

    /** Returns the first structure read, or an empty one. */
    static IAtomContainer readFirst(String src, String type) {
        List<IAtomContainer> mols = read(src, type);
        return mols.isEmpty() ? BUILDER.newAtomContainer() : mols.get(0);
    }

    /** Gives the structure new 2D coordinates. */
    static void layout(IAtomContainer mol) throws CDKException {
        new StructureDiagramGenerator().generateCoordinates(mol);
    }

    /** Writes the structure in the format; MDL output gets its chiral flag. */
    static String write(IAtomContainer mol, String type) {
        StringWriter out = new StringWriter();
        try {
            String format = format("", type);
            if (format.equals("smiles")) {
                return new SmilesGenerator(SmiFlavor.Default).create(mol);
            }
            IChemObjectWriter writer = format.equals("mol") ? new MDLV2000Writer(out)
                    : new SDFWriter(out, new HashSet<>(propertyKeys(mol)));
            try (writer) {
                writer.write(mol);
            }
        } catch (CDKException | IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        Boolean absolute = mol.getProperty(ABSOLUTE_STEREO);
        String text = out.toString();
        if (absolute == null) {
            return text;
        }
        // the counts line is the fourth; its chiral flag stands at 12 to 15
        int at = 0;
        for (int line = 0; line < 3; line++) {
            at = text.indexOf('\n', at) + 1;
        }
        return text.substring(0, at + 12) + (absolute ? "  1" : "  0") + text.substring(at + 15);
    }

    /** Returns the keys of the structure's data fields, in order. */
    static List<String> propertyKeys(IAtomContainer mol) {
        List<String> keys = new ArrayList<>();
        for (Object key : mol.getProperties().keySet()) {
            if (!key.toString().startsWith("cdk:")) {
                keys.add(key.toString());
            }
        }
        return keys;
    }

    /** Returns a copy of the structure, its data fields in the same order. */
    static IAtomContainer copy(IAtomContainer mol) {
        try {
            IAtomContainer copy = mol.clone();
            copy.setProperties(mol.getProperties());
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns the molecular formula in Hill order, implicit hydrogens counted. */
    static String formula(IAtomContainer mol) {
        return MolecularFormulaManipulator.getString(MolecularFormulaManipulator.getMolecularFormula(mol));
    }

    /** Returns the average molecular mass. */
    static double mass(IAtomContainer mol) {
        return MolecularFormulaManipulator.getMass(MolecularFormulaManipulator.getMolecularFormula(mol),
                MolecularFormulaManipulator.MolWeight);
    }

    /** Returns the monoisotopic mass. */
    static double exactMass(IAtomContainer mol) {
        return MolecularFormulaManipulator.getMass(MolecularFormulaManipulator.getMolecularFormula(mol),
                MolecularFormulaManipulator.MonoIsotopic);
    }

    /** Returns whether an atom has more bonds than any of its atom types allows. */
    static boolean hasValenceError(IAtomContainer mol) {
        CDKAtomTypeMatcher matcher = CDKAtomTypeMatcher.getInstance(BUILDER);
        try {
            for (IAtom atom : mol.atoms()) {
                IAtomType type = matcher.findMatchingAtomType(mol, atom);
                if (type == null || type.getAtomTypeName().equals("X")) {
                    return true;
                }
            }
        } catch (CDKException e) {
            return true;
        }
        return false;
    }

    /**
     * Evaluates a Chemical Terms expression: mass(), exactMass(), formula()
     * or atomCount().
     *
     * @return the value as text, or null for a syntax error
     */
    static String evaluate(IAtomContainer mol, String expression) {
        switch (expression.trim()) {
            case "mass()":
                return String.valueOf(mass(mol));
            case "exactMass()":
                return String.valueOf(exactMass(mol));
            case "formula()":
                return formula(mol);
            case "atomCount()":
                return String.valueOf(mol.getAtomCount());
            default:
                return null;
        }
    }

    /** Returns 0 when the text reads as structures with no valence error, else 1. */
    static int validate(String s, String format) {
        try {
            List<IAtomContainer> mols = read(s, format);
            for (IAtomContainer mol : mols) {
                if (hasValenceError(mol)) {
                    return 1;
                }
            }
            return mols.isEmpty() ? 1 : 0;
        } catch (IllegalArgumentException e) {
            return 1;
        }
    }

    /** Returns whether the atom is selected. */
    static boolean isSelected(IAtom atom) {
        return Boolean.TRUE.equals(atom.getProperty(SELECTED));
    }
}
