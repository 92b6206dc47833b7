/*
 * Static helper layer over the client's main panel that lets other client code query and change
 * the navigation tree, the custom views (saved filters) of table modules, panels, frames, menus
 * and the cursor. Most methods read tables held by the MainPanel from NmsClientUtil: moduleIds
 * (module name to panel key), keyTreeList (tree node ID to panel key), panelList (panel key to
 * panel instance) and xmlNodes. Tree-changing calls check the node against the JTree's XMLNode
 * root and against getAuthentication, write a request with DataOutputStream that starts with an
 * int request type, and send it through GenericSession, either without waiting or synchronously
 * via placeReq. The local tree is changed afterwards by actOnTree, which posts an event to the
 * main panel on the Swing event thread. Replies to requests sent without waiting come back through
 * responseToNonSync, which applies the same tree events; custom-view work is handed to the
 * module's NmsCustomPanel.
 */
package com.adventnet.nms.util;

import com.adventnet.nms.mapui.MapApplet;
import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.startclient.MainPanel;
import com.adventnet.nms.startclient.NmsCustomPanel;
import com.adventnet.nms.startclient.NmsExternalFrame;
import com.adventnet.nms.startclient.NmsPanel;
import com.adventnet.nms.tree.DeviceDB;

import java.awt.Cursor;
import java.awt.Event;
import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JApplet;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

public final class NmsUiAPI
{
    /**
     * Private constructor so the class cannot be instantiated; every entry point is static and
     * works on the panel returned by getMainPanel.
     */
    private NmsUiAPI()
    {
    }
    
    /**
     * Copies the keys of moduleIds, the module names, into an array in Hashtable enumeration
     * order, which carries no meaning.
     */
    public static String[] getModuleIds()
    {
       Hashtable moduleIdsHash = getMainPanel().moduleIds;
       String[] result = new String[moduleIdsHash.size()];
       int count = 0;
       Enumeration e = moduleIdsHash.keys();
       while ( e.hasMoreElements() )
          {
           String id = (String)e.nextElement();
           result[count++]=id;
          }
       
       // An empty registry gives null rather than a zero-length array, so callers must null-check
       // before reading the length.
       if(count > 0)
           return result;
       else
           return null;
    }
    
    /**
     * Collects every tree node ID that keyTreeList maps to the same panel key as the module, i.e.
     * all nodes the module's panel serves. For example, if moduleIds maps "Alerts" to
     * "AlertApplet" and keyTreeList maps two node IDs to "AlertApplet", both IDs are returned in
     * hashtable order. Null comes back for a null ID, a module whose panel is not a loaded
     * NmsCustomPanel, or when no node matches.
     */
    public static String[] getCustomViews(String moduleID)
    {
        String[] result = null;
        if(moduleID != null)
        {
         Hashtable moduleIdsHash = getMainPanel().moduleIds;
         if(isCustomViewSupported(moduleID))
         {
            Vector resultVector = new Vector();
            // Reverse lookup key: nodes are matched by panel key, not by module name, because
            // keyTreeList stores panel keys as its values.
            String panelKey = (String)moduleIdsHash.get(moduleID);
            Enumeration e = (getMainPanel().keyTreeList).keys();
            while(e.hasMoreElements())
            {
                String nodeID = (String)e.nextElement();
                String key = (String)(getMainPanel().keyTreeList).get(nodeID);
                if(key.equals(panelKey))
                resultVector.addElement(nodeID);
            }
            // Only a non-empty match list is copied into an array; with no matches result stays
            // null.
            if(resultVector.size() > 0)
            {
               result =  new String[resultVector.size()];  
               for(int i=0;i<resultVector.size();i++)
                   result[i]=(String)resultVector.elementAt(i);
            }
          return result;
         }
       }  
      return result;
    }

    /**
     * Uses the whole attributeTable as the filter specification and builds an attribute list
     * holding only TREE-NAME, set from tableColumns. A null attributeTable becomes a null spec
     * list, which addCV replaces with empty Properties. Because this attribute list has no
     * TABLE-COLUMNS, addCV returns null unless attributeTable itself supplies a FieldsWanted
     * entry.
     */
    public static String addCustomView(String moduleName, String parentNodeID, 
                                       String tableColumns, Hashtable attributeTable, 
                                       boolean uiRefresh)
    {
        Properties newTable = hashToProperties(attributeTable);
        Properties attributeList = new Properties();
        attributeList.setProperty("TREE-NAME", tableColumns);
        return addCustomView( moduleName, parentNodeID,
                              newTable, attributeList,
                              uiRefresh);
    }

    /**
     * Forwards to the three-argument form with null as the node to select afterwards.
     */
    public static boolean renameCustomView(String moduleID, String nodeId, String oldName, String treeName)
    {
          return renameCustomView(nodeId,treeName,null);
    }

    /**
     * Removes a custom view by asking the module's NmsCustomPanel to drop the filter for the node.
     * Returns false when the node is not in the tree, authentication for it fails, the module is
     * not backed by a loaded NmsCustomPanel, or the panel's removeFilter reports failure.
     */
    public static boolean removeCustomView(String moduleName, String nodeID, boolean uiRefresh)
    {
        XMLNode root = (XMLNode)(getNmsTree().getModel()).getRoot();
        XMLNode node = getMainPanel().checkIfBelongs(root, nodeID);
        if(node==null)
        {
           System.out.println((new StringBuffer().append(NmsClientUtil.GetString(" The specified node id  ")).append(nodeID).append(NmsClientUtil.GetString("is not found")).toString()));
           return false;
        }

        // The authentication check runs before any panel lookup, so a refused user never reaches
        // removeFilter.
        if(!getMainPanel().getAuthentication(node))
            return false;
        
       boolean result = false;
       Hashtable moduleIdsHash = getMainPanel().moduleIds;
       
       if(isCustomViewSupported(moduleName))
       {
         String panelKey = (String)moduleIdsHash.get(moduleName);
         // The cast cannot fail here: isCustomViewSupported has just confirmed that this panel key
         // resolves to an NmsCustomPanel.
         NmsCustomPanel nmsPanel = (NmsCustomPanel)(getMainPanel().panelList).get(panelKey);
         if(nmsPanel == null)
         {
          return false;
         }
         result = nmsPanel.removeFilter(nodeID,uiRefresh);
       }

      return result;
    }

    public static boolean saveCustomView(String moduleName, String nodeId, boolean uiRefresh)
    {
       boolean  result = false;

       return result;
    }
    
    /**
     * attributeTable must be non-null. All its entries become the new filter spec, and the entry
     * stored under "attributeList" must be a Properties, which is passed on separately as the node
     * attributes. hashToProperties keeps non-String values, so that nested Properties also stays
     * inside the spec list.
     */
    public static boolean modifyCustomView(String moduleName, String nodeId, Hashtable attributeTable, boolean uiRefresh)
    { 
       return modifyCustomView(moduleName,nodeId,hashToProperties(attributeTable),
                               (Properties)attributeTable.get("attributeList"),
                               uiRefresh);
    }

    /**
     * Returns a new Hashtable built from the panel's getCustomViewPropertiesSync result, so
     * callers can change it without touching the panel's own table. Null comes back for a null
     * module or node, an empty node ID, a module that is not custom-view capable, or a node that
     * is not one of the module's views.
     */
    public static Hashtable getCustomViewProperties(String moduleName, String nodeID)
    {
        Hashtable result = null, modifiedHash=null;

        if(moduleName==null || nodeID == null || nodeID.equals(""))
            return null;

       Hashtable moduleIdsHash = getMainPanel().moduleIds;
       if(isCustomViewSupported(moduleName))
       {
        if(isCustomViewPresent(moduleName,nodeID))
        {
            String panelKey = (String)moduleIdsHash.get(moduleName);
            NmsCustomPanel panel = (NmsCustomPanel)(getMainPanel().panelList).get(panelKey);
            result = panel.getCustomViewPropertiesSync(nodeID);
        }
       }
       // Each value is cast to String while copying; a non-String value in the panel's table would
       // throw ClassCastException here.
       if(result != null)
       {
         modifiedHash = new Hashtable();
         Enumeration e = result.keys();
         String key = null;
         while( e.hasMoreElements())
         {
          key = (String)e.nextElement();
          String temp = (String)result.get(key);
          modifiedHash.put(key,temp);
         }
         return modifiedHash;
       }
       else
       {
        return modifiedHash;
       }
    }

    /**
     * Resolves the module name of the panel currently shown. moduleIds maps module name to panel
     * key, so the loop is a reverse lookup by value.
     */
    public static String getCurrentModuleId()
    {
        String moduleId = null;
        NmsPanel panel = getMainPanel().getCurrentNmsPanel();

        if(panel == null)
            return moduleId;

        String panelKey = panel.key();
        
           Hashtable hash = getMainPanel().moduleIds;

           // Hashtable.contains checks values, not keys: this asks whether the current panel's key
           // is some module's registered panel key.
           if(hash.contains(panelKey))
           {
            Enumeration e = hash.keys();
            String id = null;
            String key = null;
            while(e.hasMoreElements())
            {
             id = (String)e.nextElement();
             key = (String)hash.get(id);
             if(key.equals(panelKey))
                 return id;
            } 
           }
           else if(getMainPanel().openMultipleMaps)
           {
            // With several maps open, a map panel may carry a key not registered in moduleIds. Any
            // MapApplet then resolves to the first module, in enumeration order, whose registered
            // panel is also a MapApplet, so every open map reports the map module's name.
            if(panel instanceof MapApplet)
            {
             Enumeration e = hash.keys();
             String id = null;
             String key = null;
             NmsPanel temp = null;
             while(e.hasMoreElements())
             {
              id = (String)e.nextElement();
              key = (String)hash.get(id);
              temp = (NmsPanel)(getMainPanel().panelList).get(key);
              if(temp != null && temp instanceof MapApplet)
                  {
                      moduleId = id;
                      break;
                  }
             }
            }
           }
          return moduleId;
    }

    /**
     * Returns the display type of the current NmsCustomPanel, or null when the current panel is
     * absent or not a custom panel, or its module cannot be resolved. The display type "all", in
     * any letter case, is replaced by the module ID; for example a panel showing "ALL" under
     * module "Events" yields "Events".
     */
    public static String getCurrentCustomView()
    {
       String result = null;
       NmsPanel panel = getMainPanel().getCurrentNmsPanel();

       if(panel == null || !(panel instanceof NmsCustomPanel))
             return result;   
       NmsCustomPanel cPanel = (NmsCustomPanel)panel;
       result = cPanel.getDisplayType();
       String moduleName =  getCurrentModuleId();
       if(moduleName == null)
       {
           result = null;
       }
       else
       {
        if(result.equalsIgnoreCase("all"))
            result = moduleName;
       }
       return result;
    }

    /**
     * Returns the ID attribute of the given node's parent in the tree. The module name is used
     * only for the capability check; null comes back for null arguments, an unsupported module, or
     * a node missing from the tree.
     */
    public static String getCustomViewRoot(String moduleName, String nodeID)
    {
       String result =null;
       
       if(moduleName == null ||  nodeID == null)
           return result;

       if(!isCustomViewSupported(moduleName))
           return result;

       XMLNode treeRoot = (XMLNode)(getNmsTree().getModel()).getRoot();
       XMLNode node = getMainPanel().checkIfBelongs(treeRoot, nodeID);
       if(node == null)
       {
        return result;
       }
       // The parent is read from the XMLNode tree itself, not from keyTreeList, so it reflects the
       // node's current position.
       XMLNode parent = node.getParentNode();
       result = parent.getAttribute("ID");
       return result;
    }

