/*
 * Builds the navigation tree from tree.xml, with createNode turning each element into a node and
 * register indexing it in the four tables. Selecting a node runs showPanel, which creates one
 * panel per panel key by reflection, hands it the node's properties and shows it in a desktop
 * frame or in the frame it was detached into. The panel's own menu bar is then spliced between
 * File and Window. Tree changes arrive through handleNmsPanelEvent, which moves itself onto the
 * event thread and then runs the add, remove, move or modify steps, and finally an optional
 * selection.
 */
package com.adventnet.nms.startclient;

import com.adventnet.nms.util.GenericSession;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.NmsUiAPI;
import com.adventnet.nms.util.XMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * The main window's panel: the navigation tree read from tree.xml on the left, the desktop that
 * shows the selected node's panel on the right and a status line below. Its four tables are kept
 * through every change of the tree.
 */
public class MainPanel extends JPanel implements TreeSelectionListener, ActionListener
{
    /** Module name to panel key. */
    public Hashtable moduleIds = new Hashtable();
    /** Node id to panel key, for every node with a PANEL-KEY. */
    public Hashtable keyTreeList = new Hashtable();
    /** Panel key to the panel created for it. */
    public Hashtable panelList = new Hashtable();
    /** Node id to node. */
    public Hashtable xmlNodes = new Hashtable();
    public boolean openMultipleMaps = false;
    public JApplet applet = null;

    private JTree tree = null;
    private DefaultTreeModel model = null;
    private JDesktopPane desktop = new JDesktopPane();
    private JLabel status = new JLabel(" ");
    private JMenuBar menuBar = new JMenuBar();
    private JMenu fileMenu = new JMenu(NmsClientUtil.GetString("File"));
    private JMenu windowMenu = new JMenu(NmsClientUtil.GetString("Window"));
    /**
     * Panel key to the NmsExternalFrame the panel was detached into; while a key is here,
     * showPanel brings that frame forward instead of using the desktop.
     */
    private Hashtable externalFrames = new Hashtable();
    /**
     * The panel shown last; its menu bar is placed in the main bar, and Detach acts on its key.
     */
    private NmsPanel currentPanel = null;
    /**
     * True only while setSelectedNode changes the selection, so that valueChanged, which fires
     * during that call, does not bring up the panel.
     */
    private boolean selectOnly = false;

