/*
 * For each project that the given project's contributors also worked on, counts how many of its
 * external dependency keys the given project also has. It keeps the name, that count and a ratio
 * against the given project's external count.
 */
package com.telvavan.pa.model;

import java.util.ArrayList;
import java.util.List;

public class Exp1Model {
	/**
	 * Transient, so only the list is written when the model is serialized.
	 */
	private transient ProjectDependencyModel project;
	private List<AModel> list;

	public Exp1Model(ProjectDependencyModel project) {
		this.project = project;
		list = new ArrayList<AModel>();
		for (ContributedUserModel user : project.getContributedList()) {
			if (user.getContributedList() == null)
				continue;
			for (ContributedProjectModel cp : user.getContributedList()) {
				ProjectDependencyModel cpdm = ProjectDependencyModel.load(cp.getName());
				// Projects whose dependency data load returns null are skipped.
				if (cpdm == null) {
					continue;
				}
				
				int overlapCount = 0;
				for (String key : cpdm.getExternalMap().keySet()) {
					if (project.getExternalMap().containsKey(key)) {
						overlapCount++;
					}
				}
				
				this.list.add(new AModel(cpdm.getProjectName(),overlapCount,project.getExternalCount()));
				
			}

		}
	}

	public List<AModel> getList() {
		return list;
	}
	
	private int getExternalCount() {
		return project.getExternalCount();
	}

	public class AModel {
		private String name;
		private int overlapCount;
		private float ratio;

		public AModel(String name, int overlapCount, int limitCount) {
			this.name = name;
			this.overlapCount = overlapCount;
			// The cast comes before the division: 3 shared out of 12 gives 25.0.
			this.ratio = (float) overlapCount / limitCount * 100;
		}
	}
}
