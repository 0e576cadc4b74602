// Stand-in for the vendor's portability layer: message formatting, handed to Equinox's NLS.
package com.privavik.eclipse.core.portability;

public final class NLS {
	private NLS() {
	}

	public static String bind(String message, Object binding) {
		return org.eclipse.osgi.util.NLS.bind(message, binding);
	}
}
