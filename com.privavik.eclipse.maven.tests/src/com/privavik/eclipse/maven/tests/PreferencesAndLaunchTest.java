/*
 * Drives the Maven preference page, the Maven launch configuration type and the m2e builder
 * through the workbench UI, and checks where the Maven JDK preference ends up. The plugin store
 * and m2e's store are read side by side: the JDK key must live only in the plugin store, while
 * other keys typed into the page go to m2e's store. The launch tests run real Maven builds and
 * wait for "BUILD SUCCESS" in the console by pumping the UI event loop through until. Fake JVM
 * installs made by vm, the two plugin preferences and any open preference dialog are shared fields
 * that tearDown resets after every test. All tests must run on the UI thread, since they read
 * Display.getCurrent.
 */
package com.privavik.eclipse.maven.tests;

import static org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants.ATTR_JRE_CONTAINER_PATH;
import static org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants.ATTR_VM_INSTALL_NAME;
import static org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants.ATTR_VM_INSTALL_TYPE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.core.JavaVMUtility;
import com.privavik.eclipse.j2eedt.core.MavenUtil;
import com.privavik.eclipse.maven.Messages;
import com.privavik.eclipse.maven.core.MavenCore;
import com.privavik.eclipse.maven.launch.MavenLaunchConfigurationTabGroup;
import com.privavik.eclipse.maven.preferences.MavenCapabilitiesPreferencePage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.VMStandin;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.m2e.core.internal.MavenPluginActivator;
import org.eclipse.m2e.internal.launch.MavenLaunchDelegate;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.eclipse.ui.console.TextConsole;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.externaltools.internal.model.BuilderUtils;
import org.junit.After;
import org.junit.Test;

public class PreferencesAndLaunchTest {

	private static final String JDK = "preferences.maven.jdk";
	/**
	 * Serves both as a boolean key in the plugin store and as one of the activity ids in
	 * ACTIVITIES.
	 */
	private static final String M4M = "com.privavik.eclipse.capability.pro.maven";
	/**
	 * A minimal project whose validate goal needs no dependencies, so a build can succeed offline.
	 */
	private static final String POM = "<project><modelVersion>4.0.0</modelVersion>"
			+ "<groupId>t</groupId><artifactId>t</artifactId><version>1</version></project>";
	/**
	 * The activities that pressing OK on the capabilities page must leave enabled.
	 */
	private static final List<String> ACTIVITIES = List.of(M4M, "com.privavik.eclipse.maven.common", "com.privavik.eclipse.maven.m2eclipse");

	/**
	 * MavenCore.getDefault returns the activator instance set in its constructor, so the plugin
	 * must already be started when this test class is created.
	 */
	private final IPreferenceStore store = MavenCore.getDefault().getPreferenceStore();
	private final IPreferenceStore m2eStore = MavenPluginActivator.getDefault().getPreferenceStore();
	/**
	 * Filled by vm and emptied only by disposal in tearDown, so installs do not pile up across
	 * tests.
	 */
	private final List<IVMInstall> installs = new ArrayList<>();
	/**
	 * Set only by the OK test; tearDown closes it even when an assertion failed with the dialog
	 * still open.
	 */
	private PreferenceDialog dialog;

	@After
	public void tearDown() {
		if (dialog != null)
			dialog.close();
		// Resets only the two keys the tests write to the plugin store; the "try" key in m2e's
		// store is reset inside its own test.
		store.setToDefault(JDK);
		store.setToDefault(M4M);
		for (IVMInstall install : installs)
			install.getVMInstallType().disposeVMInstall(install.getId());
	}

	@Test
	public void thePageKeepsTheMavenJdkInThePluginStoreAndOtherKeysInM2es() {
		// The page's store writes to two backing stores, chosen by key.
		IPreferenceStore page = new MavenCapabilitiesPreferencePage().getPreferenceStore();
		page.setValue(JDK, "jdk");
		page.setValue("try", "other");
		assertEquals("jdk/other", page.getString(JDK) + "/" + page.getString("try"));
		// Each value reached its own backing store: "jdk" in the plugin store and "other" in m2e's
		// store.
		assertEquals("jdk/other", store.getString(JDK) + "/" + m2eStore.getString("try"));
		// Neither key leaked into the other store.
		assertFalse(m2eStore.contains(JDK) || store.contains("try"));
		m2eStore.setToDefault("try");
	}

