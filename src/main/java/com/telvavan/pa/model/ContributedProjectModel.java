/*
 * Describes a project that a contributor also worked on, and scores, as a percentage, how many of
 * the parent project's external packages it shares. Instances sort from the highest score to the
 * lowest.
 */
package com.telvavan.pa.model;

import java.util.Set;

public class ContributedProjectModel implements Comparable<ContributedProjectModel> {
	private String name;
	private int id;
	private int commitCount;
	private float externalRatio;
	public ContributedProjectModel(String name, int id, int commit_count, String parent) {
		this.name = name;
		this.id = id;
		this.commitCount = commit_count;
		loadExternalRatio(parent);
	}
	
	/**
	 * Sets -1 if either package file could not be read into a model, and -2 if the parent has no
	 * packages.
	 */
	public void loadExternalRatio(String parent) {
		ExternalInfoModel pInfo = ExternalInfoModel.load(parent);
		ExternalInfoModel cInfo = ExternalInfoModel.load(this.name);
		if( pInfo == null || cInfo == null) {
			this.externalRatio = -1;
			return;
		}
		
		Set<String> pKeySet = pInfo.getPackageMap().keySet();
		Set<String> keySet = cInfo.getPackageMap().keySet();
		if( pKeySet.size() == 0 ) {
			this.externalRatio = -2;
			return;
		}
			
		int overlapCount = 0;
		for (String key : keySet) {
			if (pKeySet.contains(key)) {
				overlapCount++;
			}
		}
		
		// The cast applies before the division, so 1 shared package out of 4 parent packages gives
		// 25.0, not 0.
		this.externalRatio = (float) overlapCount/pKeySet.size()*100;
	}
	
	public float getExternalRatio() {
		return externalRatio;
	}
	
	public String getName() {
		return name;
	}
	public int getId() {
		return id;
	}
	public int getCommitCount() {
		return commitCount;
	}
	/**
	 * Reversed order: a higher ratio sorts first.
	 */
	@Override
	public int compareTo(ContributedProjectModel o) {
		if( o.getExternalRatio()<this.externalRatio) {
			return -1;
		}else if( o.getExternalRatio()>this.externalRatio) {
			return 1;
		}else {
			return 0;
		}
	}
}
