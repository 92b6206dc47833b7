/*
 * Turns a Properties table, or any object, into bytes by Java object serialization; the package's
 * callers share the one private serialize step.
 */
package com.adventnet.nms.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Properties;

public class CommonUtil
{
    /**
     * Java serialization of the table; values need not be strings.
     */
    public static byte[] serializeProperties(Properties p) throws IOException
    {
        return serialize(p);
    }

    static byte[] serialize(Object o) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(o);
        // Closing flushes the object stream's buffered data into baos before toByteArray reads it.
        oos.close();
        return baos.toByteArray();
    }
}