    /**
     * True only when keyTreeList has an entry keyed exactly cvName whose panel key equals the
     * module's panel key. An unregistered module gives a null panel key, no value can equal it,
     * and the result is false. addCV passes the requested tree name here, so its duplicate check
     * compares that name against node IDs.
     */
    private static boolean isCustomViewPresent(String moduleName, String cvName)
    {
       boolean result = false;
       Hashtable moduleIdsHash = getMainPanel().moduleIds;
       if(cvName != null)
       {
        String panelKey = (String)moduleIdsHash.get(moduleName);
        Enumeration e = (getMainPanel().keyTreeList).keys();
        while(e.hasMoreElements())
        {
            String nodeID = (String)e.nextElement();
            String key = (String)(getMainPanel().keyTreeList).get(nodeID);
            // Both conditions must hold on the same entry; the loop stops at the first match.
            if(key.equals(panelKey) && nodeID.equals(cvName))
            {
             result = true;
             break;
            }
        }
       }
       return result;
    }

    /**
     * True when any value in NmsCustomPanel.typeVsName equals moduleName; the keys of that table
     * are not compared. A null moduleName gives false.
     */
    private static boolean isCustomViewPresent(String moduleName)
    {
        boolean result = false;
        
        if(moduleName != null)
        {
            Enumeration en = NmsCustomPanel.typeVsName.keys();
            String panelName = "";

            while(en.hasMoreElements())
            {
                panelName = (String)en.nextElement();
               
                if( ((String)NmsCustomPanel.typeVsName.get(panelName)).equals(moduleName) )
                {
                  result = true;
                  break;
                }
            }
        }
        return result;
    }

    /**
     * True only when the module is registered, its panel key resolves to an instance in panelList,
     * and that instance is an NmsCustomPanel. Panels that have not been created yet count as
     * unsupported, so custom-view calls fail until the module's panel is loaded.
     */
    public static boolean isCustomViewSupported(String moduleName)
    {  
     boolean result = false;
     
      if(moduleName != null)
      {
        Hashtable moduleIdsHash = getMainPanel().moduleIds;
        if(moduleIdsHash.containsKey(moduleName))
        {
            String panelKey = (String)moduleIdsHash.get(moduleName);
            // panelList holds only instantiated panels, hence the explicit null check before the
            // type test.
            NmsPanel nmsPanel = (NmsPanel)(getMainPanel().panelList).get(panelKey);
            if(nmsPanel == null)
            {
             return false;
            }
         else if(nmsPanel instanceof NmsCustomPanel)
         {
          result = true;
         }
        }
     }

    return result;
    }

    /**
     * Sets the cursor on the main panel and then on each direct child. A child with its own cursor
     * set would not show the parent's, so each one is set explicitly; deeper descendants are not
     * visited.
     */
    public static void setCursor(Cursor cursor)
    {
        getMainPanel().setCursor(cursor);
        // getComponentCount is re-read on every pass, so the loop follows the current child count.
        for(int i=0; i<getMainPanel().getComponentCount(); i++)
        getMainPanel().getComponent(i).setCursor(cursor);
    }

    public static Cursor getCursor()
    {
        return getMainPanel().getCursor();
    }

    public static JTree getNmsTree()
    {
      return getMainPanel().getNmsTree();
    }

    /**
     * Selects by filterName alone, passing false, which is the same value selectTreeNode passes
     * when its uiRefresh is true.
     */
    public static void selectNode(String currentModuleName, String filterName)
    {
       getMainPanel().setSelectedNode(filterName,false);
    }

    /**
     * The row is an index into the JTree's currently visible rows, so the same number can pick a
     * different node after expansion or collapse.
     */
    public static void setSelectionRow(int row)
    {
        getNmsTree().setSelectionRow(row);
    }

    public static JMenuBar getJMenuBar()
    {
        return getMainPanel().getJMenuBar();
    }

    /**
     * Copies every entry into a new Properties; a null input gives null. Properties extends
     * Hashtable, so non-String values are stored too, but getProperty returns null for them.
     */
    private static Properties hashToProperties(Hashtable hash)
    {
        Properties table = null;
        if(hash == null)
            return table;
        else
           table = new Properties();
        Enumeration enum1 = hash.keys();
        String key = null;
        while(enum1.hasMoreElements())
        {
            key = (String)enum1.nextElement();
            // Both branches store the value as found; only the cast differs.
            if(hash.get(key) instanceof String)
              table.put(key, (String)hash.get(key));
            else
              table.put(key, hash.get(key));   
        }
       return table;
    }

    /**
     * Copies entries using getProperty, which returns null for non-String values. Hashtable.put
     * rejects a null value with NullPointerException, so a Properties holding a non-String value
     * makes this throw. A null input gives null.
     */
    private static Hashtable propertiesToHash(Properties p)
    {
        Hashtable hash = null;
        if(p == null)
            return hash;
        else
            hash = new Hashtable();
        Enumeration enum1 = p.keys();
        String key = null;
        while(enum1.hasMoreElements())
        {
            key = (String)enum1.nextElement();
            // Keys are cast to String; a non-String key would throw ClassCastException.
            hash.put(key, p.getProperty(key));   
        }
       return hash;
    }

    /**
     * Treats its argument as a module name: it is mapped through moduleIds to a panel key, then to
     * the live panel. An unknown module gives a null key, and getNmsPanelInstance returns null for
     * it.
     */
    public static NmsPanel getNmsPanel(String panelKey)
    {
         Hashtable module = getMainPanel().moduleIds;
         String innerKey = (String)module.get(panelKey);
         return getNmsPanelInstance(innerKey);
    }
    
    /**
     * Returns the applet held by the main panel.
     */
    public static JApplet getMainApplet()
     {
      return getMainPanel().applet;
     }

     /**
      * Passes the value to the timeout count of the shared PureClientUtils socket; getTimeOut
      * reads the same setting back.
      */
     public static void setTimeOut(long sec)
     {
       PureClientUtils.commonSocket.setTimeOutCount(sec);
     }
     
     public static long getTimeOut()
     {
       return PureClientUtils.commonSocket.getTimeOutCount();
     }

     /**
      * Finds the node ID of a custom view given its module and tree name. getXMLNodes returns tree
      * nodes whose typeVsName value ends with treeName, and the first whose ID starts with
      * moduleName wins. For example, if matches have IDs "Events.3" and "Alerts.7", module
      * "Alerts" yields "Alerts.7". Empty or null arguments and unsupported modules give null.
      */
     public static String getCustomViewID(String moduleName, String treeName)
     {
       String result = null;
       if( (moduleName == null) || (moduleName.equals("")) ||
           (treeName == null) || (treeName.equals("")) )
       {
        return result;
       }
       if(!isCustomViewSupported(moduleName))
       {
        return result;
       }

        XMLNode[] nodes = getXMLNodes(treeName);
        if(nodes == null)
            return null;
       
        XMLNode node = null;
        String idToBeChecked = null;
        for(int i=0;i<nodes.length;i++)
        {
         node = nodes[i];
         // getXMLNodes can hold null entries for IDs no longer in the tree, so they are skipped.
         if(node == null)
             continue;
         idToBeChecked = node.getAttribute("ID");
         // A prefix match, not an exact one; the first match in array order is returned.
         if(idToBeChecked.startsWith(moduleName))
         {
             result = idToBeChecked;
             break;
         }
        }
        return result;
     }

     /**
      * Looks up tree nodes by a name suffix. Keys of NmsCustomPanel.typeVsName are node IDs and
      * values are names; each entry whose value ends with treeNodeName, case-sensitively, has its
      * node looked up in the tree. Returns null for an empty name or no matches.
      */
     public static XMLNode[] getXMLNodes(String treeNodeName)
     {
         Vector result = new Vector();
         XMLNode[] resultXMLArr =  null;
         
         if(treeNodeName == null || treeNodeName.equals(""))
             return resultXMLArr;

         XMLNode treeRoot = (XMLNode)(getNmsTree().getModel()).getRoot();

         Enumeration e = NmsCustomPanel.typeVsName.keys();
         String className = null;
         String id = null;
         XMLNode foundNode = null;
         
         while(e.hasMoreElements())
         {
             id = (String)e.nextElement();
             className = (String)NmsCustomPanel.typeVsName.get(id);
             // endsWith means a short name can match several entries; for example "Critical"
             // matches both "Critical" and "Non Critical".
             if(className.endsWith(treeNodeName))
             {
                // checkIfBelongs can return null when the ID is no longer in the tree; the null is
                // still stored, so the returned array may contain null elements.
                foundNode = getMainPanel().checkIfBelongs(treeRoot, id);
                result.add(foundNode);
             }
         }
         if(result.size() == 0)
             return resultXMLArr;
         else
         {
             int size = result.size();
             resultXMLArr =  new XMLNode[size];
             for(int i=0;i<size;i++)
                 resultXMLArr[i] = (XMLNode)result.elementAt(i);
         }
         return resultXMLArr;
         
     }

    public static boolean addNodesToTree(Properties[] properties, String parentNodeID)
     {
        return addNodesToTree(properties, parentNodeID, null, null);
     }
    
    /**
     * Delegates with store set to false; the client argument is not passed on.
     */
    public static boolean addNodesToTree(Properties[] properties, String parentNodeID, String tobeselected, String client)
     {
        return   addNodesToTree(properties, parentNodeID, tobeselected, false);
     }

    /**
     * Adds several nodes under one parent after checking the parent once for presence and
     * authentication. Each Properties goes to addTreeNode, with store passed as its uiRefresh
     * flag. The result reflects only the parent check, independent of what each addTreeNode call
     * returns.
     */
    public static boolean  addNodesToTree(Properties[] properties, String parentNodeID, String tobeSelected, boolean store)
    {
    
        XMLNode root = (XMLNode)(getNmsTree().getModel()).getRoot();
        XMLNode parentNode = getMainPanel().checkIfBelongs(root, parentNodeID);
        Properties p = null;
       if(parentNode==null)
       {
           System.out.println(NmsClientUtil.GetString("The Parent is not present"));
          return false; 
       }
         else
        {
           if(!getMainPanel().getAuthentication(parentNode))
               return false;
        }

       // properties must hold at least one element: with an empty array lastCount is -1 and the
       // indexing below throws ArrayIndexOutOfBoundsException.
       int  lastCount = properties.length - 1;
       for(int i=0;i< lastCount;i++)
       {
          p = properties[i];
          addTreeNode(parentNodeID,null,p, store);
       }
       
       // Only the last node carries tobeSelected, so selection is requested once, after the whole
       // batch has been sent.
       p = properties[lastCount];
       addTreeNode(parentNodeID,tobeSelected, p, store);
       
     return true;
    }


    /**
     * Removes one node with no follow-up selection and without waiting for the server, since
     * uiRefresh false makes placeReq send asynchronously; the module argument is not passed on.
     */
    public static void removeNodeFromTree( String module, String nodeID_toberemoved)
    {
     removeTreeNode(nodeID_toberemoved, null, false);    
    }
    
      
    /**
     * Returns a Properties copy of a node's attributes, found through the xmlNodes index rather
     * than by walking the tree. Null comes back for a null ID, no main panel, or an unknown ID.
     */
    public static Properties getTreeNodeProperties(String treeID)
    {
        if(treeID == null) return null;
        MainPanel mainPanel = getMainPanel();
        if(mainPanel == null) return null;
            XMLNode tempXmlNode = (XMLNode) (mainPanel.xmlNodes).get(treeID); 
            if(tempXmlNode == null) return null;
           
          // The attribute Hashtable is cloned before conversion; Hashtable.clone is shallow, so
          // keys and values are shared but the returned table is separate.
          return hashToProperties((Hashtable)(tempXmlNode.getAttributeList()).clone());
    }
    
