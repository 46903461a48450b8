/*
 * Builds a requirements tree whose inherited root holds four category roots, one each for
 * requirements, dictionaries, goals and business rules, all made with id -1 in the constructor.
 * The find methods search one category's container nodes by id. When asked for ROOT_NODE they
 * return that category's root, so callers get either a container or the category root to attach
 * under. cleanUp detaches every node with an id other than -1, which leaves the four roots in
 * place.
 */
package com.ixnerex.openoffice.requirements.model;

public class HierarchyModel extends ReqHierarchyModel {

	private ReqNode rootReq		= null;
	private ReqNode rootDict	= null;
	private ReqNode rootGC		= null;
	private ReqNode rootBRC		= null;
	
	public HierarchyModel() {
		super("Objecteering Requirements Model");
		// Each category root has type ROOT_NODE and id -1, and cleanUp relies on that id to keep
		// these nodes linked.
		rootReq = new ReqNode(ReqNode.ROOT_NODE, -1);
		rootReq.setName("Root of the requirements");
		rootReq.linkToParent((ReqNode) getRoot());
		rootDict = new ReqNode(ReqNode.ROOT_NODE, -1);
		rootDict.setName("Root of the dictionaries");
		rootDict.linkToParent((ReqNode) getRoot());
		rootGC = new ReqNode(ReqNode.ROOT_NODE, -1);
		rootGC.setName("Root of the goal");
		rootGC.linkToParent((ReqNode) getRoot());
		rootBRC = new ReqNode(ReqNode.ROOT_NODE, -1);
		rootBRC.setName("Root of the business rules");
		rootBRC.linkToParent((ReqNode) getRoot());
	}
	
	public ReqNode getRequirementsRoot() {
		return rootReq;
	}
	
	public ReqNode getDictionariesRoot() {
		return rootDict;
	}
	
	public ReqNode getGoalsRoot() {
		return rootGC;
	}
	
	public ReqNode getBusinessRulesRoot() {
		return rootBRC;
	}	
	
	/**
	 * Overrides the base search so that ROOT_NODE yields rootReq instead of the model root. It
	 * descends only through RC_NODE children, so containers under other node types are never
	 * reached. For root -> RC 3 -> RC 5 and Id 5, RC 3 fails the id test and is searched, and RC 5
	 * is returned.
	 */
	public ReqNode findRCParent(ReqNode root, int Id) {
		if (ReqNode.ROOT_NODE==Id)
			return rootReq;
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
	 * Same search as findRCParent, restricted to D_NODE containers, with rootDict for ROOT_NODE;
	 * the goal and business rule versions below follow the same pattern.
	 */
	public ReqNode findDictParent(ReqNode root, int Id) {
		if (ReqNode.ROOT_NODE==Id)
			return rootDict;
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
			return rootGC;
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
			return rootBRC;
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
	
	public void cleanUp(ReqNode node) {
		if (null == node)
			return;
		if (node.getChildCount() > 0) {
			// Walks children from last to first because unlink removes the child from this vector.
			// After unlinking index 2, indices 0 and 1 still point at unvisited children.
			for (int idx = node.getChildCount()-1 ; idx >= 0 ; idx--) {
				ReqNode child = node.getChildAt(idx);
				cleanUp(child);
			}
		}
		if (node.getId() != -1) 
			node.unlink();
	}
}
