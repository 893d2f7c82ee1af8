/*
 * Represents a parent-to-child link between two install nodes, with three flag bits packed into
 * one int: contains, optional and skip processing. The generic attribute interface sees the flags
 * as a BitSet, named by the ClassInfo string, and getAttribute and setAttribute convert between
 * the BitSet and the int. Each constructor call names the link from a shared static counter and
 * starts with contains set and skip processing cleared. clone and fillAttributes copy the flags
 * onto the new proxy, and serialClone builds one IpNNL copy and caches it.
 */
package com.novell.application.install;

import com.novell.application.install.util.InstallLog;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.BitSet;

/**
 * 
 * Novell Node Link
 * 
 * An NNL object graphically describes the parent child relationship between
 * install nodes
 *  
 * 
 */

public class NNL extends InstallObject implements Cloneable, Serializable, NNLProxy {
    static final long	serialVersionUID = -6280031756954778940L;
    private static ClassInfo attributeList[] = null;

    private static void checkAndInitAttributeList() throws ClassNotFoundException {
	if (attributeList == null) {
	    attributeList = new ClassInfo[3];
	    attributeList[0] = new ClassInfo("parent", Class.forName("com.novell.application.install.InstallNodeProxy"), null,
		    null);
	    attributeList[1] = new ClassInfo("child", Class.forName("com.novell.application.install.InstallNodeProxy"), null, null);
	    // The comma list names the bits in order: BitSet bit 0 is CONTAINS, bit 1 is OPTIONAL and
	    // bit 2 is FE_SKIP_PROCESSING. These match the masks 1, 2 and 4 below.
	    attributeList[2] = new ClassInfo("flags", Class.forName("java.util.BitSet"), "CONTAINS,OPTIONAL,FE_SKIP_PROCESSING",
		    null);
	}
    }

    public int getAttrCount() throws ClassNotFoundException {
	checkAndInitAttributeList();
	return (attributeList.length + super.getAttrCount());
    }

    public ClassInfoProxy getAttrItem(int i) throws ClassNotFoundException {
	checkAndInitAttributeList();
	int superCount = super.getAttrCount();
	if (i < superCount)
	    return (super.getAttrItem(i));
	if (i < superCount + attributeList.length)
	    return (attributeList[i - superCount]);
	return (null);
    }

    public void setAttribute(String name, Object value) {
	if (name.equals("parent")) {
	    parent = (InstallNodeProxy) value;
	    return;
	} else if (name.equals("child")) {
	    child = (InstallNodeProxy) value;
	    return;
	} else if (name.equals("flags")) {
	    // The BitSet is packed into a long and cast to int, so only its lower 32 bits survive;
	    // bits {0,1} give flags 3.
	    flags = (int) ClassInfo.convertBitSetToLong((BitSet) value);
	    return;
	}
	super.setAttribute(name, value);
    }

    public Object getAttribute(String name) {
	if (name.equals("parent")) {
	    return (parent);
	} else if (name.equals("child")) {
	    return (child);
	} else if (name.equals("flags")) {
	    return (ClassInfo.convertLongToBitSet(flags & 0xFFFFFFFF));
	}
	return (super.getAttribute(name));
    }

    private InstallNodeProxy parent;
    private InstallNodeProxy child;

    private int flags;

    /**
     * Each plain constant is a bit index, and its _MASK is 1 shifted left by that index. The
     * setters and tests use only the masks.
     */
    protected static final int CONTAINS = 0;
    protected static final int CONTAINS_MASK = 0x00000001;
    protected static final int OPTIONAL = 0x00000001;
    protected static final int OPTIONAL_MASK = 0x00000002;
    protected static final int FE_SKIP_PROCESSING = 0x00000002;
    protected static final int FE_SKIP_PROCESSING_MASK = 0x00000004;

    /**
     * Shared by all instances and only ever incremented, so links are named NNL0, NNL1 and so on
     * in creation order.
     */
    private static int cnt;

