/*
 * Adapts a tree of ReqNode objects to Swing's TreeModel so a JTree can display and select them,
 * and adds depth-first searches over that tree. The constructor makes a single ROOT_NODE root with
 * id -1 and the given name. The four find methods locate a container by type and id, and findNode
 * locates any node by name. The listener methods keep nothing, so no change events reach any view.
 */
package com.ixnerex.openoffice.requirements.model;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ReqHierarchyModel implements TreeModel {

	private ReqNode root = null;
	
	public ReqHierarchyModel(String rootName) {
		root = new ReqNode(ReqNode.ROOT_NODE, -1);
		root.setName(rootName);
	}
	
	/**
	 * The parameter root hides the field, hence this.root for the ROOT_NODE case, which ignores
	 * the start node. Otherwise it returns the first RC_NODE, depth first, whose id matches,
	 * searching only inside RC_NODE children; null when none matches.
	 */
	public ReqNode findRCParent(ReqNode root, int Id) {
		if (ReqNode.ROOT_NODE==Id)
			return this.root;
		ReqNode node = root;
		for (int idx=0; idx<node.getChildCount(); idx++) {
			ReqNode subnode = node.getChildAt(idx);
			if (subnode.getType() == ReqNode.RC_NODE && subnode.getId() == Id)
				return subnode;
			else if (subnode.getType() == ReqNode.RC_NODE) {
				ReqNode found = findRCParent(subnode, Id);
				if (null != found)
					return found;
			}
		}
		return null;
	}

	/**
	 * Same pattern as findRCParent, restricted to D_NODE containers.
	 */
	public ReqNode findDictParent(ReqNode root, int Id) {
		if (ReqNode.ROOT_NODE==Id)
			return this.root;
		ReqNode node = root;
		for (int idx=0; idx<node.getChildCount(); idx++) {
			ReqNode subnode = node.getChildAt(idx);
			if (subnode.getType() == ReqNode.D_NODE && subnode.getId() == Id)
				return subnode;
			else if (subnode.getType() == ReqNode.D_NODE) {
				ReqNode found = findDictParent(subnode, Id);
				if (null != found)
					return found;
			}
		}
		return null;
	}	
	
	public ReqNode findGCParent(ReqNode root, int Id) {
		if (ReqNode.ROOT_NODE==Id)
			return this.root;
		ReqNode node = root;
		for (int idx=0; idx<node.getChildCount(); idx++) {
			ReqNode subnode = node.getChildAt(idx);
			if (subnode.getType() == ReqNode.GC_NODE && subnode.getId() == Id)
				return subnode;
			else if (subnode.getType() == ReqNode.GC_NODE) {
				ReqNode found = findGCParent(subnode, Id);
				if (null != found)
					return found;
			}
		}
		return null;
	}	

	public ReqNode findBRCParent(ReqNode root, int Id) {
		if (ReqNode.ROOT_NODE==Id)
			return this.root;
		ReqNode node = root;
		for (int idx=0; idx<node.getChildCount(); idx++) {
			ReqNode subnode = node.getChildAt(idx);
			if (subnode.getType() == ReqNode.BRC_NODE && subnode.getId() == Id)
				return subnode;
			else if (subnode.getType() == ReqNode.BRC_NODE) {
				ReqNode found = findBRCParent(subnode, Id);
				if (null != found)
					return found;
			}
		}
		return null;
	}	

	/**
	 * Pre-order search by exact name. It tests the start node, then each child before descending
	 * into it, and the first match wins, so duplicate names resolve to the earliest in that order.
	 * Every node reached needs a non-null name, since equals is called on it.
	 */
	public ReqNode findNode(String name,ReqNode node) {
		if (node.getName().equals(name))
			return node;
		else {
			for (int idx=0; idx<node.getChildCount(); idx++) {
				ReqNode subnode = node.getChildAt(idx);
				if (subnode.getName().equals(name))
					return subnode;
				else {
					ReqNode found = findNode(name, subnode);
					if (null != found)
						return found;
				}
			}
		}
		return null;
	}
	
	/**
	 * Prints each node's name and child count to standard output, recursing into every child.
	 */
	public void display(ReqNode node) {
		if (null==node)
			return;
		System.out.println("node = " + node.getName());
		System.out.println("#children = " + node.getChildCount());
		for (int idx=0; idx<node.getChildCount(); idx++) {
			ReqNode subnode = node.getChildAt(idx);
			System.out.print(subnode.getName()+" ");
			display(subnode);
		}
		System.out.println();
	}

	
	/********************************************************************
	 *  javax.swing.tree.TreeModel interface implementation
	 ********************************************************************/
	
	public void addTreeModelListener(TreeModelListener l) {
	}

	public Object getChild(Object parent, int index) {
		ReqNode parNode = (ReqNode) parent;
		// Returns null rather than throwing for an index outside 0..childCount-1.
		if (index<0 || index >= parNode.getChildCount())
			return null;
		return parNode.getChildAt(index);
	}

	public int getChildCount(Object parent) {
		ReqNode parNode = (ReqNode) parent;
		return parNode.getChildCount();
	}

	public int getIndexOfChild(Object parent, Object child) {
		// Vector.indexOf gives -1 when child is not under parent, which is the value TreeModel
		// expects in that case.
		return ((ReqNode) parent).getIndexOfChild((ReqNode) child);
	}

	public Object getRoot() {
		return root;
	}

	public boolean isLeaf(Object node) {
		// Any childless node counts as a leaf, including an empty container.
		return (((ReqNode) node).getChildCount() == 0);
	}

	public void removeTreeModelListener(TreeModelListener l) {
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
	}

}
