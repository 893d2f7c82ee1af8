/*
 * Link view that takes flags as an int, which IpNNL stores as a BitSet.
 */
package com.novell.application.install;

public interface NNLProxy extends InstallObjectProxy {
	public void setFlags(int flags);
}
