/*
 * Checks how starting the client chooses the host and keeps it as the login address in
 * bin/LoginAddress.properties. The first test also checks that the client opens while the server
 * is unreachable. Each extra start opens another main window, reads its status label and disposes
 * of the window. Because this replaces the main panel, the main panel and the session are restored
 * when the first test finishes.
 */
package com.adventnet.nms.startclient;

import static org.junit.Assert.*;

import com.adventnet.nms.util.GenericSession;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsUiAPI;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class StartTest
{
    static final File FILE = new File("bin/LoginAddress.properties");

    /** Starts a second client window, reads what it says, then closes it. */
    static String start(String... args) throws Exception
    {
        NmsMainApplet.main(args);
        MainPanel panel = NmsClientUtil.getMainPanel();
        // The status label is the main panel's second component.
        String status = ((JLabel)panel.getComponent(1)).getText();
        SwingUtilities.getWindowAncestor(panel).dispose();
        return status;
    }

    @Test
    public void theStartKeepsOnlyAHostThatConnectedAndOpensWithTheServerDown() throws Exception
    {
        ClientFixture.start();
        MainPanel original = NmsClientUtil.getMainPanel();
        // Nothing listens on a port that was just free, so this start cannot connect.
        int down = ClientFixture.freePort();
        String here = "localhost";
        try
        {
            // Falls back to localhost when the host name cannot be looked up.
            here = InetAddress.getLocalHost().getHostName();
        }
        catch(Exception e)
        {
        }
        try
        {
            LoginAddress.saveLoginAddress(here);
            assertEquals("Not connected to the server at localhost:" + down, start("localhost", "" + down));
            // A start that failed to connect leaves the saved address as it was.
            assertEquals(here, LoginAddress.getLoginAddress());
            // Without a connection, changes to the tree are refused.
            assertFalse(NmsUiAPI.addTreeNode("Maps", null, ClientFixture.props("TREE-NAME", "Refused"), false));
            // With no arguments the start uses the saved address and GenericSession.DEFAULT_PORT.
            assertTrue(start().endsWith(here + ":" + GenericSession.DEFAULT_PORT));
            // A start that connects saves its host, which writes the file.
            assertEquals("Connected to the server at localhost:" + ClientFixture.port, start("localhost", "" + ClientFixture.port));
            assertEquals("localhost", LoginAddress.getLoginAddress());
            assertTrue(FILE.exists());
        }
        finally
        {
            // Points the client back at the fixture's main panel and server, so other test classes
            // keep working.
            NmsClientUtil.setMainPanel(original);
            GenericSession.getInstance().open("localhost", ClientFixture.port);
        }
    }

    @Test
    public void theLoginAddressIsLocalhostWithoutAFileOrWithAnEmptyOne() throws Exception
    {
        new File("bin").mkdirs();
        FILE.delete();
        // A missing file, an empty file and a saved empty string each give localhost.
        // LoginAddress.main saves its argument.
        assertEquals("localhost", LoginAddress.getLoginAddress());
        new FileWriter(FILE).close();
        assertEquals("localhost", LoginAddress.getLoginAddress());
        LoginAddress.main(new String[] {"myhost"});
        assertEquals("myhost", LoginAddress.getLoginAddress());
        LoginAddress.saveLoginAddress("");
        assertEquals("localhost", LoginAddress.getLoginAddress());
    }
}
