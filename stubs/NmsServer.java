/*
 * Plain stand-in for the management server, which is not part of this project: it reads the
 * client's requests, prints one line for each, and answers "OK". It keeps nothing.
 * Start it from the project's root: java stubs/NmsServer.java [port]   (loopback only)
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;
import java.util.Vector;

public class NmsServer
{
    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9090;
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("NmsServer: plain stand-in for the management server, on "
                           + server.getInetAddress().getHostAddress() + ":" + port);
        while(true)
        {
            final Socket s = server.accept();
            new Thread(new Runnable()
            {
                public void run()
                {
                    serve(s);
                }
            }).start();
        }
    }

    /** Every frame, either way, is an int length and that many bytes. */
    static void serve(Socket s)
    {
        try
        {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while(true)
            {
                byte[] request = new byte[in.readInt()];
                in.readFully(request);
                byte[] reply = handle(new DataInputStream(new ByteArrayInputStream(request)));
                out.writeInt(reply.length);
                out.write(reply);
                out.flush();
            }
        }
        catch(Exception e)
        {
            try
            {
                s.close();
            }
            catch(IOException ee)
            {
            }
        }
    }

    static Object readObject(DataInputStream in) throws Exception
    {
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
    }

    /** Reads the request as the client writes it and gives the reply. */
    static byte[] handle(DataInputStream in) throws Exception
    {
        int type = in.readInt();
        String id = "";
        String parent = "";
        String line;
        if(type == 11 || type == 12)
        {
            id = in.readUTF();
            String nodeType = in.readUTF();
            String index = type == 12 ? " index=" + in.readInt() : "";
            Properties p = (Properties)readObject(in);
            parent = p.getProperty("parent", "");
            line = (type == 11 ? "add" : "insert") + " id=" + id + " type=" + nodeType + " parent=" + parent + index + " " + p;
        }
        else if(type == 13)
        {
            id = in.readUTF();
            line = "remove id=" + id;
        }
        else if(type == 14)
        {
            id = in.readUTF();
            line = "modify id=" + id + " " + readObject(in);
        }
        else if(type == 15)
        {
            id = in.readUTF();
            parent = in.readUTF();
            line = "move id=" + id + " parent=" + parent + " index=" + in.readInt();
        }
        else if(type == 17)
        {
            Vector views = (Vector)readObject(in);
            line = "save";
            for(int i=0;i<views.size();i++)
            {
                DataInputStream view = new DataInputStream(new ByteArrayInputStream((byte[])views.elementAt(i)));
                line += " [id=" + view.readUTF() + " module=" + view.readUTF() + "]";
            }
        }
        else
        {
            System.out.println(type + " unknown request");
            return reply(type, false, "", "", "Unknown request type " + type);
        }
        System.out.println(type + " " + line);
        return reply(type, true, id, parent, "OK");
    }

    static byte[] reply(int type, boolean result, String id, String parent, String message) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeInt(type);
        dos.writeBoolean(result);
        dos.writeUTF(id);
        dos.writeUTF(parent);
        dos.writeUTF(message);
        dos.flush();
        return baos.toByteArray();
    }
}
