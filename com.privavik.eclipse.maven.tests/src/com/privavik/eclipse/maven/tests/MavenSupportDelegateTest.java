/*
 * Tests the MavenUtil.MavenSupportDelegate that the J2EE tooling uses for its Maven work: writing
 * web, EJB and EAR POMs, editing EAR modules and dependencies, raising the compiler level,
 * filtering runtime libraries, building POM wizard pages and answering queries. All tests share
 * one temporary repository, set once in useRepository. Log messages from MavenCore are captured in
 * log between listen and restore. Results are checked through xml and has, which strip all white
 * space from a POM so that fragments spanning several elements can be matched as plain substrings.
 */
package com.privavik.eclipse.maven.tests;

import static org.junit.Assert.*;

import com.privavik.eclipse.j2eedt.core.LibraryManager;
import com.privavik.eclipse.j2eedt.core.MavenUtil;
import com.privavik.eclipse.j2eedt.core.builder.*;
import com.privavik.eclipse.maven.Messages;
import com.privavik.eclipse.maven.core.M2EclipseUtil;
import com.privavik.eclipse.maven.core.MavenCore;
import com.privavik.eclipse.maven.wizards.MavenPomWizardPage;

import java.io.*;
import java.util.*;

import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Writer;
import org.eclipse.core.resources.*;
import org.eclipse.core.runtime.*;
import org.eclipse.jdt.core.*;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.*;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.junit.*;

/** The J2EE tooling's Maven calls, made through the delegate that MavenUtil finds. */
public class MavenSupportDelegateTest {
	/**
	 * M4M serves both as a preference key and as an activity id; turning off either one makes the
	 * delegate report itself inactive.
	 */
	private static final String M4M = "com.privavik.eclipse.capability.pro.maven", CONTAINER = "org.eclipse.m2e.MAVEN2_CLASSPATH_CONTAINER";
	/**
	 * Set once per class in useRepository and used to place the jars that the runtime-library test
	 * creates.
	 */
	private static File repo;
	private final MavenUtil.MavenSupportDelegate delegate = MavenUtil.getDelegate();
	private final IPreferenceStore store = MavenCore.getDefault().getPreferenceStore();
	/**
	 * Messages logged by MavenCore during the current test; assertions look for specific warnings
	 * in this list.
	 */
	private final List<String> log = new ArrayList<>();
	private final ILogListener listener = (status, plugin) -> log.add(status.getMessage());

	@BeforeClass
	public static void useRepository() throws Exception {
		repo = TestSupport.useTemporaryRepository();
	}

	@Before
	public void listen() {
		MavenCore.getDefault().getLog().addLogListener(listener);
	}

	@After
	public void restore() throws Exception {
		MavenCore.getDefault().getLog().removeLogListener(listener);
		// Returns the preference to its default, undoing tests that set it to false, and waits so
		// that queued jobs finish before the next test.
		store.setToDefault(M4M);
		TestSupport.waitForJobs();
	}

	@Test
	public void configureWritesWebEjbAndEarPomsInBothLayouts() throws Exception {
		WebProjectModel web = module(new WebProjectModel(), "dweb");
		EJBProjectModel ejb = module(new EJBProjectModel(), "dejb");
		EARProjectModel ear = module(new EARProjectModel(), "dear");
		ear.setEJBModel(ejb);
		ear.setWebModel(web);
		// An extra web module given as a map with the MAP_MODEL and MAP_PROJECT keys; the EAR must
		// list it with context root /dmap and a war dependency.
		ear.setMavenWebModuleModels(List.of(Map.of("MAP_MODEL", model("dmap"), "MAP_PROJECT", TestSupport.createProject("dmap"))));
		configure(web, ejb, ear);
		// In this first layout the web POM keeps the WebRoot folders and adds javaee-api 5 as
		// provided.
		has("dweb", "<outputDirectory>${basedir}/WebRoot/WEB-INF/classes<", "<warSourceDirectory>${basedir}/WebRoot<", "javaee-api</artifactId><version>5</version><scope>provided");
		has("dejb", "<ejbVersion>3.0<");
		// The web model in memory, not just the written file, gains the EJB module as a provided
		// ejb dependency.
		has(web.getMavenModel(), "dejb</artifactId><version>1</version><type>ejb</type><scope>provided");
		has("dear", "2.6</version><configuration><version>5</version><earSourceDirectory>/<", "<ejbModule><groupId>t</groupId><artifactId>dejb</artifactId></ejbModule>",
				"<contextRoot>/dweb<", "<contextRoot>/dmap<", "dejb</artifactId><version>1</version><type>ejb", "dmap</artifactId><version>1</version><type>war");
		has("dmap", "<artifactId>dmap<");
		(web = module(new WebProjectModel(), "dweb")).setMyEclipseMaven(false);
		(ear = module(new EARProjectModel(), "dear")).setMyEclipseMaven(false);
		ear.setEJBModel(ejb);
		configure(web, ejb, ear);
		assertFalse(xml("dweb").contains("<outputDirectory>"));
		has("dear", "<earSourceDirectory>src/main/application<", "<modules><ejbModule><groupId>t</groupId><artifactId>dejb<");
		(ear = module(new EARProjectModel(), "dear")).setEJBModel(ejb);
		delegate.configureMavenEARProject(TestSupport.createProject("dear"), ear, new NullProgressMonitor());
		has(ear.getMavenModel(), "<earSourceDirectory>/</earSourceDirectory><modules><ejbModule><groupId>t</groupId><artifactId>dejb<");
	}

