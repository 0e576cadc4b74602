/*
 * Builds and edits Maven project models for Eclipse Java EE projects and connects them to the m2e
 * tooling. The configure...Support entry points fill the model held by a web, EJB or EAR project
 * model with encoding, source layout, compiler, war, ejb or ear plugin settings and library
 * dependencies. They then hand the model to enableMavenSupport, which schedules a workspace job
 * that writes pom.xml and turns on the Maven nature. Other entry points read an existing pom.xml
 * through m2e, change it by adding dependencies or raising the compiler level, write it back and
 * ask m2e to update the project configuration. Classpath helpers filter container entries by the
 * scope of resolved Maven artifacts and by per-server exceptions read once from preferences, and
 * two static fields (that map and a warning flag) persist across calls.
 */
package com.privavik.eclipse.maven.core;

import com.privavik.eclipse.core.JavaVMUtility;
import com.privavik.eclipse.core.librarymgmt.MEClasspathContainer;
import com.privavik.eclipse.core.librarymgmt.MEClasspathContainerManager;
import com.privavik.eclipse.core.librarymgmt.Module;
import com.privavik.eclipse.core.librarymgmt.ModuleManager;
import com.privavik.eclipse.core.ui.util.SWTUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.core.IMavenWizardPage;
import com.privavik.eclipse.j2eedt.core.builder.EARProjectModel;
import com.privavik.eclipse.j2eedt.core.builder.EJBProjectModel;
import com.privavik.eclipse.j2eedt.core.builder.J2EEProjectModel;
import com.privavik.eclipse.j2eedt.core.builder.WebProjectModel;
import com.privavik.eclipse.maven.Messages;
import com.privavik.eclipse.maven.wizards.MavenPomWizardPage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.maven.artifact.Artifact;
import org.apache.maven.model.Build;
import org.apache.maven.model.Dependency;
import org.apache.maven.model.Model;
import org.apache.maven.model.Plugin;
import org.apache.maven.model.Resource;
import org.codehaus.plexus.util.xml.Xpp3Dom;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.m2e.core.MavenPlugin;
import org.eclipse.m2e.core.embedder.ArtifactRef;
import org.eclipse.m2e.core.embedder.MavenModelManager;
import org.eclipse.m2e.core.internal.IMavenConstants;
import org.eclipse.m2e.core.internal.MavenPluginActivator;
import org.eclipse.m2e.core.internal.project.registry.MavenProjectManager;
import org.eclipse.m2e.core.project.IMavenProjectFacade;
import org.eclipse.m2e.core.project.IProjectConfigurationManager;
import org.eclipse.m2e.core.project.ResolverConfiguration;
import org.eclipse.m2e.jdt.internal.MavenClasspathHelpers;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class M2EclipseUtil
{
	/**
	 * Name of the compiler plugin configuration child holding the target level; written by
	 * buildCompilerConfiguration and checked or raised by setCompilerLevel.
	 */
	private static final String PROPERTY_TARGET = "target";

	/**
	 * Name of the compiler plugin configuration child holding the source level, handled the same
	 * way as the target level.
	 */
	private static final String PROPERTY_SOURCE = "source";

	/**
	 * Group id that setCompilerLevel accepts for an existing compiler plugin; a plugin with an
	 * empty group id is accepted too.
	 */
	private final static String GROUP_ID_COMPILER = "org.apache.maven.plugins";

	/**
	 * Artifact id that identifies the compiler plugin, both when one is added and when
	 * setCompilerLevel searches the build for an existing one.
	 */
	private final static String ARTIFACT_ID_COMPILER = "maven-compiler-plugin";

	/**
	 * Updater that adds a fixed collection of dependencies to a model's dependency management
	 * section rather than to its direct dependencies.
	 */
	public static class MultipleDependencyAdder extends ProjectUpdater
	{
		/**
		 * Each element is cast to Dependency in update, so any other element type fails there with
		 * a ClassCastException.
		 */
		private Collection dependencies;

		public MultipleDependencyAdder(Collection dependenciesForLibrary)
		{
			this.dependencies = dependenciesForLibrary;
		}

		/**
		 * Adds the dependencies one by one in the collection's iteration order; nothing is checked
		 * for duplicates, so running it twice lists each entry twice.
		 */
		public void update(Model theModel)
		{
			Iterator iterator = this.dependencies.iterator();
			while (iterator.hasNext())
			{
				Dependency dependency = (Dependency) iterator.next();
				theModel.getDependencyManagement().addDependency(dependency);
			}

		}
	}

	public static void addDependencyBeforeJEE5(Module module, IProject project)
	{
		IFile file = getMavenPOMFile(project);
		if (file == null || !file.isAccessible())
			return;
	}

	// makes sure the warning dialog is shown only once
	private static boolean messageWasShown = false;

	private static class PreJEE5DependencyAdder extends MultipleDependencyAdder
	{
		/**
		 * Parses the semicolon-separated group/artifact/version entries; the empty library id only
		 * shows up in log lines for malformed entries.
		 */
		public PreJEE5DependencyAdder(String mavenString, IProject project)
		{

			super(getDependencies(mavenString, "", project));
		}

		public void update(Model model)
		{
			super.update(model);
			// After the managed entries are in place, the first javaee-api entry at version 5.0-1
			// is passed to removeDependency and appended to the direct dependencies; the break
			// stops the search, so any later match stays managed only.
			List<Dependency> list = model.getDependencyManagement().getDependencies();
			Iterator<Dependency> iterator = list.iterator();
			while (iterator.hasNext())
			{
				Dependency dep = iterator.next();
				if ("javaee-api".equals(dep.getArtifactId()) && "5.0-1".equals(dep.getVersion()))
				{
					model.removeDependency(dep);
					model.getDependencies().add(dep);
					break;
				}
			}
		}
	}

	/**
	 * Reads the model from the given pom file, appends each dependency as a direct dependency,
	 * writes the model to the pom file of the project's m2e facade and asks m2e to update the
	 * project configuration. Any failure while writing or updating is wrapped in a CoreException
	 * so it lands in the outer catch, is printed and gives false; a null collection gives false
	 * without reading the pom.
	 */
	private static boolean addDependencies(IFile file, Collection theDependencies, IJavaProject theProject)
	{
		if (theDependencies != null)
		{
			try {

				Model model = MavenPluginActivator.getDefault().getMavenModelManager().readMavenModel(file);
				Iterator itr = theDependencies.iterator();
				while (itr.hasNext())
				{
					model.addDependency((Dependency) itr.next());
				}

				try {
					IMavenProjectFacade project = getProjectFacade(theProject.getProject());

					FileOutputStream outStr = new FileOutputStream(project.getMavenProject().getFile());
					MavenPluginActivator.getDefault().getMaven().writeModel(model, outStr);

					MavenPlugin.getProjectConfigurationManager().updateProjectConfiguration(theProject.getProject(),
							new NullProgressMonitor());

				} catch (Exception e) {
					throw new CoreException(new Status(IStatus.ERROR, MavenCore.PLUGIN_ID,
							Messages.M2EclipseUtil_error_cant_save_model, e));
				}
				// The pom was written through java.io, outside the resource layer, so an
				// infinite-depth refresh is what lets the workspace see the new file content.
				theProject.getProject().refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());

				return true;
			} catch (CoreException e) {
				e.printStackTrace();
				return false;
			}

		}
		return false;

	}

	/**
	 * Returns false when the project lacks the Maven nature, the entry is empty or pom.xml is not
	 * accessible, and when writing the pom fails.
	 */
	public static boolean addDependencies(IJavaProject theProject, String pomEntry)
	{
		if (!isMavenProject(theProject.getProject()))
			return false;
		if (Util.isNullOrEmpty(pomEntry))
			return false;
		IFile file = getMavenPOMFile(theProject.getProject());
		if (file == null)
			return false;
		// The entry is a semicolon-separated list such as "g/a/1.0;g2/b/2.0"; unparsable entries
		// are logged and dropped, and an entry where every part is bad yields an empty list, which
		// still rewrites the pom and returns true.
		Collection dependencies = getDependencies(pomEntry, "", theProject.getProject());
		return addDependencies(file, dependencies, theProject);
	}

	/**
	 * Finds the library module behind the classpath container id and adds its declared Maven
	 * coordinates as direct dependencies; a module that declares none yields null and the model is
	 * left unchanged.
	 */
	private static void addMyEclipseLibraryDependencies(Model mavenModel, String containerId, IContainer project)
	{
		Collection deps = getDependenciesForLibrary(containerId, project);
		if (deps != null)
		{
			for (Iterator iterator = deps.iterator(); iterator.hasNext();)
			{
				Dependency dep = (Dependency) iterator.next();
				mavenModel.addDependency(dep);
			}
		}
	}

	/**
	 * Parses the XML with external general and parameter entities turned off, moves the root
	 * element into the POM 4.0.0 namespace, adds an xsi:schemaLocation attribute naming the 4.0.0
	 * schema and returns the document serialized with JDOM's default output format.
	 */
	private static String addNamespace(String url, Reader reader) throws JDOMException, IOException
	{
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		Document document = builder.build(reader);

		Element rootElement = document.getRootElement();
		Namespace root = Namespace.getNamespace("http://maven.apache.org/POM/4.0.0"); //$NON-NLS-1$
		rootElement.setNamespace(root);
		rootElement
				.setAttribute(
						"schemaLocation", "http://maven.apache.org/POM/4.0.0 http://maven.apache.org/maven-v4_0_0.xsd", Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// Setting the namespace on the root does not reach its children; without this recursive
		// pass they would stay in no namespace and be written with empty xmlns declarations.
		setNamespace(rootElement, root);

		XMLOutputter outputter = new XMLOutputter();
		StringWriter output = new StringWriter();
		outputter.output(document, output);
		return output.toString();
	}

	/**
	 * Appends a new plugin carrying the artifact id and configuration, with no version, to the
	 * build's plugin list; a null configuration leaves the plugin unconfigured.
	 */
	private static void addPlugin(Build build, String groupId, String artifactId, Object configuration)
	{

		Plugin plugin = new Plugin();
		plugin.setArtifactId(artifactId);
		plugin.setConfiguration(configuration);
		build.addPlugin(plugin);
	}

	/**
	 * Same as the shorter overload but also pins the plugin version, as the EAR configuration does
	 * with 2.6.
	 */
	private static void addPlugin(Build build, String groupId, String artifactId, String version,
			Object configuration)
	{

		Plugin plugin = new Plugin();
		plugin.setArtifactId(artifactId);
		plugin.setVersion(version);
		plugin.setConfiguration(configuration);
		build.addPlugin(plugin);
	}

	/**
	 * Creates a configuration element with one child per key whose text is the value at the same
	 * index; keys {source, target} with values {1.6, 1.6} give a configuration element with source
	 * 1.6 and target 1.6. The arrays are parallel, so a values array shorter than keys throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Object buildPluginConfiguration(String[] keys, String[] values)
	{
		Xpp3Dom configurationDom = createConfigurationRoot();
		for (int index = 0; index < keys.length; index++)
		{
			String key = keys[index];
			configurationDom.addChild(createProperty(key, values[index]));
		}
		return configurationDom;
	}

	private static void configureCompilerPlugin(Build build, String javaVersion)
	{

		// A null level falls back to the workspace JDT compliance option, so the pom compiles at
		// the level Eclipse itself uses when the project model gives none.
		if (javaVersion == null)
		{
			javaVersion = JavaCore.getOption(JavaCore.COMPILER_COMPLIANCE);
		}

		addPlugin(build, GROUP_ID_COMPILER, ARTIFACT_ID_COMPILER, buildCompilerConfiguration(javaVersion));
	}

	private static Object buildCompilerConfiguration(String javaVersion)
	{
		// Source and target both receive the same level.
		return buildPluginConfiguration(new String[] { PROPERTY_SOURCE, PROPERTY_TARGET }, new String[] {
				javaVersion, javaVersion });
	}

	/**
	 * Fills the EJB project's Maven model in place and returns that same object. The build section
	 * is created on demand, so a model without one still gets its settings.
	 */
	private static Model configureEJBProjectMavenModel(EJBProjectModel projectModel, String sourcePath)
	{
		Model m = (Model) projectModel.getMavenModel();
		Build build = m.getBuild();
		if (build == null)
		{
			build = new Build();
			m.setBuild(build);
		}

		Properties properties = new Properties();
		properties.put("project.build.sourceEncoding", "UTF-8");
		// setProperties replaces the whole properties object, so any property the model held
		// before is dropped and only the source encoding remains; the other configure methods
		// behave the same.
		m.setProperties(properties);
		
		// update source folder path in model
		build.setSourceDirectory(makeBaseRelative(sourcePath));

		// set excludes for resources
		Resource resource = new Resource();
		resource.addExclude("**/*.java");
		resource.setDirectory(makeBaseRelative(sourcePath));
		build.addResource(resource);

		configureCompilerPlugin(build, projectModel.getJavaVersion());

		// The checks run in order and the first matching spec wins; a model matching none keeps
		// 3.0. A J2EE 1.3 model gets 2.0, a J2EE 1.4 model 2.1, a Java EE 6 model 3.1.
		String ejbVersion = "3.0"; // default for 3.0
		if (projectModel.isJ2EE13Spec())
		{
			ejbVersion = "2.0";
		} else if (projectModel.isJ2EE14Spec())
		{
			ejbVersion = "2.1";
		} else if (projectModel.isJavaEE5Spec())
		{
			ejbVersion = "3.0";
		} else if (projectModel.isJavaEE6Spec())
		{
			ejbVersion = "3.1";
		}
		// ejb version
		addPlugin(build, "org.apache.maven.plugins", "maven-ejb-plugin", buildPluginConfiguration(
				new String[] { "ejbVersion" }, new String[] { ejbVersion }));
		return m;
	}

	public static void configureEJBProjectMavenSupport(IProject project, EJBProjectModel model,
			IProgressMonitor theMonitor) throws CoreException
	{

		// Builds the model, adds the dependencies declared by the project's library container,
		// then schedules the pom job on 5 ticks of the caller's monitor; the method returns before
		// pom.xml exists.
		Model m = configureEJBProjectMavenModel(model, model.getSourceFolderPathString());
		addMyEclipseLibraryDependencies(m, model.getLibrary().getContainerId(), project);
		enableMavenSupport(project, new SubProgressMonitor(theMonitor, 5), m);
	}

	/**
	 * Full web layout: the project's source folder serves as both source and resource directory,
	 * compiled classes go under the web root, and the war plugin and compiler plugin are
	 * configured.
	 */
	private static Model configureWebProjectMavenModel(WebProjectModel webModel)
	{
		Model m = (Model) webModel.getMavenModel();
		Build build = m.getBuild();
		if (build == null)
		{
			build = new Build();
			m.setBuild(build);
		}
		Properties properties = new Properties();
		properties.put("project.build.sourceEncoding", "UTF-8");
		m.setProperties(properties);

		// update source folder path in model
		build.setSourceDirectory(makeBaseRelative(webModel.getSourceFolderPathString()));

		// set excludes for resources
		Resource resource = new Resource();
		resource.addExclude("**/*.java");
		String srcPath = webModel.getSourceFolderPathString();
		resource.setDirectory(makeBaseRelative(srcPath));
		build.addResource(resource);

		// update the build output path
		String webRoot = webModel.getWebRoot();
		// A web root of "WebRoot" gives an output directory of
		// "${basedir}/WebRoot/WEB-INF/classes".
		build.setOutputDirectory(makeBaseRelative(webRoot.concat("/WEB-INF/classes")));

		String wr = makeBaseRelative(webRoot);
		// Pointing both webappDirectory and warSourceDirectory at the web root makes the war
		// plugin read web content from and assemble the exploded application into the project's
		// own web folder.
		addPlugin(build, "org.apache.maven.plugins", "maven-war-plugin", buildPluginConfiguration(new String[] {
				"webappDirectory", "warSourceDirectory" }, new String[] { wr, wr }));

		configureCompilerPlugin(build, webModel.getJavaVersion());
		return m;
	}

	/**
	 * Basic web layout: only the source encoding, an unconfigured war plugin and the compiler
	 * plugin are set, so Maven's default directories apply.
	 */
	private static Model configureBasicWebProjectMavenModel(WebProjectModel webModel)
	{

		Model m = (Model) webModel.getMavenModel();
		Build build = m.getBuild();
		if (build == null)
		{

			build = new Build();
			m.setBuild(build);
		}

		Properties properties = new Properties();
		properties.put("project.build.sourceEncoding", "UTF-8");
		m.setProperties(properties);

		addPlugin(build, "org.apache.maven.plugins", "maven-war-plugin", null);

		configureCompilerPlugin(build, webModel.getJavaVersion());
		return m;
	}

	/**
	 * Builds the EAR model in place: an ear plugin configuration with the spec version from
	 * getEARVersion and src/main/application as source, a modules list with one entry per web or
	 * EJB module, and a compile scoped war or ejb dependency per module. A missing group, artifact
	 * or version id becomes an empty string.
	 */
	private static Model configureBasicEARProjectMavenModel(EARProjectModel earModel)
	{
		Model m = (Model) earModel.getMavenModel();
		Build build = m.getBuild();

		if (build == null)
		{
			build = new Build();
			m.setBuild(build);
		}

		Properties properties = new Properties();
		properties.put("project.build.sourceEncoding", "UTF-8");
		m.setProperties(properties);

		Xpp3Dom configurationDom = createConfigurationRoot();
		Xpp3Dom propertyVersion = new Xpp3Dom("version");
		propertyVersion.setValue(getEARVersion(earModel));
		Xpp3Dom earSourceDirectory = new Xpp3Dom("earSourceDirectory");
		earSourceDirectory.setValue("src/main/application");
		configurationDom.addChild(propertyVersion);
		configurationDom.addChild(earSourceDirectory);

		// Stays null unless an EJB module exists; when set it is a provided scoped ejb dependency
		// handed to the primary web module, so the web module compiles against the EJB without
		// packaging it.
		Dependency ejbModelDependency = null;

		Xpp3Dom propertyModules = new Xpp3Dom("modules");
		if (earModel.getEJBModel() != null)
		{
			Model ejbModel = (Model) earModel.getEJBModel().getMavenModel();
			if (ejbModel != null)
			{
				Xpp3Dom propertyModuleEJB = new Xpp3Dom("ejbModule");
				Xpp3Dom propertyModuleEJBgroupId = new Xpp3Dom("groupId");
				propertyModuleEJBgroupId.setValue(ejbModel.getGroupId() == null ? "" : ejbModel.getGroupId());
				Xpp3Dom propertyModuleEJBartifactId = new Xpp3Dom("artifactId");
				propertyModuleEJBartifactId
						.setValue(ejbModel.getArtifactId() == null ? "" : ejbModel.getArtifactId());
				propertyModuleEJB.addChild(propertyModuleEJBgroupId);
				propertyModuleEJB.addChild(propertyModuleEJBartifactId);
				propertyModules.addChild(propertyModuleEJB);

				Dependency ejbDependency = new Dependency();
				ejbDependency.setArtifactId(ejbModel.getArtifactId() == null ? "" : ejbModel.getArtifactId());
				ejbDependency.setGroupId(ejbModel.getGroupId() == null ? "" : ejbModel.getGroupId());
				ejbDependency.setVersion(ejbModel.getVersion() == null ? "" : ejbModel.getVersion());
				ejbDependency.setType("ejb");
				ejbDependency.setScope("compile");

				ejbModelDependency = new Dependency();
				ejbModelDependency.setArtifactId(ejbModel.getArtifactId() == null ? "" : ejbModel.getArtifactId());
				ejbModelDependency.setGroupId(ejbModel.getGroupId() == null ? "" : ejbModel.getGroupId());
				ejbModelDependency.setVersion(ejbModel.getVersion() == null ? "" : ejbModel.getVersion());
				ejbModelDependency.setType("ejb");
				ejbModelDependency.setScope("provided");

				m.addDependency(ejbDependency);
			}
		}
		if (earModel.getWebModel() != null)
		{
			Model webModel = (Model) earModel.getWebModel().getMavenModel();
			if (webModel != null)
			{
				Xpp3Dom propertyModuleWeb = new Xpp3Dom("webModule");
				Xpp3Dom propertyModuleWebgroupId = new Xpp3Dom("groupId");
				propertyModuleWebgroupId.setValue(webModel.getGroupId() == null ? "" : webModel.getGroupId());
				propertyModuleWeb.addChild(propertyModuleWebgroupId);

				Xpp3Dom propertyModuleWebartifactId = new Xpp3Dom("artifactId");
				propertyModuleWebartifactId
						.setValue(webModel.getArtifactId() == null ? "" : webModel.getArtifactId());
				propertyModuleWeb.addChild(propertyModuleWebartifactId);

				Xpp3Dom propertyModuleWebcontextRoot = new Xpp3Dom("contextRoot");
				// An artifact id of "shop" gives the context root "/shop"; a missing artifact id
				// gives an empty context root.
				propertyModuleWebcontextRoot.setValue(webModel.getArtifactId() == null ? "" : "/"
						+ webModel.getArtifactId());
				propertyModuleWeb.addChild(propertyModuleWebcontextRoot);

				propertyModules.addChild(propertyModuleWeb);

				Dependency webDependency = new Dependency();
				webDependency.setArtifactId(webModel.getArtifactId() == null ? "" : webModel.getArtifactId());
				webDependency.setGroupId(webModel.getGroupId() == null ? "" : webModel.getGroupId());
				webDependency.setVersion(webModel.getVersion() == null ? "" : webModel.getVersion());
				webDependency.setType("war");
				webDependency.setScope("compile");
				m.addDependency(webDependency);

				// This changes the web module's own model, not the EAR's, so it only reaches the
				// web module's pom if that model is written after this call.
				if (ejbModelDependency != null)
					webModel.addDependency(ejbModelDependency);
			}
		}
		configurationDom.addChild(propertyModules);

		// Each list element is a map whose "MAP_MODEL" key holds a module's Model; these modules
		// get a modules entry and a compile scoped dependency, but no provided EJB dependency is
		// added to them.
		List webProjectsModels = earModel.getMavenWebModuleModels();
		List ejbProjectsModels = earModel.getMavenEjbModuleModels();

		if (webProjectsModels != null)
		{
			Iterator itr = webProjectsModels.iterator();
			while (itr.hasNext())
			{
				Map map = (Map) itr.next();
				Model webProjectModel = (Model) map.get("MAP_MODEL");
				Xpp3Dom propertyModuleWeb = new Xpp3Dom("webModule");
				Xpp3Dom propertyModuleWebgroupId = new Xpp3Dom("groupId");
				propertyModuleWebgroupId.setValue(webProjectModel.getGroupId() == null ? "" : webProjectModel
						.getGroupId());
				propertyModuleWeb.addChild(propertyModuleWebgroupId);

				Xpp3Dom propertyModuleWebartifactId = new Xpp3Dom("artifactId");
				propertyModuleWebartifactId.setValue(webProjectModel.getArtifactId() == null ? ""
						: webProjectModel.getArtifactId());
				propertyModuleWeb.addChild(propertyModuleWebartifactId);

				Xpp3Dom propertyModuleWebcontextRoot = new Xpp3Dom("contextRoot");
				propertyModuleWebcontextRoot.setValue(webProjectModel.getArtifactId() == null ? ""
						: "/" + webProjectModel.getArtifactId());
				propertyModuleWeb.addChild(propertyModuleWebcontextRoot);

				propertyModules.addChild(propertyModuleWeb);

				Dependency webDependency = new Dependency();
				webDependency
						.setArtifactId(webProjectModel.getArtifactId() == null ? "" : webProjectModel
								.getArtifactId());
				webDependency.setGroupId(webProjectModel.getGroupId() == null ? "" : webProjectModel
						.getGroupId());
				webDependency
						.setVersion(webProjectModel.getVersion() == null ? "" : webProjectModel.getVersion());
				webDependency.setType("war");
				webDependency.setScope("compile");
				m.addDependency(webDependency);
			}
		}
		if (ejbProjectsModels != null)
		{
			Iterator itr = ejbProjectsModels.iterator();
			while (itr.hasNext())
			{
				Model ejbProjectModel = (Model) ((Map) itr.next()).get("MAP_MODEL");
				Xpp3Dom propertyModuleEJB = new Xpp3Dom("ejbModule");
				Xpp3Dom propertyModuleEJBgroupId = new Xpp3Dom("groupId");
				propertyModuleEJBgroupId
						.setValue(ejbProjectModel.getGroupId() == null ? "" : ejbProjectModel.getGroupId());
				Xpp3Dom propertyModuleEJBartifactId = new Xpp3Dom("artifactId");
				propertyModuleEJBartifactId.setValue(ejbProjectModel.getArtifactId() == null ? ""
						: ejbProjectModel.getArtifactId());
				propertyModuleEJB.addChild(propertyModuleEJBgroupId);
				propertyModuleEJB.addChild(propertyModuleEJBartifactId);
				propertyModules.addChild(propertyModuleEJB);

				Dependency ejbDependency = new Dependency();
				ejbDependency.setArtifactId(ejbProjectModel.getArtifactId() == null ? "" : ejbProjectModel
						.getArtifactId());
				ejbDependency.setGroupId(ejbProjectModel.getGroupId() == null ? "" : ejbProjectModel
						.getGroupId());
				ejbDependency.setVersion(ejbProjectModel.getVersion() == null ? "" : ejbProjectModel
						.getVersion());
				ejbDependency.setType("ejb");
				ejbDependency.setScope("compile");
				m.addDependency(ejbDependency);
			}
		}
		// The ear plugin is pinned to version 2.6 with the configuration assembled above.
		addPlugin(build, "org.apache.maven.plugins", "maven-ear-plugin", "2.6", configurationDom);
		return m;
	}

	/**
	 * Builds the same EAR model as configureBasicEARProjectMavenModel except that
	 * earSourceDirectory is "/" instead of src/main/application; it is the variant chosen when the
	 * EAR project model reports isMyEclipseMaven.
	 */
	private static Model configureEARProjectMavenModel(EARProjectModel earModel)
	{

		Model m = (Model) earModel.getMavenModel();

		Build build = m.getBuild();

		if (build == null)
		{

			build = new Build();
			m.setBuild(build);
		}

		Properties properties = new Properties();
		properties.put("project.build.sourceEncoding", "UTF-8");
		m.setProperties(properties);

		Xpp3Dom configurationDom = createConfigurationRoot();
		Xpp3Dom propertyVersion = new Xpp3Dom("version");
		propertyVersion.setValue(getEARVersion(earModel));
		Xpp3Dom earSourcePlugin = new Xpp3Dom("earSourceDirectory");
		earSourcePlugin.setValue("/");
		configurationDom.addChild(propertyVersion);
		configurationDom.addChild(earSourcePlugin);

		Dependency ejbModelDependency = null;

		Xpp3Dom propertyModules = new Xpp3Dom("modules");
		if (earModel.getEJBModel() != null)
		{
			Model ejbModel = (Model) earModel.getEJBModel().getMavenModel();
			if (ejbModel != null)
			{
				Xpp3Dom propertyModuleEJB = new Xpp3Dom("ejbModule");
				Xpp3Dom propertyModuleEJBgroupId = new Xpp3Dom("groupId");
				propertyModuleEJBgroupId.setValue(ejbModel.getGroupId() == null ? "" : ejbModel.getGroupId());
				Xpp3Dom propertyModuleEJBartifactId = new Xpp3Dom("artifactId");
				propertyModuleEJBartifactId
						.setValue(ejbModel.getArtifactId() == null ? "" : ejbModel.getArtifactId());
				propertyModuleEJB.addChild(propertyModuleEJBgroupId);
				propertyModuleEJB.addChild(propertyModuleEJBartifactId);
				propertyModules.addChild(propertyModuleEJB);

				Dependency ejbDependency = new Dependency();
				ejbDependency.setArtifactId(ejbModel.getArtifactId() == null ? "" : ejbModel.getArtifactId());
				ejbDependency.setGroupId(ejbModel.getGroupId() == null ? "" : ejbModel.getGroupId());
				ejbDependency.setVersion(ejbModel.getVersion() == null ? "" : ejbModel.getVersion());
				ejbDependency.setType("ejb");
				ejbDependency.setScope("compile");

				ejbModelDependency = new Dependency();
				ejbModelDependency.setArtifactId(ejbModel.getArtifactId() == null ? "" : ejbModel.getArtifactId());
				ejbModelDependency.setGroupId(ejbModel.getGroupId() == null ? "" : ejbModel.getGroupId());
				ejbModelDependency.setVersion(ejbModel.getVersion() == null ? "" : ejbModel.getVersion());
				ejbModelDependency.setType("ejb");
				ejbModelDependency.setScope("provided");

				m.addDependency(ejbDependency);
			}
		}
		if (earModel.getWebModel() != null)
		{
			Model webModel = (Model) earModel.getWebModel().getMavenModel();
			if (webModel != null)
			{
				Xpp3Dom propertyModuleWeb = new Xpp3Dom("webModule");
				Xpp3Dom propertyModuleWebgroupId = new Xpp3Dom("groupId");
				propertyModuleWebgroupId.setValue(webModel.getGroupId() == null ? "" : webModel.getGroupId());
				propertyModuleWeb.addChild(propertyModuleWebgroupId);

				Xpp3Dom propertyModuleWebartifactId = new Xpp3Dom("artifactId");
				propertyModuleWebartifactId
						.setValue(webModel.getArtifactId() == null ? "" : webModel.getArtifactId());
				propertyModuleWeb.addChild(propertyModuleWebartifactId);

				Xpp3Dom propertyModuleWebcontextRoot = new Xpp3Dom("contextRoot");
				propertyModuleWebcontextRoot.setValue(webModel.getArtifactId() == null ? "" : "/"
						+ webModel.getArtifactId());
				propertyModuleWeb.addChild(propertyModuleWebcontextRoot);

				propertyModules.addChild(propertyModuleWeb);

				Dependency webDependency = new Dependency();
				webDependency.setArtifactId(webModel.getArtifactId() == null ? "" : webModel.getArtifactId());
				webDependency.setGroupId(webModel.getGroupId() == null ? "" : webModel.getGroupId());
				webDependency.setVersion(webModel.getVersion() == null ? "" : webModel.getVersion());
				webDependency.setType("war");
				webDependency.setScope("compile");
				m.addDependency(webDependency);

				// As in the basic variant, the provided EJB dependency goes into the primary web
				// module's model, so that model must be written after this call to carry it.
				if (ejbModelDependency != null)
					webModel.addDependency(ejbModelDependency);
			}
		}
		configurationDom.addChild(propertyModules);

		List webProjectsModels = earModel.getMavenWebModuleModels();
		List ejbProjectsModels = earModel.getMavenEjbModuleModels();
		if (webProjectsModels != null)
		{
			Iterator itr = webProjectsModels.iterator();
			while (itr.hasNext())
			{
				Model webProjectModel = (Model) ((Map) itr.next()).get("MAP_MODEL");
				Xpp3Dom propertyModuleWeb = new Xpp3Dom("webModule");
				Xpp3Dom propertyModuleWebgroupId = new Xpp3Dom("groupId");
				propertyModuleWebgroupId.setValue(webProjectModel.getGroupId() == null ? "" : webProjectModel
						.getGroupId());
				propertyModuleWeb.addChild(propertyModuleWebgroupId);

				Xpp3Dom propertyModuleWebartifactId = new Xpp3Dom("artifactId");
				propertyModuleWebartifactId.setValue(webProjectModel.getArtifactId() == null ? ""
						: webProjectModel.getArtifactId());
				propertyModuleWeb.addChild(propertyModuleWebartifactId);

				Xpp3Dom propertyModuleWebcontextRoot = new Xpp3Dom("contextRoot");
				propertyModuleWebcontextRoot.setValue(webProjectModel.getArtifactId() == null ? ""
						: "/" + webProjectModel.getArtifactId());
				propertyModuleWeb.addChild(propertyModuleWebcontextRoot);

				propertyModules.addChild(propertyModuleWeb);

				Dependency webDependency = new Dependency();
				webDependency
						.setArtifactId(webProjectModel.getArtifactId() == null ? "" : webProjectModel
								.getArtifactId());
				webDependency.setGroupId(webProjectModel.getGroupId() == null ? "" : webProjectModel
						.getGroupId());
				webDependency
						.setVersion(webProjectModel.getVersion() == null ? "" : webProjectModel.getVersion());
				webDependency.setType("war");
				webDependency.setScope("compile");
				m.addDependency(webDependency);
			}
		}
		if (ejbProjectsModels != null)
		{
			Iterator itr = ejbProjectsModels.iterator();
			while (itr.hasNext())
			{
				Model ejbProjectModel = (Model) ((Map) itr.next()).get("MAP_MODEL");
				Xpp3Dom propertyModuleEJB = new Xpp3Dom("ejbModule");
				Xpp3Dom propertyModuleEJBgroupId = new Xpp3Dom("groupId");
				propertyModuleEJBgroupId
						.setValue(ejbProjectModel.getGroupId() == null ? "" : ejbProjectModel.getGroupId());
				Xpp3Dom propertyModuleEJBartifactId = new Xpp3Dom("artifactId");
				propertyModuleEJBartifactId.setValue(ejbProjectModel.getArtifactId() == null ? ""
						: ejbProjectModel.getArtifactId());
				propertyModuleEJB.addChild(propertyModuleEJBgroupId);
				propertyModuleEJB.addChild(propertyModuleEJBartifactId);
				propertyModules.addChild(propertyModuleEJB);

				Dependency ejbDependency = new Dependency();
				ejbDependency.setArtifactId(ejbProjectModel.getArtifactId() == null ? "" : ejbProjectModel
						.getArtifactId());
				ejbDependency.setGroupId(ejbProjectModel.getGroupId() == null ? "" : ejbProjectModel
						.getGroupId());
				ejbDependency.setVersion(ejbProjectModel.getVersion() == null ? "" : ejbProjectModel
						.getVersion());
				ejbDependency.setType("ejb");
				ejbDependency.setScope("compile");
				m.addDependency(ejbDependency);
			}
		}
		addPlugin(build, "org.apache.maven.plugins", "maven-ear-plugin", "2.6", configurationDom);
		return m;
	}

	public static void configureWebProjectMavenSupport(IProject project, WebProjectModel model,
			List extraModules, IProgressMonitor theMonitor) throws CoreException
	{
		Model m = null;
		// The isMyEclipseMaven flag selects the full layout; otherwise Maven's default layout is
		// used.
		if (model.isMyEclipseMaven())
			m = configureWebProjectMavenModel(model);
		else
			m = configureBasicWebProjectMavenModel(model);
		addMyEclipseLibraryDependencies(m, model.getLibrary().getContainerId(), project);

		// Entries that are not Module instances are skipped; each Module contributes the
		// dependencies declared by its own library id.
		if (extraModules != null)
		{
			Iterator iter = extraModules.iterator();
			while (iter.hasNext())
			{
				Object module = iter.next();
				if (module instanceof Module)
					addMyEclipseLibraryDependencies(m, ((Module) module).getMeLibraryId(), project);
			}
		}

		enableMavenSupport(project, new SubProgressMonitor(theMonitor, 5), m);
	}

	public static void configureEARProjectMavenSupport(IProject project, EARProjectModel model,
			IProgressMonitor theMonitor) throws CoreException
	{
		Model m = null;
		// The EAR pom job is scheduled first, then one job per extra web module and one per extra
		// EJB module, each taking 5 ticks of the caller's monitor.
		if (model.isMyEclipseMaven())
			m = configureEARProjectMavenModel(model);
		else
			m = configureBasicEARProjectMavenModel(model);
		enableMavenSupport(project, new SubProgressMonitor(theMonitor, 5), m);

		List mavenWebModules = model.getMavenWebModuleModels();
		List mavenEjbModules = model.getMavenEjbModuleModels();
		if (mavenWebModules != null)
		{
			Iterator itr = mavenWebModules.iterator();
			while (itr.hasNext())
			{
				Map webModuleMap = (Map) itr.next();
				Model myWeb = (Model) webModuleMap.get("MAP_MODEL");
				// The "MAP_PROJECT" key names the workspace project whose pom.xml receives the
				// module model from "MAP_MODEL".
				IProject moduleProject = (IProject) webModuleMap.get("MAP_PROJECT");
				enableMavenSupport(moduleProject, new SubProgressMonitor(theMonitor, 5), myWeb);
			}
		}
		if (mavenEjbModules != null)
		{
			Iterator itr = mavenEjbModules.iterator();
			while (itr.hasNext())
			{
				Map ejbModuleMap = (Map) itr.next();
				Model myEjb = (Model) ejbModuleMap.get("MAP_MODEL");
				IProject moduleProject = (IProject) ejbModuleMap.get("MAP_PROJECT");
				enableMavenSupport(moduleProject, new SubProgressMonitor(theMonitor, 5), myEjb);
			}
		}
	}

	private static Xpp3Dom createConfigurationRoot()
	{
		return new Xpp3Dom("configuration");
	}

	/**
	 * Creates a child element named after the key whose text is the value.
	 */
	private static Xpp3Dom createProperty(String key, String value)
	{
		Xpp3Dom property = new Xpp3Dom(key);
		property.setValue(value);
		return property;
	}

	public static IMavenWizardPage createWizardPage(String mode)
	{
		return new MavenPomWizardPage(mode);
	}

	/**
	 * Parses the module's semicolon-separated Maven entries; the module id only labels log lines
	 * for entries that fail to parse.
	 */
	private static Collection decodeDependencies(Module module, IContainer project)
	{
		String mavenPOMs = module.getMavenPOMs();
		String debugLibId = module.getId();
		return getDependencies(mavenPOMs, debugLibId, project);
	}

	/**
	 * Schedules a workspace job that writes pom.xml from the model, enables the Maven nature with
	 * workspace project resolution and no active profiles, and updates the project configuration
	 * when the nature is new. The method returns as soon as the job is scheduled; failures become
	 * the job's ERROR status and are never thrown to the caller.
	 */
	private static void enableMavenSupport(final IProject project, SubProgressMonitor monitor,
			final Model model) throws CoreException
	{
		final IFile file = project.getFile(new Path("pom.xml")); //$NON-NLS-1$

		Job job = new WorkspaceJob(MessageFormat.format(Messages.M2EclipseUtil_label_maven_support_job,
				project.getName()))
		{
			public IStatus runInWorkspace(IProgressMonitor monitor)
			{
				// The task is sized at 20 units, with 10 reported once the pom has been written.
				monitor.beginTask(Messages.M2EclipseUtil_label_pom_creation_task, 20);

				try {
					MavenModelManager modelManager = MavenPlugin.getMavenModelManager();
					modelManager.createMavenModel(file, model);
					monitor.worked(10);

					ResolverConfiguration configuration = new ResolverConfiguration();
					configuration.setResolveWorkspaceProjects(true);
					configuration.setActiveProfiles("");

					// The nature is checked before enableMavenNature because afterwards the
					// project always has it, and the update branch could no longer tell a new
					// Maven project from an existing one.
					boolean hasMavenNature = project.hasNature(IMavenConstants.NATURE_ID);

					IProjectConfigurationManager configurationManager = MavenPlugin
							.getProjectConfigurationManager();
					configurationManager.enableMavenNature(project, configuration,
							new NullProgressMonitor());

					// update the configuration when the project had no Maven nature before
					if (!hasMavenNature)
					{
						configurationManager.updateProjectConfiguration(project,
								new NullProgressMonitor());
					}

				} catch (CoreException e) {
					return new Status(IStatus.ERROR, MavenCore.PLUGIN_ID, e.getMessage(), e);
				} finally {
					monitor.done();
				}

				return Status.OK_STATUS;
			}
		};

		// The workspace build rule keeps this job from running alongside builds or other jobs
		// holding that rule, so the several jobs scheduled for an EAR and its modules run one
		// after another.
		job.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().buildRule());
		job.schedule();
	}

	/**
	 * Resolves the project's Maven artifacts through m2e and returns the container's entries minus
	 * project entries and minus the jar of each test or provided scoped artifact, unless the
	 * server's exception list marks that artifact as always deployed. Any CoreException yields an
	 * empty array.
	 */
	public static IClasspathEntry[] getCompileRuntimePaths(IProject project, IClasspathContainer library,
			String serverId)
	{
		try {
			IMavenProjectFacade mProject = MavenPluginActivator.getDefault().getMavenProjectManager()
					.create(M2EclipseUtil.getMavenPOMFile(project), true, new NullProgressMonitor());

			Set<Artifact> dependencies = mProject.getMavenProject(new NullProgressMonitor())
					.getArtifacts();

			Set<File> filtered = new TreeSet<File>();
			for (Iterator<Artifact> iterator = dependencies.iterator(); iterator.hasNext();)
			{
				Artifact artifact = iterator.next();
				String scope = artifact.getScope();
				// Only test and provided artifacts are candidates for removal; compile and runtime
				// ones always stay on the returned path.
				if (scope.equals("test")
						|| scope.equals("provided"))
				{
					if (M2EclipseUtil.isAlwaysDeployed(artifact, serverId))
						continue;
					filtered.add(artifact.getFile());
				}
			}

			// The match is by file: an entry is dropped when its path, as a local file, equals a
			// collected artifact file, so an entry at /repo/x.jar goes away when a provided
			// artifact resolves to /repo/x.jar.
			List<IClasspathEntry> list = new LinkedList<IClasspathEntry>();
			for (IClasspathEntry classpathEntry : library.getClasspathEntries())
			{
				// skip project entries
				if (classpathEntry.getEntryKind() != IClasspathEntry.CPE_PROJECT
						&& !filtered.contains(classpathEntry.getPath().toFile()))
				{
					list.add(classpathEntry);
				}
			}

			return list.toArray(new IClasspathEntry[list.size()]);

		} catch (CoreException e) {
			return new IClasspathEntry[0];
		}
	}

	/**
	 * Splits the trimmed string on semicolons into dependencies, logging and skipping any token
	 * that is not at least group/artifact/version. Null or empty input returns null rather than an
	 * empty list; otherwise the whole list goes to RepositoryUtil.verifyRepositoryState before it
	 * is returned.
	 */
	private static Collection getDependencies(String mavenPOMs, String debugLibId, IContainer project)
	{
		if (Util.isNullOrEmpty(mavenPOMs))
			return null;

		List deps = new LinkedList();
		StringTokenizer stringTokenizer = new StringTokenizer(mavenPOMs.trim(), ";", false); //$NON-NLS-1$
		while (stringTokenizer.hasMoreElements())
		{
			String token = stringTokenizer.nextToken();
			Dependency dependency = getDependency(token);
			if (dependency != null)
			{
				deps.add(dependency);
			} else
			{
				MavenCore.getDefault().log(
						"Wrong Maven POM " + token + " in library " + debugLibId);
			}
		}
		RepositoryUtil.verifyRepositoryState(deps, project);
		return deps;
	}

	private static Collection getDependenciesForLibrary(String containerId, IContainer project)
	{
		// Maps the container id to its library container and then to the library module whose
		// Maven entries are decoded.
		MEClasspathContainer container = MEClasspathContainerManager.findMEContainerById(containerId);
		Module module = ModuleManager.getModuleForCPContainer(container);
		return decodeDependencies(module, project);
	}

	/**
	 * Parses "group/artifact/version[/scope[/classifier]]"; "junit/junit/4.12/test" gives scope
	 * test and no classifier. StringTokenizer skips empty tokens, so "a//b/c" also parses as group
	 * a, artifact b, version c, and fewer than three tokens return null. The first three parts are
	 * trimmed; scope and classifier are used as given.
	 */
	public static Dependency getDependency(String pom)
	{
		StringTokenizer stringTokenizer = new StringTokenizer(pom, "/", false); //$NON-NLS-1$
		if (stringTokenizer.countTokens() < 3)
			return null;

		Dependency dependency = new Dependency();
		dependency.setGroupId(stringTokenizer.nextToken().trim());
		dependency.setArtifactId(stringTokenizer.nextToken().trim());
		dependency.setVersion(stringTokenizer.nextToken().trim());

		if (stringTokenizer.hasMoreTokens())
			dependency.setScope(stringTokenizer.nextToken());

		if (stringTokenizer.hasMoreTokens())
			dependency.setClassifier(stringTokenizer.nextToken());

		return dependency;
	}

	public static IPath getMavenJDK()
	{
		// The preference holds a JDK install location; it is turned into a JDT install and encoded
		// by JavaVMUtility, and null comes back when the preference is empty or no install sits at
		// that location.
		String jdkPath = MavenCore.getDefault().getPreferenceStore().getString(IPreferenceConstants.KEY_MAVEN_JDK);
		if (!Util.isNullOrEmpty(jdkPath))
		{
			IVMInstall install = JavaRuntime.getVMInstall(new Path(jdkPath));
			return (install != null) ? JavaVMUtility.encode(install) : null;
		}
		return null;
	}

	public static IFile getMavenPOMFile(IProject project)
	{
		// A missing or inaccessible pom.xml is logged and null is returned, so callers must check
		// for null.
		IFile file = project.getFile("pom.xml"); //$NON-NLS-1$
		if (!file.isAccessible())
		{
			MavenCore.getDefault().log(
					"Missing pom.xml for project " + project.getName(),
					null);
			file = null;
		}
		return file;
	}

	/**
	 * Cache of server id to the set of "group/artifact" strings always deployed on that server;
	 * built on first use and never reread, so later preference changes are not seen.
	 */
	private static Map serverSpecificCases = null;

	/**
	 * Reads the server ids from the "deployment.special.cases" preference, separated by ";" or
	 * ",", and for each id the list in "deployment.special.cases.<id>", separated by ";" or ":".
	 * With cases "S" and "deployment.special.cases.S" set to "org.x/lib", the map holds S mapped
	 * to {org.x/lib}.
	 */
	private static Map getServerSpecialCases()
	{
		if (serverSpecificCases == null)
		{
			serverSpecificCases = new TreeMap();
			Preferences pluginPreferences = MavenCore.getDefault().getPluginPreferences();
			String cases = pluginPreferences.getString("deployment.special.cases");
			StringTokenizer tokenizer = new StringTokenizer(cases, ";,", false);
			while (tokenizer.hasMoreTokens())
			{
				String token = tokenizer.nextToken().trim();
				Set deps = new TreeSet();
				String depsText = pluginPreferences.getString("deployment.special.cases." + token);
				StringTokenizer depTokenizer = new StringTokenizer(depsText, ";:", false);
				while (depTokenizer.hasMoreTokens())
				{
					deps.add(depTokenizer.nextToken().trim());
				}
				serverSpecificCases.put(token, deps);
			}
		}
		return serverSpecificCases;
	}

	/**
	 * True only when the server has an exception list containing the artifact's "group/artifact"
	 * string; with S mapped to {org.x/lib}, an artifact with group org.x and artifact lib gives
	 * true for S and false for any other server or a null server id.
	 */
	private static boolean isAlwaysDeployed(Artifact artifact, String serverId)
	{
		if (serverId != null)
		{
			Collection dependencies = (Collection) getServerSpecialCases().get(serverId);
			if (dependencies != null)
			{
				if (dependencies.contains(MessageFormat.format("{0}/{1}", artifact.getGroupId(), artifact
						.getArtifactId())))
					return true;
			}
			return false;
		}
		return false;
	}

	public static boolean isMavenLibrary(IClasspathContainer library)
	{
		return MavenClasspathHelpers.isMaven2ClasspathContainer(library.getPath());
	}

	public static boolean isMavenProject(IProject project)
	{
		try {
			// A CoreException, such as for a closed or missing project, is logged and treated as
			// not a Maven project.
			return project.hasNature(IMavenConstants.NATURE_ID);
		} catch (CoreException e) {
			MavenCore.getDefault().log(e);
			return false;
		}
	}

	private static String makeBaseRelative(String path)
	{
		// "src" becomes "${basedir}/src", so the path is resolved against the project base
		// directory by Maven.
		return new Path("${basedir}").append(path).toString(); //$NON-NLS-1$
	}

	/**
	 * Walks the element tree depth first, putting every descendant into the given namespace.
	 */
	private static void setNamespace(Element rootElement, Namespace root)
	{
		List children = rootElement.getChildren();
		for (Iterator iterator = children.iterator(); iterator.hasNext();)
		{
			Element element = (Element) iterator.next();
			element.setNamespace(root);
			setNamespace(element, root);

		}
	}

	public static void showJDKWarning()
	{
		// Shares the shown-once flag with showMissingToolsJar, so whichever of the two dialogs
		// comes first suppresses both from then on.
		showWarning(Messages.M2EclipseUtil_warning_goals_may_require_jdk, MessageDialog.WARNING);
	}

	public static void showMissingToolsJar()
	{
		showWarning(Messages.M2EclipseUtil_error_missing_tools_jar, MessageDialog.ERROR);
	}

	/**
	 * The flag is set before the dialog is posted, so repeated calls before the UI thread opens it
	 * do not queue duplicates; the dialog is posted to the display queue because it must be
	 * created on the UI thread.
	 */
	private static void showWarning(final String message, final int severity)
	{
		// if we already displayed this message, don't bother again
		if (messageWasShown)
			return;
		messageWasShown = true;
		SWTUtil.postOnDisplayQueue(new Runnable() {
			public void run()
			{
				Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
				MessageDialog dialog = new JDKWarningDialog(shell, message, severity);
				dialog.open();
			}
		});
	}

	/**
	 * Reads the pom through the project's m2e facade and makes sure the compiler plugin's source
	 * and target are at least the given level. An existing compiler plugin has its levels raised
	 * where missing, empty or lower; with no compiler plugin one is added with both levels set.
	 * The pom is written and the configuration updated only when something changed.
	 */
	public static void setCompilerLevel(IProject javaProject, String ver) throws CoreException
	{
		IMavenProjectFacade project = getProjectFacade(javaProject);
		MavenModelManager modelManager = MavenPlugin.getMavenModelManager();
		Model model = modelManager.readMavenModel(project.getPom());

		Build build = model.getBuild();
		boolean isCompilerUpdated = false;
		boolean saveNeeded = false;
		if (build != null)
		{
			// check if compiler settings already there
			List plugins = build.getPlugins();
			for (Iterator iterator = plugins.iterator(); iterator.hasNext();)
			{
				Plugin plugin = (Plugin) iterator.next();
				String groupId = plugin.getGroupId();
				String artifactId = plugin.getArtifactId();
				// A plugin with no group id counts as the Apache compiler plugin because Maven
				// defaults the plugin group to org.apache.maven.plugins.
				if (Util.isNullOrEmpty(groupId) || GROUP_ID_COMPILER.equals(groupId))
				{
					if (ARTIFACT_ID_COMPILER.equals(artifactId))
					{
						Object configuration = plugin.getConfiguration();
						if (configuration instanceof Xpp3Dom)
						{
							Xpp3Dom dom = (Xpp3Dom) configuration;
							saveNeeded |= updateConfigurationIfNeeded(dom, PROPERTY_SOURCE, ver);
							saveNeeded |= updateConfigurationIfNeeded(dom, PROPERTY_TARGET, ver);
						}
						// Set even when the configuration is not an Xpp3Dom, so a compiler plugin
						// declared without configuration is left as is and no second one is added.
						isCompilerUpdated = true;
					}
				}
			}
		} else
		{
			build = new Build();
			model.setBuild(build);
		}
		if (!isCompilerUpdated)
		{
			configureCompilerPlugin(build, ver);
			saveNeeded = true;
		}
		if (saveNeeded)
		{
			try {
				writeModel(project.getPom(), model);
				MavenPlugin.getProjectConfigurationManager().updateProjectConfiguration(javaProject,
						new NullProgressMonitor());
			} catch (IOException e) {
				throw new CoreException(new Status(IStatus.ERROR, MavenCore.PLUGIN_ID,
						Messages.M2EclipseUtil_error_cant_save_model, e));
			}
		}
	}

	/**
	 * Serializes the model in memory and replaces the file's contents through the resource layer,
	 * keeping local history; with force false the write fails with a CoreException when the file
	 * is out of sync with the disk.
	 */
	private static void writeModel(IFile file, Model model) throws CoreException, IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MavenPlugin.getMaven().writeModel(model, out);
		file.setContents(new ByteArrayInputStream(out.toByteArray()), false, true, null);
	}

	/**
	 * Adds the property when missing and overwrites it when its value is empty or sorts before the
	 * wanted level as a string, returning whether anything changed. With ver "1.6", an existing
	 * "1.5" becomes "1.6" because '6' sorts after '5', while an existing "1.7" is kept.
	 */
	private static boolean updateConfigurationIfNeeded(Xpp3Dom dom, String property, String ver)
	{
		boolean saveNeeded = false;
		Xpp3Dom source = dom.getChild(property);
		if (source != null)
		{
			String sourceValue = source.getValue();
			if (Util.isNullOrEmpty(sourceValue) || ver.compareTo(sourceValue.trim()) > 0)
			{
				source.setValue(ver);
				saveNeeded = true;
			}
		} else
		{
			source = new Xpp3Dom(property);
			source.setValue(ver);
			dom.addChild(source);
			saveNeeded = true;
		}
		return saveNeeded;
	}

	/**
	 * Returns the version of the first artifact in the facade's artifact set with matching group
	 * and artifact ids, or null when none matches.
	 */
	public static String getDependencyVersion(IProject theProject, String theGroupId, String theArtifactId)
	{
		IMavenProjectFacade project = M2EclipseUtil.getProjectFacade(theProject);
		Set artifacts = project.getMavenProjectArtifacts();
		for (Iterator iterator = artifacts.iterator(); iterator.hasNext();)
		{
			ArtifactRef artifact = (ArtifactRef) iterator.next();
			if (theGroupId.equals(artifact.getGroupId())
					&& theArtifactId.equals(artifact.getArtifactId()))
			{
				return artifact.getVersion();
			}
		}
		return null;
	}

	/**
	 * Gets the m2e facade for the project from the project manager without progress reporting.
	 */
	private static IMavenProjectFacade getProjectFacade(IProject theProject)
	{
		MavenProjectManager projectManager = MavenPluginActivator.getDefault().getMavenProjectManager();
		return projectManager.create(theProject, new NullProgressMonitor());
	}

	/**
	 * Returns false when the pom cannot be read or written; the failure is printed.
	 */
	public static boolean addDependency(IProject project, String groupId, String artifactId, String version)
	{

		// The coordinates are handed to RepositoryUtil.checkDependency before the pom is changed,
		// and the new dependency has no scope set.
		RepositoryUtil.checkDependency(groupId, artifactId, version, project);

		Dependency dependency = new Dependency();

		dependency.setArtifactId(artifactId);
		dependency.setGroupId(groupId);
		dependency.setVersion(version);
		MavenModelManager modelManager = MavenPlugin.getMavenModelManager();
		try {
			// The pom is read from the project's pom.xml but written to the file of the facade's
			// Maven project, then the configuration is updated and the project refreshed so the
			// workspace sees the java.io write.
			Model model = modelManager.readMavenModel(M2EclipseUtil.getMavenPOMFile(project));
			model.addDependency(dependency);
			try {
				IMavenProjectFacade projectFacade = getProjectFacade(project.getProject());

				FileOutputStream outStr = new FileOutputStream(projectFacade.getMavenProject()
						.getFile());
				MavenPluginActivator.getDefault().getMaven().writeModel(model, outStr);
				MavenPlugin.getProjectConfigurationManager().updateProjectConfiguration(
						project.getProject(), new NullProgressMonitor());
				project.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
			} catch (Exception e) {
				throw new CoreException(new Status(IStatus.ERROR, MavenCore.PLUGIN_ID,
						Messages.M2EclipseUtil_error_cant_save_model, e));
			}

		} catch (CoreException e) {
			e.printStackTrace();
			return false;
		}
		return true;

	}

	public static boolean isM4MEnabled()
	{
		// Reports whether the Maven capability with this id is enabled in the workbench.
		return Util.isCapabilityEnabled("com.privavik.eclipse.capability.pro.maven");
	}

	/**
	 * Returns the workspace projects referenced by the container, leaving out
	 * those whose location contains a test or provided scoped dependency
	 * folder.
	 */
	public static IProject[] getDeployableLibraryProjects(IJavaProject theProject,
			IClasspathContainer theContainer)
	{
		try {
			IMavenProjectFacade mProject = MavenPluginActivator.getDefault().getMavenProjectManager()
					.create(M2EclipseUtil.getMavenPOMFile(theProject.getProject()), true,
							new NullProgressMonitor());

			Set<Artifact> dependencies = mProject.getMavenProject(new NullProgressMonitor())
					.getArtifacts();

			// Unlike getCompileRuntimePaths, only test or provided artifacts that resolve to a
			// directory are collected, since only those can lie inside a workspace project's
			// location.
			Set<File> filtered = new TreeSet<File>();
			for (Iterator<Artifact> iterator = dependencies.iterator(); iterator.hasNext();)
			{
				Artifact artifact = iterator.next();
				String scope = artifact.getScope();
				if (scope.equals("test")
						|| scope.equals("provided"))
				{
					File file = artifact.getFile();
					if (file.isDirectory())
						filtered.add(file);
				}
			}

			Collection<IProject> result = new LinkedList<IProject>();
			outer: for (IClasspathEntry entry : theContainer.getClasspathEntries())
			{
				if (entry.getEntryKind() == IClasspathEntry.CPE_PROJECT)
				{
					// The first segment of a project entry's path names the workspace project.
					IProject p = MavenCore.getWorkspace().getRoot()
							.getProject(entry.getPath().segment(0));
					// Each project is added first and removed on the first collected folder found
					// under its location; the labeled continue then moves on to the next entry.
					result.add(p);
					File file = p.getLocation().toFile();
					for (File f : filtered)
					{
						// The match is by whole path segments, so any collected folder under the
						// project location excludes the project, and a sibling's folder does not.
						if (f.toPath().startsWith(file.toPath()))
						{
							result.remove(p);
							continue outer;
						}
					}
				}
			}
			return result.toArray(new IProject[result.size()]);
		} catch (CoreException e) {
			MavenCore.getDefault().log(e);
			return new IProject[0];
		}
	}

	/**
	 * Takes the module's webModule or ejbModule entry out of the EAR model's maven-ear-plugin
	 * modules, and its war or ejb dependency out of the EAR model; both matched by group and
	 * artifact id.
	 */
	public static void removeEarPluginModule(EARProjectModel earProjectModel, J2EEProjectModel j2eeProjectModel)
	{
		Model ear = (Model) earProjectModel.getMavenModel();
		Dependency module = createModuleDependency(j2eeProjectModel);
		Xpp3Dom configuration = getEarPluginConfiguration(ear);
		Xpp3Dom modules = configuration == null ? null : configuration.getChild("modules");
		String entryName = "war".equals(module.getType()) ? "webModule" : "ejbModule";
		// The loop runs from the last child to the first so that removing child i does not shift
		// children not yet visited; with no plugin configuration or no modules list it starts at
		// -1 and does nothing.
		for (int i = modules == null ? -1 : modules.getChildCount() - 1; i >= 0; i--)
		{
			Xpp3Dom entry = modules.getChild(i);
			if (entryName.equals(entry.getName()) && entry.getChild("groupId") != null
					&& module.getGroupId().equals(entry.getChild("groupId").getValue())
					&& entry.getChild("artifactId") != null
					&& module.getArtifactId().equals(entry.getChild("artifactId").getValue()))
				modules.removeChild(i);
		}
		// Removal goes through the iterator so the dependency list can change during the walk; the
		// type must match too, so a war entry never removes an ejb dependency with the same ids.
		for (Iterator iterator = ear.getDependencies().iterator(); iterator.hasNext();)
		{
			Dependency dependency = (Dependency) iterator.next();
			if (module.getGroupId().equals(dependency.getGroupId())
					&& module.getArtifactId().equals(dependency.getArtifactId())
					&& module.getType().equals(dependency.getType()))
				iterator.remove();
		}
	}

	/**
	 * Adds the module's webModule (with its context root) or ejbModule entry to the EAR model's
	 * maven-ear-plugin modules (when the EAR model has that plugin), and its war or ejb dependency
	 * to the EAR model, as configureEARProjectMavenModel writes them.
	 */
	public static void addEarPluginModule(EARProjectModel earProjectModel, J2EEProjectModel j2eeProjectModel)
	{
		Model ear = (Model) earProjectModel.getMavenModel();
		Dependency module = createModuleDependency(j2eeProjectModel);
		Xpp3Dom configuration = getEarPluginConfiguration(ear);
		// Without an ear plugin configuration only the dependency is added, and a missing modules
		// list is created.
		if (configuration != null)
		{
			Xpp3Dom modules = configuration.getChild("modules");
			if (modules == null)
			{
				modules = new Xpp3Dom("modules");
				configuration.addChild(modules);
			}
			boolean web = "war".equals(module.getType());
			Xpp3Dom entry = new Xpp3Dom(web ? "webModule" : "ejbModule");
			entry.addChild(createProperty("groupId", module.getGroupId()));
			entry.addChild(createProperty("artifactId", module.getArtifactId()));
			if (web)
				entry.addChild(createProperty("contextRoot", module.getArtifactId().length() == 0 ? ""
						: "/" + module.getArtifactId()));
			modules.addChild(entry);
		}
		ear.addDependency(module);
	}

	/**
	 * The compile scoped war (web module) or ejb dependency on a J2EE module; missing ids are empty.
	 */
	private static Dependency createModuleDependency(J2EEProjectModel j2eeProjectModel)
	{
		Model model = (Model) j2eeProjectModel.getMavenModel();
		Dependency dependency = new Dependency();
		dependency.setGroupId(model.getGroupId() == null ? "" : model.getGroupId());
		dependency.setArtifactId(model.getArtifactId() == null ? "" : model.getArtifactId());
		dependency.setVersion(model.getVersion() == null ? "" : model.getVersion());
		// Any module model that is not a web project model is treated as an EJB module.
		dependency.setType(j2eeProjectModel instanceof WebProjectModel ? "war" : "ejb");
		dependency.setScope("compile");
		return dependency;
	}

	/**
	 * The configuration of the model's maven-ear-plugin; null when the model has no such plugin.
	 */
	private static Xpp3Dom getEarPluginConfiguration(Model model)
	{
		// Returns the first maven-ear-plugin whose configuration is an Xpp3Dom; a build-less model
		// or a plugin without such a configuration gives null.
		if (model.getBuild() == null)
			return null;
		for (Iterator iterator = model.getBuild().getPlugins().iterator(); iterator.hasNext();)
		{
			Plugin plugin = (Plugin) iterator.next();
			if ("maven-ear-plugin".equals(plugin.getArtifactId()) && plugin.getConfiguration() instanceof Xpp3Dom)
				return (Xpp3Dom) plugin.getConfiguration();
		}
		return null;
	}

	public static String getEARVersion(EARProjectModel earModel)
	{
		// The checks run in order and the first true spec wins; a model matching none of them gets
		// "1.3".
		if (earModel.isJ2EE13Spec())
			return "1.3";
		if (earModel.isJ2EE14Spec())
			return "1.4";
		if (earModel.isJavaEE5Spec())
			return "5";
		if (earModel.isJavaEE6Spec())
			return "6";
		return "1.3";
	}
}
