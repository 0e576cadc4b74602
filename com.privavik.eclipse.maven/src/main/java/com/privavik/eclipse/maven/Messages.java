/*
 * Supplies translated UI text as public static String fields, filled once from a properties bundle
 * when the class is first loaded. NLS.initializeMessages copies each bundle entry into the field
 * whose name equals its key, so callers just read the fields. A separate ResourceBundle for the
 * same base name serves getString, for code that looks text up by a key string chosen at run time.
 * Both loads happen in static initialization, in textual order: the bundle field first, then the
 * static block. Nothing is created per instance; the class is only used through its static
 * members.
 */
package com.privavik.eclipse.maven;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Base name in dotted form: the loader resolves it to a messages.properties file (plus locale
	 * variants) in this package. Both the NLS fill and RESOURCE_BUNDLE use this same name, so a
	 * rename here moves both lookups together.
	 */
	private static final String BUNDLE_NAME = "com.privavik.eclipse.maven.messages"; //$NON-NLS-1$

	/**
	 * Loaded for the default locale during class initialization. If no bundle of this name can be
	 * found, getBundle throws MissingResourceException, class initialization fails, and later uses
	 * of any field in this class throw NoClassDefFoundError instead of returning text.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	/**
	 * Field names must match bundle keys character for character. Renaming a field here without
	 * renaming its key leaves the field without bundle text.
	 */
	public static String DefaultMavenMenuCreator_action_add_dependency;
	/**
	 * Most keys below follow the pattern ClassName_kind_detail, but the loader only matches exact
	 * spellings, so the pattern itself carries no meaning. Each field stays null until the static
	 * block runs.
	 */
	public static String DefaultMavenMenuCreator_action_add_plugin;
	public static String DefaultMavenMenuCreator_action_disable_dependency_mgmt;
	public static String DefaultMavenMenuCreator_action_disable_nested_modules;
	public static String DefaultMavenMenuCreator_action_disable_workspace;
	public static String DefaultMavenMenuCreator_action_enable_dependency;
	public static String DefaultMavenMenuCreator_action_enable_nested_modules;
	public static String DefaultMavenMenuCreator_action_enable_workspace;
	public static String DefaultMavenMenuCreator_action_open_continuous;
	public static String DefaultMavenMenuCreator_action_open_issue;
	public static String DefaultMavenMenuCreator_action_open_pom;
	public static String DefaultMavenMenuCreator_action_open_project;
	public static String DefaultMavenMenuCreator_action_open_project_page;
    public static String DefaultMavenMenuCreator_action_open_source;
    public static String DefaultMavenMenuCreator_action_update_dependencies;
	public static String DefaultMavenMenuCreator_action_update_project_config;
	public static String DefaultMavenMenuCreator_action_update_snapshots;
	public static String DefaultMavenMenuCreator_label_add_dependency;
	public static String DefaultMavenMenuCreator_label_add_plugin;
	public static String DefaultMavenMenuCreator_label_disable_dependency_management;
	public static String DefaultMavenMenuCreator_label_disable_nested_modules;
	public static String DefaultMavenMenuCreator_label_disable_workspace_resolution;
	public static String DefaultMavenMenuCreator_label_enable_dependency_management;
	public static String DefaultMavenMenuCreator_label_enable_nested_modules;
	public static String DefaultMavenMenuCreator_label_enable_workspace_resolution;
	public static String DefaultMavenMenuCreator_label_open_continuous_integration;
	public static String DefaultMavenMenuCreator_label_open_issue_tracker;
	public static String DefaultMavenMenuCreator_label_open_pom;
	public static String DefaultMavenMenuCreator_label_open_project_page;
	public static String DefaultMavenMenuCreator_label_open_source_control;
	public static String DefaultMavenMenuCreator_label_update_dependencies;
	public static String DefaultMavenMenuCreator_label_update_project_configuration;
	public static String DefaultMavenMenuCreator_label_update_snapshots;
	public static String DefaultMavenMenuCreator_label_import_jar;
	public static String ImportJarMainWizardPage_title;
	public static String ImportJarMainWizardPage_button_browse;
	public static String ImportJarMainWizardPage_description;
	public static String ImportJarMainWizardPage_error_does_not_exist;
	public static String ImportJarMainWizardPage_error_is_empty;
	public static String ImportJarMainWizardPage_error_not_file;
	public static String ImportJarMainWizardPage_label_all_filter;
	public static String ImportJarMainWizardPage_label_artifact_id;
	public static String ImportJarMainWizardPage_label_file_path;
	public static String ImportJarMainWizardPage_label_group_id;
	public static String ImportJarMainWizardPage_label_java_libraries_filter;
	public static String ImportJarMainWizardPage_label_select_file;
	public static String ImportJarMainWizardPage_label_select_jar_file;
	public static String ImportJarMainWizardPage_label_version;
	public static String ImportJarMainWizardPage_label_workspace_path;
	public static String ImportJarMainWizardPage_radio_file;
	public static String ImportJarMainWizardPage_radio_workspace;
	public static String ImportJarMainWizardPage_title_file_selection_dialog;
	public static String ImportJarToMavenWizard_label_jar_import_task;
	public static String ImportJarToMavenWizard_title;
	public static String JDKWarningDialog_label_maven_jdk;
	public static String JDKWarningDialog_title_jdk_warning;
	public static String JDKWarningDialog_warning_jdk_required;
	public static String M2EclipseUtil_error_cant_save_model;
	public static String M2EclipseUtil_error_missing_tools_jar;
	public static String M2EclipseUtil_title_pom_already_exists;
	public static String M2EclipseUtil_error_pom_already_exists;
	public static String M2EclipseUtil_label_maven_support_job;
	public static String M2EclipseUtil_label_pom_creation_task;
	public static String M2EclipseUtil_warning_goals_may_require_jdk;
	public static String MainPreferencePage_label_maven_jdk;
	public static String MavenCapabilitiesPreferencePage_description_enable_m2e;
	public static String MavenCapabilitiesPreferencePage_description_enable_m4m;
	public static String MavenCapabilitiesPreferencePage_label_enable_m2e;
	public static String MavenCapabilitiesPreferencePage_label_enable_m4m;
	public static String MavenCapabilitiesPreferencePage_title;
	public static String MavenLibraryProjectWizard_error_archetype_not_found;
	public static String MavenLibraryProjectWizard_title;
	public static String MavenLibraryProjectWizardPage_button_use_default;
	public static String MavenLibraryProjectWizardPage_check_use_default_location;
	public static String MavenLibraryProjectWizardPage_description;
	public static String MavenLibraryProjectWizardPage_error_artifact_id_not_specified;
	public static String MavenLibraryProjectWizardPage_error_group_id_not_specified;
	public static String MavenLibraryProjectWizardPage_error_version_not_specified;
	public static String MavenLibraryProjectWizardPage_group_basic;
	public static String MavenLibraryProjectWizardPage_group_location;
	public static String MavenLibraryProjectWizardPage_label_default_group;
	public static String MavenLibraryProjectWizardPage_label_default_location;
	public static String MavenLibraryProjectWizardPage_label_default_name;
	public static String MavenLibraryProjectWizardPage_label_directory;
	public static String MavenLibraryProjectWizardPage_label_location;
	public static String MavenLibraryProjectWizardPage_label_project_name;
	public static String MavenLibraryProjectWizardPage_title;
	public static String MavenPomMigrationWizardPage_description;
	public static String MavenPomMigrationWizardPage_label_project;
	public static String MavenPomMigrationWizardPage_name;
	public static String MavenPomMigrationWizardPage_title;
	public static String MavenPomMigrationWizardPage_update_status_artifact;
	public static String MavenPomMigrationWizardPage_update_status_container;
	public static String MavenPomMigrationWizardPage_update_status_folder;
	public static String MavenPomMigrationWizardPage_update_status_pom;
	public static String MavenPomMigrationWizardPage_update_status_project;
	public static String MavenPomMigrationWizardPage_update_status_version;
	public static String MavenPomWizardPage_description;
	public static String MavenPomWizardPage_error_artifact_id_required;
	public static String MavenPomWizardPage_error_group_id_required;
	public static String MavenPomWizardPage_error_version_required;
	public static String MavenPomWizardPage_title;
	public static String MyEclipseMavenClasspathContainerInitializer_label_upgrade_project_job;
	public static String RepositoryUtil_label_launch_configuration;
	public static String RepositoryUtil_title_prepare_maven_repository_task;
	public static String UpdateMavenRepositoryJob_label_update_repository_job;

	/**
	 * These later keys break the underscore pattern, and some have no underscore at all; they are
	 * still matched purely by exact field name, the same as the ones above.
	 */
	public static String MavenConversionPage_title;
	
	public static String MavenConversionWizardPage_description;

	public static String MavenConversionWarningText;
	
	public static String MavenConversionProjectWizard_window_title;


	public static String wizardProjectPageMaven2ValidatorVersion;

	public static String MavenProjectWizardArchetypeParametersPage_error_package;

	public static String wizardProjectPageMaven2ValidatorProjectNameInvalid;
	public static String wizardProjectPageMaven2ValidatorRequiredProperty;
	

	static {
		// Runs after RESOURCE_BUNDLE is assigned, because static initializers run in source order.
		// It fills every public static String field declared above from the bundle named by
		// BUNDLE_NAME, matching fields by name.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so that nothing creates an instance; the fields are static, and the static block
	 * fills them once per class load.
	 */
	private Messages() {
	}

	/**
	 * Looks the key up in RESOURCE_BUNDLE and passes the text through MessageFormat.format with
	 * null arguments. That pass applies MessageFormat quoting, so a doubled quote such as it''s
	 * comes back as it's. Placeholders such as {0} stay in the output as literal text, because no
	 * arguments are supplied. Text whose braces are malformed makes format throw
	 * IllegalArgumentException, which is not caught here.
	 */
	public static String getString(String key) {
		try {
			return MessageFormat.format(RESOURCE_BUNDLE.getString(key), null);
		} catch (MissingResourceException e) {
			// A missing key yields a marker string rather than an exception: for key foo, the char
			// '!' joined to the String gives "!foo!", and the closing '!' is appended after it.
			return '!' + key + '!';
		} 
	}
	
}
