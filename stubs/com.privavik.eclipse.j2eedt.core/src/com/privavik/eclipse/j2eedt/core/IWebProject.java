// Stand-in for the vendor's J2EE tooling: a web project.
package com.privavik.eclipse.j2eedt.core;

public interface IWebProject extends IJ2EEProject {
}
