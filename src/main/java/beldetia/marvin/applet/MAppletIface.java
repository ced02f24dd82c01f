package beldetia.marvin.applet;

import javax.swing.JApplet;

/**
 * Common public interface of the Marvin applets.
 */
public interface MAppletIface {

    /**
     * Hands the applet the launcher applet that shows it.
     *
     * @param parent the launcher applet
     */
    void setParentApplet(JApplet parent);

    /**
     * Checks whether a string reads as a structure, detecting its format.
     *
     * @param s the molecule string
     * @return 0 if it reads as a structure with no valence error; 1 otherwise
     */
    int validateMoleculeStr(String s);

    /**
     * Checks whether a string reads as a structure in the given format.
     *
     * @param s the molecule string
     * @param params the format of the string, or null to detect it
     * @return 0 if it reads as a structure with no valence error; 1 otherwise
     */
    int validateMoleculeStr(String s, String params);

    /**
     * Returns whether the last Chemical Terms evaluation failed on the
     * syntax of its expression.
     *
     * @return true if the last expression had a syntax error
     */
    boolean isChemicalTermsExpressionSyntaxError();
}
