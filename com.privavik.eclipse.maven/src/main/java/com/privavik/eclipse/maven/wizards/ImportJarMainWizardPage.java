/*
 * Wizard page that collects a jar or zip path, taken from the file system or the workspace,
 * together with the group id, artifact id and version held in a MavenArtifactComponent. The owner
 * may call setInitialWorkspaceSelection or setInitialLocalFileSelection before createControl,
 * which reads the stored fields to pick the radio button and prefill the path. Every edit of the
 * path or of a coordinate runs validate, which sets the error message and page completion. getPath
 * turns the typed text into an absolute file-system path, and the three getters pass the trimmed
 * coordinates through for the wizard.
 */
package com.privavik.eclipse.maven.wizards;

import com.privavik.eclipse.maven.Messages;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * The jar import page: a jar from the file system or from the workspace, and the Maven coordinates
 * to install it under.
 */
public class ImportJarMainWizardPage extends WizardPage {

	private Button fileRadio;
	private Button workspaceRadio;
	private Label pathLabel;
	private Text pathText;
	private MavenArtifactComponent artifactComponent;

	/**
	 * Set only by the two setInitial methods. If neither is called, the page starts in file-system
	 * mode with an empty path.
	 */
	private boolean initialWorkspace;
	private String initialPath;

	private ModifyListener listener = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			validate();
		}
	};

	public ImportJarMainWizardPage() {
		super("importJarMainPage"); //$NON-NLS-1$
		setTitle(Messages.ImportJarMainWizardPage_title);
		setDescription(Messages.ImportJarMainWizardPage_description);
		setPageComplete(false);
	}

	/**
	 * This only takes effect if called before createControl. The full workspace path, such as
	 * /proj/lib/a.jar, is what getPath later resolves to a disk location.
	 */
	public void setInitialWorkspaceSelection(IFile file) {
		initialWorkspace = true;
		initialPath = file.getFullPath().toString();
	}

	/**
	 * Stores the path with platform separators, because file mode hands the text straight to
	 * java.io.File.
	 */
	public void setInitialLocalFileSelection(IPath path) {
		initialWorkspace = false;
		initialPath = path.toOSString();
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));

		fileRadio = new Button(composite, SWT.RADIO);
		fileRadio.setText(Messages.ImportJarMainWizardPage_radio_file);
		fileRadio.setLayoutData(span(3));
		workspaceRadio = new Button(composite, SWT.RADIO);
		workspaceRadio.setText(Messages.ImportJarMainWizardPage_radio_workspace);
		workspaceRadio.setLayoutData(span(3));

		pathLabel = new Label(composite, SWT.NONE);
		pathText = new Text(composite, SWT.BORDER);
		pathText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Button browse = new Button(composite, SWT.PUSH);
		browse.setText(Messages.ImportJarMainWizardPage_button_browse);
		browse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				browse();
			}
		});

		artifactComponent = new MavenArtifactComponent(composite, SWT.NONE, false);
		artifactComponent.setLayoutData(span(3));

		// The initial text is set before the modify listener is attached, so it triggers no
		// validate; the explicit call at the end of this method covers it.
		fileRadio.setSelection(!initialWorkspace);
		workspaceRadio.setSelection(initialWorkspace);
		updatePathLabel();
		if (initialPath != null)
			pathText.setText(initialPath);

		// Both radios fire when the mode changes, but only the newly selected one reacts. The
		// label then switches once, and the path is cleared because the text would be read
		// differently in the other mode; the clear runs validate through the modify listener.
		SelectionAdapter modeListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (((Button) e.widget).getSelection()) {
					updatePathLabel();
					pathText.setText(""); //$NON-NLS-1$
				}
			}
		};
		fileRadio.addSelectionListener(modeListener);
		workspaceRadio.addSelectionListener(modeListener);
		pathText.addModifyListener(listener);
		artifactComponent.getGroupIdCombo().addModifyListener(listener);
		artifactComponent.getArtifactIdCombo().addModifyListener(listener);
		artifactComponent.getVersionCombo().addModifyListener(listener);

		setControl(composite);
		// Runs once with the starting values, so a prefilled path is checked right away and an
		// empty one shows the empty-path error.
		validate();
	}

	private GridData span(int columns) {
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = columns;
		return data;
	}

	private void updatePathLabel() {
		pathLabel.setText(workspaceRadio.getSelection() ? Messages.ImportJarMainWizardPage_label_workspace_path
				: Messages.ImportJarMainWizardPage_label_file_path);
		// Relayout so that the grid column follows the width of the new label text.
		pathLabel.getParent().layout();
	}

	private void browse() {
		String selected = null;
		if (workspaceRadio.getSelection()) {
			ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(getShell(), new WorkbenchLabelProvider(),
					new WorkbenchContentProvider());
			dialog.setTitle(Messages.ImportJarMainWizardPage_title_file_selection_dialog);
			dialog.setMessage(Messages.ImportJarMainWizardPage_label_select_jar_file);
			dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
			dialog.addFilter(new ViewerFilter() {
				public boolean select(Viewer viewer, Object parent, Object element) {
					// Folders and projects are kept so the tree can be expanded. Only files whose
					// extension is not jar or zip (ignoring case) are hidden.
					return !(element instanceof IFile) || isJarOrZip(((IFile) element).getFileExtension());
				}
			});
			// If a folder or project is chosen, or the dialog is cancelled, selected stays null
			// and the path field is left unchanged.
			if (dialog.open() == Window.OK && dialog.getFirstResult() instanceof IFile)
				selected = ((IFile) dialog.getFirstResult()).getFullPath().toString();
		} else {
			FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
			dialog.setText(Messages.ImportJarMainWizardPage_label_select_file);
			// Patterns and names pair by index: the first filter shows jar and zip files, the
			// second shows all files.
			dialog.setFilterExtensions(new String[] { "*.jar;*.zip", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$
			dialog.setFilterNames(new String[] { Messages.ImportJarMainWizardPage_label_java_libraries_filter,
					Messages.ImportJarMainWizardPage_label_all_filter });
			selected = dialog.open();
		}
		if (selected != null)
			pathText.setText(selected);
	}

	private static boolean isJarOrZip(String extension) {
		return "jar".equalsIgnoreCase(extension) || "zip".equalsIgnoreCase(extension); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The path is checked first (empty, missing, not a file), then the coordinates.
	 */
	private void validate() {
		String error = null;
		String path = getPath();
		// getPath has already turned a workspace path into a disk location, so both modes are
		// checked against the file system. A directory passes exists but fails isFile.
		if (path == null)
			error = Messages.ImportJarMainWizardPage_error_is_empty;
		else if (!new File(path).exists())
			error = Messages.ImportJarMainWizardPage_error_does_not_exist;
		else if (!new File(path).isFile())
			error = Messages.ImportJarMainWizardPage_error_not_file;
		else
			error = artifactComponent.getMissingCoordinateError();
		setErrorMessage(error);
		setPageComplete(error == null);
	}

	/**
	 * The chosen jar's absolute file-system path; a workspace path is resolved to its location. Null
	 * while the path field is empty.
	 */
	public String getPath() {
		String text = pathText.getText().trim();
		if (text.length() == 0)
			return null;
		// In file mode a relative path is made absolute against the working directory of the
		// process, so lib/a.jar becomes that directory plus lib/a.jar.
		if (!workspaceRadio.getSelection())
			return new File(text).getAbsolutePath();
		// findMember returns null when the text names no existing resource. In that case, or when
		// the resource has no local location, the text is appended to the location of the
		// workspace root instead.
		IResource member = ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(text));
		IPath location = member != null ? member.getLocation() : null;
		return (location != null ? location : ResourcesPlugin.getWorkspace().getRoot().getLocation().append(text)).toOSString();
	}

	public String getGroupId() {
		return artifactComponent.getGroupId();
	}

	public String getArtifactId() {
		return artifactComponent.getArtifactId();
	}

	public String getVersion() {
		return artifactComponent.getVersion();
	}
}
