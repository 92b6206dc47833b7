package com.adventnet.nms.util;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * One node of the navigation tree: its attributes (String values only), its parent and its
 * children. It is the JTree's model node and shows its TREE-NAME.
 */
public class XMLNode extends DefaultMutableTreeNode
{
    private Hashtable attributeList = null;

    public XMLNode(Hashtable attributes)
    {
        // The table is kept, not copied, so later changes to it show in the node.
        attributeList = attributes;
    }

    public String getAttribute(String name)
    {
        // A value that is not a String throws ClassCastException here.
        return (String)attributeList.get(name);
    }

    public void setAttribute(String name, String value)
    {
        attributeList.put(name, value);
    }

    /**
     * The node's own table, not a copy.
     */
    public Hashtable getAttributeList()
    {
        return attributeList;
    }

    public XMLNode getParentNode()
    {
        return (XMLNode)getParent();
    }

    public Vector getChildNodes()
    {
        // A fresh empty Vector when childless; otherwise the node's own list of children.
        if(children == null)
            return new Vector();
        return children;
    }

    public String toString()
    {
        String name = getAttribute("TREE-NAME");
        // Falls back to ID; null when the node has neither.
        if(name == null)
            name = getAttribute("ID");
        return name;
    }
}