    /**
     * Builds the full menu sequence a panel shows: the main panel's leading shared menus, then the
     * panel's own menu bar menus, then the trailing shared menus. setMenuVector expects a vector
     * in this shape and strips the shared menus again. Null if the panel key has no live panel.
     */
    public static Vector getMenuVector(String panelKey)
    {
      Vector menuVector = new Vector();
        NmsPanel nmsPanel =  getNmsPanelInstance(panelKey);
        if(nmsPanel == null)
            return null;  
        
        // A new Vector is filled rather than returning the shared one, so callers can reorder the
        // result without changing the main panel's list.
        Vector sharedMenus = getMainPanel().returnmenusFromBegining();
        for(int i=0;i<sharedMenus.size(); i++)
           menuVector.addElement( sharedMenus.elementAt(i));
        
      
        JMenuBar bar = nmsPanel.getPanelMenuBar();
        int count = bar.getMenuCount();

        for(int i=0;i<count;i++)
        {
           AbstractButton m = bar.getMenu(i);
           menuVector.add(m);
        }
        // The trailing shared menus are read the same way and appended last, matching the order
        // used by the main panel.
        sharedMenus = getMainPanel().returnmenusFromEnd();
        for(int i=0;i<sharedMenus.size(); i++)
           menuVector.addElement( sharedMenus.elementAt(i));
        return  menuVector;
    }
    
    /**
     * Installs a new panel menu bar from a vector shaped like getMenuVector's result. Shared
     * leading and trailing menus are removed from the caller's vector in place, and the rest must
     * all be JMenus. The bar is then installed and the main panel is told through event type 100
     * with the remaining menus and the panel key. Returns silently when the vector is null, the
     * panel is missing, or it is not an AbstractBaseNmsPanel.
     */
    public static void setMenuVector(String panelKey, Vector newMenuVector)
    {
        if(newMenuVector==null)
        {
            System.out.println(NmsClientUtil.GetString("Vector is null"));
            return;
        }
        NmsPanel nmsPanel = getNmsPanelInstance(panelKey);
        if(nmsPanel==null)
            return;

       if(!(nmsPanel instanceof AbstractBaseNmsPanel))
            return;
        MainPanel mainPanel = getMainPanel();

        
        // Vector.remove(Object) deletes only the first occurrence, so a shared menu listed twice
        // leaves one copy behind.
        Vector sharedMenus = mainPanel.returnmenusFromBegining();
        
        JMenu temp = null;
        for(int i=0;i< sharedMenus.size(); i++)
        {
           temp = (JMenu) sharedMenus.elementAt(i);
           if(newMenuVector.contains(temp) )
               newMenuVector.remove(temp);
        }

        sharedMenus = mainPanel.returnmenusFromEnd();
        
        for(int i=0;i< sharedMenus.size(); i++)
        {
           temp = (JMenu) sharedMenus.elementAt(i);
           if(newMenuVector.contains(temp) )
               newMenuVector.remove(temp);
        }

        JMenuBar bar = new JMenuBar();
        JMenu m= null;
        for(int i=0;i<newMenuVector.size(); i++)
        {
           // Any non-JMenu entry ends the method before the bar is installed or the event is sent;
           // the shared menus are already removed from the caller's vector at that point.
           if(newMenuVector.elementAt(i) instanceof JMenu)
           {
             m = (JMenu) newMenuVector.elementAt(i);
             bar.add(m);
           }
           else return;
        }

        Properties p =  ((AbstractBaseNmsPanel)nmsPanel).getCurrentNodeProperties();
        // The bar's name comes from the panel's current node MENU-FILE-NAME, or "dummy" when that
        // attribute is absent.
        String menuFileName = (String)p.get("MENU-FILE-NAME");
        if(menuFileName==null)
            menuFileName = "dummy";
        bar.setName(menuFileName);
        nmsPanel.setPanelMenuBar(bar);
    
        Hashtable attrVector = new Hashtable();
        attrVector.put("menus",newMenuVector);
        attrVector.put("panelkey", panelKey);
        
        // The event is handled synchronously on the calling thread, unlike the tree events, which
        // actOnTree posts through invokeLater.
        Event evt = new Event(new Vector(),100,attrVector);
        
        NmsPanelEvent e = new NmsPanelEvent(evt);
        getMainPanel().handleNmsPanelEvent(e);
    }
    
    /**
     * Modifies a permanent custom view. Nodes carrying the <isTempCV> attribute are refused here
     * and must go through modifyTemporaryCustomView. modifyCV is called with add_under_temp_node
     * false, so either a FieldsWanted spec entry or a TABLE-COLUMNS attribute is required.
     */
    public static boolean modifyCustomView(String moduleName, String existingFilterName, Properties newFilterProps, Properties attributeTable, boolean uiRefresh)
    {
  XMLNode node = getXMLNode(existingFilterName);
  if(node == null)
  {
      System.out.println((new StringBuffer().append(NmsClientUtil.GetString(" The specified tree node  ")).append(existingFilterName)
                                .append(NmsClientUtil.GetString("is not found")).toString()));
            return false;
  }
  
  // Any non-null <isTempCV> value marks a temporary view; the value itself is not read.
  if( node.getAttribute("<isTempCV>") != null)
  {
      System.out.println(NmsClientUtil.GetString("The specified node is a Temporary CustomView"));
      return false;
  }
 
 return modifyCV(moduleName,existingFilterName,newFilterProps,attributeTable,false,uiRefresh);
    }
    
    
    
          
    /**
     * Direct panel-key lookup in panelList. The null guard is needed because Hashtable.get(null)
     * throws NullPointerException.
     */
    public static NmsPanel getNmsPanelInstance(String panelKey)
    {
        if(panelKey == null)
            return null;
        
        return (NmsPanel)( ((getMainPanel()).panelList).get(panelKey));
    }
   
    /**
     * Returns every live panel whose runtime class name equals className exactly, so subclasses do
     * not match. Null when there is none.
     */
    public static NmsPanel[] getAllPanelInstances(String className)
    {
       Vector tempVector = new Vector();

       NmsPanel panel = null;
       NmsPanel[] instancesArray = null;
       
       Enumeration instancesVector = (getMainPanel().panelList).elements();
       
       while(instancesVector.hasMoreElements())
       {
           panel = (NmsPanel)instancesVector.nextElement();
           // getClass().getName() gives the fully qualified name, so className must be
           // package-qualified.
           if(panel.getClass().getName().equals(className))
           {
              tempVector.addElement(panel);
           }
       }

        int size = tempVector.size();
        if(size==0)
            return instancesArray;

        instancesArray = new NmsPanel[size];

        for(int i=0;i<size;i++)
        {
           instancesArray[i] = (NmsPanel)tempVector.elementAt(i);
        }
        return instancesArray;
    }

    /**
     * Searches for the node from the JTree model's root with checkIfBelongs; when absent it prints
     * a message and returns null.
     */
    public static XMLNode getXMLNode(String idOfNode)
    {
          XMLNode root = (XMLNode)(getNmsTree().getModel()).getRoot();
		  XMLNode xnode = getMainPanel().checkIfBelongs(root, idOfNode);
		   if(xnode == null)
          {
           System.out.println(NmsClientUtil.GetString(" The specified node " + idOfNode + NmsClientUtil.GetString("is not present in the Tree")));
           return null;
          }
         else
           return xnode;
    }
    
    public static JDesktopPane getDesktopPane()
    {
        return getMainPanel().getDesktopPane();
    }


    /**
     * Maps a tree node ID to its panel key through keyTreeList and returns that panel's internal
     * frame, or null.
     */
    public static JInternalFrame getInternalFrameFromNodeId(String nodeID)
    {
       if(nodeID == null)
           return null;
        return getInternalFrame((String)(getMainPanel().keyTreeList).get(nodeID));
    }

    /**
     * Finds the internal frame on the desktop whose component name equals the panel key; the first
     * match wins. Null when the key is null, there is no desktop pane, or no frame matches.
     */
    public static JInternalFrame getInternalFrame(String panelKey)
    {
        JInternalFrame result = null;
        if(panelKey == null)
            return result;

        JDesktopPane jdp = getDesktopPane();
        if(jdp == null)
            return result;

        JInternalFrame[] all = jdp.getAllFrames();
        JInternalFrame temp = null;
        for(int i=0; i<all.length;i++)
        {
          if(all[i] instanceof JInternalFrame)
          {
           temp = (JInternalFrame)all[i];
           // Frames are matched by getName, so the frame's component name must be set to the panel
           // key for it to be found.
           if(panelKey.equals(temp.getName()))
           {
             result = temp;
             break;
           }  
          }
        }
         
        return result;
    }
    
    public static JFrame getDetachedFrameFromNodeId(String nodeID)
    {
        if(nodeID == null)
            return null;
        return getDetachedFrame((String)(getMainPanel().keyTreeList).get(nodeID));
    }

    /**
     * Returns the detached external frame registered under the panel key, or null.
     */
    public static JFrame getDetachedFrame(String panelKey)
    {
        if(panelKey == null)
            return null;
        return getMainPanel().getExternalFrameForName(panelKey);
    }
    
    
    public static void detachPanelFromNodeId(String nodeID)
    {
        if(nodeID == null)
            return;
        detachPanel((String)(getMainPanel().keyTreeList).get(nodeID));
    }

    /**
     * Brings a panel into its own window. An already detached frame is restored to normal state,
     * given focus and raised; otherwise the main panel detaches the internal frame.
     */
    public static void detachPanel(String panelKey)
    {
        if(panelKey == null)
            return;
        JFrame temp= getDetachedFrame(panelKey);
        if( temp != null)
        {
            // A NoSuchMethodError from setState is ignored, so focus and raising still happen.
            try
            {
            temp.setState(Frame.NORMAL);
            }
            catch(NoSuchMethodError e)
            {
            }
            temp.requestFocus();
            temp.toFront();
        }
        else
        {
          getMainPanel().detachInternalFrame(panelKey);
        }
    }

     /**
      * Maps a node ID to its panel key and reports whether that panel is live. Nodes without a
      * keyTreeList entry give false.
      */
     public static boolean isPanelInitializedFromNodeId(String nodeID)
     {
      if(nodeID == null)
            return false;
         String panelKey  = (String)(getMainPanel().keyTreeList).get(nodeID);
         
         if(panelKey == null)  
             return false;
         return isPanelInitialized(panelKey);
     }
     
     /**
      * A panel counts as initialized once its key is present in panelList.
      */
     public static boolean isPanelInitialized(String panelKey)
     {
        if(panelKey == null)
            return false;
        return (getMainPanel().panelList).containsKey(panelKey);
     }

     
    /**
     * Shows a status text either on the panel's detached frame or on the main applet's label.
     * Nothing is shown when the panel is neither detached nor instantiated.
     */
    public static void setTheStatusOnLabel(String panelKey, String status_or_info, String colorCode)
     {
        // A null colorCode falls back to a fixed default code in the same dash-separated form.
        if(colorCode == null)
            colorCode = "0-128-0";
        
        JFrame frame = getDetachedFrame(panelKey);
        if(frame != null)
       ((NmsExternalFrame)frame).setTheText(status_or_info,colorCode);
        else
        {
         // getDetachedFrame returned null here, so the text goes to the main applet, but only for
         // a panel that exists in panelList.
         if(getNmsPanelInstance(panelKey) != null)
        getMainPanel().setTheText(status_or_info, getMainPanel().getMainApplet(),colorCode);
        }
     }

     /**
      * Returns the IDs of every tree node served by the given panel: nodes whose PANEL-KEY equals
      * the key or whose PANEL-NAME equals the panel's fully qualified class name. Null when the
      * panel is not live; otherwise an array, possibly of length zero.
      */
     public static String[] getTreeNodesCorrespondingToPanelKey(String panelKey)
      {
         String[] idList      = null;
         NmsPanel nmsPanel =  getNmsPanelInstance(panelKey);
         if(nmsPanel == null) 
             return idList;
         String className = nmsPanel.getClass().getName();
         Vector list = new Vector();
         XMLNode root = (XMLNode)(getNmsTree().getModel()).getRoot();
         
         // The search starts below the root, so the root node itself is never included.
         getChildren(root, list, className, panelKey);
                  
         int size = list.size();
         idList = new String[size];
         for(int i=0 ; i< size; i++)
             idList[i] = (String) list.elementAt(i);
     
         return idList;
      }
     
