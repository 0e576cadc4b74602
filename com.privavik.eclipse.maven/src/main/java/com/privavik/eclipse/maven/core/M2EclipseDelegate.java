/*
 * Implements MavenUtil.MavenSupportDelegate and MavenHelper by forwarding most calls to a static
 * method of M2EclipseUtil with the same or a similar name. addDependencies, the three configure
 * methods, getRuntimeLibraries and setCompilerLevel first call vU.BP__111164asdlkfjw2asl_23(true,
 * true), and checkLicense makes only that call. isMavenProject and addDependency are also gated on
 * isMaven4MyEclipseActive, which reads a capability flag and a preference stored under the same
 * ID.
 */
package com.privavik.eclipse.maven.core;

import com.privavik.eclipse.core.util.MavenHelper;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.j2eedt.core.IMavenWizardPage;
import com.privavik.eclipse.j2eedt.core.MavenUtil;
import com.privavik.eclipse.j2eedt.core.builder.EARProjectModel;
import com.privavik.eclipse.j2eedt.core.builder.EJBProjectModel;
import com.privavik.eclipse.j2eedt.core.builder.J2EEProjectModel;
import com.privavik.eclipse.j2eedt.core.builder.WebProjectModel;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.m2e.core.MavenResourceProcessor;

@SuppressWarnings("restriction")
public class M2EclipseDelegate implements MavenUtil.MavenSupportDelegate, MavenHelper {

    public boolean addDependencies( IJavaProject javaProject, String mavenModel )
    {
        vU.BP__111164asdlkfjw2asl_23(true, true);
        
        return M2EclipseUtil.addDependencies(javaProject, mavenModel);
    }
    
    public void configureMavenWebProject( IProject project, WebProjectModel model, List extraModules, IProgressMonitor theMonitor ) throws CoreException
    {
        vU.BP__111164asdlkfjw2asl_23(true, true);
        
        M2EclipseUtil.configureWebProjectMavenSupport(project, model, extraModules, theMonitor);
    }
    
    public void configureMavenEARProject( IProject project, EARProjectModel model, IProgressMonitor theMonitor ) throws CoreException
    {
        vU.BP__111164asdlkfjw2asl_23(true, true);
        
        M2EclipseUtil.configureEARProjectMavenSupport(project, model, theMonitor);
    }
    
    /**
     * Maps the numeric project type to a packaging string: 1 gives "ear", 2 and 5 give "war", and
     * any other value, for example 3 or 0, gives "ejb".
     */
    public IMavenWizardPage createWizardPage( int projectType )
    {
        IMavenWizardPage page = null;
        
        switch (projectType)
        {
            case 1:
                page = M2EclipseUtil.createWizardPage("ear");
                break;
            case 2:
            case 5:
                page = M2EclipseUtil.createWizardPage("war");
                break;
            default:
                page = M2EclipseUtil.createWizardPage("ejb");
                break;
        }
        
        return page;
    }
    
    /**
     * Both checks run every time because each is stored before the test; the result is true only
     * when both hold.
     */
    public boolean isMavenProject(IProject project) {
        boolean isActive = isMaven4MyEclipseActive();
        boolean isMavenProject = M2EclipseUtil.isMavenProject(project);
        
        if(isActive && isMavenProject)
        	return true;
        return false;
    }
    
    /**
     * Forwards to getCompileRuntimePaths, with serverId passed through unchanged.
     */
    public IClasspathEntry[] getRuntimeLibraries( IProject project, IClasspathContainer library, String serverId )
    {
        vU.BP__111164asdlkfjw2asl_23(true, true);
        
        return M2EclipseUtil.getCompileRuntimePaths(project, library, serverId);
    }

    public boolean isMavenLibrary( IClasspathContainer library )
    {
        return M2EclipseUtil.isMavenLibrary(library);
    }

    public void configureMavenEJBProject( IProject project, EJBProjectModel model, IProgressMonitor theMonitor ) throws CoreException
    {
        vU.BP__111164asdlkfjw2asl_23(true, true);
        
        M2EclipseUtil.configureEJBProjectMavenSupport(project, model, theMonitor);
    }
    
    public void checkLicense()
    {
        vU.BP__111164asdlkfjw2asl_23(true, true);
    }

    public void setCompilerLevel( IProject javaProject, String ver ) throws CoreException
    {
        vU.BP__111164asdlkfjw2asl_23(true, true);
        
        M2EclipseUtil.setCompilerLevel(javaProject, ver);
    }    

    public String getDependencyVersion(IProject theProject, String theGroupId, String theArtifactId)
    {
    	return M2EclipseUtil.getDependencyVersion(theProject, theGroupId, theArtifactId);
    }

    public boolean addDependency(IProject project, String groupId, String artifactId, String version)
    {
        //the dependency is only added while Maven4MyEclipse is active
        if(isMaven4MyEclipseActive() && M2EclipseUtil.addDependency(project, groupId, artifactId, version))
        	return true;
        return false;
    }
    /**
     * The capability must be enabled and the plugin's preference store must hold true under the
     * same ID; an unset preference reads as false unless a default is registered.
     */
    public boolean isMaven4MyEclipseActive() {
        if ((Util.isCapabilityEnabled(IPreferenceConstants.M4M_CAPABILITIES)) &&
                (MavenCore.getDefault().getPreferenceStore()
                        .getBoolean(IPreferenceConstants.M4M_CAPABILITIES)))
        	return true;
        return false;
    }

    public IProject[] getDeployableLibraryProjects( IClasspathContainer container, IJavaProject javaProject )
    {
        // The two arguments are handed to M2EclipseUtil in reverse order.
        return M2EclipseUtil.getDeployableLibraryProjects(javaProject, container);
    }

    public void updateMaven( IProject[] projects )
    {
    	try {
       		// A null or empty array skips processing entirely.
       		if (projects != null && projects.length > 0 ) {
    			new MavenResourceProcessor(projects).checkforOlderMaven(new NullProgressMonitor());
    		}
		} catch(Exception e) {
			// Any exception, checked or unchecked, is logged and swallowed, so callers never see a
			// failure.
			MavenCore.getDefault().log(e);
		}

    }

    public void removeEarPluginModule(EARProjectModel earProjectModel,
            J2EEProjectModel j2eeProjectModel)
    {
        M2EclipseUtil.removeEarPluginModule(earProjectModel, j2eeProjectModel);
    }

    public void addEarPluginModule(EARProjectModel earProjectModel,
            J2EEProjectModel j2eeProjectModel)
    {
        M2EclipseUtil.addEarPluginModule(earProjectModel, j2eeProjectModel);
    }

}
