package com.adventnet.nms.mapui;

import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsUiAPI;
import com.adventnet.nms.util.XMLNode;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class MapClientUtil
{
    /**
     * The frame holding the map applet: the main window, or the frame it is detached into.
     */
    public static JFrame getFrame(MapApplet app)
    {
        // A panel that is not inside a JFrame falls back to the main applet's frame. The result is
        // still null when that applet sits in no JFrame either.
        JFrame frame = (JFrame)SwingUtilities.getAncestorOfClass(JFrame.class, app);
        if(frame == null)
            frame = (JFrame)SwingUtilities.getAncestorOfClass(JFrame.class, NmsUiAPI.getMainApplet());
        return frame;
    }

    public static XMLNode getXMLNode(XMLNode root, String id)
    {
        // This searches the tree pre-order from root and returns the first node with that ID.
        return NmsClientUtil.getMainPanel().checkIfBelongs(root, id);
    }

    /**
     * True when a child of parent other than exceptId has that TREE-NAME.
     */
    public static boolean checkTreeName(XMLNode parent, String exceptId, String label)
    {
        if(parent == null || label == null)
            return false;
        Vector children = parent.getChildNodes();
        for(int i=0;i<children.size();i++)
        {
            XMLNode child = (XMLNode)children.elementAt(i);
            // exceptId keeps a node being renamed from clashing with its own label. A null
            // exceptId counts every child.
            if(label.equals(child.getAttribute("TREE-NAME")) && (exceptId == null || !exceptId.equals(child.getAttribute("ID"))))
                return true;
        }
        return false;
    }

    /**
     * One form object, Object[] {name, value}, per property, for a DataFormCustomizer to edit.
     */
    public static Vector createFormObjects(Properties props, String type)
    {
        // type is not used. The objects follow the table's hash order, not the order the
        // properties were added.
        Vector formObjects = new Vector();
        Enumeration e = props.keys();
        while(e.hasMoreElements())
        {
            Object name = e.nextElement();
            formObjects.addElement(new Object[] {name, props.get(name)});
        }
        return formObjects;
    }

    /**
     * The submitted values as Properties: text is trimmed and blank text left out, other values
     * are kept as they are.
     */
    public static Properties convertFormObjectHash(Hashtable h)
    {
        Properties props = new Properties();
        Enumeration e = h.keys();
        while(e.hasMoreElements())
        {
            Object name = e.nextElement();
            Object value = h.get(name);
            // For example, " x " becomes "x", and "   " becomes "" and is left out, so a blank
            // field never ends up as a property.
            if(value instanceof String)
                value = ((String)value).trim();
            if(!"".equals(value))
                props.put(name, value);
        }
        return props;
    }
}
