// Stand-in for m2e's MavenModelManager: reads and writes workspace POMs with maven-model.
package org.eclipse.m2e.core.embedder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.apache.maven.model.io.xpp3.MavenXpp3Writer;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.m2e.core.internal.IMavenConstants;

public class MavenModelManager {

	public Model readMavenModel(IFile pom) throws CoreException {
		if (pom == null)
			throw new CoreException(Status.error("No POM file given"));
		// a POM on disk that the workspace has not refreshed yet is read from its file
		try (InputStream in = pom.exists() || pom.getLocation() == null ? pom.getContents(true)
				: Files.newInputStream(pom.getLocation().toFile().toPath())) {
			return new MavenXpp3Reader().read(in);
		} catch (IOException | XmlPullParserException e) {
			throw new CoreException(new Status(IStatus.ERROR, IMavenConstants.PLUGIN_ID,
					"Cannot read " + pom.getFullPath() + ": " + e.getMessage(), e));
		}
	}

	/** Writes the model into the workspace file, creating the file when it does not exist. */
	public void createMavenModel(IFile pom, Model model) throws CoreException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			new MavenXpp3Writer().write(out, model);
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, IMavenConstants.PLUGIN_ID, e.getMessage(), e));
		}
		ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
		if (pom.exists())
			pom.setContents(in, true, true, null);
		else
			pom.create(in, true, null);
	}
}
