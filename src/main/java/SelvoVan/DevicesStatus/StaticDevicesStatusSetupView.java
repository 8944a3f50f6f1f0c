/*
 * Extends DevicesStatusSetupView with three string trees that hold expanded paths: the main one,
 * one for drivers and one for groups. Each tree has a plain getter and setter. resetExpandedTrees
 * clears all three at once, so each getter returns null until its setter is called again.
 */
package SelvoVan.DevicesStatus;

import Base.Tree;

import DevicesStatus.DevicesStatusSetupView;

public class StaticDevicesStatusSetupView extends DevicesStatusSetupView {
	private Tree<String> expandedTreePath;
	private Tree<String> expandedTreeDriversPath;
	private Tree<String> expandedTreeGroupsPath;

	public void setExpandedTreePath(Tree<String> expandedTreePath) {
		this.expandedTreePath = expandedTreePath;
	}

	public Tree<String> getExpandedTreePath() {
		return expandedTreePath;
	}

	public void setExpandedTreeDriversPath(Tree<String> expandedTreeDriversPath) {
		this.expandedTreeDriversPath = expandedTreeDriversPath;
	}

	public Tree<String> getExpandedTreeDriversPath() {
		return expandedTreeDriversPath;
	}

	public void setExpandedTreeGroupsPath(Tree<String> expandedTreeGroupsPath) {
		this.expandedTreeGroupsPath = expandedTreeGroupsPath;
	}

	public Tree<String> getExpandedTreeGroupsPath() {
		return expandedTreeGroupsPath;
	}
	
	public void resetExpandedTrees() {
		expandedTreePath = null;
		expandedTreeDriversPath = null;
		expandedTreeGroupsPath = null;
	}
}
