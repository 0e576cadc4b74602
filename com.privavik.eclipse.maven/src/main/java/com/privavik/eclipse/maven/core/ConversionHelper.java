/*
 * Moves existing web and EJB projects onto Maven support. Each migrate method looks up the
 * project's J2EE wrapper and fills a project model with a Java version, a base library picked from
 * the J2EE spec level, and the given Maven Model. It then replaces the raw classpath with a source
 * folder, a JRE container and an output folder from template data, and finally passes the project
 * to MavenUtil's configure method. Only the web path also gathers extra library modules from the
 * project's classpath containers. Classpath and configure failures are logged, not rethrown, so
 * configuring still runs after a classpath failure.
 */
package com.privavik.eclipse.maven.core;

import com.privavik.eclipse.core.librarymgmt.MEClasspathContainerManager;
import com.privavik.eclipse.core.librarymgmt.Module;
import com.privavik.eclipse.core.librarymgmt.ModuleManager;
import com.privavik.eclipse.core.util.ClasspathUtil;
import com.privavik.eclipse.j2eedt.core.IEJBProject;
import com.privavik.eclipse.j2eedt.core.IJ2EEProject;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.j2eedt.core.J2EELibrary;
import com.privavik.eclipse.j2eedt.core.LibraryManager;
import com.privavik.eclipse.j2eedt.core.MavenUtil;
import com.privavik.eclipse.j2eedt.core.builder.EJBProjectModel;
import com.privavik.eclipse.j2eedt.core.builder.J2EEProjectModel;
import com.privavik.eclipse.j2eedt.core.builder.WebProjectModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.maven.model.Model;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.launching.JavaRuntime;

public class ConversionHelper {

	/**
	 * Container path used when JavaRuntime supplies no default JRE entry.
	 */
	public static final String DEFAULT_JAVA_CONTAINER = "org.eclipse.jdt.launching.JRE_CONTAINER";
	
    /**
     * A HashSet drops modules reached through more than one container, so the returned list holds
     * each module once, in no fixed order. Modules for the J2EE 1.3, J2EE 1.4 and Java EE 5 base
     * containers are left out, since the migrate methods set the base library from the spec level
     * instead.
     */
    public static List<Module> getExtraModulesForProject(IJavaProject project)
	{
    	HashSet<Module> moduleSet = new HashSet<Module>();
    	
    	
    	String [] MEClasspathContainerIds = MEClasspathContainerManager.getMECPIdsForMEClasspathContainer(project);
    	for (int i = 0 ; i < MEClasspathContainerIds.length; i++)
    	{
    		IClasspathContainer containerId = ClasspathUtil.findContainerById(MEClasspathContainerIds[i]);
    		Module module = ModuleManager.getModuleForContainer(containerId);
    			if( !module.getMeLibraryId().equals("com.privavik.eclipse.j2eedt.core.J2EE13_CONTAINER") &&
    				!module.getMeLibraryId().equals("com.privavik.eclipse.j2eedt.core.J2EE14_CONTAINER") &&
    				!module.getMeLibraryId().equals("melibrary.com.privavik.eclipse.j2eedt.core.MYECLIPSE_JAVAEE_5_CONTAINER"))
    				moduleSet.add(module);
    	}
    	
    	return new ArrayList<Module>(moduleSet);
	}
	
	/**
	 * Always returns exactly two entries. The first is the model's source folder resolved inside
	 * the project, so "src" gives the full path /<project>/src; the second is the JRE container.
	 */
	public static IClasspathEntry[] buildBuildPath( IProject project, J2EEProjectModel dm)
	{
		IClasspathEntry[] entries = new IClasspathEntry[2];
		entries[0] = JavaCore.newSourceEntry(project.getFolder(dm.getSourceFolderPathString()).getFullPath());
		entries[1] = JavaRuntime.getDefaultJREContainerEntry();
		
		//fall back to the default JRE container when no default JRE entry is available
		if (entries[1] == null)
			entries[1] = JavaCore.newContainerEntry(new Path(DEFAULT_JAVA_CONTAINER));
		
		return entries;
	}
	
