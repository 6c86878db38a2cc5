/*
 * Describes one commit: its hash, the committer's login, and the files changed with their line
 * counts, status and patch text. No constructor or setter here assigns these fields.
 */
package com.telvavan.pa.model;

import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class MongoCommitModel {
	private Committer committer;
	private String sha;
	private List<File> files;
	public Committer getCommitter() {
		return committer;
	}
	public String getSha() {
		return sha;
	}
	public List<File> getFiles() {
		return files;
	}
	/**
	 * Counts the files whose extension, without the dot, equals ext exactly and with case: "java"
	 * matches "A.java" but not "A.JAVA". files must not be null.
	 */
	public int getFileCount(String ext) {
		int count = 0;
		for( File file : files) {
			if( FilenameUtils.getExtension(file.getFileName()).equals(ext) ) {
				count++;
			}
		}
		return count;
	}
	
	public class File{
		private String sha;
		private String filename;
		private String raw_url;
		private int additions;
		private int deletions;
		private int changes;
		private String status;
		private String patch;
		public int getAdditions() {
			return additions;
		}
		public int getDeletions() {
			return deletions;
		}
		public int getChanges() {
			return changes;
		}
		public String getStatus() {
			return status;
		}
		public String getPatch() {
			return patch;
		}
		public String getRaw_url() {
			return raw_url;
		}
		public String getSha() {
			return sha;
		}
		public String getFileName() {
			return filename;
		}
	}
	public class Committer{
		private String login;
		private int id;
		public String getLogin() {
			return login;
		}
		
	}
}
