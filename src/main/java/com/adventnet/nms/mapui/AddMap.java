/*
 * Collects the attributes for a new map, through either the built-in property form or a configured
 * DataFormCustomizer class, then validates them and registers the map. The constructor picks the
 * path from the current node's "ADD-MAP-FORM" property. A class name other than "default" is
 * loaded reflectively, and its result comes back through propertyChange. Otherwise a FormView is
 * shown, and its "Add Map" action arrives in PropAction. Both paths end in handleAddMapOperation.
 * It checks the name and label, records the map in MapApplet's static name-to-label table and name
 * list, and then adds it to the client initializer and the tree.
 */
package com.adventnet.nms.mapui;

import com.adventnet.nms.util.DataFormCustomizer;
import com.adventnet.nms.util.FormView;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsUiAPI;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;
import com.adventnet.nms.util.XMLNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

class AddMap implements PropComponent, PropertyChangeListener {
	MapApplet app = null;
	PropForm form = null;
	String parentMapName = null;
    /**
     * Criteria passed along with each added map; null until set by setCriteriaProperties or by a
     * customizer's non-empty result.
     */
    Properties mapCriteriaProperties = null;

	AddMap(MapApplet client ) {
		this(client, null);
	}

	AddMap(MapApplet client, String parentMapName) {
		app = client;
		this.parentMapName = parentMapName;

        // The comparison is trimmed and case-insensitive, so a missing value, "default" or "
        // DEFAULT " all select the built-in form.
        String dataFormCustomizer = (String)client.getCurrentNodeProperties().get("ADD-MAP-FORM");
        if( (dataFormCustomizer != null) && !(dataFormCustomizer.trim().equalsIgnoreCase("default")) ) {
            try{
                    showMapCustomizer(dataFormCustomizer);
            }catch(Exception e){
                e.printStackTrace();
                NmsClientUtil.showError(
                        NmsClientUtil.GetString("Problem in bringing up add map form.")+"\n"+
                        NmsClientUtil.GetString("Please refer the logs for more details."));
            }
        } else {
            showDefaultAddMapForm(parentMapName);
        }
	}

    private void showDefaultAddMapForm(String parentName) {
        form = getPropForm(parentName);
        JFrame parentFrame;
        // The frame of an applet found for the parent map owns the dialog; otherwise this applet's
        // frame is used.
        MapApplet mapApplet = MapApplet.getMapAppletForUpdate(parentName);
        if( mapApplet == null ) {
            parentFrame = MapClientUtil.getFrame(app);
        } else {
            parentFrame = MapClientUtil.getFrame(mapApplet);
        }

        FormView fview = new FormView(form,parentFrame);
		if (fview != null) {
			NmsClientUtil.centerWindow( fview );
			fview.setVisible( true);
        }
    }

	public PropForm getPropForm() {
		return app.getPropForm( this, null );
	}

	public PropForm getPropForm(String parentName) {
		return app.getPropForm( this, parentName );
	}

	/**
	 * Buttons are matched by their localized labels. Only attribute names listed in
	 * app.userProperties are read from the form, and blank values are dropped. The parent field is
	 * stored under the key "parentNode". Returns the result of the add, or false for any other
	 * action.
	 */
	public boolean PropAction( java.awt.Event event, Object what ) {
		if ( what.equals(NmsClientUtil.GetString("Add Map")) ) {
			Properties props = new Properties();
            Enumeration enumeration = app.userProperties.propertyNames();
			while (enumeration.hasMoreElements()) {
                String attr = (String) enumeration.nextElement();
				String val = form.getTextFieldVal(attr);
				if (!val.trim().equals("")) {
					props.put(attr, val.trim());
				}
			}
			String parent = form.getTextFieldVal(NmsClientUtil.GetString("ParentNode"));
			if (parent != null) {
				if (!parent.trim().equals("")) {
					props.put("parentNode", parent.trim());
				}
			}
			return handleAddMapOperation(props);
		}
		else if( what.equals(NmsClientUtil.GetString("More ...")) )
			new UserPropDialog( this, app);
		return false;
	}

    public void setCriteriaProperties( Properties props){
        this.mapCriteriaProperties = props;
    }

	/**
	 * Left empty; getProperties returns null and setProperties ignores its argument.
	 */
	public void setValues() {
	}

	public Properties getProperties() { return null; }

	public void setProperties(Properties props)
	{
	}

    private void showMapCustomizer(String className) throws Exception{
        Class dfcClass = Class.forName(className);
        Object o = dfcClass.newInstance();
        if ( o instanceof DataFormCustomizer){
            // The criteria go into the applet's properties under "mapcriteria", with an empty
            // Properties when none have been set.
            Properties props = app.getProperties();
            if(mapCriteriaProperties != null) {
                props.put("mapcriteria",mapCriteriaProperties);
            } else {
                props.put("mapcriteria",new Properties() );
            }
            java.util.Vector formObjects = MapClientUtil.createFormObjects( props , "ADDMAP" );
            NmsClientUtil.invokeDataFormCustomizer("ADDMAP" , className , app, formObjects , this, true);
        }
    }

    /**
     * The event source must be a DataFormCustomizer. A non-empty Properties under "mapcriteria"
     * replaces the stored criteria. The key is then removed so that it is not saved as a map
     * attribute.
     */
    public void propertyChange(PropertyChangeEvent evt){
        DataFormCustomizer dfc =(DataFormCustomizer)evt.getSource();
        Properties props = MapClientUtil.convertFormObjectHash( dfc.getFormProperties() );

        Object mapCriteria = props.get("mapcriteria");
        if(mapCriteria != null) {
            if(mapCriteria instanceof Properties) {
                Properties criteria = (Properties)mapCriteria;
                if(criteria.size() > 0 )    {
                    this.mapCriteriaProperties = criteria;
                }
            }
        }
        props.remove("mapcriteria");
        handleAddMapOperation( props );
    }

