/*
 * A node of a display tree: string fields for the node itself plus a child array, and a tree is
 * built by calling addSubNode on each parent.
 */
package com.brivovia.framework.model.tree;

import java.util.Arrays;

/**
 * One node of a tree shown by the web layer; nodes holds its children in the order added.
 */
public class NodeModel {
	private String title;
	private String id;
	private String action;
	private String box;
	private String boxtag;
	private String icon;
	private String src;
	/**
	 * Starts empty rather than null, so a leaf can be looped over through getNodes without a null
	 * check.
	 */
	private NodeModel[] nodes = new NodeModel[0];

	public void addSubNode(NodeModel node) {
		// Each add copies into an array one longer; with two children the array grows to length 3
		// and the new node goes at index 2.
		nodes = Arrays.copyOf(nodes, nodes.length + 1);
		nodes[nodes.length - 1] = node;
	}

	/**
	 * Stores the given array itself, and a null here would make getNodes return null for this
	 * node.
	 */
	public void setNodes(NodeModel[] nodes) {
		this.nodes = nodes;
	}

	public NodeModel[] getNodes() {
		return nodes;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	public void setBox(String box) {
		this.box = box;
	}

	public String getBox() {
		return box;
	}

	public void setBoxTag(String boxtag) {
		this.boxtag = boxtag;
	}

	public String getBoxTag() {
		return boxtag;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIcon() {
		return icon;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getSrc() {
		return src;
	}
}
