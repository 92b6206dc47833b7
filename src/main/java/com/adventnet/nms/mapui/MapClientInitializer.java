package com.adventnet.nms.mapui;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Keeps the properties and criteria of each map added in this client, by map name.
 */
public class MapClientInitializer
{
    private Hashtable mapProperties = new Hashtable();
    private Hashtable mapCriteria = new Hashtable();

    /**
     * The map object and the flag are not used by this client.
     */
    public void addNewMap(String name, Object map, int flag, Properties props, Properties criteria)
    {
        // Adding again under the same name replaces the properties. The old criteria stay unless
        // new ones are given.
        mapProperties.put(name, props);
        if(criteria != null)
            mapCriteria.put(name, criteria);
    }

    public Properties getMapProperties(String name)
    {
        // A null name gives null instead of reaching Hashtable.get.
        return name == null ? null : (Properties)mapProperties.get(name);
    }

    public Properties getMapCriteria(String name)
    {
        return name == null ? null : (Properties)mapCriteria.get(name);
    }
}
