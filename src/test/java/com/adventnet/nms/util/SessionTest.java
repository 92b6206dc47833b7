/*
 * Checks that frames from a server session drive the client's node tree, both when the server
 * pushes them and when they answer a synchronous request. The client is started once for the whole
 * class, and its tree persists between tests, so each test works on its own node IDs. Each test
 * opens a FakeServer in try-with-resources: push sends a frame unasked, while the constructor
 * argument and the reply field set the frame that answers the next synchronous request. The frame
 * arguments are type, result, node ID, parent ID and message.
 */
package com.adventnet.nms.util;

import static com.adventnet.nms.startclient.ClientFixture.flush;
import static com.adventnet.nms.startclient.ClientFixture.frame;
import static com.adventnet.nms.startclient.ClientFixture.waitFor;
import static org.junit.Assert.*;

import com.adventnet.nms.mapui.MapApplet;
import com.adventnet.nms.startclient.ClientFixture;
import com.adventnet.nms.startclient.ClientFixture.FakeServer;

import org.junit.BeforeClass;
import org.junit.Test;

public class SessionTest
{
    @BeforeClass
    public static void startClient() throws Exception
    {
        ClientFixture.start();
    }

    /**
     * The waitFor conditions depend on this giving null while the node is absent, and it is looked
     * up again on each poll.
     */
    static XMLNode node(String id)
    {
        return (XMLNode)NmsClientUtil.getMainPanel().xmlNodes.get(id);
    }

    /**
     * This fails with a NullPointerException if the node is not in the tree.
     */
    static String parent(String id)
    {
        return node(id).getParentNode().getAttribute("ID");
    }

    static void addUnderRoot(String id) throws Exception
    {
        // The last argument is false, so the add does not wait for a server reply, and no
        // FakeServer is open when it is called. flush then lets the tree catch up before the test
        // goes on.
        assertTrue(NmsUiAPI.addTreeNode("Root", null, ClientFixture.props("ID", id, "PANEL-KEY", "MapApplet"), false));
        flush();
    }

    @Test
    public void repliesArrivingOnTheSessionChangeTheTree() throws Exception
    {
        try(FakeServer server = new FakeServer(null))
        {
            server.push(frame(11, true, "Pushed.netmap", "Maps", "TREE-NAME=Pushed\nPANEL-KEY=MapApplet\nNODE-INDEX=0\n"));
            waitFor(() -> node("Pushed.netmap") != null);
            // The pushed NODE-INDEX=0 places the new node first among the children of Maps.
            assertSame(node("Pushed.netmap"), node("Maps").getChildAt(0));
            assertEquals("Pushed", MapApplet.mapNameVsLabel.get("Pushed.netmap"));
            server.push(frame(14, true, "Pushed.netmap", "", "TREE-NAME=Changed\n"));
            waitFor(() -> "Changed".equals(node("Pushed.netmap").toString()));
            server.push(frame(15, true, "Pushed.netmap", "", "PARENT=Events\nNODE-INDEX=0\n"));
            waitFor(() -> "Events".equals(parent("Pushed.netmap")));
            // This type-11 frame has a body of "OK" instead of node properties, and the assertion
            // at the end shows it creates no node.
            server.push(frame(11, true, "Ignored", "Maps", "OK"));
            server.push(frame(13, true, "Pushed.netmap", "", "OK"));
            server.push(frame(13, true, "Pushed.netmap", "", "Sorry"));
            // Removal is seen both in the tree and in the applet's map registry.
            waitFor(() -> node("Pushed.netmap") == null);
            assertFalse(MapApplet.doesTheMapExist("Pushed.netmap"));
            assertNull(node("Ignored"));
        }
    }

    @Test
    public void aSynchronousRequestWaitsNoLongerThanTheTimeOut() throws Exception
    {
        addUnderRoot("Slow");
        long before = NmsUiAPI.getTimeOut();
        try(FakeServer server = new FakeServer(null))
        {
            // The bounds below treat the value as seconds. With 1, the call must take between 900
            // and 2999 ms.
            NmsUiAPI.setTimeOut(1);
            assertEquals(1, NmsUiAPI.getTimeOut());
            long start = System.currentTimeMillis();
            // Built with null, the server never answers, so the call runs out the timeout and
            // gives false.
            assertFalse(NmsUiAPI.moveTreeNode("Slow", "Events", null, 0, true));
            long took = System.currentTimeMillis() - start;
            assertTrue("took " + took, took >= 900 && took < 3000);
        }
        finally
        {
            // The timeout is restored even on failure, so later tests keep the original value.
            NmsUiAPI.setTimeOut(before);
        }
    }

    @Test
    public void theSynchronousReplyDecidesWhetherTheTreeChanges() throws Exception
    {
        addUnderRoot("Sync");
        try(FakeServer server = new FakeServer(frame(15, true, "Sync", "Events", "Not now")))
        {
            // The result is true but the message is not "OK", and the node stays under Root. The
            // second move below, answered with "OK", does take effect.
            NmsUiAPI.moveTreeNode("Sync", "Events", null, 0, true);
            flush();
            assertEquals("Root", parent("Sync"));
            server.reply = frame(15, true, "Sync", "Events", "OK");
            NmsUiAPI.moveTreeNode("Sync", "Events", null, 0, true);
            flush();
            assertEquals("Events", parent("Sync"));
            // A reply that says false, or of an unknown type, is a refusal: false, and the tree stays.
            server.reply = frame(15, false, "Sync", "Alerts", "Refused");
            assertFalse(NmsUiAPI.moveTreeNode("Sync", "Alerts", null, 0, true));
            server.reply = frame(99, true, "Sync", "Maps", "OK");
            assertFalse(NmsUiAPI.moveTreeNode("Sync", "Maps", null, 0, true));
            // One type-11 refusal answers both addTreeNode and insertTreeNode.
            server.reply = frame(11, false, "Refused", "Events", "Refused");
            assertFalse(NmsUiAPI.addTreeNode("Events", null, ClientFixture.props("ID", "Refused", "PANEL-KEY", "MapApplet"), true));
            assertFalse(NmsUiAPI.insertTreeNode("Events", ClientFixture.props("ID", "Refused", "PANEL-KEY", "MapApplet"), null, 0, true));
            server.reply = frame(13, false, "Sync", "", "Refused");
            assertFalse(NmsUiAPI.removeTreeNode("Sync", null, true));
            // After flush, neither refused change has reached the tree.
            flush();
            assertEquals("Events", parent("Sync"));
            assertNull(node("Refused"));
        }
    }
}
