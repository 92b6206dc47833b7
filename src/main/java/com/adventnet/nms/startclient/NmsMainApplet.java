package com.adventnet.nms.startclient;

import com.adventnet.nms.util.GenericSession;
import com.adventnet.nms.util.NmsClientUtil;

import javax.swing.JApplet;
import javax.swing.JFrame;

/**
 * The client's start: java com.adventnet.nms.startclient.NmsMainApplet [host [port]], run from
 * the project's root.
 */
public class NmsMainApplet extends JApplet
{
    private MainPanel mainPanel = null;

    public void init()
    {
        mainPanel = new MainPanel(this);
        // Registered first, since NmsClientUtil.getMainPanel gives null until this call.
        NmsClientUtil.setMainPanel(mainPanel);
        getContentPane().add(mainPanel);
        setJMenuBar(mainPanel.getJMenuBar());
    }

    /**
     * Opens the session to the host (the remembered login address unless one is given), keeps a
     * host that connected, and shows the main window.
     */
    public static void main(String[] args)
    {
        String host = args.length > 0 ? args[0] : LoginAddress.getLoginAddress();
        // A port that is not a number ends main with NumberFormatException.
        int port = args.length > 1 ? Integer.parseInt(args[1]) : GenericSession.DEFAULT_PORT;
        boolean connected = GenericSession.getInstance().open(host, port);
        // Only a host that connected is remembered, so a failed attempt leaves the saved address
        // as it was.
        if(connected)
            LoginAddress.saveLoginAddress(host);

        // The window opens even without a connection; the status line then says so in red instead
        // of green.
        NmsMainApplet applet = new NmsMainApplet();
        applet.init();
        JFrame frame = new JFrame(NmsClientUtil.GetString("Network Management Client"));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(applet);
        frame.setSize(900, 600);
        frame.setVisible(true);
        String status = connected ? "Connected to the server at " : "Not connected to the server at ";
        applet.mainPanel.setTheText(NmsClientUtil.GetString(status) + host + ":" + port, applet,
                                    connected ? "0-128-0" : "255-0-0");
    }
}
