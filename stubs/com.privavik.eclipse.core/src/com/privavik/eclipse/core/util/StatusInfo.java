// Stand-in for the vendor's core plug-in: a plain IStatus with a severity and a message.
package com.privavik.eclipse.core.util;

import org.eclipse.core.runtime.IStatus;

public class StatusInfo implements IStatus {
	public static final StatusInfo OK_STATUS = new StatusInfo(OK, ""); //$NON-NLS-1$

	private final int severity;
	private final String message;

	public StatusInfo(int severity, String message) {
		this.severity = severity;
		this.message = message == null ? "" : message; //$NON-NLS-1$
	}

	public IStatus[] getChildren() {
		return new IStatus[0];
	}

	public int getCode() {
		return 0;
	}

	public Throwable getException() {
		return null;
	}

	public String getMessage() {
		return message;
	}

	public String getPlugin() {
		return "com.privavik.eclipse.core"; //$NON-NLS-1$
	}

	public int getSeverity() {
		return severity;
	}

	public boolean isMultiStatus() {
		return false;
	}

	public boolean isOK() {
		return severity == OK;
	}

	public boolean matches(int severityMask) {
		return (severity & severityMask) != 0;
	}

	public String toString() {
		return "StatusInfo[" + severity + ", " + message + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