     /**
      * Depth-first, pre-order walk that appends matching node IDs to child. panelKey.equals
      * handles a missing PANEL-KEY attribute (null) by returning false.
      */
     private static void getChildren(XMLNode node, Vector child, String panelName, String panelKey)
     {
      Vector children = node.getChildNodes();
      int size = children.size();
      if(size==0)
          return;
      XMLNode nodetemp = null;
      String pName = null;
      String pKey = null;
      String xmlID = null;
      for(int i=0;i<size ; i++)
      {
          nodetemp = (XMLNode) children.elementAt(i);
          pName = nodetemp.getAttribute("PANEL-NAME");
          pKey = nodetemp.getAttribute("PANEL-KEY");
          xmlID =  nodetemp.getAttribute("ID");
          // Either attribute is enough: a node naming the panel class matches even when it has no
          // PANEL-KEY.
          if(panelKey.equals(pKey) || panelName.equals(pName))
          {
              child.addElement(xmlID);  
          }
          // The walk descends into every child, matched or not, so nested matches are collected
          // too.
          getChildren(nodetemp, child, panelName, panelKey);
       }
     }
    /**
     * Changes a node's attributes locally and on the server. The node must exist and pass
     * authentication, and attributeList is changed in place: "parent" is removed, and
     * <UPDATE_ONLY> and ID are set. The request is sent with session.send directly, so it never
     * waits for a reply whatever uiRefresh is. Any exception is printed and gives false.
     */
    public static boolean modifyTreeNode(String nodeId, String tobeSelected, Properties attributeList, boolean uiRefresh)
    {
        if(nodeId==null || nodeId.equals(""))
        {
         return false;
        }
        XMLNode root = (XMLNode)(getNmsTree().getModel()).getRoot();
        XMLNode node =  getMainPanel().checkIfBelongs(root, nodeId);
        if(node==null)
        {
          System.out.println((new StringBuffer()
                                .append(NmsClientUtil.GetString("The Specified node  ")).append(nodeId)
                                .append(NmsClientUtil.GetString("is not present in the tree"))
                                .toString()));
            return false;
        }

         if(!(getMainPanel().getAuthentication(node)))
             return false;

         // A supplied "parent" entry is taken out of the attributes so it is not sent; it must
         // name a node present in the tree, otherwise the call returns false.
         String proposedPropertyNodeID = (String)attributeList.remove("parent");
         
         if(proposedPropertyNodeID != null)
         {
             XMLNode parentNode =  getMainPanel().checkIfBelongs(root, proposedPropertyNodeID);
             if(parentNode== null || !(proposedPropertyNodeID.equals(parentNode.getAttribute("ID"))))
             {
                System.out.println(NmsClientUtil.GetString("The Parent can't be changed "));
                 return false;
             }
         }
        
        // An unknown node to select is dropped with a message instead of failing the call.
        if(tobeSelected != null && getMainPanel().checkIfBelongs(root, tobeSelected) == null)
        {
            System.out.println( (new StringBuffer().append(NmsClientUtil.GetString("The Specified tobeselected node  ")).append(
                tobeSelected).append(NmsClientUtil.GetString("is not present in the tree")).toString()));
            tobeSelected=null;
        }
        
        try
        {
            // uiRefresh true sends "false" and uiRefresh false sends "true", so the server
            // receives the inverse of the flag.
            if(uiRefresh)
             {
              attributeList.setProperty("<UPDATE_ONLY>","false");
             }
            else
                  attributeList.setProperty("<UPDATE_ONLY>","true");
            
            attributeList.remove("ID");
            attributeList.setProperty("ID",nodeId);

            Hashtable modifiableProperties = propertiesToHash(attributeList);
            if(tobeSelected != null)
            modifiableProperties.put("tobeselected", tobeSelected);
            // The local update is posted before the request is even built; actOnTree's copy always
            // carries <UPDATE_ONLY> "false", and tobeselected goes only into this local table, not
            // into the serialized attributes.
            actOnTree(modifiableProperties, "modify");
            
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // Modify request layout: int 14, UTF node ID, int length, then the serialized
            // attributes.
            dos.writeInt(14);
                
            dos.writeUTF(nodeId);

           byte[] data = CommonUtil.serializeProperties(attributeList);

            int len1 = data.length;
            dos.writeInt(len1);
            dos.write(data,0,len1);

            dos.flush();
            
            byte[] request = baos.toByteArray();
             
            dos.close();
            baos.reset();
            baos.close();
            GenericSession session = GenericSession.getInstance();
            // No reply is awaited; a later server answer of type 14 is handled in
            // responseToNonSync.
            session.send(request);
          return true;
       }
       catch(Exception e)
       {
        e.printStackTrace();
        return false;
       }
 }
    
   
      /**
       * Moves a node under a new parent at a given position. A move within the same parent is
       * applied locally only, with no server request. Otherwise the new parent is checked, the
       * index is clamped, request 15 is sent through placeReq, and the local move follows when the
       * request was sent without waiting or the reply message is "OK". toId must be non-null.
       */
      public static boolean moveTreeNode(String id,String toId,String tobeselected, int index, boolean uiRefresh)
      {
        
        if(id==null || id.equals(""))
        {
         return false;
        }
        XMLNode root = (XMLNode)(getNmsTree().getModel()).getRoot();
        XMLNode node =  getMainPanel().checkIfBelongs(root, id);
         
        if(node==null)
        {
            System.out.println((new StringBuffer().append(NmsClientUtil.GetString("The specified node is not present in the tree ")).append(id).toString()));
            return false;
        }
         if(!(getMainPanel().getAuthentication(node)))
             return false;

         // Comparing with the current parent's ID separates a reorder from a real move; the
         // reorder event carries newIndex and id only.
         if(toId.equals(node.getParentNode().getAttribute("ID")))
         {
            Hashtable h = new Hashtable();
            h.put("newIndex", new Integer(index));
            h.put("id", id);
            actOnTree(h, "move_under_same_node");
            return true;
         }
         
         XMLNode newNode =  getMainPanel().checkIfBelongs(root, toId);
        
        if(newNode==null)
        {
            System.out.println((new StringBuffer().append(NmsClientUtil.GetString("The specified parent is not present ")).append(toId).toString()));
            return false;
        }

         if(!(getMainPanel().getAuthentication(newNode)))
             return false;

          // An index below zero or above the child count becomes the child count, which appends.
          // For example, with 3 children an index of 7 or -1 becomes 3, while 2 stays 2.
          int noOfSiblings = newNode.getChildNodes().size();
          if(index< 0 || index>noOfSiblings)
              index = noOfSiblings;
        
        try
        {
         Hashtable table = new Hashtable();

           table.put("nodetobemoved", id);
           
           table.put("ID", id);
          
           table.put("newparentnode", toId);
           
           table.put("index",new Integer(index));
        
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // Move request layout: int 15, UTF node ID, UTF new parent ID, int clamped index.
            dos.writeInt(15);
                
            
            dos.writeUTF(id);
   
            dos.writeUTF(toId);
            
            dos.writeInt(index);

            dos.flush();
            
            byte[] request = baos.toByteArray();

            dos.close();
            baos.reset();
            baos.close();

            // A null result means the synchronous request failed or was refused, and the local
            // tree is left unchanged.
            String res[] = placeReq(15,request,uiRefresh);
            if(res == null)
                return false;
            
            // table carries both "nodetobemoved" and "ID" set to the same node ID, plus the new
            // parent and index.
            if(res[0].equals("nonsync"))
                actOnTree(table, "move");
            else if(res[0] != null)
            {
             if(res[2].equals("OK"))
             {
                actOnTree(table, "move");
             }
            }

          return true;
       }
       catch(Exception e)
       {
        e.printStackTrace();
        return false;
       } 
    }

    /**
     * Returns the ID of the last selected tree node. Something must be selected: with no selection
     * getLastSelectedPathComponent returns null and the call throws NullPointerException.
     */
    public static String getCurrentNodeId()
    {
        XMLNode node = (XMLNode)getNmsTree().getLastSelectedPathComponent();
        return node.getAttribute("ID");
    }
    
    /**
     * Adds a permanent custom view under parent and returns what the module panel's addNewFilter
     * returns, or null. addCV is called with add_under_temp_node false and dbRefresh true, so
     * TREE-NAME is required.
     */
    public static String addCustomView(String module, String parent, Properties specList, Properties attributeTable, boolean uiRefresh)
    {
        XMLNode root = (XMLNode)(getNmsTree().getModel()).getRoot();
        XMLNode parentNode = getMainPanel().checkIfBelongs(root, parent);
        
        if(parentNode==null)
      {
        System.out.println((new StringBuffer().append(NmsClientUtil.GetString(" The specified parent ")).
                            append(parent).append(NmsClientUtil.GetString("is not found")).toString()));
        return null;
      }

        // A parent that is itself a temporary custom view is refused, as is one failing
        // authentication; both give null.
        String isTempCV = parentNode.getAttribute("<isTempCV>");
        
     if(getMainPanel().getAuthentication(parentNode) && isTempCV == null)
       return addCV(module,specList,attributeTable,parent,uiRefresh,false,true);
 
     return null;
    }