	@Test
	public void earModulesAreAddedToAndRemovedFromTheEarModel() throws Exception {
		EARProjectModel ear = module(new EARProjectModel(), "dear");
		delegate.configureMavenEARProject(TestSupport.createProject("dear"), ear, new NullProgressMonitor());
		WebProjectModel web = module(new WebProjectModel(), "dweb");
		// Adding a web module writes a webModule with context root /dweb and a compile-scoped war
		// dependency; the EJB module added next follows it.
		delegate.addEarPluginModule(ear, web);
		delegate.addEarPluginModule(ear, module(new EJBProjectModel(), "dejb"));
		has(ear.getMavenModel(), "<modules><webModule><groupId>t</groupId><artifactId>dweb</artifactId><contextRoot>/dweb</contextRoot></webModule><ejbModule>",
				"dweb</artifactId><version>1</version><type>war</type><scope>compile", "dejb</artifactId><version>1</version><type>ejb");
		// Removing the web module drops both its module entry and its dependency, and the EJB
		// module stays.
		delegate.removeEarPluginModule(ear, web);
		assertFalse(xml(ear.getMavenModel()).contains("dweb"));
		has(ear.getMavenModel(), "<modules><ejbModule><groupId>t</groupId><artifactId>dejb<", "dejb</artifactId><version>1</version><type>ejb");
	}

	@Test
	public void dependenciesAreAddedWrittenAndTheirVersionsRead() throws Exception {
		IProject p = mavenProject("ddeps", "");
		// The string is a ';'-separated list of group/artifact/version/scope items; "bad" has too
		// few parts, so it is logged and skipped, while junit is still added and the call returns
		// true.
		assertTrue(delegate.addDependencies(JavaCore.create(p), "junit/junit/4.13.2/test;bad"));
		has(p, "junit</artifactId><version>4.13.2</version><scope>test</scope></dependency></dependencies>");
		assertTrue(log.contains("Wrong Maven POM bad in library "));
		// Adding dependencies also puts the m2e container on the raw classpath.
		assertTrue(Arrays.toString(JavaCore.create(p).getRawClasspath()).contains(CONTAINER));
		assertTrue(delegate.addDependency(p, "g", "a", "2.0"));
		// The POM is written through the workspace, so the resource stays in sync with the file on
		// disk.
		assertTrue(p.getFile("pom.xml").isSynchronized(IResource.DEPTH_ZERO));
		assertEquals("2.0", delegate.getDependencyVersion(p, "g", "a"));
		// An artifact the POM does not declare gives null, not an error.
		assertNull(delegate.getDependencyVersion(p, "g", "b"));
		store.setValue(M4M, false);
		// With the preference off, addDependency returns false and leaves the POM without the new
		// artifact.
		assertFalse(delegate.addDependency(p, "g", "b", "1"));
		assertFalse(xml(p).contains("<artifactId>b<"));
		// Called with a null first argument on a plain project, this only has to return without
		// throwing.
		M2EclipseUtil.addDependencyBeforeJEE5(null, TestSupport.createProject("dplain"));
	}

	@Test
	public void compilerLevelIsOnlyRaised() throws Exception {
		IProject p = mavenProject("dcompiler", "");
		// With no compiler plugin present, one is added with both source and target set to the
		// level.
		delegate.setCompilerLevel(p, "1.6");
		has(p, "maven-compiler-plugin</artifactId><configuration><source>1.6</source><target>1.6<");
		// Source 1.7 is above 1.6 and is kept; target 1.5 is below it and is raised to 1.6.
		IFile pom = write(p, "<build><plugins><plugin><artifactId>maven-compiler-plugin</artifactId><configuration><source>1.7</source><target>1.5</target>"
				+ "</configuration></plugin></plugins></build>");
		delegate.setCompilerLevel(p, "1.6");
		has(p, "<source>1.7</source><target>1.6<");
		// A third call changes nothing, so the file is not rewritten and its modification stamp
		// stays the same.
		long stamp = pom.getModificationStamp();
		delegate.setCompilerLevel(p, "1.6");
		assertEquals(stamp, pom.getModificationStamp());
	}

