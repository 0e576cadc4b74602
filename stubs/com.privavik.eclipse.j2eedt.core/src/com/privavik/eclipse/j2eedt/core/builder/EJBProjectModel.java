// Stand-in for the vendor's J2EE tooling: the model of an EJB project.
package com.privavik.eclipse.j2eedt.core.builder;

public class EJBProjectModel extends J2EEProjectModel {
}