    /**
     * Adds a node under parentNodeID, filling defaults into the caller's properties in place.
     * Nodes for the four table modules become custom views through addCustomView; six other known
     * panels are refused; any other node is sent as request 11 through placeReq. The parent must
     * exist, pass authentication and not be a temporary custom view, the node ID must be new in
     * the whole tree, and the tree name must be unused among the parent's children.
     */
    public static boolean  addTreeNode(String parentNodeID, String tobeSelected, Properties properties, boolean uiRefresh)
    {
        boolean isCustomView = true;
        // set when the panel is one of the modules handled as a custom view
        boolean isCustomViewModule = false;
        if(parentNodeID == null || parentNodeID.equals(""))
        {
          System.out.println(NmsClientUtil.GetString("The Parent is not present"));
          return false;
        }
        else
          properties.setProperty("parent", parentNodeID);
        
        // A missing NODE-TYPE defaults to "DEVICE" and is written back so it is also sent to the
        // server.
        String NODE_TYPE = properties.getProperty("NODE-TYPE");
        
        if(NODE_TYPE == null)
         {
             NODE_TYPE = "DEVICE";
             properties.setProperty("NODE-TYPE",NODE_TYPE);
         } 
        
        XMLNode root = (XMLNode)(getNmsTree().getModel()).getRoot();
        XMLNode parentNode = getMainPanel().checkIfBelongs(root, parentNodeID);
        XMLNode xmlnode = null;
        if(parentNode==null)
        {
          System.out.println((new StringBuffer().append(NmsClientUtil.GetString("The Specified Parent ")).
                            append(parentNodeID).append(NmsClientUtil.GetString(" is not present")).toString()));
          return false;
        }
        
       xmlnode = parentNode;

    String isTempCV = xmlnode.getAttribute("<isTempCV>");
    if(getMainPanel().getAuthentication(xmlnode) && isTempCV == null)
    {
          String nodeID = properties.getProperty("ID");
          // A missing ID is generated as the parent ID, a dot and a non-negative random int; for
          // example parent "Maps" with a random value of -42 gives "Maps.42".
          if(nodeID == null)
         {
             int num = rand.nextInt();
             if(num < 0)
             num = Math.abs(num);
             String temp = String.valueOf(num);

             nodeID = parentNodeID + "." + temp ;
             properties.setProperty("ID",nodeID);
         }

        // The uniqueness check searches the whole tree, not just the parent's children.
        xmlnode = getMainPanel().checkIfBelongs(root, nodeID);
        if(xmlnode!=null)
        {
          System.out.println(NmsClientUtil.GetString("The Specified node id is not unique "));
          return false;
        }
       
        
        String treeName = properties.getProperty("TREE-NAME");
    
        // A missing tree name falls back to the node ID; a given one is stored trimmed.
        if(treeName == null)
        {
        properties.setProperty("TREE-NAME", nodeID);
        treeName = nodeID;
        } 
        else
        {
            properties.setProperty("TREE-NAME", treeName.trim());
        }

       // A missing Client is set to "All"; only "Java" and "All" keep isCustomView true, and any
       // other value turns it false.
       String clientName = properties.getProperty("Client");
       if(clientName == null)
       {
             properties.setProperty("Client","All");
             isCustomView = true;
       }
         else
       {
        if(clientName.equals("Java") || clientName.equals("All"))
          isCustomView = true;
        else
          isCustomView  = false;
       }

    // Sibling tree names must differ, so two children of one parent cannot share a TREE-NAME.
    Vector children = parentNode.getChildNodes();
        for(int i=0;i<children.size();i++)
        {
          XMLNode temp = (XMLNode)children.elementAt(i);
          String name = temp.getAttribute("TREE-NAME");
           if(treeName.equals(name))
           {
           System.out.println(NmsClientUtil.GetString(" In the same level , the node can not be added"));
           return false;
           }
        }

       String panelName = properties.getProperty("PANEL-NAME");
 
       Vector newIDs = new Vector();
       newIDs.addElement(nodeID);
       
       Vector newNames = new Vector();
       newNames.addElement(properties.get("TREE-NAME"));
       
       Vector newIcons = new Vector();
       newIcons.addElement(properties.get("ICON-FILE"));
       
       // A node to select that is neither the new node nor already in the tree is dropped with a
       // message instead of failing the add.
       if(tobeSelected != null && !(tobeSelected.equals(nodeID)) && getMainPanel().checkIfBelongs(root, tobeSelected) ==null)
        {
            System.out.println((new StringBuffer().append(NmsClientUtil.GetString("The Specified tobeselected "))
                                .append(tobeSelected).append(NmsClientUtil.GetString("is not present")).toString()));
             tobeSelected= null;
        }
    
       String filterName = null;
       String tableColumns = null;
       // Both the short panel name and the fully qualified class name are recognised for each
       // module. Four module panels get a module name and fixed table columns; six others are
       // refused outright with false.
       if(panelName != null)
       {
         if(panelName.equals("EventBrowser") || panelName.equals("com.adventnet.nms.eventui.EventBrowser"))
         {
            isCustomViewModule = true;
            filterName = "Events";
            properties.put("MODULE-NAME","Events");
            // TABLE-COLUMNS is a list of "Label=field;" pairs; here "Status" shows the severity
            // field and "Date" the time field.
            tableColumns = "Status=severity;Source=source;Date=time;Message=text;";
         }
         
         else if(panelName.equals("AlertApplet") || panelName.equals("com.adventnet.nms.alertui.AlertApplet"))
          {
             isCustomViewModule = true;
             filterName = "Alerts";
             properties.put("MODULE-NAME","Alerts");
             tableColumns = "Status=severity;Failure Object=entity;Alert Group="+
             "groupName;Owner=who;Date/Time=modTime;Alert Message=message;";
          }

         else if(panelName.equals("NmsListView") || panelName.equals("com.adventnet.nms.mapui.NmsListView"))
          {
             isCustomViewModule = true;
             filterName = "Network Database";
             properties.put("MODULE-NAME","Network Database");
             tableColumns = "Name=name;IPAddress=ipAddress;Status=status;Type=type;IsSnmp=isSNMP;NetMask=netmask;";
          }
      
          else if(panelName.equals("StatsAdminPanel") || panelName.equals("com.adventnet.nms.pollui.StatsAdminPanel"))
          {
              isCustomViewModule = true;
              filterName = "Stats Admin";
              properties.put("MODULE-NAME","Stats Admin");
              tableColumns = "Statistic Name=name;Poll Id=id;DNS Name=dnsName;Object Id=oid;Community=community;"+
                            "Interval=period;Active=active;Multiple=isMultiplePolledData;";
          }
          else if(panelName.equals("MapApplet") || panelName.equals("com.adventnet.nms.mapui.MapApplet"))
          {
             // Map panels cannot be added through this method and are refused with false.
             System.out.println(NmsClientUtil.GetString("Custom View is not supported for this module "));
             return false;
          }
          else if(panelName.equals("Batch Configuration") || panelName.equals("com.adventnet.nms.config.ConfigPanel"))
          {
             System.out.println(NmsClientUtil.GetString("Custom View is not supported for this module "));
             return false;
          }
          else if(panelName.equals("Policies") || panelName.equals("com.adventnet.nms.policyui.NmsPolicyPanel"))
          {
             System.out.println(NmsClientUtil.GetString("Custom View is not supported for this module "));
             return false;
          }
          else if(panelName.equals("Mib Manager") || panelName.equals("com.adventnet.mibBrowser.MibBrowser"))
          {
             System.out.println(NmsClientUtil.GetString("Custom View is not supported for this module "));
             return false;
          }
          else if(panelName.equals("SNMP V3 Security") || panelName.equals("com.adventnet.mibBrowser.USMTable"))
          {
             System.out.println(NmsClientUtil.GetString("Custom View is not supported for this module "));
             return false;
          }
          else if(panelName.equals("Web Craft Interface") || panelName.equals("com.adventnet.nms.tl1.TL1NMSBrowser"))
          {
             System.out.println(NmsClientUtil.GetString("Custom View is not supported for this module "));
             return false;
          }

       }
        // Custom-view nodes never reach the request below. addCV removes "ID" from the attributes,
        // so a generated or supplied ID is not passed on to the custom view.
        if(isCustomView && isCustomViewModule)
        {
            properties.put("TABLE-COLUMNS",tableColumns);
            // The module name doubles as the filter module; a null spec list makes addCV use empty
            // Properties, so FieldsWanted is taken from the TABLE-COLUMNS set just above.
            String id = addCustomView(filterName,parentNodeID,(Properties)null,properties,uiRefresh);
            if(id != null)
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // Add request layout: int 11, UTF node ID, UTF node type, int length, then the
            // serialized properties.
            dos.writeInt(11);
            
            dos.writeUTF(nodeID);
            
            dos.writeUTF(NODE_TYPE);

            byte[] data = CommonUtil.serializeProperties(properties);
           
            int len1 = data.length;
            dos.writeInt(len1);         
            dos.write(data,0,len1);
            
            dos.flush();
            
            byte[] request = baos.toByteArray();
           
            dos.close();
            baos.reset();
            baos.close();

            // placeReq returns null on a failed or refused synchronous request, which ends the add
            // with false.
            String res[] = placeReq(11,request,uiRefresh);
            if(res == null)
                return false;

        // tobeselected is set after serialization, so it reaches only the local tree event, not
        // the server.
        if(tobeSelected != null)
             properties.setProperty("tobeselected",tobeSelected);
                
        // The local tree is only updated for Java or All clients; for other clients the request is
        // still sent and true is returned, unless a synchronous request is refused or unanswered.
        if(isCustomView)
        {
            // The local add event carries the properties plus one-element vectors of new leaf IDs,
            // names and icon files.
            Hashtable table = propertiesToHash(properties);
            table.put("newleafs", newIDs);
            table.put("newleafsName",newNames);
            table.put("newleafsIconFiles",newIcons);
           
            if(res[0].equals("nonsync"))
                actOnTree(table, "add");
            else if(res[0] != null)
            {
             if(res[2].equals("OK"))
             {
                 actOnTree(table, "add");
             }
            }
        }
            return true; 
            
        }
       catch(Exception e)
       {
        e.printStackTrace();
        return false;
       }
        
      }
     else
         return false;
    }
    
    /**
     * Inserts a node at a position under parentNodeID, changing the caller's properties in place:
     * parent, NODE-TYPE, ID and TREE-NAME defaults are filled in as in addTreeNode. It needs
     * PANEL-KEY or PANEL-NAME, and refuses a tree name already used by a sibling. The index is
     * clamped and request 12 is sent; the local add follows when the request was sent without
     * waiting or the reply message is "OK".
     */
    public static boolean  insertTreeNode(String parentNodeID,Properties properties,String tobeSelected, int index, boolean uiRefresh)
    {
     
        if(parentNodeID == null || parentNodeID.equals(""))
        {
          System.out.println(NmsClientUtil.GetString("The Parent is not present"));
          return false;
        }
        else
          properties.setProperty("parent", parentNodeID);

        String NODE_TYPE = properties.getProperty("NODE-TYPE");
         
        if(NODE_TYPE == null)
         {
             NODE_TYPE = "DEVICE";
             properties.setProperty("NODE-TYPE",NODE_TYPE);
         }  
         XMLNode root = (XMLNode)(getNmsTree().getModel()).getRoot();
         XMLNode parentNode = getMainPanel().checkIfBelongs(root, parentNodeID);
        
         XMLNode xmlnode = null;
        if(parentNode==null)
        {
          System.out.println((new StringBuffer().append(NmsClientUtil.GetString("The Specified Parent ")).
                            append(parentNodeID).append(NmsClientUtil.GetString(" is not present")).toString()));
          return false;
        }
        
       xmlnode = parentNode;

          // Same random-ID rule as addTreeNode: parent ID, a dot and a non-negative random int.
          String nodeID = properties.getProperty("ID");
          if(nodeID == null)
         {
             int num = rand.nextInt();
             if(num < 0)
             num = Math.abs(num);
             String temp = String.valueOf(num);

             nodeID = parentNodeID + "." + temp ;
             properties.setProperty("ID",nodeID);
         }
        
        String treeName = properties.getProperty("TREE-NAME");
    
        if(treeName == null)
        {
        properties.setProperty("TREE-NAME", nodeID);
        treeName = nodeID;
        } 
        
    Vector children = xmlnode.getChildNodes();
        for(int i=0;i<children.size();i++)
        {
          XMLNode temp = (XMLNode)children.elementAt(i);
          String name = temp.getAttribute("TREE-NAME");
           if(treeName.equals(name))
           {
           System.out.println(NmsClientUtil.GetString(" In the same level , the node can not be added"));
           return false;
           }
        }

          // Out-of-range index handling: with 4 children, 9 or -1 becomes 4 (append) and 0 inserts
          // first.
          int noOfSiblings = xmlnode.getChildNodes().size();
          if(index<0 || index>noOfSiblings)
              index = noOfSiblings;

       String panelKey  = properties.getProperty("PANEL-KEY");
       String panelName = properties.getProperty("PANEL-NAME");
       
       // At least one of the panel attributes must be present for the node to open a panel.
       if(panelName==null && panelKey==null)
       {
           System.out.println(NmsClientUtil.GetString("Either PANEL-KEY or PANEL-NAME  should be present"));
           return false;
       }
       
       Vector newIDs = new Vector();
       newIDs.addElement(nodeID);
       
       Vector newNames = new Vector();
       newNames.addElement(properties.get("TREE-NAME"));
       
       Vector newIcons = new Vector();
       newIcons.addElement(properties.get("ICON-FILE"));
       
        // Unlike addTreeNode, tobeselected is stored before serialization, so the server also
        // receives it.
        if(tobeSelected != null)
        {
        if(!(tobeSelected.equals(nodeID)) && getMainPanel().checkIfBelongs(root, tobeSelected) ==null)
        {
            System.out.println((new StringBuffer().append(NmsClientUtil.GetString("The Specified tobeselected "))
                                .append(tobeSelected).append(NmsClientUtil.GetString("is not present")).toString()));
             tobeSelected= null;
        }
        if(tobeSelected != null)
            properties.setProperty("tobeselected",tobeSelected);
        }
        ByteArrayOutputStream baos = null;
        try
        {
           baos = new ByteArrayOutputStream();
           DataOutputStream dos = new DataOutputStream(baos);
           // Insert request layout: int 12, UTF node ID, UTF node type, int index, int length,
           // then the serialized properties.
           dos.writeInt(12); 
            
           dos.writeUTF(nodeID);
           dos.writeUTF(NODE_TYPE);
           dos.writeInt(index);
           
           byte[] data = CommonUtil.serializeProperties(properties);
            
           int len1 = data.length;
           dos.writeInt(len1);
           dos.write(data,0,len1);
           dos.flush();
           byte[] request = baos.toByteArray();
           dos.close();
           baos.reset();
           baos.close();

           // placeReq does not read its type argument; the leading int written above (12) is what
           // identifies the request.
           String res[] = placeReq(11,request,uiRefresh);
           if(res == null)
               return false;
               
           // The local event adds the clamped index to the usual new-leaf vectors.
           Hashtable h = propertiesToHash(properties);
           h.put("newleafs", newIDs);
           h.put("newleafsName",newNames);
           h.put("newleafsIconFiles",newIcons);
           h.put("index",new Integer(index));
           
           if(res[0].equals("nonsync"))
                actOnTree(h, "add");
           else if(res[0] != null)
           {
             if(res[2].equals("OK"))
             {
                actOnTree(h, "add");
             }
           }
        
       return true; 
     }
     catch(Exception e)
     {
        e.printStackTrace();
        return false;
     }
    }  
    
    
    // Posts the tree change to the main panel on the event dispatch thread.
    private static synchronized void actOnTree(Object table, String method)
    {
        // The table is cloned because the event is handled later on the event thread; the clone is
        // shallow, so nested vectors stay shared with the caller.
        Hashtable copy = (Hashtable) ((Hashtable)table).clone();
       
        Event e = null;
        
        // Each method name maps to its own event id: add 585, remove 586, modify 592, move 588,
        // move_under_same_node 590.
        if(method.equals("add"))
        {
           e = new Event( new Vector(), 585, copy);
          
        }
        else if(method.equals("remove"))
        {
           e = new Event( new Vector(), 586, copy);
        }
         else if(method.equals("modify"))
            {
             // Only the copy is changed, so the caller's table keeps whatever <UPDATE_ONLY> value
             // it had.
             copy.put("<UPDATE_ONLY>","false");
             e = new Event(new Vector(), 592, copy);
            }
        
         else if(method.equals("move"))
            {
             e = new Event(new Vector(), 588, copy);
             
            }
         else if(method.equals("move_under_same_node"))
         {
             e = new Event(new Vector(), 590, copy);
         }
        
       final NmsPanelEvent event = new NmsPanelEvent(e);
       // invokeLater makes the tree change happen on the event thread; this method returns before
       // it is applied, so callers return true before the UI shows the change.
       SwingUtilities.invokeLater(
       new Runnable()
       {
              public void run()
              {
                getMainPanel().handleNmsPanelEvent(event);
              }
       });
       
       
        return;
    }
  
