package beldetia.marvin.applet;

/**
 * Public interface of the JMView.
 */
public interface JMViewIface extends MAppletIface {

    /**
     * Returns whether or not the Marvin application is empty or not.
     *
     * @param tabIndex the tab index
     * @return true if the Molecule is empty; false otherwise
     */
    boolean isEmpty(int tabIndex);

    /**
     * Loads a chemical structure from specified
     * <code>String</code>.
     *
     * @param src the string containing molecule
     * @param type the format of molstring
     */
    void addMol(String src, String type);

    /**
     * Overload of addMol(String, String) that takes no format argument.
     */
    void addMol(String src);

    /**
     * Loads a chemical structure from specified
     * <code>String</code>.
     *
     * @param src the string containing molecule
     * @param type the format of molstring
     */
    void setMol(String src, String type);

    /**
     * Overload of setMol(String, String) that takes no format argument.
     */
    void setMol(String src);

    /**
     * Returns index of currently selected cell.
     *
     * @return index of currently selected cell
     */
    int getSelectedIndex();

    /**
     * Sets index of currently selected cell.
     *
     * @param index index of currently selected cell
     */
    void setSelectedIndex(int index);

    /**
     * Returns the number of cells.
     *
     * @return number of cells
     */
    int getCellCount();

    /**
     * Returns the title of the cell identified by the cell index.
     *
     * @param index index of the cell
     * @return specified cell's title
     */
    String getT(int index);

    /**
     * Sets the title of the cell identified by the cell index.
     *
     * @param cellIndex index of the cell
     * @param title the cell's title
     */
    void setT(int cellIndex, String title);

    /**
     * Returns the label of the cell identified by the cell index.
     *
     * @param index index of the cell
     * @return specified cell's label
     */
    String getL(int index);

    /**
     * Sets the label of the cell identified by the cell index.
     *
     * @param cellIndex index of the cell
     * @param label the cell's label
     */
    void setL(int cellIndex, String label);

    /**
     * Returns the <code>String</code> type representation of the
     * chemical structure of the specified cell of Marvin cell pane.
     *
     * @param index the specified cell's index
     * @param type  type of molstring (MRV, MOL, SMILES)
     * @return <code>String</code> cell
     * @see #setM(int,String,String)
     */
    String getM(int index, String type);

    /**
     * Sets the specified cell's chemical structure of Marvin cell pane
     * to the specified chemical structure encoded in format specified by type.
     *
     * @param index index of cell
     * @param value <code>String</code> type representation of a chemical structure
     *              to be set
     * @param type  type of <code>String</code> representation (MRV, MOL, SMILES)
     * @see #getM(int, String)
     */
    void setM(int index, String value, String type);

    /**
     * Overload of setM(int, String, String) that takes no type argument.
     */
    void setM(int index, String value);

    /**
     * Returns the property of the specified cell identified
     * by the specified key.
     *
     * @param cell cell index
     * @param key The key identifying the required property
     * @return The property's value
     */
    String getMProperty(int cell, String key);

    /**
     * Returns the number of properties of the specified cell.
     *
     * @param cell cell index
     * @return the number of properties of the specified cell
     */
    int getMPropertyCount(int cell);

    /**
     * Returns the property key of the specified cell identified by the specified index.
     *
     * @param cell  cell index
     * @param index index of the property in the cell
     * @return the property key identified by the specified index
     */
    String getMPropertyKey(int cell, int index);

    /**
     * Sets the property of the chemical structure of the specified cell.
     *
     * @param cellIndex  cell index
     * @param name       the name of the property; could contain any characters
     * @param value      the value of the property
     */
    void setMProperty(int cellIndex, String name, String value);

    /**
     * Returns mark flag of cell.
     * @param cell
     * @return mark status of cell
     */
    boolean getC(int cell);

    /**
     * Sets or clears mark of cell.
     * @param cell cell index
     * @param flag
     */
    void setC(int cell, boolean flag);

    /**
     * Sets the atom set sequence of an atom of the specified cell.
     *
     * @param cell cell index
     * @param at   atom index
     * @param seq  seq index
     */
    boolean setAtomSetSeq(int cell, int at, int seq);

    /**
     * Shows or hides the atom sets of the specified cell.
     *
     * @param cell cell index
     * @param display true to show the atom sets
     */
    void setAtomSetVisible(int cell, boolean display);

