/*
 * Drives the navigation tree and the main window through NmsUiAPI. Nodes are added, inserted,
 * modified, moved and removed, and each change is checked both in the client's XMLNode tree and in
 * the lines the server process prints. Tree changes land on the event thread, so the tests flush()
 * before reading the tree. They await server effects with serverLine, which polls until the
 * printed line appears. The tests share one client, so each uses its own node ids.
 */
package com.adventnet.nms.startclient;

import static com.adventnet.nms.startclient.ClientFixture.find;
import static com.adventnet.nms.startclient.ClientFixture.flush;
import static com.adventnet.nms.startclient.ClientFixture.serverLine;
import static org.junit.Assert.*;

import com.adventnet.nms.mapui.MapApplet;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsUiAPI;
import com.adventnet.nms.util.XMLNode;

import java.awt.Cursor;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class MainWindowTest
{
    @BeforeClass
    public static void startClient() throws Exception
    {
        ClientFixture.start();
    }

    /**
     * Every test node opens the MapApplet panel. Its toString shows the TREE-NAME.
     */
    static Properties node(String id, String name)
    {
        return ClientFixture.props("ID", id, "TREE-NAME", name, "PANEL-KEY", "MapApplet");
    }

    /**
     * Gives the child ids in tree order in Vector's format, e.g. "[M2, M1]".
     */
    static String children(String id)
    {
        Vector v = new Vector();
        for(Object child : NmsUiAPI.getXMLNode(id).getChildNodes())
            v.add(((XMLNode)child).getAttribute("ID"));
        return v.toString();
    }

    @Test
    public void addingAndInsertingNodesChangesTheTreeAndReachesTheServer() throws Exception
    {
        assertTrue(NmsUiAPI.addTreeNode("Maps", null, node("A1", "Added"), false));
        assertTrue(NmsUiAPI.insertTreeNode("Maps", node("A2", "Inserted"), null, 0, false));
        assertTrue(NmsUiAPI.addNodesToTree(new Properties[] {node("A3", "Three"), node("A4", "Four")}, "Maps"));
        flush();
        assertEquals("Added", NmsUiAPI.getXMLNode("A1").toString());
        assertEquals("A2", ((XMLNode)NmsUiAPI.getXMLNode("Maps").getChildAt(0)).getAttribute("ID"));
        // endsWith, because other tests may already have put children under Maps. A2 was inserted
        // at index 0, so it is not at the end.
        assertTrue(children("Maps").endsWith("A1, A3, A4]"));
        // The trailing space keeps "id=A1" from matching a line for an id such as A10.
        assertTrue(serverLine("11 add id=A1 ").contains("parent=Maps"));
        assertTrue(serverLine("12 insert id=A2 ").contains("index=0"));
        // Waiting for the last node of the batch confirms the batch reached the server in full.
        serverLine("11 add id=A4 ");
        // The extra arguments choose the node to select after adding, here A6.
        assertTrue(NmsUiAPI.addNodesToTree(new Properties[] {node("A5", "Five"), node("A6", "Six")}, "Maps", "A6", "All"));
        flush();
        assertEquals("A6", NmsUiAPI.getCurrentNodeId());
    }

    @Test
    public void modifyingMovingAndRemovingNodesChangesTheTreeAndReachesTheServer() throws Exception
    {
        // Each flush lets the parent's add finish before its children are added, since an add
        // under an unknown parent is refused.
        NmsUiAPI.addTreeNode("Root", null, node("M", "M"), false);
        flush();
        NmsUiAPI.addTreeNode("M", null, node("M1", "One"), false);
        NmsUiAPI.addTreeNode("M", null, node("M2", "Two"), false);
        flush();
        NmsUiAPI.addTreeNode("M2", null, node("M3", "Three"), false);
        flush();
        Properties p = new Properties();
        p.setProperty("TREE-NAME", "Renamed");
        assertTrue(NmsUiAPI.modifyTreeNode("M1", null, p, false));
        // A move within the same parent reorders it: M2 to index 0 gives [M2, M1].
        assertTrue(NmsUiAPI.moveTreeNode("M2", "M", null, 0, false));
        flush();
        assertEquals("[M2, M1]", children("M"));
        assertTrue(NmsUiAPI.moveTreeNode("M1", "Events", null, 0, false));
        flush();
        assertEquals("Renamed", NmsUiAPI.getXMLNode("M1").toString());
        assertEquals("Events", NmsUiAPI.getXMLNode("M1").getParentNode().getAttribute("ID"));
        assertEquals("[M2]", children("M"));
        assertTrue(serverLine("14 modify id=M1 ").contains("TREE-NAME=Renamed"));
        serverLine("15 move id=M1 parent=Events index=0");

        // The second argument names the node selected afterwards, which is why Events is current
        // below.
        assertTrue(NmsUiAPI.removeTreeNode("M2", "Events", false));
        NmsUiAPI.removeNodeFromTree("Events", "M1");
        flush();
        assertEquals("[]", children("M"));
        // Removing M2 also drops its child M3 from the main panel's xmlNodes and keyTreeList.
        assertNull(NmsClientUtil.getMainPanel().xmlNodes.get("M3"));
        assertNull(NmsClientUtil.getMainPanel().keyTreeList.get("M3"));
        assertEquals("Events", NmsUiAPI.getCurrentNodeId());
        serverLine("13 remove id=M2");
        serverLine("13 remove id=M1");
    }

    @Test
    public void removeNodeFromTreeTakesAPathOfNodes() throws Exception
    {
        NmsUiAPI.addTreeNode("Stats Admin", null, node("P1", "P1"), false);
        NmsUiAPI.addTreeNode("Stats Admin", null, node("P2", "P2"), false);
        flush();
        // The array form removes each listed node, then selects Maps.
        NmsUiAPI.removeNodeFromTree(new String[] {"P1", "P2"}, "Maps", false);
        flush();
        assertEquals("[]", children("Stats Admin"));
        assertEquals("Maps", NmsUiAPI.getCurrentNodeId());
    }

    @Test
    public void theCodesRefusalsLeaveTheTreeAlone() throws Exception
    {
        NmsUiAPI.addTreeNode("Maps", null, node("R1", "Taken"), false);
        flush();
        assertFalse(NmsUiAPI.addTreeNode("NoSuchParent", null, node("R2", "R2"), false));
        assertFalse(NmsUiAPI.insertTreeNode("NoSuchParent", node("R2", "R2"), null, 0, false));
        // Refused because Maps already has a child named Taken, even though the id R2 is new.
        assertFalse(NmsUiAPI.addTreeNode("Maps", null, node("R2", "Taken"), false));
        // An id already in the tree is refused under any parent.
        assertFalse(NmsUiAPI.addTreeNode("Events", null, node("R1", "Other"), false));
        Properties p = new Properties();
        p.setProperty("parent", "NoSuchParent");
        p.setProperty("TREE-NAME", "Changed");
        // The unknown parent refuses the whole modify, so the rename in the same call is not
        // applied either.
        assertFalse(NmsUiAPI.modifyTreeNode("R1", null, p, false));
        assertFalse(NmsUiAPI.moveTreeNode("R1", "NoSuchParent", null, 0, false));
        flush();
        assertEquals("Taken", NmsUiAPI.getXMLNode("R1").toString());
        assertNull(NmsClientUtil.getMainPanel().xmlNodes.get("R2"));
    }

    /**
     * Inserting I1 at 0 gives [I1]. I2 at -1 and I3 at 99 go last, giving [I1, I2, I3]. I4 at 1
     * gives [I1, I4, I2, I3].
     */
    @Test
    public void aMissingNegativeOrOutOfRangeIndexPutsTheNodeLast() throws Exception
    {
        NmsUiAPI.addTreeNode("Root", null, node("I", "I"), false);
        flush();
        NmsUiAPI.insertTreeNode("I", node("I1", "I1"), null, 0, false);
        flush();
        NmsUiAPI.insertTreeNode("I", node("I2", "I2"), null, -1, false);
        flush();
        NmsUiAPI.insertTreeNode("I", node("I3", "I3"), null, 99, false);
        flush();
        NmsUiAPI.insertTreeNode("I", node("I4", "I4"), null, 1, false);
        flush();
        assertEquals("[I1, I4, I2, I3]", children("I"));
        // The index counts after I1 is taken out: [I4, I2, I3] with I1 at 2 gives [I4, I2, I1,
        // I3].
        NmsUiAPI.moveTreeNode("I1", "I", null, 2, false);
        flush();
        assertEquals("[I4, I2, I1, I3]", children("I"));
        // 99 and then -1 each put the node last: [I2, I1, I3, I4], then [I1, I3, I4, I2].
        NmsUiAPI.moveTreeNode("I4", "I", null, 99, false);
        NmsUiAPI.moveTreeNode("I2", "I", null, -1, false);
        flush();
        assertEquals("[I1, I3, I4, I2]", children("I"));
    }

    @Test
    public void theTreeIsReadAndSelectedThroughTheApi() throws Exception
    {
        assertSame(NmsUiAPI.getNmsTree().getModel().getRoot(), NmsUiAPI.getXMLNode("Root"));
        Properties p = NmsUiAPI.getTreeNodeProperties("Events");
        assertEquals("EventBrowser", p.getProperty("PANEL-KEY"));
        // Changing the returned Properties does not rename the node.
        p.setProperty("TREE-NAME", "Changed");
        assertEquals("Events", NmsUiAPI.getXMLNode("Events").toString());
        assertNull(NmsUiAPI.getTreeNodeProperties("NoSuchNode"));
        assertTrue(Arrays.asList(NmsUiAPI.getTreeNodesCorrespondingToPanelKey("EventBrowser")).contains("Events"));

        NmsUiAPI.selectTreeNode("Alerts", false);
        assertEquals("Alerts", NmsUiAPI.getCurrentNodeId());
        NmsUiAPI.selectNode("Alerts", "Maps");
        assertEquals("Maps", NmsUiAPI.getCurrentNodeId());
        assertEquals("Maps", NmsUiAPI.getCurrentModuleId());
        // Row 0 is the root. The call runs on the event thread, as Swing requires.
        SwingUtilities.invokeAndWait(() -> NmsUiAPI.setSelectionRow(0));
        assertEquals("Root", NmsUiAPI.getCurrentNodeId());
    }

    @Test
    public void panelsAreCreatedWhenTheirNodeIsFirstShown() throws Exception
    {
        assertEquals(5, NmsUiAPI.getModuleIds().length);
        // Selecting with false leaves the panel uncreated; selecting with true creates it.
        NmsUiAPI.selectTreeNode("Network Database", false);
        assertFalse(NmsUiAPI.isPanelInitialized("NmsListView"));
        NmsUiAPI.selectTreeNode("Network Database", true);
        assertTrue(NmsUiAPI.isPanelInitializedFromNodeId("Network Database"));
        NmsPanel panel = NmsUiAPI.getNmsPanel("Network Database");
        assertSame(panel, NmsUiAPI.getNmsPanelInstance("NmsListView"));
        assertSame(panel, NmsClientUtil.getMainPanel().getCurrentNmsPanel());
        assertEquals("Network Database", NmsUiAPI.getCurrentModuleId());
        // The list-view panel is among the instances of NmsCustomPanel.
        assertTrue(Arrays.asList(NmsUiAPI.getAllPanelInstances(NmsCustomPanel.class.getName())).contains(panel));
    }

    @Test
    public void aPanelIsDetachedIntoAFrameAndPutBackWhenItCloses() throws Exception
    {
        NmsUiAPI.selectTreeNode("Maps", true);
        assertTrue(NmsUiAPI.getDesktopPane().isAncestorOf(NmsUiAPI.getInternalFrameFromNodeId("Maps")));
        // Detaching moves the panel into its own JFrame, and the internal frame is then gone.
        NmsUiAPI.detachPanelFromNodeId("Maps");
        JFrame frame = NmsUiAPI.getDetachedFrameFromNodeId("Maps");
        assertSame(frame, NmsUiAPI.getDetachedFrame("MapApplet"));
        assertNull(NmsUiAPI.getInternalFrame("MapApplet"));
        // While detached, the status text shows in the detached frame.
        NmsUiAPI.setTheStatusOnLabel("MapApplet", "Detached status", null);
        assertNotNull(find(frame.getContentPane(), "Detached status"));
        // Closing the frame puts the panel back into an internal frame.
        SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        assertNull(NmsUiAPI.getDetachedFrame("MapApplet"));
        assertTrue(NmsUiAPI.getInternalFrame("MapApplet").isAncestorOf((MapApplet)NmsUiAPI.getNmsPanelInstance("MapApplet")));
        NmsUiAPI.setTheStatusOnLabel("MapApplet", "Main status", "255-0-0");
        assertNotNull(find(NmsUiAPI.getMainApplet().getContentPane(), "Main status"));
    }

    @Test
    public void menusOfAPanelAreReadAndChanged() throws Exception
    {
        NmsUiAPI.selectTreeNode("Maps", true);
        assertSame(NmsUiAPI.getMainApplet().getJMenuBar(), NmsUiAPI.getJMenuBar());
        Vector menus = NmsUiAPI.getMenuVector("MapApplet");
        assertEquals("File", ((JMenu)menus.firstElement()).getText());
        // MapApplet has three menus: File, Map and Window. The insert at index 2 puts Tools before
        // Window, making four.
        assertEquals("Map", ((JMenu)menus.elementAt(1)).getText());
        assertEquals("Window", ((JMenu)menus.lastElement()).getText());
        menus.insertElementAt(new JMenu("Tools"), 2);
        NmsUiAPI.setMenuVector("MapApplet", menus);
        flush();
        assertEquals(4, NmsUiAPI.getMenuVector("MapApplet").size());
        assertNotNull(find(NmsUiAPI.getJMenuBar(), "Tools"));
        menus = NmsUiAPI.getMenuVector("MapApplet");
        menus.remove(2);
        NmsUiAPI.setMenuVector("MapApplet", menus);
        flush();
        assertNull(find(NmsUiAPI.getJMenuBar(), "Tools"));
    }

    @Test
    public void theCursorIsSetOnTheMainPanel()
    {
        NmsUiAPI.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        assertEquals(Cursor.WAIT_CURSOR, NmsUiAPI.getCursor().getType());
        // Restores the default cursor for the tests that follow.
        NmsUiAPI.setCursor(Cursor.getDefaultCursor());
    }
}
