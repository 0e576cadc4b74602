// Stand-in for m2e's ArchetypeCatalogFactory: reads one catalog file with archetype-catalog.
package org.eclipse.m2e.core.internal.archetype;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.maven.archetype.catalog.ArchetypeCatalog;
import org.apache.maven.archetype.catalog.io.xpp3.ArchetypeCatalogXpp3Reader;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.m2e.core.internal.IMavenConstants;

/**
 * Concrete here, reading one catalog URL on each call; m2e's class is abstract, with local and
 * remote subclasses.
 */
public class ArchetypeCatalogFactory {
	private final URL url;

	public ArchetypeCatalogFactory(URL url) {
		this.url = url;
	}

	public ArchetypeCatalog getArchetypeCatalog() throws CoreException {
		if (url == null)
			throw new CoreException(Status.error("Archetype catalog not found"));
		try (InputStream in = url.openStream()) {
			return new ArchetypeCatalogXpp3Reader().read(in);
		} catch (IOException | XmlPullParserException e) {
			throw new CoreException(new Status(IStatus.ERROR, IMavenConstants.PLUGIN_ID,
					"Cannot read archetype catalog " + url + ": " + e.getMessage(), e));
		}
	}
}
