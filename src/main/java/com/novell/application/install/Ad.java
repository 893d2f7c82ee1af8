/*
 * Holds one advertisement entry as an install object: an image file name, a location proxy and a
 * display time in seconds. These three fields can also be reached by name through the generic
 * attribute interface. getAttrCount and getAttrItem append their descriptors after those of
 * InstallObject, and setAttribute and getAttribute route the same names to the fields, passing any
 * other name up to the superclass. dbValidate checks each field and writes a log entry for each
 * problem, building the text through doLog and getString.
 */
package com.novell.application.install;

import com.novell.application.install.util.InstallLog;
import com.novell.application.install.util.PropertiesMsgFile;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
*
*	Ad object
*<p>
*	An object used to represent advertising information.
*<p>
*/

public 
class  	Ad extends InstallObject 
implements Serializable
				
{
	static final long serialVersionUID = -1596114687141702794L;
	/**
	 * Built lazily by checkAndInitAttributeList on first use and shared by every Ad. The order of
	 * entries fixes the indexes that getAttrItem returns.
	 */
	private static	ClassInfo attributeList[] = null;
	private static void checkAndInitAttributeList() throws ClassNotFoundException {
		if( attributeList == null ) {
			attributeList= new ClassInfo[3];
			attributeList[ 0 ] = new ClassInfo( "displayTimeInSeconds", Class.forName( "java.lang.Integer" ), null, null );
			attributeList[ 1 ] = new ClassInfo( "location", Class.forName( "com.novell.application.install.InstallLocation" ), null, null );
			attributeList[ 2 ] = new ClassInfo( "fileName", Class.forName( "java.lang.String" ), null, null );
		}
	}
	public int getAttrCount() throws ClassNotFoundException {
		checkAndInitAttributeList();
		return( attributeList.length + super.getAttrCount() );
	}
	public ClassInfoProxy getAttrItem( int i ) throws ClassNotFoundException {
		checkAndInitAttributeList();
		int superCount = super.getAttrCount();
		// Indexes below the superclass count belong to InstallObject, and the next three map to
		// this list. With a superclass count of 5, index 6 gives attributeList[1], "location", and
		// index 8 or more gives null.
		if( i < superCount )
			return ( super.getAttrItem( i ) );
		if( i < superCount + attributeList.length )
			return( attributeList[i-superCount] );
		return( null );
	}
	public void setAttribute(String name, Object value) {
		if (name.equals("displayTimeInSeconds")) {
			// The value must be an Integer; it is unboxed into the int field, so a null value
			// throws NullPointerException.
			displayTimeInSeconds = ((Integer) value).intValue();
			return;
		} else if(name.equals("location")) {
			location = (InstallLocationProxy) value;
			return;
		} else if(name.equals("fileName")) {
			fileName = (String) value;
			return;
		}
		super.setAttribute(name, value);
	}
	public Object getAttribute(String name) {
		if (name.equals("displayTimeInSeconds")) {
			return (new Integer(displayTimeInSeconds));
		} else if(name.equals("location")) {
			return (location);
		} else if(name.equals("fileName")) {
			return (fileName);
		}
		return (super.getAttribute(name));
	}
	/**
	 * Integer.MIN_VALUE marks the time as unset for dbValidate. The constructor replaces it with
	 * 15, so it remains only when set explicitly or read back from a stream.
	 */
	private	int displayTimeInSeconds = Integer.MIN_VALUE;
	private	InstallLocationProxy		location;
	private	String		fileName;

	public			    	  Ad()
	{
		super();
		setDisplayTimeInSeconds(15);
		return;
	}

	public void			   setDisplayTimeInSeconds(int displayTimeInSeconds)
	{
		this.displayTimeInSeconds = displayTimeInSeconds;return;
	}

	public int			   getDisplayTimeInSeconds()
	{
		return(displayTimeInSeconds);
	}

	public void			   setLocation(InstallLocationProxy location)
	{
		this.location = location;return;
	}

	public InstallLocationProxy			   getLocation()
	{
		return(location);
	}
	
	public void			   setFileName(String fn)
	{
		fileName = fn;	
		return;
	}

	public String			   getFileName()
	{
		return(fileName);
	}

	private void			   doLog(InstallLog installLog, PropertiesMsgFile propertiesMsgFile,
							String id, String defaultText, String parm)	
	{
		// A null message file is replaced by a fresh one, so when called from here getString
		// always takes its lookup branches.
		if (propertiesMsgFile == null)
		{
			propertiesMsgFile = new PropertiesMsgFile();
		}
		installLog.writeLogFile(this, 1, 1,
			1,getString(propertiesMsgFile, id, defaultText, parm));
	}
	private String getString(PropertiesMsgFile propertiesMsgFile, String id, String defaultText, String parm)
	{
		Object[] parms = new Object[1];
		parms[0] = parm;
		// Four cases. With no message file, the default text is returned as is, or formatted with
		// the parameter when there is one. With a file, the id is looked up with defaultText as
		// the fallback, and the parameter is passed only when it is non-null.
		if (propertiesMsgFile == null)
		{
			if (parm == null)
			{
				return defaultText;
			}
			else
			{
				return PropertiesMsgFile.formatString(defaultText, parms);
			}
		}
		if (parm == null)
		{
			return propertiesMsgFile.getMessage(id, defaultText);
		}
		else
		{
			return propertiesMsgFile.getMessage(id, defaultText, parms);
		}
	}

	public boolean			   dbValidate(InstallLog		   installLog)	
	{
		boolean returnValue = true;
		PropertiesMsgFile propertiesMsgFile = null;
		
		// Starts from the superclass result; each failed check below forces false and logs its own
		// message.
		returnValue = super.dbValidate(installLog);
		if(location != null)
		{
			if(location.dbValidate(installLog) == false)
			{
				returnValue = false;
				doLog(installLog, propertiesMsgFile, "Ad.InvalidLocation", "The advertisement object has an invalid location", null);
			}
		}
		else
		{
			returnValue = false;
			doLog(installLog, propertiesMsgFile, "Ad.NoLocation", "The advertisement object is missing a location", null);
		}
		if( (fileName == null) || (fileName.length() == 0) ) 
		{
			returnValue = false;
			doLog(installLog, propertiesMsgFile, "Ad.NoFile", "The advertisement object is missing an image file", null);
		}
		if(displayTimeInSeconds == Integer.MIN_VALUE)
		{
			returnValue = false;
			doLog(installLog, propertiesMsgFile, "Ad.NoDisplayTime", "The advertisement object is missing an display time", null);
		}
		else if(displayTimeInSeconds <= 0)
		{
			doLog(installLog, propertiesMsgFile, "Ad.InvalidDisplayTime", "The advertisement object has an invalid display time %0 second(s), It must be not less than 0."
			, String.valueOf(displayTimeInSeconds));
		}
		return(returnValue);
	}

	public boolean			   dbRemove(InstallLog			    installLog)	
	{
		// The location reference is dropped before the superclass removal runs.
		setLocation(null);
		return(super.dbRemove(installLog));
	}
	private void readObject(ObjectInputStream s)
		throws IOException, ClassNotFoundException, ProfileException {
			s.defaultReadObject();
			// After the default fields are read, getMyProfile is called when gethashstate returns
			// false.
			if(!gethashstate()) {
				getMyProfile();
			}
	}
}
