// Stand-in for m2e's ArchetypeManager: one catalog, the archetype-catalog.xml this bundle ships.
package org.eclipse.m2e.core.internal.archetype;

import java.util.Collection;
import java.util.Collections;

public class ArchetypeManager {
	private final ArchetypeCatalogFactory catalog = new ArchetypeCatalogFactory(
			ArchetypeManager.class.getResource("/archetype-catalog.xml"));

	public Collection<ArchetypeCatalogFactory> getArchetypeCatalogs() {
		return Collections.singletonList(catalog);
	}
}
