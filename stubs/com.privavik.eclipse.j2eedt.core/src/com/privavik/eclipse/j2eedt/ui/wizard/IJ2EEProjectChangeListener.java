// Stand-in for the vendor's J2EE tooling: told when a project wizard's project name changes.
package com.privavik.eclipse.j2eedt.ui.wizard;

public interface IJ2EEProjectChangeListener {
	void nameChanged(String name);
}
