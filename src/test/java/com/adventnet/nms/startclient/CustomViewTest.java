/*
 * Exercises custom views through NmsUiAPI on the one client that ClientFixture.start runs for all
 * test classes. Views are added and nested, read back, modified, renamed and removed, and some
 * adds are refused; temporary views can only be changed as temporary ones and are saved together
 * with their temporary parents. Views made in one test stay in the tree for the rest, so each test
 * gives its views names no other test uses.
 */
package com.adventnet.nms.startclient;

import static com.adventnet.nms.startclient.ClientFixture.flush;
import static com.adventnet.nms.startclient.ClientFixture.props;
import static com.adventnet.nms.startclient.ClientFixture.serverLine;
import static org.junit.Assert.*;

import com.adventnet.nms.util.NmsUiAPI;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

public class CustomViewTest
{
    @BeforeClass
    public static void openModules() throws Exception
    {
        ClientFixture.start();
        // Selecting with true creates the module's panel, which selecting with false does not (see
        // MainWindowTest), so both modules are open before any view is added.
        NmsUiAPI.selectTreeNode("Alerts", true);
        NmsUiAPI.selectTreeNode("Events", true);
    }

    /**
     * TREE-NAME gives the view its name, and with it its id: columns("Critical") under Events
     * yields "Events.Critical". TABLE-COLUMNS lists Label=field pairs, each ended by a semicolon.
     */
    static Properties columns(String name)
    {
        return props("TREE-NAME", name, "TABLE-COLUMNS", "Status=severity;Source=source;");
    }

    @Test
    public void customViewsAreAddedNestedAndRead() throws Exception
    {
        // The last argument true makes the new view the current one, as the next line checks.
        assertEquals("Events.Critical", NmsUiAPI.addCustomView("Events", "Events", props("severity", "Critical"), columns("Critical"), true));
        assertEquals("Events.Critical", NmsUiAPI.getCurrentCustomView());
        // In the Hashtable form the columns travel as FieldsWanted beside the criteria, and the
        // name is a separate argument.
        Hashtable h = new Hashtable();
        h.put("FieldsWanted", "Status=severity;");
        h.put("source", "router1");
        assertEquals("Events.Critical.Router", NmsUiAPI.addCustomView("Events", "Events.Critical", "Router", h, false));
        // A tree node with an EventBrowser panel is also a custom view, and its id becomes
        // Events.Routed.
        assertTrue(NmsUiAPI.addTreeNode("Events", null, props("TREE-NAME", "Routed", "PANEL-NAME", "EventBrowser"), false));

        assertTrue(Arrays.asList(NmsUiAPI.getCustomViews("Events")).containsAll(
            Arrays.asList("Events", "Events.Critical", "Events.Critical.Router", "Events.Routed")));
        // Criteria and columns come back merged into one Properties: TABLE-COLUMNS reappears as
        // FieldsWanted, and TREE-NAME is not kept.
        assertEquals(props("severity", "Critical", "FieldsWanted", "Status=severity;Source=source;"),
                     NmsUiAPI.getCustomViewProperties("Events", "Events.Critical"));
        // A view added without TABLE-COLUMNS is read back with this four-column list.
        assertEquals("Status=severity;Source=source;Date=time;Message=text;",
                     NmsUiAPI.getCustomViewProperties("Events", "Events.Routed").get("FieldsWanted"));
        // The root of a view is its direct parent view, not the module.
        assertEquals("Events.Critical", NmsUiAPI.getCustomViewRoot("Events", "Events.Critical.Router"));
        assertEquals("Events.Critical.Router", NmsUiAPI.getCustomViewID("Events", "Router"));
        assertEquals("Events.Critical.Router", NmsUiAPI.getXMLNodes("Router")[0].getAttribute("ID"));
        assertTrue(NmsUiAPI.isCustomViewSupported("Events"));
        // Selecting the module node makes the module itself the current view.
        NmsUiAPI.selectTreeNode("Events", true);
        assertEquals("Events", NmsUiAPI.getCurrentCustomView());
    }

