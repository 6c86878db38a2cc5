/*
 * Builds and saves a contributor model for one project. It loads the user list from a ProjectDao,
 * then fills each user's contributed list and commit list, sorts the user and saves the model. The
 * three entry points differ only in which commit query fills the commit list and in the save name:
 * the project name alone, or with "_include" or "_exclude" appended. Any SQLException ends the run
 * in the catch block, so nothing is saved for that call.
 */
package com.telvavan.pa.extractor;

import com.telvavan.pa.dao.ProjectDao;
import com.telvavan.pa.model.ContributedUserModel;
import com.telvavan.pa.model.ContributorModel;

import java.sql.SQLException;

public class ContributorExtractor extends AbstractExtractor<ContributorModel> {

    @Override
    public void extract(String projectName) {
        try {
            ProjectDao dao = new ProjectDao(projectName);
            ContributorModel model = new ContributorModel();

            model.setUserList(dao.getUserList());

            for (ContributedUserModel user : model.getUserList()) {
                // Users with either of these two ids stay in the saved user list, but their
                // contributed and commit lists are never filled.
                if (user.getId() == 30351173 || user.getId() == 6059)
                    continue;
                user.setContributedList(dao.getContributedList(user.getId()));
                user.setCommitList(dao.getCommitList(user.getId()));
                user.sort();
                System.out.println("extracted " + user.getId() + " size : " + user.getContributedList().size());
            }

            // This is reached only if every query above succeeded, because an SQLException skips
            // straight to the catch.
            model.save(projectName);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void extractInclude(String projectName) {
        try {
            ProjectDao dao = new ProjectDao(projectName);
            ContributorModel model = new ContributorModel();

            model.setUserList(dao.getUserList());

            for (ContributedUserModel user : model.getUserList()) {
                if (user.getId() == 30351173 || user.getId() == 6059)
                    continue;
                user.setContributedList(dao.getContributedList(user.getId()));
                // Only this query differs from extract, where getCommitList fills the commit list.
                user.setCommitList(dao.getIncludeCommitList(user.getId()));
                user.sort();
                System.out.println("extracted " + user.getId() + " size : " + user.getContributedList().size());
            }

            // The suffix keeps this output apart from the output of extract and extractExclude for
            // the same project.
            model.save(projectName + "_include");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void extractExclude(String projectName) {
        try {
            ProjectDao dao = new ProjectDao(projectName);
            ContributorModel model = new ContributorModel();

            model.setUserList(dao.getUserList());

            for (ContributedUserModel user : model.getUserList()) {
                if (user.getId() == 30351173 || user.getId() == 6059)
                    continue;
                user.setContributedList(dao.getContributedList(user.getId()));
                // The exclude variant swaps in getExcludeCommitList and otherwise matches extract.
                user.setCommitList(dao.getExcludeCommitList(user.getId()));
                user.sort();
                System.out.println("extracted " + user.getId() + " size : " + user.getContributedList().size());
            }

            model.save(projectName + "_exclude");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