    public MainPanel(JApplet applet)
    {
        super(new BorderLayout());
        this.applet = applet;
        // loadTree throws a RuntimeException when tree.xml is missing or cannot be parsed, so the
        // panel cannot be built without it.
        XMLNode root = loadTree();
        register(root);
        model = new DefaultTreeModel(root);
        tree = new JTree(model);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addTreeSelectionListener(this);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), desktop);
        split.setDividerLocation(200);
        add(split, BorderLayout.CENTER);
        add(status, BorderLayout.SOUTH);
        addMenuItem(fileMenu, "Exit");
        addMenuItem(windowMenu, "Detach");
        // No panel is shown yet, so the bar holds only File and Window.
        showMenus();
    }

    private XMLNode loadTree()
    {
        try
        {
            // Looked up next to this class in its package; a missing file gives a null stream,
            // which parse rejects, and that ends in the RuntimeException below.
            InputStream in = MainPanel.class.getResourceAsStream("tree.xml");
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            in.close();
            return createNode(root);
        }
        catch(Exception e)
        {
            throw new RuntimeException(NmsClientUtil.GetString("Cannot read tree.xml: ") + e);
        }
    }

    /**
     * The element's attributes become the node's attributes, its child elements its children.
     */
    private XMLNode createNode(Element element)
    {
        Hashtable attributes = new Hashtable();
        NamedNodeMap map = element.getAttributes();
        for(int i=0;i<map.getLength();i++)
            attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
        XMLNode node = new XMLNode(attributes);
        NodeList list = element.getChildNodes();
        for(int i=0;i<list.getLength();i++)
        {
            // Text and comment nodes, such as the whitespace between tags, are skipped.
            if(list.item(i) instanceof Element)
                node.add(createNode((Element)list.item(i)));
        }
        return node;
    }

    /**
     * Enters the node and all the nodes under it in the tables.
     */
    private void register(XMLNode node)
    {
        String id = node.getAttribute("ID");
        String key = node.getAttribute("PANEL-KEY");
        String module = node.getAttribute("MODULE-NAME");
        if(id != null)
        {
            xmlNodes.put(id, node);
            if(key != null)
                keyTreeList.put(id, key);
        }
        // A module's key is entered even when the node has no ID; for example MODULE-NAME="A"
        // PANEL-KEY="K" gives moduleIds A to K.
        if(module != null && key != null)
            moduleIds.put(module, key);
        for(int i=0;i<node.getChildCount();i++)
            register((XMLNode)node.getChildAt(i));
    }

    private void unregister(XMLNode node)
    {
        // The preorder walk starts at the node itself, so the whole subtree leaves the tables;
        // panelList is left to closePanel.
        Enumeration e = node.preorderEnumeration();
        while(e.hasMoreElements())
        {
            XMLNode n = (XMLNode)e.nextElement();
            String id = n.getAttribute("ID");
            if(id == null)
                continue;
            xmlNodes.remove(id);
            keyTreeList.remove(id);
            NmsCustomPanel.typeVsName.remove(id);
            // A module's node has the module name as its id.
            if(id.equals(n.getAttribute("MODULE-NAME")))
                moduleIds.remove(id);
        }
    }

    private static Properties getProperties(XMLNode node)
    {
        Properties p = new Properties();
        // A fresh Properties is made per call, so a panel that changes it does not change the
        // node's attribute table.
        p.putAll(node.getAttributeList());
        return p;
    }

    public void valueChanged(TreeSelectionEvent e)
    {
        XMLNode node = (XMLNode)tree.getLastSelectedPathComponent();
        // Selections made through setSelectedNode with selectOnly only move the highlight.
        if(node != null && !selectOnly)
            showPanel(node);
    }

    /**
     * Shows the panel of the node's PANEL-KEY, creating it from its PANEL-NAME the first time,
     * with the node's properties, and puts the panel's menus in the main menu bar.
     */
    private void showPanel(XMLNode node)
    {
        String name = node.getAttribute("PANEL-NAME");
        String key = node.getAttribute("PANEL-KEY");
        // A node with only PANEL-NAME uses that class name as its key; a node with neither has no
        // panel.
        if(key == null)
            key = name;
        if(key == null)
            return;
        AbstractBaseNmsPanel panel = (AbstractBaseNmsPanel)panelList.get(key);
        // One panel serves every node with the same key; each map node added by
        // MapApplet.addToTree carries that applet's key, so one MapApplet is refilled on each
        // selection.
        if(panel == null)
        {
            try
            {
                // The class needs a public no-argument constructor; any failure, including a class
                // that is not an AbstractBaseNmsPanel, turns the status line red and leaves
                // currentPanel as it was.
                panel = (AbstractBaseNmsPanel)Class.forName(getPanelName(key, name)).newInstance();
            }
            catch(Exception ex)
            {
                setTheText(NmsClientUtil.GetString("Cannot open the panel ") + key + ": " + ex, applet, "255-0-0");
                return;
            }
            // The key is set before the panel is used, so key() inside the panel returns it.
            panel.setKey(key);
            panelList.put(key, panel);
        }
        currentPanel = panel;
        // This happens before the frame is shown; MapApplet reads ID from these properties to set
        // currentMapViewed.
        panel.setCurrentNodeProperties(getProperties(node));
        // A detached panel only gets the node's title and comes to front; no internal frame is
        // made for it.
        JFrame external = getExternalFrameForName(key);
        if(external != null)
        {
            external.setTitle(node.toString());
            external.toFront();
        }
        else
            showInternalFrame(key, panel, node.toString());
        showMenus();
    }

    /**
     * A node that names only a panel key takes the class of another node with that key.
     */
    private String getPanelName(String key, String name)
    {
        // The search runs only while no class name is known and stops at the first node found with
        // this key and a PANEL-NAME.
        Enumeration e = xmlNodes.elements();
        while(name == null && e.hasMoreElements())
        {
            XMLNode node = (XMLNode)e.nextElement();
            if(key.equals(node.getAttribute("PANEL-KEY")))
                name = node.getAttribute("PANEL-NAME");
        }
        // With no such node, the key itself is taken as the class name.
        return name == null ? key : name;
    }

    private void showInternalFrame(String key, JPanel panel, String title)
    {
        JInternalFrame frame = NmsUiAPI.getInternalFrame(key);
        if(frame == null)
        {
            frame = new JInternalFrame(title, true, true, true, true);
            // The frame is named after its panel key.
            frame.setName(key);
            // Closing only hides the frame, so the next showPanel makes the same frame, with the
            // panel still inside, visible again.
            frame.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
            frame.getContentPane().add(panel);
            frame.setBounds(0, 0, 600, 420);
            desktop.add(frame);
        }
        frame.setTitle(title);
        frame.setVisible(true);
        frame.toFront();
        // Either change may be vetoed; then the frame stays shown but may not be selected or
        // maximised.
        try
        {
            frame.setSelected(true);
            frame.setMaximum(true);
        }
        catch(PropertyVetoException e)
        {
        }
    }

    private void addMenuItem(JMenu menu, String label)
    {
        JMenuItem item = new JMenuItem(NmsClientUtil.GetString(label));
        item.setActionCommand(label);
        item.addActionListener(this);
        menu.add(item);
    }

    public void actionPerformed(ActionEvent e)
    {
        // The untranslated label is compared; the only other item is Detach, which acts on the
        // shown panel and does nothing before any panel is shown.
        if("Exit".equals(e.getActionCommand()))
            System.exit(0);
        else if(currentPanel != null)
            detachInternalFrame(currentPanel.key());
    }

    /**
     * Menus placed before a panel's own menus.
     */
    public Vector returnmenusFromBegining()
    {
        Vector v = new Vector();
        v.addElement(fileMenu);
        return v;
    }

    /**
     * Menus placed after a panel's own menus.
     */
    public Vector returnmenusFromEnd()
    {
        Vector v = new Vector();
        v.addElement(windowMenu);
        return v;
    }

    public JMenuBar getJMenuBar()
    {
        return menuBar;
    }

    /**
     * The leading menus, the shown panel's own bar and the trailing menus. The panel's bar stands
     * in the main bar as it is, so its menus stay in the panel's bar.
     */
    private void showMenus()
    {
        // The bar is rebuilt from scratch each time, so a previous panel's bar does not stay
        // behind.
        menuBar.removeAll();
        menuBar.add(fileMenu);
        if(currentPanel != null && currentPanel.getPanelMenuBar() != null)
        {
            JMenuBar bar = currentPanel.getPanelMenuBar();
            bar.setBorderPainted(false);
            // Capping the nested bar at its preferred size keeps it from stretching across the
            // main bar.
            bar.setMaximumSize(bar.getPreferredSize());
            menuBar.add(bar);
        }
        menuBar.add(windowMenu);
        menuBar.revalidate();
        menuBar.repaint();
    }

    /**
     * Applies a change posted by NmsUiAPI or a panel, on the event thread: 585 add, 586 remove,
     * 588 move, 590 move under the same parent, 592 modify, 100 menus of a panel changed.
     */
    public void handleNmsPanelEvent(final NmsPanelEvent e)
    {
        if(!SwingUtilities.isEventDispatchThread())
        {
            // Re-entry happens through invokeAndWait, so the posting thread waits until the change
            // is applied.
            runOnEventThread(new Runnable()
            {
                public void run()
                {
                    handleNmsPanelEvent(e);
                }
            });
            return;
        }
        Event event = e.getEvent();
        if(event == null)
            return;
        // The event's arg must be a Hashtable of change keys, or this cast throws
        // ClassCastException.
        Hashtable h = (Hashtable)event.arg;
        if(event.id == 585)
            addNodes(h);
        else if(event.id == 586)
            removeNodes(h);
        else if(event.id == 588)
            moveNode((String)h.get("nodetobemoved"), (String)h.get("newparentnode"), h.get("index"));
        else if(event.id == 590)
        {
            XMLNode node = (XMLNode)xmlNodes.get(h.get("id"));
            if(node != null)
                moveNode(node.getAttribute("ID"), node.getParentNode().getAttribute("ID"), h.get("newIndex"));
        }
        else if(event.id == 592)
            modifyNode(h);
        else if(event.id == 100)
        {
            // Only the panel shown now has its menus refreshed, and a menu change never triggers a
            // selection.
            if(currentPanel != null && currentPanel.key().equals(h.get("panelkey")))
                showMenus();
            return;
        }
        // Runs after every other event id, including unknown ones, and also brings up the selected
        // node's panel.
        String tobeselected = (String)h.get("tobeselected");
        if(tobeselected != null)
            setSelectedNode(tobeselected, false);
    }

    /**
     * Copies the String values of the change, but for the keys that only steer it.
     */
    private static void putAttributes(XMLNode node, Hashtable h)
    {
        Enumeration e = h.keys();
        while(e.hasMoreElements())
        {
            Object key = e.nextElement();
            Object value = h.get(key);
            // Non-String values, such as the newleafs Vectors, are never copied, nor are the keys
            // that only steer the change.
            if(value instanceof String && !"parent".equals(key) && !"tobeselected".equals(key)
               && !"<UPDATE_ONLY>".equals(key))
                node.setAttribute((String)key, (String)value);
        }
    }

    private static String elementAt(Vector v, int i)
    {
        // A shorter list leaves the attribute unset; with three ids and two names, the third node
        // gets TREE-NAME only if the change holds a TREE-NAME string.
        if(v == null || i >= v.size())
            return null;
        return (String)v.elementAt(i);
    }

    private void addNodes(Hashtable h)
    {
        XMLNode parent = (XMLNode)xmlNodes.get(h.get("parent"));
        Vector ids = (Vector)h.get("newleafs");
        if(parent == null || ids == null)
            return;
        for(int i=0;i<ids.size();i++)
        {
            String id = (String)ids.elementAt(i);
            // An id that is already in the tree is skipped, so posting the same add twice does not
            // duplicate it.
            if(xmlNodes.containsKey(id))
                continue;
            XMLNode node = new XMLNode(new Hashtable());
            // Every new node gets the change's shared String attributes, such as PANEL-KEY; ID is
            // set after, so it overrides any ID string among them.
            putAttributes(node, h);
            node.setAttribute("ID", id);
            String name = elementAt((Vector)h.get("newleafsName"), i);
            if(name != null)
                node.setAttribute("TREE-NAME", name);
            String icon = elementAt((Vector)h.get("newleafsIconFiles"), i);
            if(icon != null)
                node.setAttribute("ICON-FILE", icon);
            // Each id goes to the same index; with index 0 and ids a then b, b lands at 0 after a,
            // so b ends up first.
            insert(node, parent, h.get("index"));
            register(node);
        }
    }

    /**
     * An index that is missing, negative or past the last child puts the node last.
     */
    private void insert(XMLNode node, XMLNode parent, Object index)
    {
        // Only an Integer counts; for example, a parent with 3 children and index 5 gets the node
        // at 3.
        int i = (index instanceof Integer) ? ((Integer)index).intValue() : -1;
        if(i < 0 || i > parent.getChildCount())
            i = parent.getChildCount();
        model.insertNodeInto(node, parent, i);
        // The parent is expanded so the new child can be seen.
        tree.expandPath(new TreePath(parent.getPath()));
    }

    private void removeNodes(Hashtable h)
    {
        Vector ids = (Vector)h.get("removeleafs");
        XMLNode parent = null;
        for(int i=0;ids != null && i<ids.size();i++)
        {
            XMLNode node = (XMLNode)xmlNodes.get(ids.elementAt(i));
            // The nodes under a removed node went with it.
            if(node == null || node.getParent() == null)
                continue;
            parent = node.getParentNode();
            // The tables are cleared while the subtree is still whole, since unregister walks it.
            unregister(node);
            model.removeNodeFromParent(node);
        }
        // When the removal leaves nothing selected and no target is named, the parent of the last
        // removed node is selected and its panel shown.
        if(parent != null && tree.isSelectionEmpty() && h.get("tobeselected") == null)
            setSelectedNode(parent.getAttribute("ID"), false);
        String key = (String)h.get("panelkey");
        // Hashtable.contains checks values, so the panel closes only when no remaining node id
        // maps to this key.
        if(key != null && !keyTreeList.contains(key))
            closePanel(key);
    }

    /**
     * Drops the panel of a key that no node has any more.
     */
    private void closePanel(String key)
    {
        // Removing the panel from panelList means a later node with this key gets a new panel.
        NmsPanel panel = (NmsPanel)panelList.remove(key);
        JInternalFrame frame = NmsUiAPI.getInternalFrame(key);
        if(frame != null)
            frame.dispose();
        JFrame external = (JFrame)externalFrames.remove(key);
        if(external != null)
            external.dispose();
        // The closed panel's bar must leave the main menu bar.
        if(panel != null && panel == currentPanel)
        {
            currentPanel = null;
            showMenus();
        }
    }

    private void moveNode(String id, String parentId, Object index)
    {
        XMLNode node = (XMLNode)xmlNodes.get(id);
        XMLNode parent = (XMLNode)xmlNodes.get(parentId);
        // A node without a parent, such as the root, is not moved.
        if(node == null || parent == null || node.getParent() == null)
            return;
        // Removing the node drops it from the selection, so it is selected again afterwards with
        // selectOnly, and its panel is not refilled.
        boolean selected = node == tree.getLastSelectedPathComponent();
        model.removeNodeFromParent(node);
        insert(node, parent, index);
        if(selected)
            setSelectedNode(id, true);
    }

    /**
     * New attributes for the node; a panel showing it gets its new properties.
     */
    private void modifyNode(Hashtable h)
    {
        String id = (String)h.get("ID");
        XMLNode node = (XMLNode)xmlNodes.get(id);
        if(node == null)
            return;
        putAttributes(node, h);
        // Registering again enters a new PANEL-KEY or MODULE-NAME in the tables.
        register(node);
        // Only ids that typeVsName already holds get the node's new display text.
        if(NmsCustomPanel.typeVsName.containsKey(id))
            NmsCustomPanel.typeVsName.put(id, node.toString());
        // Tells the tree to redraw the node's row with the new name.
        model.nodeChanged(node);
        Enumeration e = panelList.elements();
        while(e.hasMoreElements())
        {
            AbstractBaseNmsPanel panel = (AbstractBaseNmsPanel)e.nextElement();
            // Since one panel serves a whole key, only the panel whose last shown node is this one
            // is refilled and retitled.
            if(id.equals(panel.getCurrentNodeProperties().get("ID")))
            {
                panel.setCurrentNodeProperties(getProperties(node));
                JInternalFrame frame = NmsUiAPI.getInternalFrame(panel.key());
                if(frame != null)
                    frame.setTitle(node.toString());
            }
        }
    }

    /**
     * The node with that ID under root, or null.
     */
    public XMLNode checkIfBelongs(XMLNode root, String id)
    {
        if(root == null || id == null)
            return null;
        // A depth-first search that starts at root itself.
        Enumeration e = root.preorderEnumeration();
        while(e.hasMoreElements())
        {
            XMLNode node = (XMLNode)e.nextElement();
            if(id.equals(node.getAttribute("ID")))
                return node;
        }
        return null;
    }

    /**
     * The node's id and the ids of all the nodes under it.
     */
    public Vector getFiltersToBeRemoved(String id)
    {
        Vector ids = new Vector();
        XMLNode node = (XMLNode)xmlNodes.get(id);
        if(node == null)
            return ids;
        Enumeration e = node.preorderEnumeration();
        while(e.hasMoreElements())
            ids.addElement(((XMLNode)e.nextElement()).getAttribute("ID"));
        return ids;
    }

    public boolean renameTreeFromAPI(String id, String name)
    {
        if(id == null || !xmlNodes.containsKey(id))
            return false;
        Hashtable h = new Hashtable();
        h.put("ID", id);
        h.put("TREE-NAME", name);
        // The rename takes the same 592 path as posted changes, on the event thread; the result is
        // true once the id is known and the change has run.
        handleNmsPanelEvent(new NmsPanelEvent(new Event(new Vector(), 592, h)));
        return true;
    }

    /**
     * A change is allowed on a node that is there while the session to the server is open.
     */
    public boolean getAuthentication(XMLNode node)
    {
        if(node == null)
        {
            System.out.println(NmsClientUtil.GetString("The node is not present in the tree"));
            return false;
        }
        // Refusals are only printed to standard output.
        if(!GenericSession.getInstance().isConnected())
        {
            System.out.println(NmsClientUtil.GetString("Not connected to the server: the change is refused"));
            return false;
        }
        return true;
    }

    public NmsPanel getCurrentNmsPanel()
    {
        return currentPanel;
    }

    public JTree getNmsTree()
    {
        return tree;
    }

    /**
     * Selects the node; with selectOnly its panel is not brought up.
     */
    public void setSelectedNode(final String id, final boolean selectOnly)
    {
        // Off the event thread this waits until the selection has been made.
        runOnEventThread(new Runnable()
        {
            public void run()
            {
                XMLNode node = checkIfBelongs((XMLNode)model.getRoot(), id);
                if(node == null)
                    return;
                TreePath path = new TreePath(node.getPath());
                // Setting an unchanged path fires no selection event, so the panel is shown here
                // directly unless selectOnly.
                if(path.equals(tree.getSelectionPath()))
                {
                    if(!selectOnly)
                        showPanel(node);
                    return;
                }
                // The flag is raised around the call because valueChanged runs synchronously
                // within setSelectionPath.
                MainPanel.this.selectOnly = selectOnly;
                tree.setSelectionPath(path);
                tree.scrollPathToVisible(path);
                MainPanel.this.selectOnly = false;
            }
        });
    }

    public JDesktopPane getDesktopPane()
    {
        return desktop;
    }

    public JFrame getExternalFrameForName(String key)
    {
        return (JFrame)externalFrames.get(key);
    }

    /**
     * Moves the panel out of its internal frame into a frame of its own.
     */
    public void detachInternalFrame(final String key)
    {
        runOnEventThread(new Runnable()
        {
            public void run()
            {
                JInternalFrame frame = NmsUiAPI.getInternalFrame(key);
                JPanel panel = (JPanel)panelList.get(key);
                // Nothing happens when the panel is not in a desktop frame, has not been created
                // or is already detached.
                if(frame == null || panel == null || externalFrames.containsKey(key))
                    return;
                // The internal frame is disposed before the panel is handed to the new frame,
                // since a component has one parent.
                frame.dispose();
                NmsExternalFrame external = new NmsExternalFrame(key, panel, frame.getTitle(), MainPanel.this);
                externalFrames.put(key, external);
                external.setVisible(true);
            }
        });
    }

    void attachExternalFrame(String key)
    {
        // The key leaves externalFrames first, so showInternalFrame and later showPanel calls use
        // the desktop again.
        JFrame external = (JFrame)externalFrames.remove(key);
        JPanel panel = (JPanel)panelList.get(key);
        if(external == null)
            return;
        external.dispose();
        if(panel != null)
            showInternalFrame(key, panel, external.getTitle());
    }

    /**
     * Writes the status line in the colour "r-g-b".
     */
    public void setTheText(String text, JApplet applet, String colorCode)
    {
        status.setText(text);
        status.setForeground(getColor(colorCode));
    }

    static Color getColor(String colorCode)
    {
        try
        {
            // For example, "255-0-0" gives red; a missing part, a non-number, a value outside 0 to
            // 255 or a null code gives black.
            StringTokenizer st = new StringTokenizer(colorCode, "-");
            return new Color(Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()),
                             Integer.parseInt(st.nextToken()));
        }
        catch(Exception e)
        {
            return Color.black;
        }
    }

    public JApplet getMainApplet()
    {
        return applet;
    }

    private static void runOnEventThread(Runnable r)
    {
        if(SwingUtilities.isEventDispatchThread())
        {
            r.run();
            return;
        }
        try
        {
            // Blocks the caller until r has run; an interruption or an exception thrown by r is
            // printed and not passed on.
            SwingUtilities.invokeAndWait(r);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
