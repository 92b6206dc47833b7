package com.adventnet.nms.util;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * A non-modal window over the frame that shows a PropForm; the form closes it when its
 * component's PropAction answers true.
 */
public class FormView extends JDialog
{
    public FormView(PropForm form, JFrame frame)
    {
        // Non-modal, so the owner frame stays usable; titled with the form's name.
        super(frame, form.getName(), false);
        getContentPane().add(form);
        pack();
    }
}
