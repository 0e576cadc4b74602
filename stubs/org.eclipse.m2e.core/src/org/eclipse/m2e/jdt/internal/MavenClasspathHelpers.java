// Stand-in for m2e's MavenClasspathHelpers: recognizes the Maven classpath container.
package org.eclipse.m2e.jdt.internal;

import org.eclipse.core.runtime.IPath;

public class MavenClasspathHelpers {
	public static final String CONTAINER_ID = "org.eclipse.m2e.MAVEN2_CLASSPATH_CONTAINER";

	public static boolean isMaven2ClasspathContainer(IPath containerPath) {
		return containerPath != null && containerPath.segmentCount() > 0
				&& CONTAINER_ID.equals(containerPath.segment(0));
	}
}
