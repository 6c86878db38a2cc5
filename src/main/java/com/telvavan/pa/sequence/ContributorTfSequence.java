/*
 * Builds per-contributor annotation files and then scores them against per-project term vectors.
 * createContributorTf handles each contributor with at least five commits. It gathers source text
 * from about 200 distinct files they touched, read from a local cache or downloaded, runs it
 * through PreProcessor and Annotator, and saves JSON under
 * C:/Repository/exp_result/<projectId>/<committerId>.json. compareTf reads those files back and
 * ranks every loaded project by cosine similarity to the contributor's terms. It counts how often
 * the contributor's own project lands first, in the top two or in the top five.
 * createContributorTf must therefore run first.
 */
package com.telvavan.pa.sequence;

import com.telvavan.pa.common.Annotator;
import com.telvavan.pa.common.Const;
import com.telvavan.pa.common.Debug;
import com.telvavan.pa.common.FileUtils;
import com.telvavan.pa.common.PathUtils;
import com.telvavan.pa.common.PreProcessor;
import com.telvavan.pa.common.Utils;
import com.telvavan.pa.db.MongoProvider;
import com.telvavan.pa.helper.ProjectHelper;
import com.telvavan.pa.helper.SqlHelper;
import com.telvavan.pa.model.MongoCommitModel;
import com.telvavan.pa.model.ProjectCommitModel;
import com.telvavan.pa.model.ProjectContributorAnnotateModel;
import com.telvavan.pa.model.ProjectContributorModel;
import com.telvavan.pa.model.ProjectModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;

public class ContributorTfSequence {

    /**
     * Keyed by project id, then committer id. createContributorTf uses this path both to skip
     * contributors already done and to write new results.
     */
    public Path getSavePath(ProjectContributorAnnotateModel m) {
        return Paths.get("C:/Repository", "exp_result", m.getProjectModel().getId() + "", m.getContributorModel().getCommitterId() + ".json");
    }

    /**
     * total counts the contributors that pass the filters below. t1p, t2p and t5p count those
     * whose own project ranked first, within two, or within five.
     */
    public void compareTf(List<ProjectModel> projects) {
        File root = Paths.get("C:/Repository", "exp_result").toFile();
        // Needs exp_result to exist as a readable directory, since File.listFiles returns null
        // otherwise.
        File[] projectList = root.listFiles();

        // Project vectors are keyed by project id and loaded once, from the owner/repo part of
        // each url, so every contributor is compared against the same set.
        Map<Integer, Map<String, Double>> projectTfMap = new HashMap<>();
        for(ProjectModel m : projects) {
            String projectPath = m.getUrl().replace("https://api.github.com/repos/", "");
            projectTfMap.put(m.getId(), ProjectHelper.loadTfVector(projectPath));
        }

        int t1p = 0, t2p = 0, t5p = 0, total = 0;
        for(File project : projectList) {
            List<File> contributorList = (List<File>) FileUtils.listFiles(project, new String[] { "json" }, false);
            for(File contributor : contributorList) {
                List<ExpModel> result = new ArrayList<>();
                ProjectContributorAnnotateModel m = ProjectContributorAnnotateModel.load(contributor.toPath());
                // Contributors are skipped if they have fewer than 5 commits, no annotation, or
                // fewer than 10 annotated resources. Skipped contributors are not counted in
                // total. The null check runs first, so size() is only called on a real model.
                if (m.getContributorModel().getCommitCount() < 5)
                    continue;
                if (m.getAnnotateModel() == null || m.getAnnotateModel().getResourceList().size() < 10)
                    continue;

                Map<String, Double> target = m.getAnnotateModel().toTermVector();
                // Adds one entry per loaded project. orginId is the candidate project and
                // curruntId is the contributor's actual project.
                for(Map.Entry<Integer, Map<String, Double>> entry : projectTfMap.entrySet()) {
                    ExpModel em = new ExpModel();
                    em.setOrginId(entry.getKey());
                    em.setCurruntId(m.getProjectModel().getId());
                    em.setCos(Utils.computeCosineSimilarity(entry.getValue(), target));
                    result.add(em);
                }

                // ExpModel.compareTo orders by cosine descending, so index 0 is the most similar
                // project.
                Collections.sort(result);

                total++;
                // Looks at the top five, or all when fewer projects are loaded. The loop stops at
                // the first match. For example, a match at index 1 adds to t2p and t5p but not t1p.
                for (int i = 0; i < Math.min(5, result.size()); i++) {
                    ExpModel t = result.get(i);
                    if (t.getOrginId() == t.getCurruntId()) {
                        if(i == 0) {t1p++;t2p++;t5p++;}
                        else if( i == 1) {t2p++;t5p++;}
                        else {t5p++;}
                        break;
                    }
                }

                // Writes the full ranked list under exp_result_tf, using the same
                // project/committer layout as the input files.
                FileUtils.saveToJson(Paths.get("C:/Repository", "exp_result_tf", m.getProjectModel().getId() + "", m.getContributorModel().getCommitterId() + ".json"), result);
            }
        }

        // Prints the counters separated by "//" in the order total, top 1, top 2, top 5.
        Debug.d("total : " + total + "//" + t1p + "//" +t2p + "//" +t5p);
    }