	/**
	 * Replaces the whole raw classpath with the given entries; the output folder is the project's
	 * absolute path plus the web template's output directory for the model's web root.
	 */
	public static void adjustClasspathForWebProject(WebProjectModel model, IJavaProject javaProject, IClasspathEntry[] classpaths)
	{
		try {
			javaProject.setRawClasspath(
					classpaths, 
					javaProject.getPath().makeAbsolute().append(J2EECore.getDefault().getWebProjectTemplateData().getOutputDir(model.getWebRoot())),
					new NullProgressMonitor());
		} catch (JavaModelException e) {
			MavenCore.getDefault().log(e);
		}
		
	}
	
	/**
	 * Uses the EJB template's output directory and serves as the classpath step of
	 * migrateEJBProjectToMaven.
	 */
	public static void adjustClasspathForEarProject(J2EEProjectModel model, IJavaProject javaProject, IClasspathEntry[] classpaths)
	{
		try {
			javaProject.setRawClasspath(
					classpaths, 
					javaProject.getPath().makeAbsolute().append(J2EECore.getDefault().getEJBProjectTemplateData().getOutputDir()),
					new NullProgressMonitor());
		} catch (JavaModelException e) {
			MavenCore.getDefault().log(e);
		}
	}

	public static void migrateWebProjectToMaven(Model mavenModel, IJavaProject javaProject)
	{
		IWebProject webProject = J2EECore.getDefault().getWebProject(javaProject.getProject());
		// Declared as the base model type and cast back to WebProjectModel for the two
		// web-specific calls below.
		J2EEProjectModel model = new WebProjectModel();
		model.setJavaVersion(ConversionHelper.getJavaVersion(webProject));
		
		J2EELibrary[] libraries = LibraryManager.getDefault().getLibraries();
		
		// Spec "5.0" takes libraries[0], "1.4" takes libraries[1], and any other value, such as
		// "1.3", takes libraries[2], so LibraryManager must return at least three libraries in
		// that order.
		if(webProject.getJ2EESpec().equals("5.0"))
			model.setLibrary(libraries[0]);
		else if(webProject.getJ2EESpec().equals("1.4"))
			model.setLibrary(libraries[1]);
		else 
			model.setLibrary(libraries[2]);
		
		model.setMavenModel(mavenModel);
		
		// Gathered before the raw classpath is replaced below.
		List<Module> extraModules = getExtraModulesForProject(javaProject);
		
		IClasspathEntry[] classpaths = buildBuildPath(webProject.getProject(), model);
		
		adjustClasspathForWebProject((WebProjectModel)model, javaProject, classpaths);
		
		try {
			MavenUtil.configureWebProjectMavenSupport(webProject.getProject(), (WebProjectModel)model, extraModules, new NullProgressMonitor());
		} catch (CoreException e) {
			MavenCore.getDefault().log(e);
		}
	}
	
	public static void migrateEJBProjectToMaven(Model mavenModel, IJavaProject javaProject)
	{
		IEJBProject ejbProject = J2EECore.getDefault().getEJBProject(javaProject.getProject());
		J2EEProjectModel model = new EJBProjectModel();
		model.setJavaVersion(ConversionHelper.getJavaVersion(ejbProject));
		
		J2EELibrary[] libraries = LibraryManager.getDefault().getLibraries();
		
		// Same spec-to-library mapping as the web migration.
		if(ejbProject.getJ2EESpec().equals("5.0"))
			model.setLibrary(libraries[0]);
		else if(ejbProject.getJ2EESpec().equals("1.4"))
			model.setLibrary(libraries[1]);
		else 
			model.setLibrary(libraries[2]);
		
		model.setMavenModel(mavenModel);
		
		IClasspathEntry[] classpaths = buildBuildPath(ejbProject.getProject(), model);
		
		adjustClasspathForEarProject(model, javaProject, classpaths);
		
		try {
			MavenUtil.configureEJBProjectMavenSupport(ejbProject.getProject(), (EJBProjectModel)model, new NullProgressMonitor());
		} catch (CoreException e) {
			MavenCore.getDefault().log(e);
		}		
	}
	
	
	/**
	 * The checks run in order, so a 1.3 spec gives "1.3", 1.4 gives "1.4", and any other spec,
	 * including 5.0, falls through to "1.5".
	 */
	public static String getJavaVersion(IJ2EEProject project)
	{
		String targetJava = null;
		if( project.isJ2EE13Spec())
			targetJava = "1.3";
		else if( project.isJ2EE14Spec())
			targetJava ="1.4";
		else
			targetJava	= "1.5";
		
		return targetJava;
	}
}
