package com.adventnet.nms.util;

import com.adventnet.nms.mapui.MapApplet;
import com.adventnet.nms.startclient.MainPanel;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class NmsClientUtil
{
    private static MainPanel mainPanel = null;
    private static ResourceBundle bundle = null;
    private static boolean bundleLooked = false;

    public static void setMainPanel(MainPanel panel)
    {
        mainPanel = panel;
    }

    public static MainPanel getMainPanel()
    {
        return mainPanel;
    }

    /**
     * The text for the key from the client's resource bundle (NmsClientResources) for the default
     * locale, or the key itself where there is no bundle or no such entry.
     */
    public static synchronized String GetString(String key)
    {
        // Synchronized so that concurrent callers look up the bundle only once.
        if(!bundleLooked)
        {
            // Set before the lookup, so a missing bundle is searched for only once.
            bundleLooked = true;
            try
            {
                bundle = ResourceBundle.getBundle("NmsClientResources");
            }
            catch(MissingResourceException e)
            {
            }
        }
        // A null key gives null.
        if(bundle == null || key == null)
            return key;
        try
        {
            return bundle.getString(key);
        }
        catch(MissingResourceException e)
        {
            return key;
        }
    }

    public static void showError(String message)
    {
        // Without a main panel, Swing's shared hidden frame owns the dialog.
        showError(getFrame(mainPanel), message);
    }

    public static void showError(Frame frame, String message)
    {
        showMessage(frame, message, GetString("Error"), JOptionPane.ERROR_MESSAGE);
    }

    public static void showInfo(String message)
    {
        showMessage(getFrame(mainPanel), message, GetString("Information"), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Off the event thread the dialog is queued, so the calling thread never waits on it.
     */
    private static void showMessage(final Frame frame, final String message, final String title, final int type)
    {
        Runnable r = new Runnable()
        {
            public void run()
            {
                JOptionPane.showMessageDialog(frame, message, title, type);
            }
        };
        if(SwingUtilities.isEventDispatchThread())
            r.run();
        else
            SwingUtilities.invokeLater(r);
    }

    public static Frame getFrame(Component component)
    {
        return JOptionPane.getFrameForComponent(component);
    }

    public static void centerWindow(Window window)
    {
        // A window without an owner is centred on the screen.
        window.setLocationRelativeTo(window.getOwner());
    }

    public static byte[] serializeVector(Vector v) throws IOException
    {
        return CommonUtil.serialize(v);
    }

    /**
     * Creates the named customizer, hands it the form objects, registers the listener for its
     * property changes and shows its form over the applet's frame.
     */
    public static void invokeDataFormCustomizer(String type, String className, MapApplet app, Vector formObjects,
                                                PropertyChangeListener listener, boolean modal) throws Exception
    {
        // The class needs a public no-argument constructor and must implement DataFormCustomizer,
        // else this throws.
        DataFormCustomizer customizer = (DataFormCustomizer)Class.forName(className).newInstance();
        customizer.setFormObjects(type, formObjects);
        // Registered before showForm, so a modal form's submission is not missed.
        customizer.addPropertyChangeListener(listener);
        customizer.showForm(getFrame(app), modal);
    }
}
