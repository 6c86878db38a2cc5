/*
 * Gathers commit details in list order. Each commit is served from the CommitHash cache if
 * present; otherwise it is fetched from the Git API and added to the cache in memory, and nothing
 * here saves the cache. Gathering stops once the running count of files with extension ext reaches
 * limitFileSize.
 */
package com.telvavan.pa.helper;

import com.telvavan.pa.model.MongoCommitModel;
import com.telvavan.pa.model.ProjectCommitModel;
import com.telvavan.pa.model.ProjectModel;
import com.telvavan.pa.net.GitApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GitHelper {
    public static List<MongoCommitModel> getAllCommitData(List<ProjectCommitModel> commitList, int limitFileSize, String ext) {
        List<MongoCommitModel> result = new ArrayList<>();

        if (commitList == null || commitList.size() == 0)
            return result;

        int fileCount = 0;

        for (ProjectCommitModel commit : commitList) {
            MongoCommitModel model = null;
            if (CommitHash.getInstance().containsMap(commit.getSha())) {
                model = CommitHash.getInstance().get(commit.getSha());
            }
            else {
                ProjectModel projectInfoModel = SqlHelper.getProjectInfo(commit.getProjectId());

                try {
                    model = GitApiClient.getInstance().getApi()
                            .getCommit(projectInfoModel.getOwner(), projectInfoModel.getName(), commit.getSha()).execute().body();
                    // A null response body is cached as well, so later calls find the key, get
                    // null and skip that commit without fetching it again.
                    CommitHash.getInstance().put(commit.getSha(), model);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (model == null)
                continue;

            result.add(model);
            fileCount += model.getFileCount(ext);

            // The commit that reaches the limit is still included: with a limit of 10 and
            // per-commit counts of 4, 5 and 3, three commits are returned for a total of 12.
            if (fileCount >= limitFileSize)
                break;
        }

        return result;
    }
}