	@Test
	public void runtimeLibrariesLeaveOutProjectsAndTestOrProvidedJarsUnlessTheServerListsThem() throws Exception {
		// Declares a server named tomcat whose special case keeps javax.servlet/servlet-api even
		// though its scope is provided.
		store.setValue("deployment.special.cases", "tomcat");
		store.setValue("deployment.special.cases.tomcat", "javax.servlet/servlet-api");
		IProject lib = TestSupport.createProject("dlib");
		List<IClasspathEntry> entries = new ArrayList<>(List.of(JavaCore.newProjectEntry(lib.getFullPath())));
		String deps = "";
		// Each item is group/artifact/scope: an empty jar is made at the group
		// path/artifact/1/artifact-1.jar in the repository, added as a library entry, and declared
		// in the POM with that scope.
		for (String jar : new String[] { "g/compiled/compile", "g/tested/test", "javax.servlet/servlet-api/provided" }) {
			String[] c = jar.split("/");
			File file = new File(repo, c[0].replace('.', '/') + "/" + c[1] + "/1/" + c[1] + "-1.jar");
			file.getParentFile().mkdirs();
			file.createNewFile();
			entries.add(JavaCore.newLibraryEntry(new Path(file.getPath()), null, null));
			deps += "<dependency><groupId>" + c[0] + "</groupId><artifactId>" + c[1] + "</artifactId><version>1</version><scope>" + c[2] + "</scope></dependency>";
		}
		IProject p = mavenProject("druntime", "<dependencies>" + deps + "</dependencies>");
		IClasspathContainer container = container(entries.toArray(new IClasspathEntry[0]));
		// Entries are the project, compiled, tested and servlet-api; with no server only the
		// compile jar at index 1 is kept, and for tomcat the listed provided jar at index 3 is
		// kept as well.
		assertArrayEquals(new Object[] { entries.get(1) }, delegate.getRuntimeLibraries(p, container, null));
		assertArrayEquals(new Object[] { entries.get(1), entries.get(3) }, delegate.getRuntimeLibraries(p, container, "tomcat"));
		// The project entry, left out of the runtime libraries, is reported as a deployable
		// library project.
		assertArrayEquals(new Object[] { lib }, delegate.getDeployableLibraryProjects(container, JavaCore.create(p)));
	}

	@Test
	public void pomWizardPageAsksForTheCoordinatesWithTheTypesPackaging() throws Exception {
		String[] errors = { Messages.MavenPomWizardPage_error_group_id_required, Messages.MavenPomWizardPage_error_artifact_id_required,
				Messages.MavenPomWizardPage_error_version_required, null };
		// The leading digit is the type passed to createWizardPage, and the rest is the packaging
		// the page's model must carry.
		for (String type : new String[] { "1ear", "2war", "3ejb" }) {
			MavenPomWizardPage page = (MavenPomWizardPage) delegate.createWizardPage(type.charAt(0) - '0');
			Wizard wizard = new Wizard() { public boolean performFinish() { return true; } };
			wizard.addPage(page);
			WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			dialog.setBlockOnOpen(false);
			dialog.open();
			// The page's first child composite holds pairs of label and combo, so the group,
			// artifact and version combos sit at indexes 1, 3 and 5.
			Control[] fields = ((Composite) ((Composite) page.getControl()).getChildren()[0]).getChildren();
			// For i from 0 to 3, the page shows the error for the next empty field and is complete
			// only at i = 3, when all three are set and the error is null.
			for (int i = 0; i < 4; i++) {
				assertEquals(errors[i], page.getErrorMessage());
				assertEquals(i == 3, page.isPageComplete());
				if (i < 3)
					((Combo) fields[2 * i + 1]).setText("x" + i);
			}
			has(page.getModel(), "<groupId>x0</groupId><artifactId>x1</artifactId><version>x2</version><packaging>" + type.substring(1));
			dialog.close();
		}
	}

