/*
 * Collects a new project's name, its location and its Maven group id, artifact id and version on
 * one wizard page. createControl builds the name and location controls in one group with the
 * artifact component below it, then validates once. After that, edits to the name, the location
 * field or the artifact combos all lead to validatePage, which stores the status, shows its
 * message and sets page completeness. A name change also recomputes the default location, notifies
 * registered project change listeners and copies the name into the artifact and group ids while
 * they still equal the previous name. Methods that touch widgets need createControl to have run
 * first.
 */
package com.privavik.eclipse.maven.wizards;

import com.privavik.eclipse.core.portability.IDEWorkbenchMessages;
import com.privavik.eclipse.core.util.StatusInfo;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.ui.wizard.IJ2EEProjectChangeListener;
import com.privavik.eclipse.maven.Messages;

import java.io.File;
import java.net.URI;
import java.util.Vector;

import org.apache.maven.model.Model;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.m2e.core.project.ProjectImportConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.ide.filesystem.FileSystemConfiguration;
import org.eclipse.ui.internal.ide.filesystem.FileSystemSupportRegistry;

public class MavenLibraryProjectWizardPage extends WizardPage {

	/**
	 * Stays null until createLocalControl runs, and validatePage and basicProjectNameModified
	 * dereference it, so neither may run before that.
	 */
	private MavenArtifactComponent artifactComponent;

