package com.adventnet.nms.startclient;

import com.adventnet.nms.util.GenericSession;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * The client as the program joins it: the stand-in server started as a process on a free port,
 * then the client started through NmsMainApplet, once for all the tests.
 */
public class ClientFixture
{
    public static int port;
    private static Process server;
    private static final Vector serverLines = new Vector();

    /**
     * Runs once per JVM. Later calls return at once, so all test classes share one server process
     * and one client.
     */
    public static synchronized void start() throws Exception
    {
        if(server != null)
            return;
        // StartTest expects LoginAddress.properties under bin, so the directory has to exist
        // before the client starts.
        new File("bin").mkdirs();
        port = freePort();
        // The server is a single Java source file, run directly by the launcher with the port as
        // its only argument. basedir defaults to two levels up.
        File stub = new File(System.getProperty("basedir", "../.."), "stubs/NmsServer.java");
        // One reader drains both stdout and stderr, so neither pipe can fill up and block the
        // server process.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", stub.getPath(), "" + port)
            .redirectErrorStream(true).start();
        // Kills the server process when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Blocks until the server prints its first line, so the client never starts before that.
        // This line is not kept in serverLines.
        out.readLine();
        // Keeps draining the server output so it never blocks, and records each line for
        // serverLine. The thread ends when the stream closes or fails.
        Thread t = new Thread(() -> {
            try
            {
                for(String line; (line = out.readLine()) != null;)
                    serverLines.add(line);
            }
            catch(Exception e)
            {
            }
        });
        // A daemon thread, so it never keeps the JVM alive.
        t.setDaemon(true);
        t.start();
        // The client runs in this JVM and connects to the server's port.
        NmsMainApplet.main(new String[] {"localhost", "" + port});
        // Lets the event thread finish what main queued before any test runs.
        flush();
    }

    /**
     * Port 0 lets the system pick an unused port. The socket is closed on return so another
     * process can bind the port.
     */
    public static int freePort() throws Exception
    {
        try(ServerSocket s = new ServerSocket(0))
        {
            return s.getLocalPort();
        }
    }

    /** Waits until the event thread has run what is queued. */
    public static void flush() throws Exception
    {
        // The first call drains what is queued. The second also catches tasks that those tasks
        // queued in turn.
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Waits until the condition holds, read on the event thread so no change is seen half made. */
    public static void waitFor(Callable<Boolean> condition) throws Exception
    {
        // Checks up to 100 times, 50 ms apart (about 5 seconds), then once more before failing.
        for(int i=0;i<100 && !holds(condition);i++)
            Thread.sleep(50);
        if(!holds(condition))
            throw new AssertionError("condition not met in time");
    }

    /**
     * Must not be called on the event thread: get() would wait for the very thread that is
     * waiting. An exception thrown by the condition comes out wrapped in ExecutionException.
     */
    private static boolean holds(Callable<Boolean> condition) throws Exception
    {
        FutureTask<Boolean> task = new FutureTask<Boolean>(condition);
        SwingUtilities.invokeLater(task);
        return task.get();
    }

    /** The line the stand-in server printed that holds the text, waiting for it. */
    public static String serverLine(String text) throws Exception
    {
        waitFor(() -> find(text) != null);
        return find(text);
    }

    /**
     * Searches newest first, so a repeated request matches its latest line.
     */
    private static synchronized String find(String text)
    {
        for(int i=serverLines.size()-1;i>=0;i--)
            if(((String)serverLines.get(i)).contains(text))
                return (String)serverLines.get(i);
        return null;
    }

    /** The button or label under c whose text starts with text, or null. */
    public static Component find(Container c, String text)
    {
        // Depth-first in component order. An item is checked before its own children, and the
        // first prefix match wins.
        for(Component child : c.getComponents())
        {
            String s = child instanceof AbstractButton ? ((AbstractButton)child).getText()
                : child instanceof JLabel ? ((JLabel)child).getText() : null;
            if(s != null && s.startsWith(text))
                return child;
            // Buttons and labels are containers too, so their children are also searched.
            Component found = child instanceof Container ? find((Container)child, text) : null;
            if(found != null)
                return found;
        }
        return null;
    }

    /** The showing window of that type, waiting for it. */
    public static <T extends Window> T window(Class<T> type) throws Exception
    {
        waitFor(() -> showing(type) != null);
        return showing(type);
    }

    private static <T extends Window> T showing(Class<T> type)
    {
        // When plain JDialog is asked for, only dialogs that hold a JOptionPane count, so
        // unrelated dialogs are skipped.
        for(Window w : Window.getWindows())
            if(type.isInstance(w) && w.isShowing() && (type != JDialog.class || pane(w) != null))
                return type.cast(w);
        return null;
    }

    /** The JOptionPane of a message dialog. */
    public static JOptionPane pane(Container c)
    {
        for(Component child : c.getComponents())
        {
            JOptionPane found = child instanceof JOptionPane ? (JOptionPane)child
                : child instanceof Container ? pane((Container)child) : null;
            if(found != null)
                return found;
        }
        return null;
    }

    /** Presses the button on the event thread without waiting, as a modal dialog may follow. */
    public static void press(Container c, String button)
    {
        // Fails with ClassCastException if the match is a label, and with NullPointerException if
        // nothing matches.
        AbstractButton b = (AbstractButton)find(c, button);
        // invokeLater, not invokeAndWait: a click that opens a modal dialog would not return until
        // that dialog closed, which would block the test.
        SwingUtilities.invokeLater(b::doClick);
    }

    /** The message of the dialog that shows next, closing it. */
    public static String closeMessage() throws Exception
    {
        JOptionPane pane = pane(window(JDialog.class));
        // Setting the value on the event thread makes the option pane close its dialog.
        SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
        waitFor(() -> !pane.isShowing());
        return pane.getMessage().toString();
    }

    public static Properties props(String... pairs)
    {
        Properties p = new Properties();
        // Arguments are key, value pairs. An odd count throws ArrayIndexOutOfBoundsException.
        for(int i=0;i<pairs.length;i+=2)
            p.setProperty(pairs[i], pairs[i+1]);
        return p;
    }

    /**
     * Frame body without its length: int type, boolean, then three UTF strings, each with a 2-byte
     * length. For example 1, true, "a", "b", "c" gives 4+1+3+3+3 = 14 bytes. A null string throws.
     * push adds the length.
     */
    public static byte[] frame(int type, boolean result, String id, String parent, String message) throws Exception
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeInt(type);
        d.writeBoolean(result);
        d.writeUTF(id);
        d.writeUTF(parent);
        d.writeUTF(message);
        return b.toByteArray();
    }