	@Test
	public void queriesAnswerFromNatureContainerCapabilityAndPom() throws Exception {
		IProject p = mavenProject("dquery", "");
		// While the capability is active, the project with the m2e nature counts as Maven and the
		// plain project does not.
		assertTrue(delegate.isMaven4MyEclipseActive() && delegate.isMavenProject(p) && !delegate.isMavenProject(TestSupport.createProject("dplain")));
		// A container whose path is the m2e container counts as a Maven library.
		assertTrue(delegate.isMavenLibrary(container()));
		IWorkbenchActivitySupport activities = PlatformUI.getWorkbench().getActivitySupport();
		Set<String> enabled = activities.getActivityManager().getEnabledActivityIds(), less = new HashSet<>(enabled);
		less.remove(M4M);
		// Disabling only the M4M activity is enough to make the delegate report inactive; the
		// original set is restored right after.
		activities.setEnabledActivityIds(less);
		assertFalse(delegate.isMaven4MyEclipseActive());
		activities.setEnabledActivityIds(enabled);
		// Turning the preference off also makes the delegate inactive and stops it from treating
		// even the m2e-natured project as Maven.
		store.setValue(M4M, false);
		assertFalse(delegate.isMaven4MyEclipseActive() || delegate.isMavenProject(p));
		// A truncated POM makes updateMaven log a read failure that names the file, instead of
		// throwing.
		p.getFile("pom.xml").setContents(new ByteArrayInputStream("<broken".getBytes()), true, false, null);
		delegate.updateMaven(new IProject[] { p });
		assertTrue(log.stream().anyMatch(m -> m.startsWith("Cannot read /dquery/pom.xml")));
	}

	private void configure(WebProjectModel web, EJBProjectModel ejb, EARProjectModel ear) throws Exception {
		// Only the web project gets the Java nature; waiting for jobs afterwards lets any work the
		// delegate queued write its files before the assertions run.
		delegate.configureMavenWebProject(TestSupport.createProject("dweb", JavaCore.NATURE_ID), web, null, new NullProgressMonitor());
		delegate.configureMavenEJBProject(TestSupport.createProject("dejb"), ejb, new NullProgressMonitor());
		delegate.configureMavenEARProject(TestSupport.createProject("dear"), ear, new NullProgressMonitor());
		TestSupport.waitForJobs();
	}

	/**
	 * Shared setup for every module model: coordinates t:name:1, Java 1.6 and the first library
	 * LibraryManager lists.
	 */
	private static <T extends J2EEProjectModel> T module(T model, String name) {
		model.setMavenModel(model(name));
		model.setJavaVersion("1.6");
		model.setLibrary(LibraryManager.getDefault().getLibraries()[0]);
		return model;
	}

	private static Model model(String artifactId) {
		Model model = new Model();
		model.setModelVersion("4.0.0");
		model.setGroupId("t");
		model.setArtifactId(artifactId);
		model.setVersion("1");
		return model;
	}

	/**
	 * A project with the Java and m2e natures and a pom.xml whose body comes right after the
	 * coordinates t:name:1.
	 */
	private static IProject mavenProject(String name, String body) throws Exception {
		IProject project = TestSupport.createProject(name, JavaCore.NATURE_ID, "org.eclipse.m2e.core.maven2Nature");
		write(project, body);
		return project;
	}

	private static IFile write(IProject project, String body) throws Exception {
		IFile file = project.getFile("pom.xml");
		InputStream in = new ByteArrayInputStream(("<project><modelVersion>4.0.0</modelVersion><groupId>t</groupId><artifactId>" + project.getName()
				+ "</artifactId><version>1</version>" + body + "</project>").getBytes());
		// Overwrites an existing pom, as compilerLevelIsOnlyRaised does, or creates it the first
		// time.
		if (file.exists())
			file.setContents(in, true, false, null);
		else
			file.create(in, true, null);
		return file;
	}

	/**
	 * A minimal application container at the m2e path that returns the given entries; with no
	 * entries, only its path matters to isMavenLibrary.
	 */
	private static IClasspathContainer container(IClasspathEntry... entries) {
		return new IClasspathContainer() {
			public IClasspathEntry[] getClasspathEntries() { return entries; }
			public String getDescription() { return "Maven"; }
			public int getKind() { return K_APPLICATION; }
			public IPath getPath() { return new Path(CONTAINER); }
		};
	}

	/** The POM of a project (or project name), or a model, as XML without white space. */
	private static String xml(Object pom) throws Exception {
		StringWriter out = new StringWriter();
		// A Model is serialized with MavenXpp3Writer; a project, or a project name, is read from
		// its pom.xml in the workspace.
		if (pom instanceof Model)
			new MavenXpp3Writer().write(out, (Model) pom);
		else
			out.write(new String((pom instanceof IProject ? (IProject) pom : ResourcesPlugin.getWorkspace().getRoot().getProject((String) pom))
					.getFile("pom.xml").getContents(true).readAllBytes()));
		// Removing all white space lets an expected fragment such as <version>1</version><type>ejb
		// match whatever the indentation.
		return out.toString().replaceAll("\\s", "");
	}

	private static void has(Object pom, String... parts) throws Exception {
		String xml = xml(pom);
		for (String part : parts)
			assertTrue(part + " in " + xml, xml.contains(part));
	}
}
