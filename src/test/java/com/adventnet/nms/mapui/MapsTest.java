/*
 * Tests that drive the Maps panel's Add Map form as a user would: they click the menu item, type
 * into the form's text fields, press its buttons and then check the tree nodes, map labels, stored
 * properties and a line of what the server received. All tests share the MapApplet panel taken
 * once after the client fixture starts and Maps is selected. The last test swaps in a customizer
 * named by the Maps node's ADD-MAP-FORM attribute and submits it through a property change.
 */
package com.adventnet.nms.mapui;

import static com.adventnet.nms.startclient.ClientFixture.closeMessage;
import static com.adventnet.nms.startclient.ClientFixture.find;
import static com.adventnet.nms.startclient.ClientFixture.flush;
import static com.adventnet.nms.startclient.ClientFixture.press;
import static com.adventnet.nms.startclient.ClientFixture.props;
import static com.adventnet.nms.startclient.ClientFixture.serverLine;
import static com.adventnet.nms.startclient.ClientFixture.waitFor;
import static com.adventnet.nms.startclient.ClientFixture.window;
import static org.junit.Assert.*;

import com.adventnet.nms.startclient.ClientFixture;
import com.adventnet.nms.util.DataFormCustomizer;
import com.adventnet.nms.util.FormView;
import com.adventnet.nms.util.NmsUiAPI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class MapsTest
{
    static MapApplet app;

    @BeforeClass
    public static void openMaps() throws Exception
    {
        ClientFixture.start();
        NmsUiAPI.selectTreeNode("Maps", true);
        app = (MapApplet)NmsUiAPI.getNmsPanelInstance("MapApplet");
    }

    /**
     * Runs on the event thread so no FormView is left open for the next test, which would
     * otherwise find a stale form; reselecting Maps means each test starts from Maps, not from a
     * map an earlier test left shown.
     */
    @After
    public void closeForm() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            for(java.awt.Window w : java.awt.Window.getWindows())
                if(w instanceof FormView)
                    w.dispose();
        });
        NmsUiAPI.selectTreeNode("Maps", true);
    }

    /** Opens the form from Map > Add Map... */
    static FormView openForm() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> app.getPanelMenuBar().getMenu(0).getItem(0).doClick());
        return window(FormView.class);
    }

    static void type(Container form, String label, String text) throws Exception
    {
        Component l = find(form, label);
        // PropForm adds each label and then its field to a two-column grid, so the component after
        // the label in the same parent is that label's text field.
        int i = Arrays.asList(l.getParent().getComponents()).indexOf(l);
        SwingUtilities.invokeAndWait(() -> ((JTextField)l.getParent().getComponent(i + 1)).setText(text));
    }

    @Test
    public void aMapIsAddedWithTheDefaultFormUnderTheMapShown() throws Exception
    {
        FormView form = openForm();
        // Only the name is typed; the checks show the defaults: id Routers.netmap, label Routers,
        // parent Maps, icon images/redDot.png, and the new map becomes the one viewed.
        type(form, "name", "Routers");
        press(form, "Add Map");
        waitFor(() -> !form.isShowing());
        flush();
        assertEquals("Routers", MapApplet.mapNameVsLabel.get("Routers.netmap"));
        assertEquals("Maps", NmsUiAPI.getXMLNode("Routers.netmap").getParentNode().getAttribute("ID"));
        assertEquals("Routers.netmap", app.currentMapViewed);
        assertEquals("images/redDot.png", NmsUiAPI.getXMLNode("Routers.netmap").getAttribute("ICON-FILE"));
        assertTrue(serverLine("11 add id=Routers.netmap ").contains("parent=Maps"));

        FormView under = openForm();
        // A name already ending in .netmap keeps one suffix and gives the label Edge, and the icon
        // name is stored under images/.
        type(under, "name", "Edge.netmap");
        type(under, "treeIconFileName", "edge.png");
        type(under, "ParentNode", "Routers.netmap");
        press(under, "Add Map");
        waitFor(() -> !under.isShowing());
        flush();
        assertEquals("Edge", NmsUiAPI.getXMLNode("Edge.netmap").toString());
        assertEquals("Routers.netmap", NmsUiAPI.getXMLNode("Edge.netmap").getParentNode().getAttribute("ID"));
        assertEquals("images/edge.png", NmsUiAPI.getXMLNode("Edge.netmap").getAttribute("ICON-FILE"));
    }

    @Test
    public void theFormRefusesAMissingOrTakenNameAndATakenLabel() throws Exception
    {
        // Sets up a name already taken (Taken.netmap) and a node labelled Core under Maps, so each
        // press below meets one refusal and the form stays open.
        MapApplet.updateMapNameVsLabel("Taken.netmap", "Taken");
        NmsUiAPI.addTreeNode("Maps", null, props("ID", "Core.netmap", "TREE-NAME", "Core", "PANEL-KEY", "MapApplet"), false);
        flush();
        FormView form = openForm();
        press(form, "Add Map");
        assertTrue(closeMessage().endsWith("\nname."));
        // A label alone, with no name and a label already used at this level, ends the message
        // with both fields.
        type(form, "label", "Core");
        press(form, "Add Map");
        assertTrue(closeMessage().endsWith("\nname and label."));
        type(form, "name", "Taken");
        type(form, "label", "");
        press(form, "Add Map");
        assertTrue(closeMessage().endsWith("\nname."));
        // The name Core with an empty label takes its label from the name, which collides with the
        // existing Core node.
        type(form, "name", "Core");
        press(form, "Add Map");
        assertTrue(closeMessage().contains("Map label property is taken from the map name"));
        type(form, "name", "Other");
        type(form, "label", "Core");
        press(form, "Add Map");
        assertTrue(closeMessage().contains("map with label Core already exists at the same level"));
        assertTrue(form.isShowing());
        assertFalse(MapApplet.doesTheMapExist("Other.netmap"));
    }

    @Test
    public void moreAddsAPropertyThatIsStoredWithTheNextMap() throws Exception
    {
        FormView form = openForm();
        press(form, "More ...");
        UserPropDialog dialog = window(UserPropDialog.class);
        type(dialog, "Property Name", "location");
        press(dialog, "OK");
        waitFor(() -> find(form, "location") != null);
        // A second More ... dialog is confirmed with no property name typed.
        press(form, "More ...");
        press(window(UserPropDialog.class), "OK");
        type(form, "name", "Switches");
        type(form, "location", "Lab");
        press(form, "Add Map");
        waitFor(() -> !form.isShowing());
        assertEquals("Lab", MapApplet.mapClientInitializer.getMapProperties("Switches.netmap").get("location"));
        assertEquals(4, app.userProperties.size());
    }

    /** The deployer's form, as a test writes it. */
    public static class Customizer implements DataFormCustomizer
    {
        /**
         * Static because the client creates the customizer by class name through reflection;
         * showForm only records the instance so the test can reach it instead of opening a window.
         */
        static Customizer shown;
        Vector formObjects;
        Hashtable values = new Hashtable();
        PropertyChangeSupport support = new PropertyChangeSupport(this);

        public void setFormObjects(String type, Vector formObjects)
        {
            this.formObjects = formObjects;
        }

        public void addPropertyChangeListener(PropertyChangeListener l)
        {
            support.addPropertyChangeListener(l);
        }

        public void showForm(Frame owner, boolean modal)
        {
            shown = this;
        }

        public Hashtable getFormProperties()
        {
            return values;
        }
    }

    @Test
    public void aMapIsAddedThroughTheCustomizerThatTheNodeNames() throws Exception
    {
        // Pointing Maps' ADD-MAP-FORM at this class routes Add Map to the customizer; the finally
        // block restores "default" even when an assertion fails, so later tests get the default
        // form.
        NmsUiAPI.modifyTreeNode("Maps", null, props("ADD-MAP-FORM", Customizer.class.getName()), false);
        flush();
        try
        {
            SwingUtilities.invokeAndWait(() -> app.getPanelMenuBar().getMenu(0).getItem(0).doClick());
            Customizer c = Customizer.shown;
            // Each form object is an Object[] {name, value}, and the client must offer mapcriteria
            // among them.
            assertTrue(c.formObjects.stream().anyMatch(o -> "mapcriteria".equals(((Object[])o)[0])));
            Properties criteria = props("type", "firewall");
            // The padded name checks that it is trimmed, giving node Firewalls, and the empty
            // label that the label falls back to the name.
            c.values.put("name", " Firewalls ");
            c.values.put("label", "");
            c.values.put("mapcriteria", criteria);
            // A property change with the customizer as its source is the submission, fired on the
            // event thread as a real form would.
            SwingUtilities.invokeAndWait(() -> c.support.firePropertyChange(new PropertyChangeEvent(c, "submitted", null, c.values)));
            flush();
            assertEquals("Firewalls", NmsUiAPI.getXMLNode("Firewalls.netmap").toString());
            // The criteria table is kept as the map's criteria and not among its ordinary map
            // properties.
            assertEquals(criteria, MapApplet.mapClientInitializer.getMapCriteria("Firewalls.netmap"));
            assertNull(MapApplet.mapClientInitializer.getMapProperties("Firewalls.netmap").get("mapcriteria"));
        }
        finally
        {
            NmsUiAPI.modifyTreeNode("Maps", null, props("ADD-MAP-FORM", "default"), false);
            flush();
        }
    }
}
