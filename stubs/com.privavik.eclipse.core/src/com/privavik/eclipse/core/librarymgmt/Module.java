// Stand-in for the vendor's library management: a library module (container id, name, and its Maven
// coordinates "groupId/artifactId/version[/scope]", ';' separated).
package com.privavik.eclipse.core.librarymgmt;

public class Module {
	private final String id;
	private final String name;
	private final String mavenPOMs;

	Module(String id, String name, String mavenPOMs) {
		this.id = id;
		this.name = name;
		this.mavenPOMs = mavenPOMs;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** The classpath container id of the library; the same as getId(). */
	public String getMeLibraryId() {
		return id;
	}

	public String getMavenPOMs() {
		return mavenPOMs;
	}

	public String toString() {
		return name;
	}
}
