/*
 * A workspace job that runs RepositoryUtil.addAllDependencies for its own project, sets a boolean
 * flag in the plugin preference store, then drains a static queue shared by every instance and
 * updates the Maven project configuration of each queued project. queueProjectForUpdates can be
 * called from any thread because the queue is guarded by its own monitor. Projects queued after a
 * run takes its snapshot stay in the set for a later run.
 */
package com.privavik.eclipse.maven.project;

import com.privavik.eclipse.maven.Messages;
import com.privavik.eclipse.maven.core.MavenCore;
import com.privavik.eclipse.maven.core.MyEclipseMavenClasspathContainerInitializer;
import com.privavik.eclipse.maven.core.RepositoryUtil;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.m2e.core.MavenPlugin;

/**
 * Installs the jars listed in dependencies.csv that the local repository lacks, marks the
 * repository as updated, then updates the Maven configuration of each queued project.
 */
public class UpdateMavenRepositoryJob extends WorkspaceJob {

	/**
	 * Insertion-ordered and without duplicates, so a project queued twice is updated once, in the
	 * order it was first queued.
	 */
	private static final Set<IProject> queuedProjects = new LinkedHashSet<IProject>();

	private final IProject project;

	public UpdateMavenRepositoryJob(IProject project) {
		super(Messages.UpdateMavenRepositoryJob_label_update_repository_job);
		this.project = project;
	}

	public static void queueProjectForUpdates(IProject project) {
		synchronized (queuedProjects) {
			queuedProjects.add(project);
		}
	}

	@Override
	public IStatus runInWorkspace(IProgressMonitor monitor) {
		RepositoryUtil.addAllDependencies(project, monitor);
		MavenCore.getDefault().getPreferenceStore().setValue(MyEclipseMavenClasspathContainerInitializer.ALREADY_INITED_KEY, true);
		IProject[] projects;
		synchronized (queuedProjects) {
			// The copy and clear happen under the lock so that the slow configuration updates
			// below run without holding it.
			projects = queuedProjects.toArray(new IProject[queuedProjects.size()]);
			queuedProjects.clear();
		}
		for (IProject queued : projects) {
			try {
				// A project closed or deleted since it was queued is skipped. A CoreException from
				// one project is logged and the loop goes on with the rest, so the job still
				// returns OK.
				if (queued.isAccessible())
					MavenPlugin.getProjectConfigurationManager().updateProjectConfiguration(queued, monitor);
			} catch (CoreException e) {
				MavenCore.getDefault().log(e);
			}
		}
		return Status.OK_STATUS;
	}
}
