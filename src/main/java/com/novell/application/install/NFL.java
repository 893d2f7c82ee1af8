/*
 * Links a Filter to an install node, and optionally to a FilterItem. Four boolean flags say
 * whether the link is shown and whether it affects selection, changeability and display. Seven
 * named attributes are appended after InstallObject's for generic access, and setAttribute and
 * getAttribute map those names onto the fields, boxing and unboxing the booleans. dbValidate
 * requires a filterItem whenever the link is not displayable, and logs through doLog, which fills
 * the filter's ID into the message.
 */
package com.novell.application.install;

import com.novell.application.install.util.InstallLog;
import com.novell.application.install.util.PropertiesMsgFile;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
*
* 	Novell Filter Link
* 	A NFL object graphically describes the relationship between filter 
* 	objects and their effect.
*
*/

public 
class  	NFL extends InstallObject 
implements Serializable
				
{
	static final long serialVersionUID = 3345083844130326864L;
	/**
	 * Created once on first call and shared by all instances. The order of entries sets the
	 * getAttrItem indexes; with 5 inherited attributes, index 9 is "affectsDisplayable".
	 */
	private static	ClassInfo attributeList[] = null;
	private static void checkAndInitAttributeList() throws ClassNotFoundException {
		if( attributeList == null ) {
			attributeList= new ClassInfo[7];
			attributeList[ 0 ] = new ClassInfo( "filter", Class.forName( "com.novell.application.install.Filter" ), null, null );
			attributeList[ 1 ] = new ClassInfo( "displayable", Class.forName( "java.lang.Boolean" ), null, null );
			attributeList[ 2 ] = new ClassInfo( "affectsChangeable", Class.forName( "java.lang.Boolean" ), null, null );
			attributeList[ 3 ] = new ClassInfo( "affectsSelected", Class.forName( "java.lang.Boolean" ), null, null );
			attributeList[ 4 ] = new ClassInfo( "affectsDisplayable", Class.forName( "java.lang.Boolean" ), null, null );
			attributeList[ 5 ] = new ClassInfo( "filterItem", Class.forName( "com.novell.application.install.FilterItem" ), null, null );
			attributeList[ 6 ] = new ClassInfo( "node", Class.forName( "com.novell.application.install.InstallNodeProxy" ), null, null );

		}
	}
	public int getAttrCount() throws ClassNotFoundException {
		checkAndInitAttributeList();
		return( attributeList.length + super.getAttrCount() );
	}
	public ClassInfoProxy getAttrItem( int i ) throws ClassNotFoundException {
		checkAndInitAttributeList();
		int superCount = super.getAttrCount();
		if( i < superCount )
			return ( super.getAttrItem( i ) );
		if( i < superCount + attributeList.length )
			return( attributeList[i-superCount] );
		return( null );
	}
	public void setAttribute(String name, Object value) {
		if (name.equals("filter")) {
			// Each value must match its field's type (Filter, Boolean, FilterItem or
			// InstallNodeProxy). A wrong type throws ClassCastException, and a null Boolean throws
			// NullPointerException.
			filter = (Filter) value;
			return;
		} else if(name.equals("displayable")) {
			displayable = ((Boolean) value).booleanValue();
			return;
		} else if(name.equals("affectsChangeable")) {
			affectsChangeable = ((Boolean) value).booleanValue();
			return;
		} else if(name.equals("affectsSelected")) {
			affectsSelected = ((Boolean) value).booleanValue();
			return;
		} else if(name.equals("affectsDisplayable")) {
			affectsDisplayable = ((Boolean) value).booleanValue();
			return;
		} else if(name.equals("filterItem")) {
			filterItem = (FilterItem) value;
			return;
		} else if(name.equals("node")) {
			node = (InstallNodeProxy) value;
			return;
		} 
		super.setAttribute(name, value);
	}
	public Object getAttribute(String name) {
		if (name.equals("filter")) {
			return (filter);
		} else if(name.equals("displayable")) {
			// The booleans are boxed into new objects on each read.
			return (new Boolean(displayable) );
		} else if(name.equals("affectsChangeable")) {
			return (new Boolean(affectsChangeable));
		} else if(name.equals("affectsSelected")) {
			return (new Boolean(affectsSelected) );
		} else if(name.equals("affectsDisplayable")) {
			return (new Boolean(affectsDisplayable));
		} else if(name.equals("filterItem")) {
			return (filterItem);
		} else if(name.equals("node")) {
			return (node);
		}
		return (super.getAttribute(name));
	}
	private Filter filter;
	private InstallNodeProxy node;
	private	boolean displayable;
	private boolean affectsChangeable;
	private boolean affectsSelected;
	private boolean affectsDisplayable;
	private FilterItem  filterItem;

	/**
	 * A new link starts not displayable and affecting selection only, and affectsDisplayable keeps
	 * its default false. Because displayable starts false, a new NFL fails dbValidate until a
	 * filterItem is set.
	 */
	public							 NFL()
	{
		super();
		displayable = false;
		affectsSelected = true;
		affectsChangeable = false;
		return;
	}
	/**
	 * writes message to logfile
	*/
	private void			   doLog(InstallLog installLog, String id, String defaultText)
	{
		// A new message file is created on every call rather than kept on the object.
		PropertiesMsgFile propertiesMsgFile = new PropertiesMsgFile();
		Object[] parms = new Object[1];
		// The filter's ID fills %0 in the message; with no filter set it is null.
		parms[0] = filter != null ? filter.getIDName() : null;
		installLog.writeLogFile(this, 1, 4,
			3,
			propertiesMsgFile.getMessage(id, defaultText, parms));
	}
	/**
	* validates that the nfl has a filter item if 
	* displayable == false
	*/
	public boolean			   dbValidate(InstallLog installLog)	
	{
		boolean returnValue = true;
		
		// Returns true whenever displayable is true, whatever the other fields hold.
		if (!displayable)
		{
			if (filterItem == null)
			{
				doLog(installLog, "NFL.NoFilterItems",
           "Object ID %0  is referenced as an evaluate link (displayable=false) which requires a filterItem attribute.");				
				returnValue = false;
			}
		}
		return(returnValue);
	}

	public boolean			   dbRemove(InstallLog installLog)	
	{
		return(super.dbRemove(installLog));
	}
	private void readObject(ObjectInputStream s)
		throws IOException, ClassNotFoundException, ProfileException {
			s.defaultReadObject();
			// Only the default fields are restored; gethashstate is then called and its result is
			// not used.
			gethashstate();
	}

	public Filter			   getFilter()
	{
		return(filter);
	}

	public void			   setFilter(Filter value)
	{
		filter = value;
		return;
	}

	public InstallNodeProxy 			   getNode()
	{
		return(node);
	}

	public void			   setNode(InstallNodeProxy value)
	{
// A null value clears the node.
System.out.println("setNode called with " + (value != null ? value.getDescriptiveName() : null));
		// The node is stored only after the name is printed, so if getDescriptiveName throws, the
		// old node stays in place.
		node = value;
	}

	/**
	 * Overloaded with the no-argument setDisplayable and unSetDisplayable, which set the flag to
	 * true and false respectively.
	 */
	public void			   setDisplayable(boolean value)
	{
		 displayable = value;
	}

	public boolean			   isDisplayable()
	{
		return(displayable);
	}

	/**
	 * This is the only setter that can turn affectsSelected off; the no-argument
	 * setAffectsSelected always sets it to true.
	 */
	public void			   setAffectsSelected(boolean value)
	{
		affectsSelected = value;
	}

	public boolean			   affectsSelected()
	{
		return(affectsSelected);
	}

	public void			   setAffectsDisplayable(boolean value)
	{
		affectsDisplayable = value;
	}

	public boolean			   affectsDisplayable()
	{
		return(affectsDisplayable);
	}

	/**
	 * The no-argument setAffectsChangeable and setAffectsDisplayable only set true, so clearing
	 * either flag needs its boolean setter.
	 */
	public void			   setAffectsChangeable(boolean value)
	{
		affectsChangeable = value;
	}

	public boolean			   affectsChangeable()
	{
		return(affectsChangeable);
	}

	public FilterItem			   getFilterItem()
	{
		return(filterItem);
	}

	public void			   setFilterItem(FilterItem value)
	{
		filterItem = value;
		return;
	}

	public void			   setDisplayable()
	{
		displayable = true;
	}

	public void			   unSetDisplayable()
	{
		displayable = false;
	}

	public void			   setAffectsChangeable()
	{
		affectsChangeable = true;
	}

	public void			   setAffectsSelected()
	{
		affectsSelected = true;
	}

	public void			   setAffectsDisplayable()
	{
		affectsDisplayable = true;
	}
	/**
	 * Yields, for example, "NFL: (F1:Item2)" for filter name F1 and item name Item2, or "NFL:
	 * (Filter is null!)" when neither is set. The item part is left out when there is no
	 * filterItem.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("NFL: (");
		if(getFilter() != null)
			sb.append(getFilter().getName());
		else {
			sb.append("Filter is null!");
		}
			
		if(getFilterItem() != null) {
			sb.append(":");
			sb.append(getFilterItem().getName());
		}
		sb.append(")");
		return(sb.toString());
	}
		
}
