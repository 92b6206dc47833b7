package com.adventnet.nms.util;

import java.awt.Frame;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A form that a deployer supplies in place of a default form, named by a node's ADD-MAP-FORM.
 * When its form is submitted it fires a property change with itself as the source.
 */
public interface DataFormCustomizer
{
    /**
     * The form objects to edit, one Object[] {name, value} per property, for the form type
     * (such as "ADDMAP").
     */
    void setFormObjects(String type, Vector formObjects);

    /**
     * Called before showForm, so even a modal form's submission reaches the listener.
     */
    void addPropertyChangeListener(PropertyChangeListener listener);

    void showForm(Frame owner, boolean modal);

    /**
     * The submitted values, property name to value.
     */
    Hashtable getFormProperties();
}