    public NNL() {
	super();
	setName("NNL" + cnt);
	cnt++;
	// After these two calls flags is 1: contains on, optional and skip processing off.
	setContains();
	unSetSkipProcessing();
	return;
    }

    /**
     * Always returns true, so a link with a null parent or child still passes.
     */
    public boolean dbValidate(InstallLog installLog) {
	return (true);
    }

    public InstallNodeProxy getParent() {
	return (parent);
    }

    public void setParent(InstallNodeProxy parent) {
	this.parent = parent;
	return;
    }

    public InstallNodeProxy getChild() {
	return (child);
    }

    public void setChild(InstallNodeProxy child) {
	this.child = child;
	return;
    }

    public void setContains() {
	flags |= CONTAINS_MASK;
    }

    public void unSetContains() {
	flags &= ~CONTAINS_MASK;
    }

    public boolean contains() {
	if ((flags & CONTAINS_MASK) == 0) {
	    return (false);
	} else {
	    return (true);
	}
    }

    public void setOptional(boolean optional) {
	if (optional) {
	    flags |= OPTIONAL_MASK;
	} else {
	    flags &= ~OPTIONAL_MASK;
	}
    }

    public void setOptional() {
	flags |= OPTIONAL_MASK;
    }

    public void unSetOptional() {
	flags &= ~OPTIONAL_MASK;
    }

    public boolean optional() {
	if ((flags & OPTIONAL_MASK) == 0) {
	    return (false);
	} else {
	    return (true);
	}
    }

    /**
     *
     *You must think when you are going to use this 
     *
     */
    public void setSkipProcessing() {
	flags |= FE_SKIP_PROCESSING_MASK;
    }

    public void unSetSkipProcessing() {
	flags &= ~FE_SKIP_PROCESSING_MASK;
    }

    public boolean skipProcessing() {
	if ((flags & FE_SKIP_PROCESSING_MASK) == 0) {
	    return (false);
	} else {
	    return (true);
	}
    }

    public Object clone() throws CloneNotSupportedException {
	// super.clone already copies the int field; setFlags writes the same value again through the
	// proxy interface.
	NNLProxy newObj = (NNLProxy) super.clone();
	// WE DO DEEP CLONE for simple types	
	newObj.setFlags(flags);
	return newObj;
    }

    public InstallObjectProxy serialClone() {
	IpNNL clone;
	// Returns the copy cached by the first call, so later calls do not reflect changes made to
	// this link afterwards.
	if ( serialIpObject != null ) {
		return serialIpObject;
	}
	clone = new IpNNL();
	fillAttributes( clone );	
	serializeCustom(clone);	
	super.serialIpObject = clone;
	return clone;
    }
   
    public void fillAttributes(NNLProxy newObj) {
	// WE DO DEEP CLONE for simple types	
	super.fillAttributes(newObj);
	// The flags are copied after the superclass attributes have been filled in.
	newObj.setFlags(flags);
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException, ProfileException {
	s.defaultReadObject();
    }

    /**
     * Gives, for example, "NNL: (A,B)" for parent A and child B, with placeholder text for either
     * side that is null.
     */
    public String toString() {
	StringBuffer sb = new StringBuffer();
	sb.append("NNL: (");
	if (getParent() != null)
	    sb.append(getParent().getName());
	else
	    sb.append("Parent is null!");

	sb.append(",");
	if (getChild() != null)
	    sb.append(getChild().getName());
	else
	    sb.append("Child is null!");

	sb.append(")");
	return (sb.toString());
    }

    public void setFlags(int flags) {
	this.flags = flags;
    }

    /**
     * Prints the superclass dump, then the raw flags int, then the toString form.
     */
    public void dump() {
	super.dump();
	System.out.println("  flags          = " + flags);
	System.out.println("  NNL            = " + this);
    }

}
