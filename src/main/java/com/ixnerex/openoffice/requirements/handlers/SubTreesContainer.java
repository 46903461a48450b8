package com.ixnerex.openoffice.requirements.handlers;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/* ___________________________________________________________________________________
*  Class: SubTreesContainer
*  Description: it is a list of subtree at second level; each row is a Vector
*               of elements registered under a file path
_____________________________________________________________________
*/
class SubTreesContainer 
{
	// constructor
	public SubTreesContainer() {
        // Maps a file path to a Vector of the elements registered under it.
        hash = new Hashtable();
	}
    
    // registers a new element in the tree inside the row corresponding to the given filepath
    public void put(String filePath, Object element) {
        Vector oldValue = null;
        
        // The first element for a path creates its row; later ones are appended in call order, and
        // duplicates are kept.
        if (hash.containsKey(filePath)) {
            oldValue = (Vector)hash.get(filePath);
            oldValue.add(element);
        } else {
            Vector newSet = new Vector();
            newSet.add(element);
            hash.put(filePath, newSet);
        }
    }
    
    // returns the row of the tree related to the given filePath
    public Vector get(String filePath) {
        // Returns null for a path that has no row.
        return (Vector)hash.get(filePath);
    }
    
    // returns whether the tree has a row for the given filePath
    public boolean containsKey(String filePath) {
        return hash.containsKey(filePath);
    }
    
    // gets an Enumeration of all the rows in the tree
    public Enumeration elements() {
        // Rows come out in Hashtable order, not in the order paths were first added.
        return hash.elements();
    } 
    
	// member attributes
    private Hashtable hash;
}
