/*
 * Expands or collapses all nodes of a JTree by walking its model recursively, so nodes the tree
 * has not yet displayed are reached too.
 */
package com.ixnerex.openoffice.requirements.ui;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeTools {

	/**
	 * Expands every level, from the root of the tree's model down.
	 */
	public static void expandAll(JTree tree) {
		expandAll(tree, new TreePath(tree.getModel().getRoot()));
	}
	
	/**
	 * Works from the last row up, so collapsing a row does not shift the rows still to visit.
	 */
	public static void collapseAll(JTree tree) {
		int row = tree.getRowCount();
		while (row >= 0) {
			tree.collapseRow(row);
			row--;
		}
	}
	
	/**
	 * Expands the parent before recursing into its children, so each child path is already
	 * visible. Leaves are skipped because they cannot expand.
	 */
	private static void expandAll(JTree tree, TreePath path) {
		Object o = path.getLastPathComponent();
		TreeModel model = tree.getModel();
		if (model.isLeaf(o)) return;
		tree.expandPath(path);
		int childcount = model.getChildCount(o);
		for (int i=0; i<childcount; i++) {
			Object child = model.getChild(o, i);
			TreePath childPath = path.pathByAddingChild(child);
			expandAll(tree, childPath);
		}
	}
	
	/**
	 * Collapses the children before their parent, so the expanded states below it are cleared as
	 * well.
	 */
	private static void collapseAll(JTree tree, TreePath path) {
		Object o = path.getLastPathComponent();
		TreeModel model = tree.getModel();
		if (model.isLeaf(o)) return;
		int childcount = model.getChildCount(o);
		for (int i=0; i<childcount; i++) {
			Object child = model.getChild(o, i);
			TreePath childPath = path.pathByAddingChild(child);
			collapseAll(tree, childPath);
		}
		tree.collapsePath(path);
		 
	}
}
