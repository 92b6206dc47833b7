package com.adventnet.nms.util;

import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A panel of labelled text fields and buttons. A button's press calls the owning component's
 * PropAction with the button's label, and the window holding the form closes when it answers
 * true.
 */
public class PropForm extends JPanel implements ActionListener
{
    private PropComponent component = null;
    private Hashtable textFields = new Hashtable();
    /**
     * Two columns, label then field, one row per field; a field is always the component right
     * after its label.
     */
    private JPanel fieldPanel = new JPanel(new GridLayout(0, 2, 5, 5));
    private JPanel buttonPanel = new JPanel();

    public PropForm(PropComponent component)
    {
        super(new BorderLayout());
        this.component = component;
        add(fieldPanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    public void addTextField(String label, String value)
    {
        JTextField field = new JTextField(value, 20);
        // A second field with the same label replaces the first in lookups, though both stay on
        // screen.
        textFields.put(label, field);
        fieldPanel.add(new JLabel(label));
        fieldPanel.add(field);
        // Once the form is in a window, the window is repacked so the new field shows.
        Window window = SwingUtilities.getWindowAncestor(this);
        if(window != null)
            window.pack();
    }

    public void addButton(String label)
    {
        JButton button = new JButton(label);
        button.addActionListener(this);
        buttonPanel.add(button);
    }

    /**
     * The text of the field with that label, or null where there is none.
     */
    public String getTextFieldVal(String label)
    {
        JTextField field = (JTextField)textFields.get(label);
        if(field == null)
            return null;
        return field.getText();
    }

    public void actionPerformed(ActionEvent e)
    {
        String label = e.getActionCommand();
        // The AWT Event carries the button as target and the label as arg.
        if(component.PropAction(new Event(e.getSource(), Event.ACTION_EVENT, label), label))
        {
            // Closes only on true; false keeps the form open, for example after refused input.
            Window window = SwingUtilities.getWindowAncestor(this);
            if(window != null)
                window.dispose();
        }
    }
}
