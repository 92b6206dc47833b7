package com.adventnet.nms.util;

/**
 * A component that owns a PropForm: each button of the form calls PropAction with the button's
 * label, and the form's window closes when it answers true.
 */
public interface PropComponent
{
    /**
     * what is the pressed button's label, the same as the event's arg.
     */
    boolean PropAction(java.awt.Event event, Object what);
}