     /**
      * Removes a node locally and on the server. Nodes of the four table-module panels are custom
      * views and go to removeCustomView instead. Other nodes send request 13 through placeReq, and
      * the local removal follows when the request was sent without waiting or the reply message is
      * "OK".
      */
     public  static boolean removeTreeNode(String id,String tobeSelected, boolean uiRefresh)
      {
          if(id==null || id.equals(""))
          {
            return false;
          } 

        XMLNode root = (XMLNode)(getNmsTree().getModel()).getRoot();
        XMLNode node =  getMainPanel().checkIfBelongs(root, id);
        
        if(node==null)
        {
            System.out.println((new StringBuffer().append(NmsClientUtil.GetString("The specified node is not present in the tree ")).append(id).toString()));
            return false;
        }

         if(!(getMainPanel().getAuthentication(node)))
             return false;

        // The panel key is compared by short name only, so custom views are recognised by
        // keyTreeList's panel key, not by the node's attributes.
        String panelKey = (String)(getMainPanel().keyTreeList).get(id);
       String moduleName = null;
       boolean remove_CV = false;

       if("EventBrowser".equals(panelKey))
       {
        remove_CV = true;
        moduleName = "Events";
       }
       else if("AlertApplet".equals(panelKey))
       {
        remove_CV = true;
        moduleName = "Alerts";
       }
       else if("NmsListView".equals(panelKey))
       {
        remove_CV = true;
        moduleName = "Network Database";
       }
       else if("StatsAdminPanel".equals(panelKey))
       {
        remove_CV = true;
        moduleName = "Stats Admin";
       }
       // The module name chosen above is passed so removeCustomView can reach that module's
       // NmsCustomPanel.
       if(remove_CV)
       {
        return removeCustomView(moduleName, id, uiRefresh);
       }
       Hashtable table = new Hashtable();
       // getFiltersToBeRemoved supplies the list of leaf IDs the local remove event deletes.
       table.put("removeleafs",getMainPanel().getFiltersToBeRemoved(id));
       if(tobeSelected != null)
       table.put("tobeselected",tobeSelected);
       if(panelKey != null)
       table.put("panelkey", panelKey);
       
        try
          {
            
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // Remove request layout: int 13 followed by the UTF node ID.
            dos.writeInt(13);
            
            dos.writeUTF(id);

            dos.flush();
            byte[] request = baos.toByteArray();

            dos.close();
            baos.reset();
            baos.close();

            // A null result leaves the local tree unchanged and returns false.
            String res[] = placeReq(13,request,uiRefresh);
            if(res == null)
                return false;
        
            if(res[0].equals("nonsync"))
                actOnTree(table, "remove");
            else if(res[0] != null)
            {
             if(res[2].equals("OK"))
             {
                 actOnTree(table, "remove");
             }
            }
         }
         catch(Exception e) 
         {
          e.printStackTrace();
          return false;
         }
       return true;
      }

     // Sends the request; with uiRefresh set it waits for the server's reply and returns {id, tobeselected, message}.
     private static String[] placeReq(int type, byte[] data ,boolean uiRefresh)
     {
       // Without uiRefresh the data is sent without waiting and a one-element marker array holding
       // "nonsync" is returned, which callers test as res[0].
       if(!uiRefresh)
       {
        GenericSession session = GenericSession.getInstance();
         session.send(data);
         return new String[]{"nonsync"};
        }
       
       GenericSession session = GenericSession.getInstance();
       // syncSend blocks until the server answers; a null answer is reported and gives null.
       byte[] response = session.syncSend(data);
       
       if(response == null)
       {
        System.out.println(NmsClientUtil.GetString(" The data got from server is null"));
        return null;
       }
        else
       {
         ByteArrayInputStream bais = new ByteArrayInputStream(response);
         try
         {
           DataInputStream dis = new DataInputStream(bais);
           // Reply layout: int request type, which must be 11 to 15, then boolean result, UTF node
           // ID, UTF node to select, and UTF message; any other type gives null.
           int clientType = dis.readInt();
            if(!(clientType ==  11 || clientType==13 ||
                clientType == 14 || clientType == 15 || clientType == 12))
           {
               dis.close();
               bais.close();
               return null;
           }

          // The fields must be read in exactly this order; an IOException from a short reply is
          // caught below and gives null.
          boolean result = dis.readBoolean();
          String treeNodeID = dis.readUTF();
          String tobeSelected = dis.readUTF();
          String msg = dis.readUTF();

           // Only a true result returns data; callers then apply their local change only when the
           // message, res[2], is "OK".
           if(result)
           {
            String res[] = new String[3];
            res[0] = treeNodeID;
            res[1] = tobeSelected;
            res[2] = msg;
            return res;
           }
          else
          {
             System.out.println((new StringBuffer().append("Problem is adding the node  ").append(msg).toString()));
        return null;
          } 
        }
       catch(Exception e1)
       {
         e1.printStackTrace(); 
       return null;
       }
      }
     }
    
    
    
        
    /**
     * Applies server replies to requests sent without waiting, keyed by request type. For 11 and
     * 12 a message other than "OK" is a Properties text describing the added node, which becomes a
     * local add event. For 13, "Sorry" triggers local removal; 14 modifies and 15 moves from the
     * parsed message. For 17 only a failure is shown to the user; any failure for the other types
     * is printed.
     */
    static synchronized void responseToNonSync(int clientType, boolean result, String treeNodeID, String parentID, String message)
    {
          // Types 11 and 12 use the same handling, for replies to addTreeNode and insertTreeNode.
          if(clientType == 11)
      {
         if(result)
         {
        // "OK" means the node is already in place and nothing is done.
        if(message.equals("OK"))
        {
        }
        else
        {
           // Properties.load parses the message as key=value lines, so the server must send the
           // node attributes in that text form.
           try
           {
                 Properties p = new Properties();
                 ByteArrayInputStream bais = new ByteArrayInputStream(message.getBytes());
             p.load(bais);
            String panelName = (String)p.get("TREE-NAME");
            Vector vec = new Vector();
            vec.addElement(treeNodeID);

             // Map nodes are recognised by ".netmap" in their ID; an existing map ends the
             // handling without any tree event.
             if( (treeNodeID.indexOf(".netmap")) != -1)
          {
             if(MapApplet.doesTheMapExist(treeNodeID))
                  {
                    return;
                  }
              else
                  {
                   String label = (String)p.get("label");
                   // Without a "label" attribute the label is the ID text before ".netmap"; for
                   // example "Lab.netmap" gets label "Lab".
                   if(label == null)
                   label = treeNodeID.substring(0,treeNodeID.indexOf(".netmap"));
                   MapApplet.updateMapNameVsLabel(treeNodeID,label);
                  }
            }         
         p.put("parent",parentID);
         p.put("newleafs",vec);
             Vector leafName = new Vector();
            leafName.addElement(panelName);  
            p.put("newleafsName",leafName);
             Vector icons = new Vector();
            icons.addElement(p.get("ICON-FILE"));
            p.put("newleafsIconFiles",icons);
            
            // NODE-INDEX is removed from the attributes and becomes the integer "index"; a missing
            // or empty value becomes -1.
            String index_str = (String)p.remove("NODE-INDEX");
            if(index_str == null || index_str.equals(""))
                index_str = "-1";
            int index = Integer.parseInt(index_str);
            p.put("index",new Integer(index));
            actOnTree(p, "add");
           }
           catch(Exception ee)
           {
            ee.printStackTrace();
           }
          }
      }
      else
     {
            System.out.println((new StringBuffer().append(NmsClientUtil.GetString("Problem in adding the node ")).
                                append(treeNodeID).toString()));
            System.out.println( (new StringBuffer().append(" ").append(message).toString()));
      }
      }

      // Insert replies follow the same path as add replies: "OK" does nothing, any other message
      // is parsed and added locally.
      if(clientType == 12)
      {
         if(result)
         {
        if(message.equals("OK"))
        {
        }
        else
        {
           try
           {
                 Properties p = new Properties();
                 ByteArrayInputStream bais = new ByteArrayInputStream(message.getBytes());
             p.load(bais);
            String panelName = (String)p.get("TREE-NAME");
            Vector vec = new Vector();
            vec.addElement(treeNodeID);
            
            
            
            if( (treeNodeID.indexOf(".netmap")) != -1)
          {
             if(MapApplet.doesTheMapExist(treeNodeID))
                  {
                    return;
                  }
              else
                  {
                   String label = (String)p.get("label");
                   if(label == null)
                   label = treeNodeID.substring(0,treeNodeID.indexOf(".netmap"));
                   MapApplet.updateMapNameVsLabel(treeNodeID,label);
                  }
            }         
         p.put("parent",parentID);
         p.put("newleafs",vec);
            Vector leafName = new Vector();
            leafName.addElement(panelName);  
            p.put("newleafsName",leafName);
            Vector icons = new Vector();
            icons.addElement(p.get("ICON-FILE"));
            p.put("newleafsIconFiles",icons);
            
            String index_str = (String)p.remove("NODE-INDEX");
            if(index_str == null || index_str.equals(""))
                index_str = "-1";
            int index = Integer.parseInt(index_str);
            p.put("index",new Integer(index));
            actOnTree(p, "add");
           }
           catch(Exception ee)
           {
            ee.printStackTrace();
           }
          }
      }
      else
     {
            System.out.println((new StringBuffer().append(NmsClientUtil.GetString("Problem in adding the node ")).
                                append(treeNodeID).toString()));
            System.out.println( (new StringBuffer().append(" ").append(message).toString()));
      }
      }
      else if(clientType == 13)
      {
        // For removal only "Sorry" changes the local tree; "OK" and any other message leave it
        // alone.
        if(result)
        {
        if(message.equals("OK"))
        {
           
        }
        else if(message.equals("Sorry"))
        {
          // The panel key is read before the removal so the event can name the panel that served
          // the node.
          String panelKey = (String)(getMainPanel().keyTreeList).get(treeNodeID);
          
          Vector ids = new Vector();
          Hashtable h = new Hashtable();
          ids.addElement(treeNodeID);

          // A removed map node's label mapping is dropped as well.
          if( (treeNodeID.indexOf(".netmap")) != -1)
          {
              MapApplet.removeFromMapNameVsLabel(treeNodeID);
          }
          h.put("removeleafs",ids);
          if(panelKey != null)
          h.put("panelkey", panelKey);
          actOnTree(h, "remove");
        }
      }
    else
      {
         System.out.println((new StringBuffer().append(NmsClientUtil.GetString("Problem in removing the node ")).
                                append(treeNodeID).toString()));
         System.out.println((new StringBuffer().append(" ").append(message).toString()));
    }
    }
    else if(clientType == 14)
    {
        // A modify reply's message is parsed into attributes with ID set to the node; a key in the
        // message can overwrite that ID.
        if(result)
        {
        if(message.equals("OK"))
        {
        }
        else
        {
           try
           {
                 Properties p = new Properties();
                 // ID is put before load, so a key named ID in the message text replaces it.
                 p.put("ID",treeNodeID);
                 ByteArrayInputStream bais = new ByteArrayInputStream(message.getBytes());
             
             p.load(bais);
             actOnTree(p, "modify");
             
           }
           catch(Exception ee)
           {
            ee.printStackTrace();
           }
          }
      }
        else
      {
        System.out.println((new StringBuffer().append(NmsClientUtil.GetString("Problem in modifying the node " )).
                                append(treeNodeID).toString()));
            System.out.println((new StringBuffer().append(" ").append(message).toString()));
    }
    }
    else if(clientType == 15)
    {
        // A move reply's message gives the new parent and index for a local move event.
        if(result)
        {
        if(message.equals("OK"))
        {

        }
        else
        {
           try
           {
               Properties properties = new Properties();
               
               ByteArrayInputStream bais = new ByteArrayInputStream(message.getBytes());
               properties.load(bais);
               
               Hashtable table = new Hashtable();
               
               table.put("nodetobemoved",treeNodeID);
              
               String parent = properties.getProperty("PARENT");
                       
               table.put("newparentnode",parent);
               
               // NODE-INDEX must be present and numeric: new Integer(null) or non-digits throw
               // NumberFormatException, which the catch below prints.
               String index_str = properties.getProperty("NODE-INDEX");
                       
               table.put("index",new Integer(index_str));
               
               actOnTree(table, "move");
             }
             catch(Exception ee)
             {
             ee.printStackTrace();
             }
         }
     }
      else
      {
     System.out.println((new StringBuffer().append(NmsClientUtil.GetString("Problem in moving the node ")).
                                append(treeNodeID).toString()));
            System.out.println((new StringBuffer().append(" ").append(message).toString()));
      }
    }
    else if(clientType == 17 && !result)
    {
        // A failed save of temporary custom views (request 17) is shown to the user; a successful
        // save shows nothing.
        NmsClientUtil.showInfo(message);
    }
    }

