// Helper of the m2e stand-in (no m2e type): the local repository and runs of the `mvn` command on PATH.
package org.eclipse.m2e.core.internal.embedder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.apache.maven.artifact.Artifact;
import org.apache.maven.artifact.DefaultArtifact;
import org.apache.maven.artifact.handler.ArtifactHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.m2e.core.internal.IMavenConstants;
import org.eclipse.m2e.core.internal.MavenPluginActivator;

public final class LocalMaven {
	private static final String REPO_PROPERTY = "maven.repo.local";

	private LocalMaven() {
	}

	/** The system property maven.repo.local when set, else ~/.m2/repository. */
	public static File localRepository() {
		String repo = System.getProperty(REPO_PROPERTY);
		if (repo == null || repo.isEmpty())
			repo = System.getProperty("user.home") + "/.m2/repository";
		return Paths.get(repo).toAbsolutePath().normalize().toFile();
	}

	/** The artifact's file in the local repository (it may not exist); type null means jar. */
	public static File file(String groupId, String artifactId, String version, String type, String classifier) {
		String ext = type == null || type.isEmpty() || type.equals("ejb") || type.equals("test-jar")
				|| type.equals("maven-plugin") ? "jar" : type;
		String name = artifactId + '-' + version + (classifier == null || classifier.isEmpty() ? "" : '-' + classifier)
				+ '.' + ext;
		return new File(localRepository(), groupId.replace('.', '/') + '/' + artifactId + '/' + version + '/' + name);
	}

	/** An artifact with the given file; scope null means compile, type null means jar. */
	public static Artifact artifact(String groupId, String artifactId, String version, String scope, String type,
			String classifier, File file) {
		final String t = type == null || type.isEmpty() ? "jar" : type;
		DefaultArtifact artifact = new DefaultArtifact(groupId, artifactId, version,
				scope == null || scope.isEmpty() ? Artifact.SCOPE_COMPILE : scope, t, classifier, new Handler(t));
		artifact.setFile(file);
		return artifact;
	}

	/** `mvn -B <goals> -Dk=v...`, plus -Dmaven.repo.local when that system property is set (-o when offline). */
	public static List<String> command(List<String> goals, Properties properties) {
		List<String> cmd = new ArrayList<>();
		cmd.add(System.getProperty("os.name", "").startsWith("Windows") ? "mvn.cmd" : "mvn");
		cmd.add("-B");
		MavenPluginActivator plugin = MavenPluginActivator.getDefault();
		if (plugin != null && plugin.getPreferenceStore().getBoolean(IMavenConstants.PREF_OFFLINE))
			cmd.add("-o");
		if (goals != null)
			cmd.addAll(goals);
		if (properties != null)
			for (String key : properties.stringPropertyNames())
				cmd.add("-D" + key + '=' + properties.getProperty(key));
		String repo = System.getProperty(REPO_PROPERTY);
		if (repo != null && !repo.isEmpty())
			cmd.add("-D" + REPO_PROPERTY + '=' + repo);
		return cmd;
	}

	/** Runs the command in dir and returns its exit code; out receives the end of its output. */
	public static int run(List<String> cmd, File dir, StringBuilder out, IProgressMonitor monitor)
			throws IOException, InterruptedException {
		File log = File.createTempFile("mvn", ".log");
		try {
			Process process = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
					.redirectOutput(log).start();
			while (!process.waitFor(200, TimeUnit.MILLISECONDS)) {
				if (monitor != null && monitor.isCanceled()) {
					process.destroyForcibly();
					throw new InterruptedException("Cancelled: " + String.join(" ", cmd));
				}
			}
			String text = new String(Files.readAllBytes(log.toPath()), Charset.defaultCharset());
			out.append(text.length() > 4000 ? text.substring(text.length() - 4000) : text);
			return process.exitValue();
		} finally {
			log.delete();
		}
	}

	/** Deletes a file or a folder with its contents. */
	public static void delete(File file) throws IOException {
		if (!file.exists())
			return;
		try (Stream<java.nio.file.Path> walk = Files.walk(file.toPath())) {
			for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) walk.sorted(Comparator.reverseOrder())::iterator)
				Files.delete(p);
		}
	}

	/** A plain artifact handler for one type. */
	private static final class Handler implements ArtifactHandler {
		private final String type;

		Handler(String type) {
			this.type = type;
		}

		public String getExtension() {
			return type.equals("war") || type.equals("ear") || type.equals("pom") ? type : "jar";
		}

		public String getDirectory() {
			return null;
		}

		public String getClassifier() {
			return null;
		}

		public String getPackaging() {
			return type;
		}

		public boolean isIncludesDependencies() {
			return false;
		}

		public String getLanguage() {
			return "java";
		}

		public boolean isAddedToClasspath() {
			return !type.equals("pom");
		}
	}
}