    private boolean handleAddMapOperation(Properties props) {
        // Holds the names of up to three invalid attributes; i counts how many have been recorded.
        String invalidAttribute[] = new String[3];
        int i = 0;

        String name =(String)props.get("name");
        // The literal text "null" counts as a missing name, just as null or an empty string does.
        if ( (name == null) || name.equals("null") || name.equals("")) {
            invalidAttribute[i ] = "name";
            i++;
        }

        String label = (String)props.get("label");
        // The label default and the duplicate check only run with a valid name. For example, name
        // "core" with no label gives label "core" and name "core.netmap". Name "core.netmap" with
        // no label also gives label "core".
        if( i == 0){
            if ((label == null) || label.equals("null") || label.equals("")) {
                label = name;
                int index = label.indexOf(".netmap");
                if (index >= 0)
                {
                    label = label.substring(0, index);
                }
            }

            if(!(name.endsWith(".netmap"))) {
                name = name + ".netmap";
            }

            if (MapApplet.mapNameVsLabel.containsKey(name)) {
                invalidAttribute[i] = "name";
                i++;
            }
        }

		String enterparent = (String)props.get("parentNode");
		String parent = null;
		// An explicit parent entry wins; otherwise the new map goes under the map currently being
		// viewed.
		if (enterparent != null ) {
			parent = enterparent;
		} else {
			parent = app.currentMapViewed;
		}

		XMLNode xmlNode = MapClientUtil.getXMLNode( (XMLNode)NmsUiAPI.getNmsTree().getModel().getRoot(),parent);
		/* Check for label is not to allow to have labels with same label at the same level
		   in the tree. This is done to force labels to remain unique when the user do not
		   specify the label while adding the maps. Otherwise if the user specifies different
		   map names and does not specify label, then for both of them the label would be
		   set to the map name and user might see multiple maps with same name.
		*/
		if(MapClientUtil.checkTreeName(xmlNode,null,label)) {
			// With a valid name, a label clash shows its own dialog and fails at once, and the
			// wording depends on whether the user typed the label. With an invalid name, a
			// user-supplied clashing label is only added to the invalid list.
			String sLabel = (String)props.get("label");
			if(i == 0) {
				if ((sLabel == null) || sLabel.equals("") || sLabel.equals("null") ) {
					NmsClientUtil.showError(	NmsClientUtil.getFrame(app),
						MessageFormat.format(
							NmsClientUtil.GetString(" Invalid map label : map with label {0} already exists at the same level in the tree.")
							+" \n"+
							NmsClientUtil.GetString("Map label property is taken from the map name if no label is specified while \nadding map. Maps with same label can only exists at the different levels in the tree."),new String[] {label}));
				} else {
					NmsClientUtil.showError(	NmsClientUtil.getFrame(app),
						MessageFormat.format(
							NmsClientUtil.GetString(" Invalid map label : map with label {0} already exists at the same level in the tree.")
							+" \n"+
							NmsClientUtil.GetString("Maps with same label can exists at the different levels in the tree."),new String[] {label}));
				}
				return false;
			} else {
				if(sLabel != null) {
					invalidAttribute[i] = "label";
					i++;
				}
			}
        }
		if( i > 0) {
			StringBuffer invalidString = new StringBuffer();
			// Joins the names into a sentence. With i=1 it gives "name.". With i=2 it gives "name
			// and label.". With i=3 it gives "a, b and c.".
			for(int j = 0; j < i; j++){
				if(j==i-2 ){
					invalidString.append(NmsClientUtil.GetString(invalidAttribute[j]));
				} else if (j==i-1 && i != 1) {
					invalidString.append(" "+NmsClientUtil.GetString("and")+" "+NmsClientUtil.GetString(invalidAttribute[j])+".");
				} else if ( i == 1) {
					invalidString.append(NmsClientUtil.GetString(invalidAttribute[j])+".");
				} else {
					invalidString.append(NmsClientUtil.GetString(invalidAttribute[j])+", ");
				}
			}

			JOptionPane.showMessageDialog(null,NmsClientUtil.GetString("   Invalid inputs for following attribute(s) ")+"\n"+NmsClientUtil.GetString(invalidString.toString()),NmsClientUtil.GetString("Error"),JOptionPane.ERROR_MESSAGE);
			return false; // failed
		}
		// add map to name vs label
		props.put("label",label);
		// The same flag value of -1 is passed to both addNewMap and addToTree.
		int flag= -1;
		// Registering the name here makes a later add with the same name fail the duplicate check
		// above.
		MapApplet.mapNameVsLabel.put(name,label);
		MapApplet.mapNames.addElement(name);

		// The icon defaults to "images/redDot.png", and a path without "images/" gets that prefix,
		// so "hub.png" becomes "images/hub.png". Only the local path changes; the entry in props
		// keeps the value as given.
		String treeIconPath = (String)props.get("treeIconFileName");
		if(treeIconPath == null) {
			treeIconPath = "images/redDot.png";
		}
		else {
			if( treeIconPath.indexOf("images/") == -1 )
				treeIconPath = "images/" + treeIconPath;
		}
		// The map is created with its attributes and criteria and placed in the tree under the
		// resolved parent, and the add reports success.
		MapApplet.mapClientInitializer.addNewMap(name,null,flag,props,mapCriteriaProperties);
		MapApplet.firstInstance.addToTree(name,parent,treeIconPath,true,flag);
		return true;
	}
}