    /**
     * Removes each node in order, passing storeFilters as uiRefresh; only the last removal carries
     * the node to select. nodePath must be non-empty, otherwise nodePath[size-1] throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void removeNodeFromTree( String[] nodePath, String tobeSelected, boolean storeFilters)
    {
        int size = nodePath.length;
        for(int i=0;i<size -1;i++)
        {
            removeTreeNode(nodePath[i], null,storeFilters);
        }
        removeTreeNode(nodePath[size-1], tobeSelected,storeFilters);
    }
  
  
  /**
   * Renames a tree node through the main panel after checking that it exists and passes
   * authentication. A node to select that is not in the tree is dropped with a message; the rename
   * result is returned either way.
   */
  public static boolean renameCustomView(String nodeId, String treeName, String tobeSelected)
  {
      XMLNode root = (XMLNode)(getNmsTree().getModel()).getRoot();
      XMLNode node = getMainPanel().checkIfBelongs(root, nodeId);
     
     if(node==null)
     {
           System.out.println((new StringBuffer()
                                .append(NmsClientUtil.GetString(" The specified node id  ")).append(nodeId)
                                .append(NmsClientUtil.GetString("is not found")).toString()));
            return false;
     }

         if(!(getMainPanel().getAuthentication(node)))
             return false;

        
     // checkIfBelongs also receives a null tobeSelected here; a null result prints the message and
     // leaves tobeSelected null.
     if(getMainPanel().checkIfBelongs(root, tobeSelected) ==null)
     {
           System.out.println((new StringBuffer()
                                .append(NmsClientUtil.GetString(" The specified tobeSelected ")).append(tobeSelected)
                                .append(NmsClientUtil.GetString("is not found")).toString()));
           tobeSelected=null;
     }
    
      boolean result = getMainPanel().renameTreeFromAPI(nodeId, treeName);
      // Selection runs after the rename with uiRefresh false, which selectTreeNode turns into true
      // for setSelectedNode.
      if(tobeSelected != null)
          selectTreeNode(tobeSelected, false);
      return result;
  }
  
  /**
   * The flag is inverted before reaching setSelectedNode: uiRefresh true passes false and
   * uiRefresh false passes true.
   */
  public static void selectTreeNode(String nodeID, boolean uiRefresh)
  {
      getMainPanel().setSelectedNode(nodeID,!uiRefresh);
  }

  /**
   * Adds a temporary custom view under parentId and returns the panel's result from
   * addNewTempFilter, or null. addCV always gets uiRefresh false and add_under_temp_node true, and
   * this method's uiRefresh becomes addCV's dbRefresh.
   */
  public static String addTemporaryCustomView(String tobeselected, String moduleName, Properties specList, Properties attributeTable, 
                                              boolean uiRefresh, String parentId)
  {
        XMLNode root = (XMLNode)(getNmsTree().getModel()).getRoot();
        XMLNode parentNode = getMainPanel().checkIfBelongs(root, parentId);
        
        // The parent's presence and authentication are checked only when uiRefresh is true;
        // otherwise parentId goes to the panel unchecked.
        if(uiRefresh)
        {
         if(parentNode==null)
         {
           System.out.println((new StringBuffer().append(NmsClientUtil.GetString(" The specified parent ")).
                            append(parentId).append(NmsClientUtil.GetString("is not found")).toString()));
           return null;
         }

    if(!(getMainPanel().getAuthentication(parentNode)))
       return null;
       
        }
     if(attributeTable == null)
       attributeTable = new Properties();
     // The node to select is stored in the attributes only when uiRefresh is false.
     if(tobeselected != null && !uiRefresh)
       attributeTable.put("tobeselected",tobeselected);
      // With uiRefresh false, dbRefresh is false too, so addCV neither requires TREE-NAME nor
      // passes one, and a null tree name reaches addNewTempFilter.
      return addCV(moduleName,specList,attributeTable,parentId, false,true,uiRefresh);
  }


  /**
   * Modifies a node that must carry the <isTempCV> attribute; modifyCV is called with
   * add_under_temp_node true, so table columns are optional, and uiRefresh false.
   */
  public static boolean modifyTemporaryCustomView(String moduleName, String cvName, Properties newFilterProps, 
                                                   Properties attributeTable)
  {
  XMLNode node = getXMLNode(cvName);
  if(node == null)
  {
      System.out.println((new StringBuffer().append(NmsClientUtil.GetString(" The specified tree node  ")).append(cvName)
                                .append(NmsClientUtil.GetString("is not found")).toString()));
            return false;
  }
  
  if( node.getAttribute("<isTempCV>") == null)
  {
      System.out.println(NmsClientUtil.GetString("The specified node is not a Temporary CustomView"));
      return false;
  }
 
 // modifyCV sees the temporary marker and routes the change to addNewTempFilter.
 return modifyCV(moduleName,cvName,newFilterProps,attributeTable,true,false);
 }



  /**
   * Saves a temporary custom view and its temporary ancestors on the server as one request 17,
   * sent without waiting. Returns false when the node is missing, not temporary, or building the
   * request throws; otherwise true once the request is queued.
   */
  public static boolean saveTemporaryCustomView(String nodeId)
  {
   Vector v = new Vector();
   Hashtable h = new Hashtable();

   XMLNode parentNode =  getXMLNode(nodeId);
   if(parentNode == null)
    {
      System.out.println((new StringBuffer()
                                .append(NmsClientUtil.GetString(" The specified node id  ")).append(nodeId)
                                .append(NmsClientUtil.GetString("is not found")).toString()));
            return false;
    }
    // The starting node must itself be temporary; a permanent node is refused before any data is
    // built.
    String tempCV =  parentNode.getAttribute("<isTempCV>");
   if(tempCV == null)
   {
      System.out.println((new StringBuffer()
                                .append(NmsClientUtil.GetString(" The specified node ")).append(nodeId)
                                .append(NmsClientUtil.GetString("is not a temporary custom view")).toString()));
            return false;
   } 

    // collect the node and its temporary ancestors, outermost first
    while(parentNode != null)
    {
     // getPropertiesForTempCV returns null at the first node without the marker, which ends the
     // walk; a null parent ends it too.
     h = getPropertiesForTempCV(parentNode);
     if(h == null)
         break;
     else
         v.insertElementAt(dataForSave(h),0);
    parentNode = parentNode.getParentNode();
    }
   if(v == null)
       return false;
   try
        {
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         DataOutputStream dos = new DataOutputStream(baos);

         // Save request layout: int 17, int length, then the serialized vector of per-node
         // payloads. The request is taken before the flush; DataOutputStream writes straight
         // through to the byte array, so nothing is lost.
         dos.writeInt(17);
         byte[] data = NmsClientUtil.serializeVector(v);

         int len1 = data.length;
         dos.writeInt(len1);
         dos.write(data,0,len1);

         byte[] request = baos.toByteArray();

         dos.flush();
         dos.close();
         baos.reset();
         baos.close();

          // The save goes out without waiting, so the success or failure reply arrives later
          // through responseToNonSync type 17.
          placeReq(17,request,false);
        
            return true;
         
        }catch(Exception e){return false;}
  }

  /**
   * Builds the data needed to save one temporary view: the view's filter properties from its
   * module panel, plus "attributeList" with the node's String attributes and "parentId" with its
   * parent's ID. Returns null when the node has no <isTempCV> attribute.
   */
  private static Hashtable getPropertiesForTempCV(XMLNode node)
  {
    Hashtable h = node.getAttributeList();
    if(h.get("<isTempCV>") == null)
        return null;
    // The marker is removed before copying, so it is not among the saved attributes.
    h.remove("<isTempCV>");
    Properties table = new Properties();
    if(h != null && h.size() > 0 )
      {
       Enumeration e = h.keys();
       String key = "";
       String value = "";
       while( e.hasMoreElements())
       {
        key = (String)e.nextElement();
        value = (String)h.get(key);
        if(key != null && value != null)
           table.put(key,value);
       }
      }
    String moduleName = table.getProperty("MODULE-NAME");
    String id = table.getProperty("ID");
    String parentNodeID = node.getParentNode().getAttribute("ID");
    // The filter properties come from getCustomViewProperties by MODULE-NAME and ID, cloned so the
    // added keys do not reach its table.
    h = (Hashtable)getCustomViewProperties(moduleName, id).clone();
    h.put("attributeList",table);
    h.put("parentId",parentNodeID);
    return h;
  }

