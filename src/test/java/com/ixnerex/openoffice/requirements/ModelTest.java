/*
 * Checks the owner searches of the two tree models, the one used by the picking dialog and the one
 * used by the hierarchy window. fill builds two containers under a root and nests a third
 * container inside the second. Each container ID must then be found with the right type, and the
 * name search must reach the nested one.
 */
package com.ixnerex.openoffice.requirements;

import static org.junit.Assert.*;

import com.ixnerex.openoffice.requirements.model.HierarchyModel;
import com.ixnerex.openoffice.requirements.model.ReqHierarchyModel;
import com.ixnerex.openoffice.requirements.model.ReqModel;
import com.ixnerex.openoffice.requirements.model.ReqNode;

import org.junit.Test;

/** Finding an owner or a name among several containers: the searches once stopped in the first one. */
public class ModelTest {

	/**
	 * This creates a node of the given type and ID, names it and hangs it under parent.
	 */
	static ReqNode node(int type, int id, String name, ReqNode parent) {
		ReqNode n = new ReqNode(type, id);
		n.setName(name);
		n.linkToParent(parent);
		return n;
	}

	/** Alpha (id 0, holding a requirement) and Beta (id 1, holding Gamma, id 2) under root. */
	static void fill(ReqNode root, int container, int element) {
		// The resulting tree is root → Alpha(0) → leaf and root → Beta(1) → Gamma(2). Finding ID 1
		// or ID 2 needs the search to go past the first branch.
		ReqNode alpha = node(container, 0, "Alpha", root);
		node(element, 0, "leaf", alpha);
		// The inner call runs first: it creates Beta under the root, which then becomes Gamma's
		// parent.
		node(container, 2, "Gamma", node(container, 1, "Beta", root));
	}

	static void assertFindsEveryContainer(ReqHierarchyModel model, ReqNode root, int container) {
		for (int id = 0; id < 3; id++) {
			ReqNode found = null;
			// The finder is chosen by container type. A type not listed here leaves found null and
			// fails the assertion below.
			switch (container) {
				case ReqNode.RC_NODE  : found = model.findRCParent(root, id); break;
				case ReqNode.D_NODE   : found = model.findDictParent(root, id); break;
				case ReqNode.GC_NODE  : found = model.findGCParent(root, id); break;
				case ReqNode.BRC_NODE : found = model.findBRCParent(root, id); break;
			}
			assertNotNull("container " + container + " id " + id, found);
			assertEquals(id, found.getId());
			assertEquals(container, found.getType());
		}
		// The name search has to go down into Beta's branch to find Gamma.
		assertEquals(2, model.findNode("Gamma", root).getId());
	}

	@Test
	public void thePickerModelFindsOwnersInEveryBranch() {
		int[][] kinds = { { ReqNode.RC_NODE, ReqNode.R_NODE }, { ReqNode.D_NODE, ReqNode.T_NODE },
				{ ReqNode.GC_NODE, ReqNode.G_NODE }, { ReqNode.BRC_NODE, ReqNode.BR_NODE } };
		for (int[] kind : kinds) {
			ReqModel model = new ReqModel();
			// ReqModel has one root, so each kind is filled into a fresh model.
			fill((ReqNode) model.getRoot(), kind[0], kind[1]);
			assertFindsEveryContainer(model, (ReqNode) model.getRoot(), kind[0]);
		}
	}

	@Test
	public void theWindowModelFindsOwnersInEveryBranch() {
		HierarchyModel model = new HierarchyModel();
		// HierarchyModel has a separate root for each of the four kinds, so each one is filled in
		// its own branch.
		ReqNode[] roots = { model.getRequirementsRoot(), model.getDictionariesRoot(), model.getGoalsRoot(), model.getBusinessRulesRoot() };
		int[][] kinds = { { ReqNode.RC_NODE, ReqNode.R_NODE }, { ReqNode.D_NODE, ReqNode.T_NODE },
				{ ReqNode.GC_NODE, ReqNode.G_NODE }, { ReqNode.BRC_NODE, ReqNode.BR_NODE } };
		for (int i = 0; i < 4; i++) {
			fill(roots[i], kinds[i][0], kinds[i][1]);
			assertFindsEveryContainer(model, roots[i], kinds[i][0]);
		}
	}
}
