package beldetia.marvin.applet;

import java.awt.event.MouseEvent;

/**
 * Public interface of the JMSketch.
 */
public interface JMSketchIface extends MAppletIface {

    /**
     * Returns whether the Marvin application is empty or not.
     *
     * @return true if the Molecule is empty; false otherwise
     */
    boolean isEmpty();

    /**
     * Cleans the chemical structure in 3D.
     */
    void clean3D();

    /**
     * Cleans the chemical structure in 2D.
     */
    void clean2D();

    /**
     * Loads a chemical structure from specified 
     * <code>String</code>.
     *
     * @param src the string containing molecule
     * @param type the format of molstring
     * @see #getMol(String)
     */
    void setMol(String src, String type);

    /**
     * Loads a chemical structure from specified 
     * <code>String</code>.
     *
     * @param src the string containing molecule
     * @see #getMol(String)
     */
    void setMol(String src);

    /**
     * Returns the chemical structure that is currently open in the
     * Marvin editor as string in the specified format.
     *
     * @param type the required format of molstring
     * @return the molstring in the specified format
     * @see #setMol(String,String)
     */
    String getMol(String type);

    /**
     * Returns the chemical structure of the selected molecule that is currently open in the Marvin 
     * editor as String in the specified format.
     *
     * @param type formats supported by the MolExporter 
     * @return the String containing the selected molecule in the specified format
     */
    String getSelectedMol(String type);

    /**
     * Undoes the last modification of the chemical structure 
     * that can be found the Marvin editor.
     */
    void undo();

    /**
     * Redoes the last modification of the chemical structure.
     */
    void redo();

    /**
     * Returns the formula of the molecule as a String object.
     *
     * @return formula of the molecule
     */
    String getMolFormula();

    /**
     * Returns the molecular weight of the molecule as a double object.
     *
     * @return molecular weight of the molecule
     */
    double getMolMass();

    /**
     * Returns the exact mass of the molecule as a double object.
     *
     * @return exact mass of the molecule
     */
    double getMolExactMass();

    /**
     * Sets the property of the chemical structure.
     * @param key the name of the property; could contain any characters
     * @param value the value of the property
     **/
    void setMolProperty(String key, String value);

    /**
     * Returns the property of the molecule identified 
     * by the specified key.
     *
     * @param key The key identifying the required property
     * @return The property's value
     */
    String getMolProperty(String key);

    /**
     * Returns the number of properties of the selected molecule. 
     *
     * @return the number of properties of the selected molecule
     */
    int getMolPropertyCount();

    /**
     * Returns the property key of the selected molecule identified by the specified index.
     *
     * @param index the ordinal number of the property key
     * @return the property key identified by the specified ordinal number
     */
    String getMolPropertyKey(int index);

    /**
     * Evaluates the specified Chemical Terms expression on the molecule.
     * 
     * @param qs the Chemical Terms expression
     * @return the result of the evaluation
     */
    String evaluateChemicalTerms(String qs);

    /**
     * Returns the chemical structure of the selected <code>piece</code> 
     * that currently open in the Marvin editor as a String
     *
     * @param type the format supported by the MolExporter
     * @return the selected <code>piece</code> in the required format
     * @see #setPiece(String)
     */
    String getPiece(String type);

    /**
     * Sets the chemical structure of a piece to the specified string.
     *
     * @param piece the string containing a piece
     * @see #getPiece(String)
     */
    void setPiece(String piece);

    /**
     * Gets a predefined alias value by atom index
     *
     * @param atomIndex index of the desired atom
     */
    String getAtomAlias(int atomIndex);

    /**
     * Sets an alias value for the atom identified by atom index
     *
     * @param atomIndex index of the desired atom
     * @param alias alias to be set
     */
    void setAtomAlias(int atomIndex, String alias);

    /**
     * Get a chemical expression description of an atom. 
     * @param atomIndex
     */
    String getAtomExtraLabel(int atomIndex);

