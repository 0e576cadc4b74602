// Stand-in for the vendor's core plug-in: marker interface for a Maven support helper.
package com.privavik.eclipse.core.util;

public interface MavenHelper {
}