	@Test
	public void okStoresTheChosenJdkAndTheCapabilityAndEnablesTheActivities() throws Exception {
		// A JDK-shaped install, with javac, so that it is offered in the page's combo.
		IVMInstall jdk = vm("try-jdk", true);
		// Turned off first so that the final assertion shows OK turned it on.
		store.setValue(M4M, false);
		IWorkbenchActivitySupport activities = PlatformUI.getWorkbench().getActivitySupport();
		// Removes the three activities from the enabled set so that their being enabled afterwards
		// can only come from OK.
		Set<String> enabled = new HashSet<>(activities.getActivityManager().getEnabledActivityIds());
		enabled.removeAll(ACTIVITIES);
		activities.setEnabledActivityIds(enabled);
		dialog = PreferencesUtil.createPreferenceDialogOn(null,
				"com.privavik.eclipse.maven.preferences.MavenCapabilitiesPreferencePage", null, null);
		// Without this, open would block in the dialog's event loop and the test could not go on.
		dialog.setBlockOnOpen(false);
		dialog.open();
		Composite page = (Composite) ((IPreferencePage) dialog.getSelectedPage()).getControl();
		Button box = TestSupport.find(page, Button.class).get(0);
		// The first button found depth first is shown checked and cannot be changed.
		assertTrue(box.getSelection() && !box.isEnabled());
		assertTrue(TestSupport.find(page, Label.class).stream().anyMatch(l -> l.getText().equals(MavenUtil.getLicenseMessage())));
		Combo combo = TestSupport.find(page, Combo.class).get(0);
		// Combo.select ignores an out-of-range index, so if "try-jdk" is missing, indexOf gives -1
		// and the selection stays as it was.
		combo.select(combo.indexOf("try-jdk"));
		// Sends a Selection event to the dialog's default button, which presses OK without a real
		// click.
		dialog.getShell().getDefaultButton().notifyListeners(SWT.Selection, new Event());
		// Lets any jobs and queued UI events from OK finish before the stores are read.
		TestSupport.waitForJobs();
		// The stored value is the VM's encoded container path as a string, not its display name.
		assertEquals(JavaVMUtility.encode(jdk).toString(), store.getString(JDK));
		assertFalse(m2eStore.contains(JDK));
		assertTrue(store.getBoolean(M4M));
		assertTrue(activities.getActivityManager().getEnabledActivityIds().containsAll(ACTIVITIES));
	}

	@Test
	public void newConfigurationsTakeTheMavenJdkOrNoJre() throws Exception {
		String jdk = JavaVMUtility.encode(JavaRuntime.getDefaultVMInstall()).toString();
		// Runs once with the preference set to the default VM's path and once with it empty.
		for (String value : new String[] { jdk, "" }) {
			store.setValue(JDK, value);
			ILaunchConfigurationWorkingCopy configuration = configuration();
			// A name and type are set first to show that configureVM removes both of them.
			configuration.setAttribute(ATTR_VM_INSTALL_NAME, "vm");
			configuration.setAttribute(ATTR_VM_INSTALL_TYPE, "type");
			MavenLaunchConfigurationTabGroup.configureVM(configuration);
			// With the path set, the container path is the only attribute left; with an empty
			// preference, the map is empty, so no JRE is recorded at all.
			assertEquals(value.isEmpty() ? Map.of() : Map.of(ATTR_JRE_CONTAINER_PATH, jdk), configuration.getAttributes());
		}
	}

	@Test
	public void aLaunchWithAJreWarnsAndStillRunsMaven() throws Exception {
		File dir = Files.createTempDirectory("launch").toFile();
		Files.writeString(new File(dir, "pom.xml").toPath(), POM);
		// Each call makes a new unsaved working copy, so attributes from one pass do not carry
		// over.
		ILaunchConfigurationWorkingCopy configuration = configuration();
		configuration.setAttribute(MavenLaunchDelegate.ATTR_POM_DIR, dir.getPath());
		configuration.setAttribute(MavenLaunchDelegate.ATTR_GOALS, "validate");
		// The install has no bin/javac, so the launch is made with a JRE rather than a JDK.
		configuration.setAttribute(ATTR_JRE_CONTAINER_PATH, JavaVMUtility.encode(vm("try-jre", false)).toString());
		ILaunch launch = configuration.launch(ILaunchManager.RUN_MODE, null);
		// runs inside the event loop of the warning that the launch posted, and closes it
		Display display = Display.getCurrent();
		// Filled by the runnable below with the text of each label in the warning shell.
		List<String> warnings = new ArrayList<>();
		// The runnable is only queued here; it runs on a later pass of the event loop, when the
		// warning may already be open.
		display.asyncExec(() -> {
			// Matches the warning by its title, collects its labels, then closes it so the launch
			// can go on.
			for (Shell shell : display.getShells())
				if (shell.getText().equals(Messages.JDKWarningDialog_title_jdk_warning)) {
					TestSupport.find(shell, Label.class).forEach(l -> warnings.add(l.getText()));
					shell.close();
				}
		});
		// Waits up to two minutes for the launch to finish with a successful Maven build despite
		// the JRE.
		assertTrue(until(() -> ranMaven(launch)));
		// One of the warning's labels must be the text saying the goals may need a JDK.
		assertTrue(warnings.contains(Messages.M2EclipseUtil_warning_goals_may_require_jdk));
	}

