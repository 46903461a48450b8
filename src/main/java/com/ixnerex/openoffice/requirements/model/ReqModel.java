/*
 * A ReqHierarchyModel with one bare root named Root and no children.
 */
package com.ixnerex.openoffice.requirements.model;

public class ReqModel extends ReqHierarchyModel {
	
	public ReqModel() {
		super("Root");
	}
}