    /**
     * Counterpart of setAtomSetVisible for the same cell index.
     */
    boolean isAtomSetVisible(int cell);

    /**
     * Sets the set sequence of a bond of the specified cell.
     *
     * @param cell   cell index
     * @param at     atom index of the bond's one end
     * @param neigh  atom index of its other end
     * @param seq    seq index to be set
     */
    boolean setBondSetSeq(int cell, int at, int neigh, int seq);

    /**
     * 
     * @param cell
     * @param seq
     * @return 
     */
    boolean setBondSetSeqAll(int cell, int seq);

    /**
     * Sets the highlighting colour of the atom sets of the specified cell.
     *
     * @param cell cell index
     * @param color highlighting colour
     */
    void setAtomSetColor(int cell, int color);

    /**
     * Bond-set counterpart of setAtomSetColor. The colour is passed as an int, as there.
     */
    void setBondSetColor(int cell, int color);

    /**
     * Sets the action url of the given cell.
     *
     * @param cell cell index
     * @param url
     */
    void setActionB(int cell, String url);

    /**
     * Takes a cell index, a boolean flag and a URL. Compared with setActionB, only the flag is
     * added.
     */
    void setActionC(int cell, boolean flag, String url);

    /**
     * Animates the chemical structure of the rxnfile or mdlfile in the specified url.
     *
     * @param url a MDL RXN file or a MDL SDfile in a URL
     */
    void animate(String url);

    /**
     * Evaluates the specified Chemical Terms expression on the molecule.
     *
     * @param qs the Chemical Terms expression
     * @param tabIndex the tab index
     * @return the result of the evaluation
     */
    String evaluateChemicalTerms(String qs, int tabIndex);


    /**
     * Gets predefined aliases of atoms.
     *
     * @param tabIndex the tab index
     * @param atomIndex atom index
     */
    String getAtomAlias(int tabIndex, int atomIndex);


    /**
     * Sets alias value for an atom.
     *
     * @param tabIndex the tab index
     * @param atomIndex atom index
     */
    void setAtomAlias(int tabIndex, int atomIndex, String alias);


    /**
     * Returns the extra label of the atom identified by the specified atom index.
     *
     * @param tabIndex the tab index
     * @param atomIndex atom index
     * @return the extra label of the atom
     */
    String getAtomExtraLabel(int tabIndex, int atomIndex);


    /**
     * Sets extra atom label for an atom.
     *
     * @param tabIndex the tab index
     * @param atomIndex atom index
     * @param label label for an atom.
     */
    void setAtomExtraLabel(int tabIndex, int atomIndex, String label);


    /**
     * Returns the molecular weight of the molecule as a double object.
     *
     * @param tabIndex the tab index
     * @return molecular weight of the molecule
     */
    double getMolMass(int tabIndex);


    /**
     * Returns the exact mass of the molecule as a double object.
     *
     * @param tabIndex the tab index
     * @return exact mass of the molecule
     */
    double getMolExactMass(int tabIndex);

    /**
     * Returns the chemical formula of the molecule as a String.
     *
     * @param tabIndex the tab index
     * @return the chemical formula
     */
    String getMolFormula(int tabIndex);


    /**
     * Returns whether an atom is selected or not.
     *
     * @param tabIndex the tab index
     * @param atomIndex atom index
     */
    boolean isSelected(int tabIndex, int atomIndex);


    /**
     * Selects or unselects an atom.
     *
     * @param tabIndex the tab index
     * @param atomIndex atom index
     */
    boolean selectAtom(int tabIndex, int atomIndex, boolean select);


    /**
     * Selects or unselects all atoms.
     *
     * @param tabIndex the tab index
     */
    boolean selectAllAtoms(int tabIndex, boolean select);

    /**
     * Return the number of atoms of a structure.
     *
     * @param tabIndex Indentification number of tab
     */
    int getAtomCount(int tabIndex);


    /**
     * Returns the scale of a structure of a tab
     *
     * @param tabIndex Indentification number of tab
     */
    double getTabScale(int tabIndex);


    /**
     * Returns the Computed Best scale of a structure
     */
    double getBestTabScale();


    /**
     * Returns the Computed Best scale of a structure
     *
     * @param tabIndex Indentification number of tab
     */
    double getBestTabScale(int tabIndex);


    /**
     * Returns true if the molecule has atom valences erros.
     *
     * @param tabIndex Indentification number of tab
     */
    boolean hasValenceError(int tabIndex);
}
