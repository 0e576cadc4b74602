// Stand-in for the vendor's J2EE tooling: an EJB project.
package com.privavik.eclipse.j2eedt.core;

public interface IEJBProject extends IJ2EEProject {
}
