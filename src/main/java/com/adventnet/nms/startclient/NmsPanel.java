package com.adventnet.nms.startclient;

import javax.swing.JMenuBar;

/**
 * Every panel that the main window shows for a tree node.
 */
public interface NmsPanel
{
    /**
     * The panel's key, the value a node's PANEL-KEY names it by.
     */
    String key();

    JMenuBar getPanelMenuBar();

    void setPanelMenuBar(JMenuBar bar);
}