  /**
   * Removes a temporary custom view through its module's NmsCustomPanel with uiRefresh false.
   * Returns false when the node is missing, not temporary, its MODULE-NAME module lacks a loaded
   * custom panel, or removeFilter fails.
   */
  public static boolean removeTemporaryCustomView(String nodeId)
  {
      boolean result = false;
      XMLNode node = getXMLNode(nodeId);
      if(node == null || node.getAttribute("<isTempCV>") == null)
      {
        System.out.println(NmsClientUtil.GetString(new StringBuffer().append("No Temporary Custom View Found with Id:").
                            append(nodeId).toString())); 
        return false;
      }
      Hashtable moduleIdsHash = getMainPanel().moduleIds;
      String moduleName = node.getAttribute("MODULE-NAME");
      if(isCustomViewSupported(moduleName))
      {
       String panelKey = (String)moduleIdsHash.get(moduleName);
       NmsCustomPanel nmsPanel = (NmsCustomPanel)(getMainPanel().panelList).get(panelKey);
       if(nmsPanel == null)
       {
        return false;
       }
      result = nmsPanel.removeFilter(nodeId,false);
     }

     return result;
  }

  
  /**
   * Encodes one temporary view for the save request: UTF ID, UTF module name, int length, then
   * serialized attributes. "attributeList", "FieldsWanted" and "parentId" are taken out of h, and
   * the remaining entries are the view's criteria. Defaults are filled for URL, TARGET,
   * VIEW-LENGTH and ICON-FILE. Returns null if serialization throws.
   */
  private static byte[] dataForSave(Hashtable h)
  {
    String previousNode = null;
    Properties attrTable =  (Properties)h.remove("attributeList");
    String moduleName = attrTable.getProperty("MODULE-NAME");
    String id = attrTable.getProperty("ID");
    String parentNodeID = null;
    XMLNode node = getXMLNode(id);
    XMLNode parentNode = node.getParentNode();
    Vector parentNode_Children = parentNode.getChildNodes();
    XMLNode node1 = null;
   for (Enumeration e = parentNode_Children.elements() ; e.hasMoreElements() ;) 
     {
         node1 = (XMLNode)e.nextElement();
         if(node1 == null)
             continue;
         // The loop stops at this node, so previousNode ends as the ID of the sibling just before
         // it; for children A, B, C and node C it is "B", and for node A it stays null.
         if(node1.getAttribute("ID").equals(id))
              break;
         previousNode = node1.getAttribute("ID");
     }
    // FieldsWanted becomes TABLE-COLUMNS below, and parentId becomes PARENT.
    String fieldsWanted = (String)h.remove("FieldsWanted");
    
    String panelKey = (String)(getMainPanel().moduleIds).get(moduleName);
      
    parentNodeID = (String)h.remove("parentId");
    
    String specList = "";
    // A module missing from DeviceDB.moduleVsURL gets a fixed page for the four table modules;
    // other modules keep a null URL.
    String url = (String)DeviceDB.moduleVsURL.get(moduleName);
    if(url == null)
    {
      if(moduleName.equals("Alerts"))
       url = "jsp/GetAlerts.jsp";
      else if(moduleName.equals("Events"))
       url = "jsp/GetEvents.jsp";
      else if(moduleName.equals("Stats Admin"))
       url = "jsp/Report.jsp";
      else if(moduleName.equals("Network Database"))
       url = "jsp/NetTable.jsp";
    }
    
      
    // Missing display attributes default to "center", "25" and a fixed icon path.
    String target = attrTable.getProperty("TARGET");
      if(target == null)
          target = "center";
      
    String viewLength = attrTable.getProperty("VIEW-LENGTH");
    if(viewLength == null)
        viewLength = "25";
      
      String iconFile = attrTable.getProperty("ICON-FILE");
      if(iconFile == null)
          iconFile = "../image/redDot.png";
    
    // Remaining entries are joined as "key=value;" into VIEW-CRITERIA; for example
    // severity=Critical and owner=root give "severity=Critical;owner=root;" in hashtable order.
    // Values are cast to String.
    if(h != null && h.size() > 0 )
      {
       Enumeration e = h.keys();
       String key = "";
       String value = "";
       while( e.hasMoreElements())
       {
        key = (String)e.nextElement();
        value = (String)h.get(key);
        if(key != null && value != null)
           specList =specList + key +'='+ value + ';';
       } 
      }
       attrTable.put("VIEW-CRITERIA",specList);
       attrTable.put("TABLE-COLUMNS",fieldsWanted);
       attrTable.put("MODULE-NAME",moduleName);
       attrTable.put("PANEL-KEY",panelKey);
       attrTable.put("TARGET",target);
       attrTable.put("URL",url);
       attrTable.put("VIEW-LENGTH",viewLength);
       attrTable.put("ICON-FILE",iconFile);
       attrTable.put("PARENT",parentNodeID);
       
       // PREVIOUS-NODE is set only when a preceding sibling exists; the first child has none.
       if(previousNode!=null)
       attrTable.put("PREVIOUS-NODE",previousNode);

     try
       {
       ByteArrayOutputStream baos = new ByteArrayOutputStream();
       DataOutputStream dos = new DataOutputStream(baos);
       
       // No request type is written here; the payload is wrapped inside the save request that
       // saveTemporaryCustomView builds.
       dos.writeUTF(id);

       dos.writeUTF(moduleName);
       byte[] data = CommonUtil.serializeProperties(attrTable);
      
       int len1 = data.length;
       dos.writeInt(len1);
       dos.write(data,0,len1);
      
       byte[] nodeData = baos.toByteArray();
       
       dos.flush();
       dos.close();
       baos.reset();
       baos.close();
       return nodeData;
       }
      catch(Exception e) 
      {
       System.out.println((new StringBuffer().append(NmsClientUtil.GetString("Problem in sending data to server:")).append(e).toString()));
       return null;
      }
  }
  
  
    /**
     * Shared generator for node IDs created by addTreeNode and insertTreeNode when the caller
     * gives none.
     */
    private static Random rand = new Random();

    /**
     * Common path for modifying custom views. It checks authentication, requires TREE-NAME, and
     * sets FieldsWanted from TABLE-COLUMNS when needed. The attribute table is attached to the
     * caller's spec list under "attributeList" before the change goes to the module's
     * NmsCustomPanel. Success means the panel call returned non-null; a null module name gives
     * false.
     */
    private static boolean modifyCV(String moduleName, String nodeID, Properties specList, Properties attributeTable, boolean add_under_temp_node, boolean uiRefresh)
    {
      Properties table = null;
       
      XMLNode node = getXMLNode(nodeID);
         if(!(getMainPanel().getAuthentication(node)))
             return false;
    
    // The caller's spec list is used directly, so FieldsWanted and attributeList are added to it
    // in place; only a null spec list gets fresh Properties.
    table = specList;
    if(table == null)
        table = new Properties();
      
    // TREE-NAME is required for every modify, temporary or not.
    if(attributeTable.getProperty("TREE-NAME") == null)
    {
       System.out.println(NmsClientUtil.GetString(" The attribute TREE-NAME is not present "));
       return false;
        
    }
    
    // FieldsWanted may come from the spec list or from TABLE-COLUMNS; only permanent views must
    // supply one of them.
    if(table.getProperty("FieldsWanted") == null)
        {
            String fieldsWanted = attributeTable.getProperty("TABLE-COLUMNS");
            if(fieldsWanted != null)
            table.setProperty("FieldsWanted",fieldsWanted);
            else if(!add_under_temp_node)
             {
                 System.out.println(NmsClientUtil.GetString("Table Coloumns is not specified"));
                 return false;
             }
        }
      if(moduleName != null)
      {
       
    Hashtable moduleIdsHash = getMainPanel().moduleIds;
    String panelKey = (String)moduleIdsHash.get(moduleName);
          NmsCustomPanel nmsPanel = (NmsCustomPanel)(getMainPanel().panelList).get(panelKey);
    if(nmsPanel == null)
          {
           return false;
          }
          // The view's current parent is looked up so the panel re-creates the filter in the same
          // place.
          String parentId = getCustomViewRoot(moduleName,nodeID);
          table.put("attributeList",attributeTable);
        // A temporary node always goes to addNewTempFilter with true, whatever uiRefresh is;
        // permanent nodes go to addNewFilter with uiRefresh.
        if(node.getAttribute("<isTempCV>") != null)
        {
          if(nmsPanel.addNewTempFilter(table, nodeID,parentId,true) != null)
          {
           return true;
          }
          else
          {
              return false;
          }
        }
          if(nmsPanel.addNewFilter(table, nodeID,parentId,uiRefresh) != null)
          {
           return true;
          }
          else
          {
           return false;
          }
      }
      return false;
    }

    /**
     * Common path for adding custom views, returning the panel's result from addNewFilter or
     * addNewTempFilter, or null. It sets MODULE-NAME on the attributes, attaches them to the spec
     * list under "attributeList", and refuses unsupported modules and tree names that
     * isCustomViewPresent already finds.
     */
    private static String addCV(String moduleName, Properties specList, Properties attributeTable, String parentNodeID, boolean uiRefresh, boolean add_under_temp_node, boolean dbRefresh)
    {
    String result = null;
    Properties table = null;
    
       table = specList;
       if(table == null)
         table = new Properties();
       
       // Any ID in the attributes is dropped, so the panel decides the new view's ID.
       attributeTable.remove("ID");
       String treeName = null;
       // TREE-NAME is read and required only when dbRefresh is true; otherwise treeName stays null
       // and the duplicate check below is skipped.
       if(dbRefresh)
        {
         treeName = attributeTable.getProperty("TREE-NAME");
         if(treeName == null)
         {
               System.out.println(NmsClientUtil.GetString(" The attribute TREE-NAME is not present "));
         return null;
         }
        }
    if(table.getProperty("FieldsWanted") == null)
        {
            String fieldsWanted = attributeTable.getProperty("TABLE-COLUMNS");
            if(fieldsWanted != null)
            table.setProperty("FieldsWanted",fieldsWanted);
            else if(!add_under_temp_node)
             {
                 System.out.println(NmsClientUtil.GetString("Table Coloumns is not specified"));
                 return null;
             }
        }
      if(moduleName != null && !moduleName.equals(""))
      {
       attributeTable.put("MODULE-NAME",moduleName);
    Hashtable moduleIdsHash = getMainPanel().moduleIds;

        if(!isCustomViewSupported(moduleName))
       {
         System.out.println((new StringBuffer()
                                .append(NmsClientUtil.GetString(" Custom View is not supported for this module ")).append(moduleName)
                                .toString()));
         return result;
        }
        
    table.put("attributeList",attributeTable);

    // isCustomViewPresent compares the tree name with node IDs of the module's panel.
    if(treeName != null && isCustomViewPresent(moduleName,treeName))
    {
           System.out.println((NmsClientUtil.GetString("Custom View ") +treeName + NmsClientUtil.GetString(" already exist at the same level.\n") + NmsClientUtil.GetString("Same Custom view name can exist only at different levels.")));
     return result;
    }
    String panelKey = (String)moduleIdsHash.get(moduleName);
          NmsCustomPanel nmsPanel = (NmsCustomPanel)(getMainPanel().panelList).get(panelKey);
     if(nmsPanel == null)
          {
           return result;
          }
     // add_under_temp_node selects the temporary-filter call, which gets dbRefresh; the permanent
     // call gets uiRefresh instead.
     if(!add_under_temp_node)
            result = nmsPanel.addNewFilter(table, treeName,parentNodeID,uiRefresh);
       else
         result  = nmsPanel.addNewTempFilter(table, treeName, parentNodeID, dbRefresh);
    }
    
    return result;
}



  /**
   * All shared tables are read through this call each time; nothing is cached in this class.
   */
  private static MainPanel getMainPanel()
  {
    return NmsClientUtil.getMainPanel();
  }
  
}
