package com.adventnet.nms.util;

/**
 * commonSocket is GenericSession.getInstance(), the same session that open connects.
 */
public class PureClientUtils
{
    /**
     * The client's one connection to the server; its time-out count is the seconds that a
     * synchronous request waits for the reply.
     */
    public static GenericSession commonSocket = GenericSession.getInstance();
}