    /**
     * Sorts larger cosine values first. Values equal under Objects.equals compare as 0. A null cos
     * on only one side throws NullPointerException when unboxed.
     */
    static class ExpModel implements Comparable<ExpModel> {
        Double cos;
        int orginId;
        int curruntId;

        public Double getCos() {
            return cos;
        }

        public void setCos(Double cos) {
            this.cos = cos;
        }

        public int getOrginId() {
            return orginId;
        }

        public void setOrginId(int orginId) {
            this.orginId = orginId;
        }

        public int getCurruntId() {
            return curruntId;
        }

        public void setCurruntId(int curruntId) {
            this.curruntId = curruntId;
        }

        @Override
        public int compareTo(ExpModel o) {
            if (Objects.equals(o.getCos(), cos))
                return 0;
            // Returns 1 when this value is smaller, which places it after o. For example, 0.3
            // against 0.8 gives 1, so 0.8 sorts first.
            return cos < o.getCos() ? 1 : -1;
        }
    }

    public void createContributorTf(List<ProjectModel> projects) {
        PreProcessor processor = new PreProcessor();
        for (ProjectModel projectInfo : projects) {
            Debug.d("start : " + projectInfo.getName());
            List<ProjectContributorModel> contributors = ProjectHelper.loadContributors(projectInfo.getId());
            int current = 0;
            for (ProjectContributorModel contributor : contributors) {
                Debug.d(projectInfo.getName() + ":" + (++current) + "/" + contributors.size());
                ProjectContributorAnnotateModel annotateModel = new ProjectContributorAnnotateModel();
                annotateModel.setContributorModel(contributor);
                annotateModel.setProjectModel(projectInfo);

                // Uses the same five-commit threshold as compareTf, and is checked before any
                // database work.
                if (contributor.getCommitCount() < 5)
                    continue;

                // An existing result file marks the contributor as done, so a rerun resumes
                // without redoing earlier contributors.
                if (getSavePath(annotateModel).toFile().exists()) {
                    Debug.d(getSavePath(annotateModel).toString() + " is ready");
                    continue;
                }

                // Gets the commit list from SQL, then the full commit documents with their file
                // lists through MongoProvider.
                List<ProjectCommitModel> commits = SqlHelper.getPreviousCommitList(contributor.getCommitterId(), projectInfo.getId());
                List<MongoCommitModel> mongoCommits = MongoProvider.getInstance().getAllCommitData(commits);

                List<String> words = new ArrayList<>();
                // Names of files already read. It stops the same file being read twice across
                // commits, and its size caps the input. Since both checks break once the size
                // exceeds 200, at most 201 names are added.
                Set<String> addedFileSet = new HashSet<>();

                int idx = 0;
                for (MongoCommitModel mongoCommit : mongoCommits) {
                    Debug.d("extract commit data : " + (++idx) + "/" + mongoCommits.size());
                    for (MongoCommitModel.File file : mongoCommit.getFiles()) {
                        if (addedFileSet.size() > 200)
                            break;

                        String fileName = file.getFileName();
                        String ext = FilenameUtils.getExtension(fileName);
                        // Skips extensions matched by Const.PATTERN_TYPES as well as names already
                        // taken.
                        if (Const.PATTERN_TYPES.matcher(ext).find() || addedFileSet.contains(fileName))
                            continue;

                        //extract token
                        Path sp = PathUtils.getSourcePath(file);
                        // Files without a derivable local path are skipped.
                        if (sp == null)
                            continue;

                        File sourceFile = sp.toFile();
                        // The name is recorded before the read, so a file whose read fails still
                        // counts toward the cap and is not tried again.
                        if (sourceFile.exists()) { // get from local
                            try {
                                addedFileSet.add(fileName);
                                words.addAll(processor.processing(FileUtils.readFile(sourceFile.toPath())));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else { // download and save to local
                            String content = null;
                            // Downloads the raw content, tokenizes it and caches it at the local
                            // path so later runs read from disk. The name is only recorded once
                            // the download succeeds and the writer opens, so a failed download
                            // lets the same name be tried in a later commit.
                            sourceFile.getParentFile().mkdirs();
                            try {
                                content = Utils.readStringFromUrl(file.getRaw_url());
                                try (PrintWriter out = new PrintWriter(sourceFile)) {
                                    addedFileSet.add(fileName);
                                    words.addAll(processor.processing(content));
                                    out.print(content);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // stop collecting once enough files have been gathered
                    if (addedFileSet.size() > 200)
                        break;
                }

                try {
                    // Annotates all collected words in one call and saves the combined model. An
                    // IOException is printed and processing moves on to the next contributor.
                    annotateModel.setAnnotateModel(new Annotator().annotate(words));
                    FileUtils.saveToJson(getSavePath(annotateModel), annotateModel);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
