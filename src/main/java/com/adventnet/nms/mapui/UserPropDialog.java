/*
 * A modal dialog, owned by the window that holds the Add Map form, that opens from its
 * constructor. OK with a new, non-blank name registers that name in two places: the applet's
 * userProperties and the live form. Cancel, a blank name or a name already present only closes the
 * dialog.
 */
package com.adventnet.nms.mapui;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Asks for the name of one more map property; it becomes a field of the open Add Map form and a
 * user property of the map applet, so the next map added stores it.
 */
class UserPropDialog extends JDialog implements ActionListener
{
    private AddMap addMap = null;
    private MapApplet app = null;
    private JTextField nameField = new JTextField(15);

    UserPropDialog(AddMap addMap, MapApplet app)
    {
        // The form must sit inside a Dialog, or this cast throws ClassCastException.
        super((Dialog)SwingUtilities.getWindowAncestor(addMap.form), NmsClientUtil.GetString("Add Property"), true);
        this.addMap = addMap;
        this.app = app;
        JPanel fields = new JPanel();
        fields.add(new JLabel(NmsClientUtil.GetString("Property Name")));
        fields.add(nameField);
        JPanel buttons = new JPanel();
        addButton(buttons, "OK");
        addButton(buttons, "Cancel");
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        NmsClientUtil.centerWindow(this);
        // The dialog is modal, so this call blocks the constructor until actionPerformed disposes
        // it.
        setVisible(true);
    }

    private void addButton(JPanel panel, String label)
    {
        JButton button = new JButton(NmsClientUtil.GetString(label));
        // The untranslated label is the command, so the "OK" test holds whatever GetString
        // returns.
        button.setActionCommand(label);
        button.addActionListener(this);
        panel.add(button);
    }

    public void actionPerformed(ActionEvent e)
    {
        String name = nameField.getText().trim();
        // A name already in userProperties, such as "label", adds nothing, so the form never gets
        // two fields of one name.
        if(e.getActionCommand().equals("OK") && !name.equals("") && !app.userProperties.containsKey(name))
        {
            app.userProperties.put(name, "");
            addMap.form.addTextField(name, "");
        }
        dispose();
    }
}