    /**
     * Set a chemical expression description for an atom.
     *
     * @param atomIndex
     * @param label
     */
    void setAtomExtraLabel(int atomIndex, String label);

    /**
     * Sets the selection status of an atom identified by atomIndex.
     *
     * @param atomIndex the selected atom index
     * @param sel true the atom is selected otherwise not
     */
    void selectAtom(int atomIndex, boolean sel);

    /**
     * Returns the selection status of an atom identified by atomIndex.
     *
     * @param atomIndex the selected atom index
     */
    boolean isAtomSelected(int atomIndex);

    /**
     * Makes or cancels the selection of all atoms.
     *
     * @param sel true for making selection; false for canceling selection
     */
    void selectAllAtoms(boolean sel);

    /**
     * Returns the scale of the chemical structure as a double object.
     *
     * @return the scale of the chemical structure
     */
    double getScale();

    /**
     * Sets the scale of the chemical structure.
     *
     * @param value the new scale
     */
    void setScale(double value);
    
    /**
     * Returns the autoScale of the chemical structure.
     *
     * @return true if autoScale is on; otherwise false
     */
    boolean getAutoScale();

    /**
     * Sets the autoScale.
     *
     * @param value
     */
    void setAutoScale(boolean value);

    /**
     * Get the number of atoms in the molecule
     */
    int getAtomCount();

    /**
     * Returns a URL of the image of the chemical structure.
     *
     * @return an URL of the required image
     */
    String getImageShowURL();

    /**
     * Gets the postimage and shows it in the applet.
     * @param resultParamName 
     * @param targetApplet
     */
    void postImage(String resultParamName, String targetApplet);

    /**
     * Returns atomic Symbol.
     *
     * @param at atom index
     * @return String containing the required atom symbol
     */
    String getAtomSymbol(int at);

    /**
     * Returns the 'real' value of max. valence
     *
     * @param at atom index
     * @return max. valence
     */
    int getAtomValenceProperty(int at);

    /**
     * Sets the value of max. valence.
     * @param at atom index
     * @param valence max. valence
     */
    void setAtomValenceProperty(int at, int valence);

    /**
     * Returns true if this molecule has atom with more bonds 
     * than its maximum valence.
     *
     * @return true if this molecule has valence error; false otherwise
     */
    boolean hasValenceError();

    /**
     * Returns the charge of an atom.
     * @param at atom index
     * @return atom's charge
     */
    int getAtomCharge(int at);

    /**
     * Sets the charge of an atom.
     * @param at atom index
     * @param chg charge value
     */
    void setAtomCharge(int at, int chg);

    /**
     * Returns the radical state of an atom.
     * @param at atom index
     * @return the radical state
     */
    int getAtomRadicalState(int at);

    /**
     * Sets the radical state of an atom.
     * @param at atom index
     * @param rad radical state
     */
    void setAtomRadicalState(int at, int rad);

    /**
     * Enables or disables absolute stereo modification.
     * @param val boolean value
     */
    void setAbsoluteStereoFlag(boolean val);

	/**
	 * The mouse callbacks are declared here so that code holding only this interface can forward
	 * events. JMSketchLaunch satisfies them through the MouseListener methods it inherits from
	 * AppletLaunch, which drop events until the delegate is loaded.
	 */
	void mouseEntered(MouseEvent e);

	/**
	 * Implemented in the launcher by forwarding to the delegate, which must therefore also be a
	 * MouseListener, or the forwarding cast fails.
	 */
	void mouseExited(MouseEvent e);

	/**
	 * Same forwarding rule as the other mouse callbacks. Events before loading, or after
	 * destroy(), are ignored.
	 */
	void mouseClicked(MouseEvent e);

	/**
	 * mouseReleased is not declared in this interface, although the launcher still forwards it as
	 * a MouseListener.
	 */
	void mousePressed(MouseEvent e);
}
