package com.telvavan.pa.common;

import com.telvavan.pa.model.MongoCommitModel;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Local folders of the pipeline: checked-out projects under C:/GitRepoTarget, everything the
 * pipeline makes under C:/Repository.
 */
public class PathUtils {
	private static final String PROJECT_ROOT = "C:/GitRepoTarget";
	private static final String REPOSITORY_ROOT = "C:/Repository";
	private static final String DIR_SOURCE = "commit_source";
	private static final String DIR_SOURCE_ANNOTATE = "commit_source_annotate";

	public static Path getProjectPath(String projectName) {
		return Paths.get(PROJECT_ROOT, projectName);
	}

	/**
	 * The local copy of a commit file: the path of its raw_url under the source folder. Null when
	 * the file has no raw_url.
	 */
	public static Path getSourcePath(MongoCommitModel.File file) {
		if (file.getRaw_url() == null)
			return null;
		return Paths.get(REPOSITORY_ROOT, DIR_SOURCE, URI.create(file.getRaw_url()).getPath());
	}

	/**
	 * The same relative path under the annotation folder.
	 */
	public static String sourcePathToAnnotatePath(String sourcePath) {
		Path relative = Paths.get(REPOSITORY_ROOT, DIR_SOURCE).relativize(Paths.get(sourcePath));
		return Paths.get(REPOSITORY_ROOT, DIR_SOURCE_ANNOTATE).resolve(relative).toString();
	}

	public static String getContributorDir() {
		return createDir("contributor");
	}

	public static String getExternalPackageDir() {
		return createDir("external_package");
	}

	public static Path getResultPath(String name) {
		return Paths.get(REPOSITORY_ROOT, "result", name);
	}

	private static String createDir(String name) {
		File dir = Paths.get(REPOSITORY_ROOT, name).toFile();
		if (!dir.exists())
			dir.mkdirs();
		return dir.getPath();
	}
}