	@Test
	public void aMavenBuilderMadeOnTheBuildersPageTakesTheMavenJdkAndRunsMavenOnABuild() throws Exception {
		IVMInstall jdk = vm("try-builder-jdk", true);
		// Stores the encoded path, which the builder's properties dialog is expected to copy into
		// the new configuration.
		store.setValue(JDK, JavaVMUtility.encode(jdk).toString());
		IProject project = TestSupport.createProject("built");
		project.getFile("pom.xml").create(new ByteArrayInputStream(POM.getBytes()), true, null);
		// made as the Builders page makes a new builder, then opened in its properties dialog
		project.getFolder(".externalToolBuilders").create(true, true, null);
		// Saved in the project's .externalToolBuilders folder under the name "maven", so its file
		// is maven.launch.
		ILaunchConfigurationWorkingCopy builder = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("org.eclipse.m2e.Maven2BuilderConfigurationType")
				.newInstance(project.getFolder(".externalToolBuilders"), "maven");
		builder.setAttribute("editedByExternalToolsMainTab", true);
		builder.setAttribute(MavenLaunchDelegate.ATTR_POM_DIR, project.getLocation().toOSString());
		builder.setAttribute(MavenLaunchDelegate.ATTR_GOALS, "validate");
		Display display = Display.getCurrent();
		// Queued before the dialog opens; the dialog's own event loop runs it, pressing the
		// default button of the active shell, which is the properties dialog.
		display.asyncExec(() -> display.getActiveShell().getDefaultButton().notifyListeners(SWT.Selection, new Event()));
		// doSave stores the working copy and returns the saved configuration that the dialog
		// edits.
		DebugUITools.openLaunchConfigurationPropertiesDialog(null, builder.doSave(), "org.eclipse.ui.externaltools.launchGroup.builder");
		// Reloads the configuration from its file to see what the dialog wrote.
		ILaunchConfiguration saved = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfiguration(project.getFile(".externalToolBuilders/maven.launch"));
		// The stored container path must resolve back to the very install made for this test.
		assertEquals(jdk, JavaRuntime.getVMInstall(IPath.fromPortableString(saved.getAttribute(ATTR_JRE_CONTAINER_PATH, ""))));

		// the build command as the Builders page writes it; a change to the project is built automatically
		IProjectDescription description = project.getDescription();
		// A build command that refers to the saved builder configuration, as the project's only
		// builder.
		description.setBuildSpec(new ICommand[] { BuilderUtils.commandFromLaunchConfig(project, saved) });
		project.setDescription(description, null);
		// Waits up to two minutes for a launch of that builder configuration that finished with
		// "BUILD SUCCESS".
		assertTrue(until(() -> Stream.of(DebugPlugin.getDefault().getLaunchManager().getLaunches())
				.anyMatch(launch -> saved.equals(launch.getLaunchConfiguration()) && ranMaven(launch))));
	}

	/** Registers an install at a new folder of links to this JVM's files; a JRE lacks bin/javac. */
	private IVMInstall vm(String name, boolean jdk) throws Exception {
		// home is the running JVM's home folder; dir is a new empty temporary folder named after
		// the install.
		Path home = Paths.get(System.getProperty("java.home")), dir = Files.createTempDirectory(name);
		// bin is a real folder, so the links to the JVM's bin files can be placed inside it.
		Files.createDirectory(dir.resolve("bin"));
		// Lists the top level of home and of home/bin; the try block closes both listings.
		try (Stream<Path> files = Stream.concat(Files.list(home), Files.list(home.resolve("bin")))) {
			// The cast lets a plain for loop iterate, so createSymbolicLink can throw IOException
			// directly. home/bin itself is skipped because dir/bin already exists. Each file keeps
			// its path relative to home: home/bin/javac becomes dir/bin/javac, and it is linked
			// only when jdk is true.
			for (Path file : (Iterable<Path>) files::iterator)
				if (!file.equals(home.resolve("bin")) && (jdk || !file.endsWith("bin/javac")))
					Files.createSymbolicLink(dir.resolve(home.relativize(file).toString()), file);
		}
		// The install uses the default VM's type, and its id is the same as its name.
		VMStandin standin = new VMStandin(JavaRuntime.getDefaultVMInstall().getVMInstallType(), name);
		standin.setName(name);
		standin.setInstallLocation(dir.toFile());
		// convertToRealVM registers the install; it is recorded here so that tearDown disposes it.
		installs.add(standin.convertToRealVM());
		return installs.get(installs.size() - 1);
	}

	private static ILaunchConfigurationWorkingCopy configuration() throws Exception {
		// A null container keeps the configuration in workspace metadata rather than in a project
		// file.
		return DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("org.eclipse.m2e.Maven2LaunchConfigurationType").newInstance(null, "try");
	}

	private static boolean ranMaven(ILaunch launch) {
		// The console is checked for null before the cast, and the console text must contain
		// "BUILD SUCCESS" once the launch has ended.
		return launch.isTerminated() && DebugUITools.getConsole(launch.getProcesses()[0]) != null
				&& ((TextConsole) DebugUITools.getConsole(launch.getProcesses()[0])).getDocument().get().contains("BUILD SUCCESS");
	}

	/** Runs the UI event loop until the condition holds (two minutes at most). */
	private static boolean until(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 120000;
		// readAndDispatch returns false only when no event was waiting, so the loop sleeps 50 ms
		// only when idle and handles queued events without delay.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			if (!Display.getCurrent().readAndDispatch())
				Thread.sleep(50);
		// Checked once more after the loop, so a condition met just at the deadline still counts.
		return condition.getAsBoolean();
	}
}
