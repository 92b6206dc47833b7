package com.adventnet.nms.startclient;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A frame holding a detached panel, named by its panel key, with a status line of its own.
 * Closing it puts the panel back on the main window's desktop.
 */
public class NmsExternalFrame extends JFrame
{
    /**
     * Starts as a space so the empty status line keeps its height.
     */
    private JLabel status = new JLabel(" ");

    public NmsExternalFrame(final String panelKey, JPanel panel, String title, final MainPanel mainPanel)
    {
        super(title);
        setName(panelKey);
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(status, BorderLayout.SOUTH);
        // The frame never closes itself; attachExternalFrame, called on closing, puts the panel
        // back on the desktop.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                mainPanel.attachExternalFrame(panelKey);
            }
        });
        setSize(600, 420);
    }

    /**
     * Writes the status line in the colour "r-g-b".
     */
    public void setTheText(String text, String colorCode)
    {
        status.setText(text);
        status.setForeground(MainPanel.getColor(colorCode));
    }
}
