/*
 * Wraps an optional GroupNode2 as one node of a tree that belongs to a NodeTreeModel, and keeps a
 * link to its parent and a child list. Property lookups are passed to Evaluator against the
 * wrapped data. fillTree copies the subtree into BoundingVolume nodes. At each level it first adds
 * one volume per item of the node's data, then one volume per child, and recurses into each child.
 * findNode and removeNode search the subtree, matching wrapped data by reference identity.
 */
package unnamed;

import annotations.Exported;

import java.util.ArrayList;
import java.util.Iterator;

public class ModelNode2
{
	public NodeTreeModel getOwner() { return owner; }
	/**
	 * Null for the root that NodeTreeModel.loadNodes creates; getItems and lookupValue then return
	 * null instead of calling into the data.
	 */
	private GroupNode2 data = null;
	private NodeTreeModel owner;
	
	private ModelNode2 parent;
	
	/**
	 * Stays null until the first addChildNode call, so getChildren can return null; isLeaf treats
	 * null and empty the same.
	 */
	private ArrayList<ModelNode2> children;
	
	public ArrayList<Item2> getItems() {
		if(data == null)
			return null;
		
		return data.getItems();
	}
	
	@Exported
	public Object lookupValue(String property) {
		if(data == null)
			return null;
		
		return Evaluator.evaluate(property, data);
	}
	
	@Exported
	public Object lookupText(String property) {
		// A null value becomes empty text and anything else goes through toString, so callers
		// never get null.
		Object result = lookupValue(property);
		if(result == null)
			return new String("");
		
		return result.toString();
	}
	
	public boolean isLeaf() {
		if(children == null || children.size() <= 0)
			return true;
		
		return false;
	}

	public ModelNode2 getParent() { return parent; }
	
	public ArrayList<ModelNode2> getChildren() { return children; }
	
	public void setData(GroupNode2 _data) { data = _data; }
	
	public void setParent(ModelNode2 _parent) { parent = _parent; }
	
	public GroupNode2 getData() { return data; }
	
	public ModelNode2(NodeTreeModel _owner)
	{		
		data = null;
		children = null;
		parent = null;
		owner = _owner;
	}
	
	//methods
	public void fillTree(BoundingVolume bvParent)
	{
		// Items are added before children, so for data with 2 items and 1 child, bvParent receives
		// two item volumes and then one child volume, in that order.
		ArrayList data = getItems();
		if(data != null)
		{
			for(Iterator<Item2> it = data.iterator(); it.hasNext();)
			{
				Item2 item = it.next();
				
				BoundingVolume bvDat = new BoundingVolume();
				bvParent.addChild(bvDat);
	
				NodeData subData = new NodeData(item);
				bvDat.setNodeData(subData);
			}
		}
		
		if(children != null)
		{
			for(Iterator<ModelNode2> it = children.iterator(); it.hasNext();)
			{
				ModelNode2 child = it.next();					

				BoundingVolume bvChild = new BoundingVolume();
				bvParent.addChild(bvChild);
				
				NodeData subData = new NodeData(child.getData());
				bvChild.setNodeData(subData);					
				
				// The recursion gets the child's own volume, so grandchildren nest under it rather
				// than under bvParent.
				child.fillTree(bvChild);					
			}
		}
	}
	
	public void addChild(GroupNode2 data)
	{
		// The new node shares this node's owner, so every node in the tree points to the same
		// model.
		ModelNode2 child = new ModelNode2(owner);
		child.setData(data);
		addChildNode(child);
	}
	
	public void addChildNode(ModelNode2 model)
	{
		if(children == null)		
			children = new ArrayList<ModelNode2>();
		
		children.add(model);
		// The back link is what removeNode uses to find the list that holds the matched node.
		model.setParent(this);
	}

	// direct children are searched first, then each subtree
	public ModelNode2 findNode(GroupNode2 node)
	{
		if(children == null)
			return null;

		for(Iterator<ModelNode2> it = children.iterator(); it.hasNext();)
		{
			ModelNode2 m = it.next();
			if(m.getData() == node)
			{
				return m;
			}			
		}

		for(Iterator<ModelNode2> it = children.iterator(); it.hasNext();)
		{
			ModelNode2 m = it.next();
			ModelNode2 result = m.findNode(node);
			if(result != null) {
				return result;
			}
		}
		
		return null;
	}
	
	public void removeNode(GroupNode2 node)
	{
		if(children == null)
			return;
		
		// findNode looks only below this node, so this node itself is never removed; a match is
		// removed from its own parent's list, which may be deeper than this node.
		ModelNode2 toRemove = findNode(node);
		if(toRemove == null)
			return;
		
		ModelNode2 parent = toRemove.getParent();
		if(parent == null || parent.getChildren() == null)
			return;
		
		parent.getChildren().remove(toRemove);
	}
	
	public ArrayList<PropertyMap> collectEntries(Object nodePath)
	{
		// nodePath is ignored and every call returns a new empty list.
		return new ArrayList<PropertyMap>();
	}
}