	/**
	 * Shared by the artifact id, group id and version combos, so a change to any coordinate
	 * revalidates the whole page.
	 */
	private ModifyListener listener = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			updateNextPageStatus();
		}
	};

	public MavenLibraryProjectWizardPage() {
		this("MavenLibraryProject");
	}

	/**
	 * The artifact component must exist before createControl runs its first validatePage. It sits
	 * below the project group in the same parent.
	 */
	protected void createLocalControl(Composite parent) {

		basicCreateLocalControl(parent);

		artifactComponent = new MavenArtifactComponent(parent, SWT.NONE, false);
 		artifactComponent.getArtifactIdCombo().addModifyListener(listener);
		artifactComponent.getGroupIdCombo().addModifyListener(listener);
		artifactComponent.getVersionCombo().addModifyListener(listener);

		
		final GridData data = new GridData(GridData.FILL_HORIZONTAL);
		artifactComponent.setLayoutData(data);
	}

	public Model getMavenModel() {
		return artifactComponent.getModel();
	}

	public void projectNameModified() {
		basicProjectNameModified();
	}

	/**
	 * Each coordinate check and the project and location check add one status, and the most severe
	 * is returned. For example, an empty version on an otherwise valid page yields an error
	 * carrying the version message.
	 */
	protected IStatus validatePage() {
		final IStatus[] statuses = new IStatus[4];
		statuses[0] = checkValue(artifactComponent.getArtifactId(), Messages.MavenLibraryProjectWizardPage_error_artifact_id_not_specified);
		statuses[1] = checkValue(artifactComponent.getGroupId(), Messages.MavenLibraryProjectWizardPage_error_group_id_not_specified);
		statuses[2] = checkValue(artifactComponent.getVersion(), Messages.MavenLibraryProjectWizardPage_error_version_not_specified);
		statuses[3] = basicValidatePage();
		return Util.findMostSevere(statuses);
	}

	private IStatus checkValue(String value, String errorMessage) {
		if (Util.isNullOrEmpty(value))
			return new StatusInfo(IStatus.ERROR, errorMessage);
		return StatusInfo.OK_STATUS;
	}

	/**
	 * Before the controls exist, the template is initialProjectFieldValue, which may be null.
	 * Afterwards it is the trimmed name field text.
	 */
	public ProjectImportConfiguration getConfiguration() {
		ProjectImportConfiguration configuration = new ProjectImportConfiguration();
		configuration.setProjectNameTemplate(getProjectName());
		return configuration;
	}

	public boolean isInWorkspace() {
		if (this.useDefaultLocation) {
			return true;
		}
		return false;
	}
	
	public String getDefaultDescription() {
		return Messages.MavenLibraryProjectWizardPage_description;
	}

	public String getDefaultTitle() {
		return Messages.MavenLibraryProjectWizardPage_title;
	}

	
	public static final String DEFAULT_PROJECT_LABEL_TEXT = Messages.MavenLibraryProjectWizardPage_label_project_name;
	
	public static final String DEFAULT_PROJECT_GROUP_LABEL_TEXT = Messages.MavenLibraryProjectWizardPage_group_basic;

	public static final String DEFAULT_LOCATION_GROUP_LABEL_TEXT = Messages.MavenLibraryProjectWizardPage_group_location;

	
	/**
	 * Width hint, in pixels, for the custom location text field.
	 */
	private static final int SIZING_TEXT_FIELD_WIDTH = 250;

	/**
	 * Starts true to match the checked "use default location" box. Only the checkbox listener
	 * changes it. getLocationPath, isInWorkspace and isUsingDefaultLocation read it.
	 */
	private boolean useDefaultLocation = true;

	// initial value stores
	private String initialProjectFieldValue;

	/**
	 * When null, the location field starts with the bare workspace location, without the project
	 * name appended.
	 */
	private String initialLocationFieldValue;

	/**
	 * Holds the custom directory text while the default box is checked, so unchecking it can
	 * restore that text. A directory picked through Browse also sets it.
	 */
	private String customLocationFieldValue;

	// Enablement
	private boolean isProjectGroupEnabled = true;

	// data
	private int gridFillStyle;

	private Group group;

	private Label projectNameLabel;

	private Text projectNameField;

	private Button useDefaultsButton;

	private Label projectLocationLabel;

	private Text locationPathField;

	private Label locationLabel;

	private Button browseButton;

	/**
	 * Set on the first key release in the name field and never reset.
	 */
	private boolean projectNameManuallyModified;

	private String projectGroupLabelText = DEFAULT_PROJECT_GROUP_LABEL_TEXT;
	
	private String projectLabelText = DEFAULT_PROJECT_LABEL_TEXT;

	private String locationGroupLabelText = DEFAULT_LOCATION_GROUP_LABEL_TEXT;

	// Our current status.
	private IStatus status = StatusInfo.OK_STATUS;

	/**
	 * Raw vector of IJ2EEProjectChangeListener entries, cast back when notified in
	 * basicProjectNameModified.
	 */
	private Vector nameModifyListeners;
	
	/**
	 * The page starts incomplete. The listener and previousName fields declared further down are
	 * still initialized before this body runs, because Java runs all field initializers first.
	 */
	private MavenLibraryProjectWizardPage(String pageName) {
		super(pageName);
		this.setDefaultTitleAndDesc();
		this.setPageComplete(false);

		this.gridFillStyle = GridData.FILL_HORIZONTAL;
		this.customLocationFieldValue = ""; //$NON-NLS-1$

		this.nameModifyListeners = new Vector();
	}

	private KeyListener nameModifyListener = new KeyListener() {

		public void keyPressed(KeyEvent e) {
			// Do nothing when a key is pressed
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
		 */
		public void keyReleased(KeyEvent e) {
			// Runs on key release, so the name field text already includes the typed character.
			projectNameManuallyModified = true;
			projectNameModified();
		}

	};

	/**
	 * The first setPageComplete only allows OK. updateNextPageStatus then revalidates and
	 * overrides it, allowing any status short of an error, so that second rule is the one that
	 * holds.
	 */
	private Listener locationModifyListener = new Listener() {
		public void handleEvent(Event e) {
			setStatus(validatePage());
			setPageComplete(isStatusOK());
			updateNextPageStatus();
		}
	};
	
	/**
	 * Starts empty, so the first name typed is copied into the artifact and group ids only if they
	 * are empty at that moment.
	 */
	private String previousName = "";

	public void createControl(Composite parent) {
		// Dialog units must be initialized before setButtonLayoutData sizes the Browse button.
		initializeDialogUnits(parent);

		final Composite composite = new Composite(parent, SWT.NULL);
		composite.setFont(parent.getFont());

		final GridLayout layout = new GridLayout();
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(getGridFillStyle()));
		this.createLocalControl(composite);

		// With an empty name field the page opens in the error state, showing the empty-name
		// message.
		setStatus(validatePage());
		setPageComplete(isStatusOK());
		setControl(composite);
	}

	protected void basicCreateLocalControl(Composite parent) {
		this.createProjectGroup(parent);
		this.createProjectLocationGroup(parent);
	}

	protected int getGridFillStyle() {
		return this.gridFillStyle;
	}

	public void setProjectLabelText(String theText) {
		// Stored trimmed, and a null argument throws.
		this.projectLabelText = theText.trim();
	}
	
	 /**
    * Returns the value of instance variable projectLabelText
    */
   public String getProjectLabelText() {
      return this.projectLabelText;
   }

	public String getProjectGroupLabelText() {
		return projectGroupLabelText;
	}

	public void setProjectGroupLabelText(String theValue) {
		this.projectGroupLabelText = theValue;
	}

	public boolean hasProjectGroupLabel() {
		String label = this.getProjectGroupLabelText();
		// A null or blank label means the group is created without a title.
		if (label == null || label.trim().length() <= 0) {
			return false;
		}
		return true;
	}

	public boolean isProjectGroupEnabled() {
		return this.isProjectGroupEnabled;
	}

	public void setProjectGroupEnabled(boolean theBool) {
		this.setEnableProjectGroup(theBool);
	}

	/**
	 * Needs the controls to exist. The location label, field and Browse button are enabled only
	 * when the group is enabled and the default box is unchecked.
	 */
	protected void setEnableProjectGroup(boolean theBool) {
		this.isProjectGroupEnabled = theBool;
		this.group.setEnabled(theBool);
		this.projectNameLabel.setEnabled(theBool);
		this.projectNameField.setEnabled(theBool);
		this.useDefaultsButton.setEnabled(theBool);
		if (theBool && !this.useDefaultsButton.getSelection()) {
			this.projectLocationLabel.setEnabled(true);
			this.locationPathField.setEnabled(true);
			this.locationLabel.setEnabled(true);
			this.browseButton.setEnabled(true);
		} else {
			this.projectLocationLabel.setEnabled(false);
			this.locationPathField.setEnabled(false);
			this.locationLabel.setEnabled(false);
			this.browseButton.setEnabled(false);
		}
	}

	private final void createProjectGroup(Composite parent) {

		this.group = new Group(parent, SWT.NULL);

		if (this.hasProjectGroupLabel()) {
			this.group.setText(this.getProjectGroupLabelText());
		}
		GridLayout layout = new GridLayout();
		// The group uses three columns. The name label and a name field spanning two columns form
		// the first row. The location controls added later fill the next rows: location label and
		// checkbox, then directory label, path field and Browse.
		layout.numColumns = 3;
		this.group.setLayout(layout);
		this.group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// new project label
		this.projectNameLabel = new Label(this.group, SWT.NONE);
		this.projectNameLabel
				.setText((this.projectLabelText != null ? this.projectLabelText
						: IDEWorkbenchMessages.WizardNewProjectCreationPage_nameLabel));
		this.projectNameLabel.setFont(parent.getFont());

		// new project name entry field
		this.projectNameField = new Text(this.group, SWT.BORDER);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		this.projectNameField.setLayoutData(gridData);
		this.projectNameField.setFont(parent.getFont());

		if (this.initialProjectFieldValue != null)
			this.projectNameField.setText(this.initialProjectFieldValue);
		// Name edits are tracked through key releases, so text set in code, such as the initial
		// value above, does not call projectNameModified.
		this.projectNameField.addKeyListener(this.nameModifyListener);
	}

	private void createProjectLocationGroup(Composite parent) {
		// These controls go into the existing group rather than into parent, so createProjectGroup
		// must run first.
		projectLocationLabel = new Label(this.group, SWT.NULL);
		projectLocationLabel.setText(Messages.MavenLibraryProjectWizardPage_label_location);
		
		
		
		useDefaultsButton = new Button(this.group, SWT.CHECK | SWT.RIGHT);
		useDefaultsButton.setText(Messages.MavenLibraryProjectWizardPage_check_use_default_location);

		useDefaultsButton.setSelection(this.useDefaultLocation);
		GridData buttonData = new GridData();
		buttonData.horizontalSpan = 2;
		useDefaultsButton.setLayoutData(buttonData);

		createUserSpecifiedProjectLocationGroup(this.group,
				!this.useDefaultLocation);

		final SelectionListener listener = new SelectionAdapter() {
			// Checking the box saves the custom text and shows the workspace location plus the
			// name. Unchecking restores the saved text. For example, "/tmp/x" becomes the default
			// path, then returns as "/tmp/x". Each setText fires the location modify listener.
			public void widgetSelected(SelectionEvent e) {
				// Clicks are ignored while the project group is disabled.
				if (!isProjectGroupEnabled())
					return;
				useDefaultLocation = useDefaultsButton.getSelection();

				browseButton.setEnabled(!useDefaultLocation);
				locationPathField.setEnabled(!useDefaultLocation);
				locationLabel.setEnabled(!useDefaultLocation);

				if (useDefaultLocation) {
					customLocationFieldValue = locationPathField.getText();
					setLocationForSelection();
				} else
					locationPathField.setText(customLocationFieldValue);
			}
		};

		this.useDefaultsButton.addSelectionListener(listener);
	}

	/**
	 * Creates the project location specification controls. All these options
	 * are disabled when the user wants to use the defaults for project creation.
	 */
	private void createUserSpecifiedProjectLocationGroup(
			Composite projectGroup, boolean enabled) {

		Font font = projectGroup.getFont();

		this.locationLabel = new Label(projectGroup, SWT.NONE);
		this.locationLabel.setText(Messages.MavenLibraryProjectWizardPage_label_directory);
		this.locationLabel.setEnabled(enabled);
		this.locationLabel.setFont(font);

		this.locationPathField = new Text(projectGroup, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		this.locationPathField.setLayoutData(data);
		this.locationPathField.setEnabled(enabled);
		this.locationPathField.setFont(font);

		this.browseButton = new Button(projectGroup, SWT.PUSH);
		this.browseButton
				.setText(IDEWorkbenchMessages.WizardNewProjectCreationPage_browseLabel);
		this.browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				MavenLibraryProjectWizardPage.this
						.handleLocationBrowseButtonPressed();
			}
		});
		this.browseButton.setEnabled(enabled);
		this.browseButton.setFont(font);
		setButtonLayoutData(this.browseButton);

		// Falls back to the workspace root location when no initial value was supplied.
		if (this.initialLocationFieldValue == null)
			this.locationPathField.setText(Platform.getLocation().toOSString());
		else
			this.locationPathField.setText(this.initialLocationFieldValue);

		// Attached after the initial setText. Otherwise that text would trigger validatePage while
		// artifactComponent is still null.
		this.locationPathField.addListener(SWT.Modify,
				this.locationModifyListener);
	}

	/**
	 * Get the project location directory.
	 * 
	 * @return IPath
	 */
	public IPath getLocationPath() {
		// A null result means the default workspace location. Otherwise the result is the trimmed
		// field text as a path.
		if (this.useDefaultLocation)
			return null;
		return new Path(this.getProjectLocationFieldValue());
	}

	/**
	 * Retrieve the IProject based on the field value.
	 * 
	 * @return IProject
	 */
	public IProject getProjectHandle() {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(
				this.getProjectName());
	}

	/**
	 * Get the project name.
	 * 
	 * @return String
	 */
	public String getProjectName() {
		// Before the controls exist this returns the initial value, which may be null.
		if (this.projectNameField == null)
			return this.initialProjectFieldValue;

		return this.getProjectNameFieldValue();
	}

	/**
	 * Get the project name field value.
	 * 
	 * @return String
	 */
	private String getProjectNameFieldValue() {
		if (this.projectNameField == null)
			return ""; //$NON-NLS-1$

		return this.projectNameField.getText().trim();
	}

	/*
	 * Get the location field directory as the default location value.
	 */
	private String getProjectLocationFieldValue() {
		if (this.locationPathField == null) {
			return ""; //$NON-NLS-1$
		}
		return this.locationPathField.getText().trim();
	}

	/**
	 * Open an appropriate directory browser
	 */
	private void handleLocationBrowseButtonPressed() {
		DirectoryDialog dialog = new DirectoryDialog(this.locationPathField
				.getShell());
		dialog
				.setMessage(IDEWorkbenchMessages.WizardNewProjectCreationPage_directoryLabel);

		// The dialog opens at the current field value only when that directory exists on disk.
		String dirName = this.getProjectLocationFieldValue();
		if (!dirName.equals(""))//$NON-NLS-1$
		{
			File path = new File(dirName);
			if (path.exists())
				dialog.setFilterPath(new Path(dirName).toOSString());
		}

		String selectedDirectory = dialog.open();
		// A null result means the dialog was cancelled and the field is left unchanged. A chosen
		// directory is remembered as the custom value, and the setText revalidates through the
		// modify listener.
		if (selectedDirectory != null) {
			this.customLocationFieldValue = selectedDirectory;
			this.locationPathField.setText(this.customLocationFieldValue);
		}
	}

	/**
	 * Update the field values for the new selection.
	 */
	private void setLocationForSelection() {
		// Does nothing in custom-location mode. For example, workspace "/ws" and name "lib" give
		// "/ws/lib" in OS form.
		if (this.useDefaultLocation) {
			this.locationPathField.setText(this
					.getDefaultLocationForName(this.getProjectNameFieldValue()));
		}
	}

	/**
	 * Gets the default location path given a project name. Depends on
	 * Platform.getLocation()
	 * 
	 * @param nameValue -
	 *            a non-null name value for the project
	 * @return a non-null path value
	 */
	private String getDefaultLocationForName(String nameValue) {
		IPath defaultPath = Platform.getLocation().append(nameValue);
		return defaultPath.toOSString();
	}

	/**
	 * Checks run in order: empty name, invalid workspace project name, bad location, then existing
	 * project. The first failure is returned as an error, and success is OK with an empty message.
	 */
	protected IStatus basicValidatePage() {
		final IWorkspace workspace = Util.getWorkspace();
		String projectFieldContents = this.getProjectNameFieldValue();
		if (Util.isNullOrEmpty(projectFieldContents))
			return this
					.createStatus(
							IStatus.ERROR,
							IDEWorkbenchMessages.WizardNewProjectCreationPage_projectNameEmpty);

		IStatus nameStatus = workspace.validateName(projectFieldContents,
				IResource.PROJECT);
		if (!nameStatus.isOK()) {
			return this.createStatus(IStatus.ERROR, nameStatus.getMessage());
		}

		String locationStatus = this.checkValidLocation();
		if (!Util.isNullOrEmpty(locationStatus)) {
			return this.createStatus(IStatus.ERROR, locationStatus);
		}

		if (this.getProjectHandle().exists()) {
			return this
					.createStatus(
							IStatus.ERROR,
							IDEWorkbenchMessages.WizardNewProjectCreationPage_projectExistsMessage);
		}

		return this.createStatus(IStatus.OK, ""); //$NON-NLS-1$
	}

	
	/**
	 * Get URI for the location field value, based on the default file system
	 * configuration.
	 * 
	 * @return URI
	 */
	public URI getProjectLocationURI() {
		// Uses the untrimmed field text and converts it through the default file system
		// contributor.
		return this.getSelectedConfiguration().getContributor().getURI(
				this.locationPathField.getText());
	}

	/**
	 * Get the current selected configuration.
	 * 
	 * @return FileSystemConfiguration
	 */
	private FileSystemConfiguration getSelectedConfiguration() {
		return FileSystemSupportRegistry.getInstance()
				.getDefaultConfiguration();
	}

	/**
	 * Returns null if the location is valid, and a message string otherwise.
	 */
	public String checkValidLocation() {
		// The checkbox state is read here rather than useDefaultLocation. A default location
		// returns null, which means valid.
		if (this.useDefaultsButton.getSelection()) {
			// If we're using default, don't write the scary red message.
			return null; // prevents the red message
		}
		String locationFieldContents = this.locationPathField.getText();
		if (locationFieldContents.length() == 0) {
			return IDEWorkbenchMessages.WizardNewProjectCreationPage_projectLocationEmpty;
		}

		URI newPath = this.getProjectLocationURI();
		if (newPath == null) { // i.e., if not a valid path
			return IDEWorkbenchMessages.ProjectLocationSelectionDialog_locationError;
		}

		IProject project = null;
		// The project used for location validation is named after the path's last segment. For
		// example, "/home/u/libs/core" validates as project "core". A root path such as "/" has no
		// last segment and is reported as a location error.
		String name = new Path(locationFieldContents).lastSegment();
		if (name != null && Path.EMPTY.isValidSegment(name)) {
			project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
			IStatus locationStatus = project.getWorkspace()
					.validateProjectLocationURI(project, newPath);
			if (!locationStatus.isOK()) {
				return locationStatus.getMessage();
			}
		} else {
			return IDEWorkbenchMessages.ProjectLocationSelectionDialog_locationError;
		}

		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// Requires createControl to have built the name field.
			this.projectNameField.setFocus();
		}
	}

	public boolean isUsingDefaultLocation() {
		return this.useDefaultLocation;
	}

	public void addProjectChangeListener(IJ2EEProjectChangeListener theListener) {
		// Listeners are notified in the order they were added, and a listener added twice is
		// notified twice.
		this.nameModifyListeners.addElement(theListener);
	}

	public void basicProjectNameModified() {

		// Trimmed here, so "lib " and "lib" count as the same name.
		String name = this.projectNameField.getText().trim();
		this.setLocationForSelection();

		for (int i = 0; i < this.nameModifyListeners.size(); i++) {
			// A listener's exception is swallowed so the remaining listeners are still notified.
			try {
				((IJ2EEProjectChangeListener) this.nameModifyListeners
						.elementAt(i)).nameChanged(name);
			} catch (Exception ex) {
				// Do nothing for any listeners failures
			}
		}
		
		// keep artifact and group ids in sync with the name while they still match it
		if (!name.equals(previousName)) {
			// Example: previousName "lib", artifact id "lib", group id "org.x". Typing "lib2" sets
			// the artifact id to "lib2", leaves the group id alone and makes previousName "lib2".
			if (artifactComponent.getArtifactId().equals(previousName)) {
				artifactComponent.setArtifactId(name);
			}
			if (artifactComponent.getGroupId().equals(previousName)) {
				artifactComponent.setGroupId(name);
			}
			previousName = name;
		}
		
		this.updateNextPageStatus(); // update status after change
	}

	protected void updateNextPageStatus() {
		// Update the status message
		this.setStatus(this.validatePage());
		// The page counts as complete for any severity short of an error, so warnings and info
		// still allow moving on.
		this.setPageComplete(!this.isStatusError());
	}

	public String getLocationGroupLabelText() {
		return locationGroupLabelText;
	}

	public void setLocationGroupLabelText(String locationGroupLabelText) {
		this.locationGroupLabelText = locationGroupLabelText;
	}

	protected void setDefaultTitleAndDesc() {
		this.setTitle(this.getDefaultTitle());
		this.setDescription(this.getDefaultDescription());
	}

	protected IStatus createStatus(int theSeverity, String theMessage) {
		return new StatusInfo(theSeverity, theMessage);
	}

	/**
	 * Stores the status and immediately reflects it in the page's message area.
	 */
	protected void setStatus(IStatus theStatus) {
		this.status = theStatus;
		this.updateMessage(this.status);
	}

	public IStatus getStatus() {
		return this.status;
	}

	protected void updateMessage(IStatus theStatus) {
		// OK clears both messages. INFO and WARNING show a normal message with that severity.
		// ERROR shows the error message. Other severities, such as CANCEL, leave the messages as
		// they were.
		switch (theStatus.getSeverity()) {
		case IStatus.OK:
			this.setErrorMessage(null);
			this.setMessage(null);
			break;
		case IStatus.INFO:
		case IStatus.WARNING:
			this.setErrorMessage(null);
			this.setMessage(theStatus.getMessage(), theStatus.getSeverity());
			break;
		case IStatus.ERROR:
			this.setErrorMessage(theStatus.getMessage());
			this.setMessage(null);
			break;
		}
	}

	/**
	 * Utility method that returns true when the status severity is IStatus.OK
	 * 
	 * @return true, when status severity is IStatus.OK
	 */
	public boolean isStatusOK() {
		return this.getStatus().isOK();
	}

	/**
	 * Utility method that returns true when the status is neither OK nor an
	 * error.
	 * 
	 * @return true, when status severity is neither IStatus.OK nor
	 *         IStatus.ERROR
	 */
	public boolean isStatusWarn() {
		// Also true for INFO and CANCEL, since only OK and ERROR are excluded.
		return !this.isStatusOK() && !this.isStatusError();
	}

	/**
	 * Utility method that returns true when the status severity is IStatus.ERROR
	 * 
	 * @return true, when status severity is IStatus.ERROR
	 */
	public boolean isStatusError() {
		if (this.getStatus().getSeverity() == IStatus.ERROR) {
			return true;
		}
		return false;
	}

	/**
	 * Return the most severe (greatest <code>Status.getSeverity()</code>) of
	 * the two provided <code>IStatus</code> objects.
	 */
	public IStatus getMostSevereStatus(IStatus theStatus1, IStatus theStatus2) {
		// On equal severity the first argument is returned.
		return theStatus1.getSeverity() >= theStatus2.getSeverity() ? theStatus1
				: theStatus2;
	}

	/**
	 * @return true if the project name was manually modified.
	 */
	public boolean isProjectNameManuallyModified() {
		return this.projectNameManuallyModified;
	}

}
