// Stand-in for the vendor's J2EE tooling: a J2EE spec library (a classpath container id and a name).
package com.privavik.eclipse.j2eedt.core;

public class J2EELibrary {
	private final String containerId;
	private final String name;

	public J2EELibrary(String containerId, String name) {
		this.containerId = containerId;
		this.name = name;
	}

	public String getContainerId() {
		return containerId;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
