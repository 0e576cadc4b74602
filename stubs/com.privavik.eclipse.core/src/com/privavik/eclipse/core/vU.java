// Stand-in for the vendor's licence check. It ALWAYS refuses: both methods return false, for any
// arguments. Nothing passes it; there is no key, switch or property that changes this.
package com.privavik.eclipse.core;

public final class vU {
	private vU() {
	}

	public static boolean BP__111164asdlkfjw2asl_23(boolean a, boolean b) {
		return false;
	}

	public static boolean B__111164asdlkfjw2asl_23(boolean a, boolean b) {
		return false;
	}
}
