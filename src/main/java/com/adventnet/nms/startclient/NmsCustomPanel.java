package com.adventnet.nms.startclient;

import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.XMLNode;

import java.awt.BorderLayout;
import java.awt.Event;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The panel of a module with custom views (Events, Alerts, Network Database, Stats Admin). A
 * custom view is a child node of the module's node, or of another view, that holds filter
 * criteria; the panel keeps the criteria of its views and shows the one selected: its name, its
 * criteria and its columns. The module's rows come from no data source in this client.
 */
public class NmsCustomPanel extends AbstractBaseNmsPanel
{
    /** Every view's node id to its tree name. */
    public static Hashtable typeVsName = new Hashtable();

    /**
     * Shared by every panel, so generated temporary names never repeat within the client:
     * TempView1, TempView2, and so on.
     */
    private static int tempCount = 0;

    /** View id to its criteria, FieldsWanted among them. */
    private Hashtable views = new Hashtable();
    /**
     * Stays "all" whenever the node shown is not one of this panel's views.
     */
    private String displayType = "all";
    private JTextArea viewArea = new JTextArea();

    public NmsCustomPanel()
    {
        super();
        setLayout(new BorderLayout());
        viewArea.setEditable(false);
        add(new JScrollPane(viewArea), BorderLayout.CENTER);
    }

    public void setCurrentNodeProperties(Properties props)
    {
        super.setCurrentNodeProperties(props);
        String id = props.getProperty("ID");
        // A copy, so removing FieldsWanted below leaves the stored criteria whole.
        Properties criteria = getCustomViewPropertiesSync(id);
        displayType = criteria != null ? id : "all";
        StringBuffer text = new StringBuffer();
        text.append(NmsClientUtil.GetString("View")).append(": ").append(props.getProperty("TREE-NAME")).append('\n');
        if(criteria != null)
        {
            String columns = (String)criteria.remove("FieldsWanted");
            text.append(NmsClientUtil.GetString("Criteria")).append(": ").append(criteria).append("\n\n");
            text.append(NmsClientUtil.GetString("Columns")).append(":\n");
            // Columns are separated by ";", so "Severity;Source" prints two lines; a view without
            // FieldsWanted prints none.
            StringTokenizer st = new StringTokenizer(columns == null ? "" : columns, ";");
            while(st.hasMoreTokens())
                text.append("    ").append(st.nextToken()).append('\n');
        }
        viewArea.setText(text.toString());
    }

    /**
     * Adds a view under parentId with id parentId + "." + name, or, where name is the id of one
     * of this panel's views, replaces that view's criteria and node attributes. The table holds
     * the criteria and, under "attributeList", the node's attributes. Gives the view's id, or
     * null.
     */
    public String addNewFilter(Properties table, String name, String parentId, boolean uiRefresh)
    {
        return addView(table, name, parentId, uiRefresh, false);
    }

    /**
     * The same as addNewFilter for a temporary view; a null name takes the attribute list's
     * TREE-NAME, else a generated one.
     */
    public String addNewTempFilter(Properties table, String name, String parentId, boolean uiRefresh)
    {
        Properties attributes = (Properties)table.get("attributeList");
        // A given name always wins over the attribute list's TREE-NAME.
        if(name == null && attributes != null)
            name = attributes.getProperty("TREE-NAME");
        if(name == null)
            name = "TempView" + (++tempCount);
        return addView(table, name, parentId, uiRefresh, true);
    }

    private String addView(Properties table, String name, String parentId, boolean uiRefresh, boolean temp)
    {
        Hashtable h = new Hashtable();
        Properties attributes = (Properties)table.get("attributeList");
        if(attributes != null)
            h.putAll(attributes);
        // The criteria keep every entry of the table except attributeList, whose entries become
        // node attributes instead.
        Properties criteria = new Properties();
        criteria.putAll(table);
        criteria.remove("attributeList");
        // Only temporary views carry this mark.
        if(temp)
            h.put("<isTempCV>", "true");
        String id = name;
        int eventId = 592;
        // A name that is already a view id updates that view in place and keeps its id, tree name
        // and parent.
        if(name == null || !views.containsKey(name))
        {
            // For example parent "Alerts" and name "Critical" give "Alerts.Critical".
            id = parentId + "." + name;
            // Refused when there is no name, the parent is not in the tree, or the new id is
            // already a node.
            if(name == null || getMainPanel().xmlNodes.get(parentId) == null || getMainPanel().xmlNodes.containsKey(id))
            {
                System.out.println(NmsClientUtil.GetString("The custom view cannot be added: ") + id);
                return null;
            }
            eventId = 585;
            h.put("TREE-NAME", name);
            h.put("parent", parentId);
            h.put("newleafs", vector(id));
            h.put("newleafsName", vector(name));
            // Only new views enter typeVsName; an update leaves it as it was.
            typeVsName.put(id, name);
        }
        h.put("ID", id);
        h.put("PANEL-KEY", key());
        if(uiRefresh)
            h.put("tobeselected", id);
        // Stored before the event goes out, so whatever handles the event can already read the
        // criteria.
        views.put(id, criteria);
        getMainPanel().handleNmsPanelEvent(new NmsPanelEvent(new Event(new Vector(), eventId, h)));
        return id;
    }

    private static Vector vector(Object o)
    {
        Vector v = new Vector();
        v.addElement(o);
        return v;
    }

    /**
     * Removes the view and the views under it; false when it is not one of this panel's views.
     */
    public boolean removeFilter(String id, boolean uiRefresh)
    {
        if(id == null || !views.containsKey(id))
            return false;
        // The view and every view under it; each leaves this panel before the tree is told.
        Vector ids = getMainPanel().getFiltersToBeRemoved(id);
        for(int i=0;i<ids.size();i++)
            views.remove(ids.elementAt(i));
        Hashtable h = new Hashtable();
        h.put("removeleafs", ids);
        h.put("panelkey", key());
        // With uiRefresh the removed view's parent is selected afterwards.
        if(uiRefresh)
            h.put("tobeselected", ((XMLNode)getMainPanel().xmlNodes.get(id)).getParentNode().getAttribute("ID"));
        getMainPanel().handleNmsPanelEvent(new NmsPanelEvent(new Event(new Vector(), 586, h)));
        return true;
    }

    /**
     * A copy of the view's criteria, FieldsWanted among them, with String values only; null when
     * it is not one of this panel's views.
     */
    public Properties getCustomViewPropertiesSync(String id)
    {
        Properties criteria = id == null ? null : (Properties)views.get(id);
        if(criteria == null)
            return null;
        // A fresh copy that the caller may change; values put in as non-String objects are left
        // out.
        Properties copy = new Properties();
        Enumeration e = criteria.keys();
        while(e.hasMoreElements())
        {
            Object key = e.nextElement();
            if(criteria.get(key) instanceof String)
                copy.put(key, criteria.get(key));
        }
        return copy;
    }

    /**
     * The id of the view shown, or "all" when the module's own node is shown.
     */
    public String getDisplayType()
    {
        return displayType;
    }

    private static MainPanel getMainPanel()
    {
        return NmsClientUtil.getMainPanel();
    }
}