    /**
     * A server of the test's own on a free port, that the session is pointed at: it answers
     * every request with reply (never, when null) and can push frames on the session's
     * connection. close() points the session back at the stand-in server.
     */
    public static class FakeServer implements AutoCloseable
    {
        /**
         * Volatile so the answering threads see a reply the test changes later.
         */
        public volatile byte[] reply;
        private final ServerSocket socket = new ServerSocket(0);
        private final Vector connections = new Vector();

        public FakeServer(byte[] reply) throws Exception
        {
            this.reply = reply;
            Thread t = new Thread(() -> {
                try
                {
                    // Runs until close() closes the socket, when accept throws and the thread
                    // ends.
                    while(true)
                    {
                        Socket s = socket.accept();
                        // Connections are kept in accept order; push(data) always uses the first.
                        connections.add(s);
                        new Thread(() -> answer(s)).start();
                    }
                }
                catch(Exception e)
                {
                }
            });
            t.setDaemon(true);
            t.start();
            // Points the session singleton at this server; close() points it back.
            GenericSession.getInstance().open("localhost", socket.getLocalPort());
        }

        private void answer(Socket s)
        {
            try
            {
                DataInputStream in = new DataInputStream(s.getInputStream());
                while(true)
                {
                    // Each request is a 4-byte length and a body. The body is read and ignored,
                    // and one reply is sent per request. End of stream ends the loop.
                    in.readFully(new byte[in.readInt()]);
                    if(reply != null)
                        push(s, reply);
                }
            }
            catch(Exception e)
            {
            }
        }

        /** Sends the frame on the session's own connection. */
        public void push(byte[] data) throws Exception
        {
            // Waits up to about 5 seconds for the session to connect.
            waitFor(() -> !connections.isEmpty());
            push((Socket)connections.get(0), data);
        }

        /**
         * Static and synchronized, so a frame's length and body from the test and from the
         * answering threads never interleave.
         */
        private static synchronized void push(Socket s, byte[] data) throws Exception
        {
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        }

        public void close() throws Exception
        {
            // Only stops accepting; connections already accepted stay open.
            socket.close();
            GenericSession.getInstance().open("localhost", port);
        }
    }
}
