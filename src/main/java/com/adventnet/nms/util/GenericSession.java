package com.adventnet.nms.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The session to the management server. Every message, either way, is framed as an int length
 * and that many bytes. Replies are: int type, boolean result, UTF node id, UTF parent id, UTF
 * message.
 */
public class GenericSession
{
    /**
     * Used when no port is given to the client at start.
     */
    public static final int DEFAULT_PORT = 9090;

    private static GenericSession session = null;

    private String host = "localhost";
    private int port = DEFAULT_PORT;
    private Socket socket = null;
    private DataOutputStream out = null;
    /**
     * Seconds; syncSend waits this long to connect and as long again for each read.
     */
    private long timeOutCount = 60;

    private GenericSession()
    {
    }

    public static synchronized GenericSession getInstance()
    {
        if(session == null)
            session = new GenericSession();
        return session;
    }

    /**
     * Connects to the server, closing any earlier connection, and starts the thread that hands
     * every reply on this connection to NmsUiAPI.responseToNonSync. Gives false when the server
     * cannot be reached.
     */
    public synchronized boolean open(String host, int port)
    {
        this.host = host;
        this.port = port;
        try
        {
            // The old reader then fails, but its socket is no longer the current one, so it leaves
            // the new connection alone.
            if(socket != null)
                socket.close();
            socket = null;
            out = null;
            final Socket s = new Socket(host, port);
            final DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            Thread reader = new Thread("GenericSession reader")
            {
                public void run()
                {
                    readReplies(s, in);
                }
            };
            // Daemon, so a reader blocked on the server never keeps the client from exiting.
            reader.setDaemon(true);
            reader.start();
            // Set only after the connect succeeded; on failure the session stays unconnected.
            socket = s;
            out = new DataOutputStream(s.getOutputStream());
            return true;
        }
        catch(IOException e)
        {
            System.out.println(NmsClientUtil.GetString("Cannot connect to the server ") + host + ":" + port + " " + e);
            return false;
        }
    }

    public synchronized boolean isConnected()
    {
        return socket != null;
    }

    private void readReplies(Socket s, DataInputStream in)
    {
        try
        {
            while(true)
            {
                DataInputStream reply = new DataInputStream(new ByteArrayInputStream(readFrame(in)));
                try
                {
                    // A reply that fails to parse or to dispatch is printed and skipped, so the
                    // reader keeps going.
                    NmsUiAPI.responseToNonSync(reply.readInt(), reply.readBoolean(), reply.readUTF(),
                                               reply.readUTF(), reply.readUTF());
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch(IOException e)
        {
            synchronized(this)
            {
                // Only the current connection is cleared; an older one that open replaced must not
                // disconnect the new one.
                if(socket == s)
                {
                    System.out.println(NmsClientUtil.GetString("The connection to the server is closed"));
                    socket = null;
                    out = null;
                }
            }
        }
    }

    /**
     * Sends the request on the session's connection; the reply comes through the reader thread.
     */
    public synchronized void send(byte[] data)
    {
        if(out == null)
        {
            System.out.println(NmsClientUtil.GetString("Not connected to the server"));
            return;
        }
        try
        {
            // Synchronized, so frames from different threads never interleave on the stream.
            writeFrame(out, data);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends the request on a connection of its own and gives the reply's bytes, or null when the
     * server cannot be reached or does not answer within the time-out count.
     */
    public byte[] syncSend(byte[] data)
    {
        // Not synchronized and on a socket of its own, so it never waits behind send; it goes to
        // the host and port of the last open.
        Socket s = new Socket();
        try
        {
            // 60 seconds give 60000 ms, used for the connect and for each read.
            int timeOut = (int)(getTimeOutCount() * 1000);
            s.connect(new InetSocketAddress(host, port), timeOut);
            s.setSoTimeout(timeOut);
            writeFrame(new DataOutputStream(s.getOutputStream()), data);
            return readFrame(new DataInputStream(new BufferedInputStream(s.getInputStream())));
        }
        catch(IOException e)
        {
            System.out.println(NmsClientUtil.GetString("No reply from the server: ") + e);
            return null;
        }
        finally
        {
            try
            {
                // Closed in every case, reply or not.
                s.close();
            }
            catch(IOException e)
            {
            }
        }
    }

    public synchronized void setTimeOutCount(long seconds)
    {
        timeOutCount = seconds;
    }

    public synchronized long getTimeOutCount()
    {
        return timeOutCount;
    }

    private static byte[] readFrame(DataInputStream in) throws IOException
    {
        // The length comes first, so the read blocks until the whole frame has arrived.
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return data;
    }

    private static void writeFrame(DataOutputStream out, byte[] data) throws IOException
    {
        out.writeInt(data.length);
        out.write(data);
        // Flushed per frame so every request goes out at once.
        out.flush();
    }
}
