package com.adventnet.nms.tree;

import java.util.Hashtable;

/**
 * Static tables shared by the whole client; Hashtable locks each single call.
 */
public class DeviceDB
{
    /**
     * Module name to the URL of its custom-view page; empty unless a caller registers one.
     */
    public static Hashtable moduleVsURL = new Hashtable();
}
