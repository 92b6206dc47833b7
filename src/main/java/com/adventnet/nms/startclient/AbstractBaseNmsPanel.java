package com.adventnet.nms.startclient;

import java.util.Properties;

import javax.swing.JMenuBar;
import javax.swing.JPanel;

/**
 * Base of the panels the main window shows: its key, its own menu bar and the properties of the
 * tree node it shows, which the main panel hands over when the node is selected.
 */
public abstract class AbstractBaseNmsPanel extends JPanel implements NmsPanel
{
    /**
     * The key stays null until setKey. MainPanel sets it straight after creating the panel.
     */
    private String panelKey = null;
    private JMenuBar panelMenuBar = new JMenuBar();
    private Properties nodeProperties = new Properties();

    public String key()
    {
        return panelKey;
    }

    public void setKey(String key)
    {
        panelKey = key;
    }

    public JMenuBar getPanelMenuBar()
    {
        return panelMenuBar;
    }

    public void setPanelMenuBar(JMenuBar bar)
    {
        panelMenuBar = bar;
    }

    public Properties getCurrentNodeProperties()
    {
        // This returns the held object itself, not a copy. Changing it changes what the panel
        // holds.
        return nodeProperties;
    }

    public void setCurrentNodeProperties(Properties props)
    {
        // The reference is kept as given. Subclasses read their node's ID from it.
        nodeProperties = props;
    }
}
