// Stand-in for m2e's IndexManager: the workspace index update is plain and does nothing.
package org.eclipse.m2e.core.internal.index;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class IndexManager {
	private final Index workspaceIndex = new Index();

	public Index getWorkspaceIndex() {
		return workspaceIndex;
	}

	/** The workspace index; this stand-in keeps no index. */
	public static class Index {
		public void updateIndex(boolean force, IProgressMonitor monitor) throws CoreException {
		}
	}
}
