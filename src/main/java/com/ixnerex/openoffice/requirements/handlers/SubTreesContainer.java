package com.ixnerex.openoffice.requirements.handlers;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/* ___________________________________________________________________________________
*  Class: SubTreesContainer
*  Description: it is a list of subtree at second level; each row is a Vector
*               of elements registered under the tag name and ID of their owner
_____________________________________________________________________
*/
class SubTreesContainer 
{
	// constructor
	public SubTreesContainer() {
        // Maps a key to a Vector of the elements registered under it.
        hash = new Hashtable();
	}
    
    // registers a new element in the tree inside the row corresponding to the given key
    public void put(String key, Object element) {
        Vector oldValue = null;
        
        // The first element for a key creates its row; later ones are appended in call order, and
        // duplicates are kept.
        if (hash.containsKey(key)) {
            oldValue = (Vector)hash.get(key);
            oldValue.add(element);
        } else {
            Vector newSet = new Vector();
            newSet.add(element);
            hash.put(key, newSet);
        }
    }
    
    // returns the row of the tree related to the given key
    public Vector get(String key) {
        // Returns null for a key that has no row.
        return (Vector)hash.get(key);
    }
    
    // returns whether the tree has a row for the given key
    public boolean containsKey(String key) {
        return hash.containsKey(key);
    }
    
    // gets an Enumeration of all the rows in the tree
    public Enumeration elements() {
        // Rows come out in Hashtable order, not in the order keys were first added.
        return hash.elements();
    } 
    
	// member attributes
    private Hashtable hash;
}