    @Test
    public void customViewsAreModifiedRenamedAndRemoved() throws Exception
    {
        // The id is "Alerts.Major", and it stays the same after the rename and relabel below.
        String id = NmsUiAPI.addCustomView("Alerts", "Alerts", props("severity", "Major"), columns("Major"), false);
        String child = NmsUiAPI.addCustomView("Alerts", id, (Properties)null, columns("Child"), false);
        assertTrue(NmsUiAPI.modifyCustomView("Alerts", id, props("severity", "Minor"), columns("Minor"), false));
        assertEquals("Minor", NmsUiAPI.getCustomViewProperties("Alerts", id).get("severity"));
        // The node's label follows the new TREE-NAME, not the id.
        assertEquals("Minor", NmsUiAPI.getXMLNode(id).toString());
        // In this Hashtable form the columns go under attributeList, and any other key, such as
        // owner, becomes a view property.
        Hashtable h = new Hashtable();
        h.put("owner", "root");
        h.put("attributeList", columns("Owned"));
        assertTrue(NmsUiAPI.modifyCustomView("Alerts", id, h, false));
        assertEquals("root", NmsUiAPI.getCustomViewProperties("Alerts", id).get("owner"));
        // Renaming changes only the name: the id still resolves from the new name.
        assertTrue(NmsUiAPI.renameCustomView(id, "Renamed", null));
        assertEquals(id, NmsUiAPI.getCustomViewID("Alerts", "Renamed"));
        assertTrue(NmsUiAPI.renameCustomView("Alerts", id, "Renamed", "Again"));
        assertEquals("Again", NmsUiAPI.getXMLNode(id).toString());

        // Removing a view removes its child views too.
        assertTrue(NmsUiAPI.removeCustomView("Alerts", id, false));
        assertNull(NmsUiAPI.getCustomViewProperties("Alerts", child));
        assertNull(NmsUiAPI.getCustomViewID("Alerts", "Child"));
        String other = NmsUiAPI.addCustomView("Alerts", "Alerts", (Properties)null, columns("Other"), false);
        // A custom view can also be removed as a plain tree node.
        assertTrue(NmsUiAPI.removeTreeNode(other, null, false));
        assertNull(NmsUiAPI.getXMLNode(other));
        // The module's root view itself cannot be removed.
        assertFalse(NmsUiAPI.removeCustomView("Alerts", "Alerts", false));
    }

    @Test
    public void theCodesRefusalsAddNoView() throws Exception
    {
        // Opens the Maps panel so the Maps refusals below concern custom views, not a missing
        // panel.
        NmsUiAPI.selectTreeNode("Maps", true);
        // An add without TREE-NAME is refused, and so is one without TABLE-COLUMNS; the last
        // assert confirms nothing was stored for the second.
        assertNull(NmsUiAPI.addCustomView("Events", "Events", (Properties)null, props("TABLE-COLUMNS", "Status=severity;"), false));
        assertNull(NmsUiAPI.addCustomView("Events", "Events", (Properties)null, props("TREE-NAME", "NoColumns"), false));
        assertNull(NmsUiAPI.addCustomView("Maps", "Maps", (Properties)null, columns("Map"), false));
        assertFalse(NmsUiAPI.addTreeNode("Maps", null, props("TREE-NAME", "M", "PANEL-NAME", "MapApplet"), false));
        assertNull(NmsUiAPI.addCustomView("Events", "NoSuchParent", (Properties)null, columns("Orphan"), false));
        assertNotNull(NmsUiAPI.addCustomView("Events", "Events", (Properties)null, columns("Twice"), false));
        // The same name under the same parent is refused the second time.
        assertNull(NmsUiAPI.addCustomView("Events", "Events", (Properties)null, columns("Twice"), false));
        assertNull(NmsUiAPI.getCustomViewProperties("Events", "Events.NoColumns"));
    }

    @Test
    public void temporaryViewsAreChangedOnlyAsTemporaryAndSavedWithTheirTemporaryParents() throws Exception
    {
        // The first argument is null here, the parent id comes last, and true selects the new
        // view.
        String temp = NmsUiAPI.addTemporaryCustomView(null, "Alerts", props("severity", "Critical"), columns("Temp"), true, "Alerts");
        assertEquals("Alerts.Temp", temp);
        String nested = NmsUiAPI.addTemporaryCustomView(null, "Alerts", null, props("TABLE-COLUMNS", "Status=severity;"), false, temp);
        assertEquals(temp, NmsUiAPI.getCustomViewRoot("Alerts", nested));
        // A permanent view cannot be put under a temporary parent.
        assertNull(NmsUiAPI.addCustomView("Alerts", temp, (Properties)null, columns("Permanent"), false));
        assertFalse(NmsUiAPI.modifyCustomView("Alerts", temp, null, columns("Temp"), false));
        assertTrue(NmsUiAPI.modifyTemporaryCustomView("Alerts", temp, props("severity", "Major"), columns("Temp")));
        assertEquals("Major", NmsUiAPI.getCustomViewProperties("Alerts", temp).get("severity"));

        // Saving the nested view saves its temporary parent too, and the server's line lists the
        // parent first.
        assertTrue(NmsUiAPI.saveTemporaryCustomView(nested));
        serverLine("17 save [id=" + temp + " module=Alerts] [id=" + nested + " module=Alerts]");
        assertNull(NmsUiAPI.getXMLNode(temp).getAttribute("<isTempCV>"));
        // Once saved, the views are no longer temporary, so every temporary-only call on them is
        // refused.
        assertFalse(NmsUiAPI.modifyTemporaryCustomView("Alerts", temp, null, columns("Temp")));
        assertFalse(NmsUiAPI.removeTemporaryCustomView(nested));
        assertFalse(NmsUiAPI.saveTemporaryCustomView(temp));

        String other = NmsUiAPI.addTemporaryCustomView(null, "Alerts", null, columns("Dropped"), false, "Alerts");
        assertTrue(NmsUiAPI.removeTemporaryCustomView(other));
        // The removal reaches the tree through the event thread, so it is flushed before the
        // check.
        flush();
        assertNull(NmsUiAPI.getXMLNode(other));
    }
}
