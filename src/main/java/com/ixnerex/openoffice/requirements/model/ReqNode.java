/*
 * Represents one node of a requirements tree: a type code, an id, a name, a description, a parent
 * link and an ordered child Vector. linkToParent and unlink keep the parent field and the parent's
 * child list consistent. getTagName maps the type code to a fixed tag string.
 */
package com.ixnerex.openoffice.requirements.model;

import java.util.Vector;

public class ReqNode {
	
	// constants for the different types of nodes
	public static final int ROOT_NODE = -1;
	/**
	 * Container types are RC, D, GC and BRC, each paired with the item type declared after it;
	 * isContainerNode also counts ROOT_NODE as a container.
	 */
	public static final int RC_NODE = 0;
	public static final int R_NODE = 1;
	public static final int D_NODE = 2;
	public static final int T_NODE = 3;
	public static final int GC_NODE = 4;
	public static final int G_NODE = 5;
	public static final int BRC_NODE = 6;
	public static final int BR_NODE = 7;
	
	// constants for the tag names of the different types of nodes
	final static String RC_TAG = "RC";
	final static String R_TAG = "REQUIREMENT";
	final static String D_TAG = "DICTIONARY";
	final static String T_TAG = "TERM";
	final static String GC_TAG = "GC";
	final static String G_TAG = "GOAL";
	final static String BRC_TAG = "BRC";
	final static String BR_TAG = "BR";

	// the vector containing the children
	private Vector children;
	// the parent
	private ReqNode parent;
	// the type of the node
	private int type;
	// the id
	private int id;
	// the name
	private String name;
	// the description 
	private String description;
	
	public ReqNode(int type,int id) {
		this.type = type;
		this.id = id;
		parent = null;
		children = new Vector();
	}
	
	public void linkToParent(ReqNode parent) {
		// A node that is already linked ignores later calls, so moving a node needs unlink first.
		if (null == this.parent) {
			this.parent = parent;
			this.parent.addChild(this);
		}
	}
	
	public void unlink() {
		if (null != parent) {
			// Vector.remove compares with equals, which ReqNode does not override, so this removes
			// exactly this node from the parent's live child list.
			parent.getChildren().remove(this);
			parent = null;
		}
	}
	
	public boolean isContainerNode() {
		return (RC_NODE == type || D_NODE == type || GC_NODE == type || BRC_NODE == type || ROOT_NODE == type);
	}
	
	public String getTagName() {
		switch(type) {
			case RC_NODE	: return RC_TAG;
			case R_NODE		: return R_TAG;
			case D_NODE		: return D_TAG;
			case T_NODE		: return T_TAG;
			case GC_NODE	: return GC_TAG;
			case G_NODE		: return G_TAG;
			case BRC_NODE	: return BRC_TAG;
			case BR_NODE	: return BR_TAG;
		}
		// ROOT_NODE and any type without a case end here.
		return "";
	}
	
	public void addChild(ReqNode node) {
		children.add(node);
	}
	
	public ReqNode getParent() {
		return parent;
	}
	
	/**
	 * Returns the live Vector, not a copy, so changes made through it alter the tree; unlink
	 * depends on this.
	 */
	public Vector getChildren() {
		return children;
	}
	
	public int getType() {
		return type;
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String toString() {
		return name;
	}
	
	public int getChildCount() {
		return children.size();
	}
	
	public ReqNode getChildAt(int idx) {
		return (ReqNode) children.elementAt(idx);
	}
	
	public int getIndexOfChild(ReqNode child) {
		return children.indexOf(child);
	}
	
	public void removeChildren() {
		children.clear();
		// After this the node has no child list, so getChildCount, getChildAt, addChild and
		// getIndexOfChild throw NullPointerException on it.
		children = null;
	}
}
