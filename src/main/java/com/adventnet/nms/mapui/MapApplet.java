package com.adventnet.nms.mapui;

import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.startclient.NmsPanel;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsUiAPI;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The panel of the Maps node and of every map node: it shows the map's label and the properties
 * the map was added with. Its Map menu adds maps.
 */
public class MapApplet extends AbstractBaseNmsPanel implements ActionListener
{
    /**
     * Only the first instance ever created is kept here. Later instances never replace it.
     */
    public static MapApplet firstInstance = null;
    public static MapClientInitializer mapClientInitializer = new MapClientInitializer();
    /** Map name to label. */
    public static Hashtable mapNameVsLabel = new Hashtable();
    /**
     * This holds the map names in the order they were first added, without duplicates.
     * updateMapNameVsLabel and removeFromMapNameVsLabel keep it in step with mapNameVsLabel.
     */
    public static Vector mapNames = new Vector();

    /** The names of the map properties that the Add Map form asks for, with the fields' defaults. */
    public Properties userProperties = new Properties();
    /** The id of the node shown. */
    public String currentMapViewed = null;

    private JTextArea mapArea = new JTextArea();

    public MapApplet()
    {
        super();
        if(firstInstance == null)
            firstInstance = this;
        // These three fields are always on the Add Map form and start blank. UserPropDialog can
        // add more names at run time.
        userProperties.put("name", "");
        userProperties.put("label", "");
        userProperties.put("treeIconFileName", "");
        setLayout(new BorderLayout());
        mapArea.setEditable(false);
        add(new JScrollPane(mapArea), BorderLayout.CENTER);
        JMenu menu = new JMenu(NmsClientUtil.GetString("Map"));
        JMenuItem item = new JMenuItem(NmsClientUtil.GetString("Add Map..."));
        item.addActionListener(this);
        menu.add(item);
        // The menu goes into the panel's own bar. MainPanel puts that bar in the main menu bar
        // only while this panel is the one shown.
        getPanelMenuBar().add(menu);
    }

    public void actionPerformed(ActionEvent e)
    {
        new AddMap(this);
    }

    public void setCurrentNodeProperties(Properties props)
    {
        super.setCurrentNodeProperties(props);
        // getMapAppletForUpdate finds this panel by comparing a map name with this ID.
        currentMapViewed = props.getProperty("ID");
        StringBuffer text = new StringBuffer();
        text.append(NmsClientUtil.GetString("Map")).append(": ").append(props.getProperty("TREE-NAME")).append("\n\n");
        // A section is written only when the map was added in this client. For any other node the
        // lookup gives null and the section is left out. Keys come out in hash order.
        append(text, "Properties", mapClientInitializer.getMapProperties(currentMapViewed));
        append(text, "Criteria", mapClientInitializer.getMapCriteria(currentMapViewed));
        mapArea.setText(text.toString());
    }

    private static void append(StringBuffer text, String title, Properties p)
    {
        if(p == null)
            return;
        text.append(NmsClientUtil.GetString(title)).append(":\n");
        Enumeration e = p.keys();
        while(e.hasMoreElements())
        {
            Object key = e.nextElement();
            text.append("    ").append(key).append(" = ").append(p.get(key)).append('\n');
        }
    }

    /**
     * A form with a text field for each user property, a ParentNode field and the Add Map and
     * More ... buttons.
     */
    public PropForm getPropForm(PropComponent component, String parentName)
    {
        PropForm form = new PropForm(component);
        form.setName(NmsClientUtil.GetString("Add Map"));
        // The names are sorted so the fields appear in name order rather than hash order. The
        // ParentNode field always comes after them.
        Vector names = new Vector(userProperties.keySet());
        Collections.sort(names);
        for(int i=0;i<names.size();i++)
        {
            String name = (String)names.elementAt(i);
            form.addTextField(name, userProperties.getProperty(name));
        }
        form.addTextField(NmsClientUtil.GetString("ParentNode"), parentName == null ? "" : parentName);
        form.addButton(NmsClientUtil.GetString("Add Map"));
        form.addButton(NmsClientUtil.GetString("More ..."));
        return form;
    }

    /**
     * A copy of the properties of the node shown.
     */
    public Properties getProperties()
    {
        // A copy is returned, so callers can change it without changing the properties this panel
        // holds.
        Properties p = new Properties();
        p.putAll(getCurrentNodeProperties());
        return p;
    }

    /**
     * Adds the map's node under parent, labelled from mapNameVsLabel and kept under this panel's
     * key.
     */
    public void addToTree(String name, String parent, String icon, boolean select, int flag)
    {
        Properties p = new Properties();
        p.setProperty("ID", name);
        // Properties rejects null values. The name must therefore already have a label in
        // mapNameVsLabel, and icon must not be null.
        p.setProperty("TREE-NAME", (String)mapNameVsLabel.get(name));
        p.setProperty("ICON-FILE", icon);
        p.setProperty("PANEL-KEY", key());
        // The new node is selected only when select is true. The flag is not used here.
        NmsUiAPI.addTreeNode(parent, select ? name : null, p, false);
    }

    public static boolean doesTheMapExist(String name)
    {
        return mapNameVsLabel.containsKey(name);
    }

    public static void updateMapNameVsLabel(String name, String label)
    {
        mapNameVsLabel.put(name, label);
        if(!mapNames.contains(name))
            mapNames.addElement(name);
    }

    public static void removeFromMapNameVsLabel(String name)
    {
        mapNameVsLabel.remove(name);
        mapNames.removeElement(name);
    }

    /**
     * The map applet showing that map, or null.
     */
    public static MapApplet getMapAppletForUpdate(String name)
    {
        NmsPanel[] panels = NmsUiAPI.getAllPanelInstances(MapApplet.class.getName());
        // A null name or a null panel array ends the loop at once, giving null.
        for(int i=0;name != null && panels != null && i<panels.length;i++)
        {
            // Every instance registered under this class name is cast to MapApplet. The first one
            // showing the map wins.
            if(name.equals(((MapApplet)panels[i]).currentMapViewed))
                return (MapApplet)panels[i];
        }
        return null;
    }
}
