// Stand-in for m2e's ArtifactRef: the coordinates of one POM dependency.
package org.eclipse.m2e.core.embedder;

public class ArtifactRef {
	private final String groupId, artifactId, version;

	public ArtifactRef(String groupId, String artifactId, String version) {
		this.groupId = groupId;
		this.artifactId = artifactId;
		this.version = version;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getArtifactId() {
		return artifactId;
	}

	public String getVersion() {
		return version;
	}
}
