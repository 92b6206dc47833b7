package com.adventnet.nms.util;

import java.awt.Event;

/**
 * Carries a tree or menu change to MainPanel.handleNmsPanelEvent: the event's id says which
 * change, its arg is the Hashtable that describes it.
 */
public class NmsPanelEvent
{
    private Event event = null;

    public NmsPanelEvent(Event event)
    {
        // Kept as given; the caller's Event and its Hashtable are not copied.
        this.event = event;
    }

    public Event getEvent()
    {
        return event;
    }
}
