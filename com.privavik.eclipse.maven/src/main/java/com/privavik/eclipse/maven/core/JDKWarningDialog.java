/*
 * Shows a JDK warning with the caller's text and severity, plus a link that opens the Maven
 * capabilities preference page. Clicking the link closes this dialog first, then opens the
 * preference dialog over the same parent shell.
 */
package com.privavik.eclipse.maven.core;

import com.privavik.eclipse.maven.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * A message dialog with the given text and severity that also offers to open the Maven JDK
 * preference page.
 */
public class JDKWarningDialog extends MessageDialog {

	/**
	 * The same id that the tests pass to PreferencesUtil to open this page directly.
	 */
	public static final String PREFERENCE_PAGE_ID = "com.privavik.eclipse.maven.preferences.MavenCapabilitiesPreferencePage"; //$NON-NLS-1$

	public JDKWarningDialog(Shell shell, String message, int severity) {
		// There is no image and a single OK button, which at index 0 is also the default button.
		super(shell, Messages.JDKWarningDialog_title_jdk_warning, null, message, severity, 0, IDialogConstants.OK_LABEL);
	}

	@Override
	protected Control createCustomArea(Composite parent) {
		Link link = new Link(parent, SWT.NONE);
		// The whole label is wrapped in one anchor, so any part of the text fires the link's
		// Selection event.
		link.setText("<a>" + Messages.JDKWarningDialog_label_maven_jdk + "</a>"); //$NON-NLS-1$ //$NON-NLS-2$
		link.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// The warning is closed before the preference dialog opens; the parent shell is
				// still available after the close.
				close();
				PreferencesUtil.createPreferenceDialogOn(getParentShell(), PREFERENCE_PAGE_ID, null, null).open();
			}
		});
		return link;
	}
}
