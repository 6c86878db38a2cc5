/*
 * Builds, caches and compares per-project term vectors stored as JSON under a fixed repository
 * root. createTfVector and createIdfVector read every annotation JSON below a project's annotate
 * folder, merge their resource lists into one AnnotateModel, sort the resulting map by value and
 * save it. The checkAndCreate methods skip that work when the output file already exists, and in
 * both cases the listener's done is called to signal completion. computeIdfCosineSimilarity later
 * loads the saved IDF vectors back and ranks other projects against a target. Contributor lists
 * are fetched through SqlHelper once and cached in the same JSON layout.
 */
package com.telvavan.pa.helper;

import com.telvavan.pa.common.Debug;
import com.telvavan.pa.common.FileUtils;
import com.telvavan.pa.common.Utils;
import com.telvavan.pa.model.AnnotateModel;
import com.telvavan.pa.model.ProjectContributorModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectHelper {
    private static final String DIR_SAVE_IDF = "project_vector_idf";
    private static final String DIR_SAVE_TF = "project_vector_tf";
    private static final String DIR_SAVE_CONTRIBUTOR = "contributor";
    private static final String DIR_SAVE_ANNOTATE = "project_annotate";

    /**
     * Saved vectors and contributor caches all live at C:/Repository/<dir>/<name>.json, e.g.
     * DIR_SAVE_TF with "foo" gives C:/Repository/project_vector_tf/foo.json, so the exists checks,
     * loads and saves must keep using this one shape.
     */
    private static Path createJsonPath(String dir, String projectName) {
        return Paths.get("C:/Repository", dir, projectName + ".json");
    }

    public static Map<String, Double> loadTfVector(String projectName) {
        Map<String, Double> result = null;
        try {
            String json = new String(Files.readAllBytes(createJsonPath(DIR_SAVE_TF, projectName)));
            // Gson parses into a raw HashMap, so JSON numbers come back as Double values; a
            // missing or unreadable file is printed and yields an empty map instead of null.
            result = new Gson().fromJson(json, HashMap.class);
        } catch (IOException e) {
            e.printStackTrace();
            result = new HashMap<>();
        }
        return result;
    }

    //전체 파일 리스트를 추출한다
    public static List<File> getTfList() {
        File root = Paths.get("C:/Repository", DIR_SAVE_TF).toFile();
        // Non-recursive listing: only the .json files directly in the TF folder, one per saved
        // project, are returned.
        return (List<File>) FileUtils.listFiles(root, new String[]{"json"}, false);
    }
    public static Map<String, Double> loadIdfVector(String projectName) {
        Map<String, Double> result = null;
        try {
            String json = new String(Files.readAllBytes(createJsonPath(DIR_SAVE_IDF, projectName)));
            // Same fallback as the TF loader; computeIdfCosineSimilarity relies on the resulting
            // empty map to skip projects whose file could not be read.
            result = new Gson().fromJson(json, HashMap.class);
        } catch (IOException e) {
            e.printStackTrace();
            result = new HashMap<>();
        }
        return result;
    }

    /**
     * Builds the IDF vector only when its JSON is missing; when it exists, done is called directly
     * without a null check, so a listener must be passed here.
     */
    public static void checkAndCreateIdf(String projectName, final Listener listener) {
        if(!createJsonPath(DIR_SAVE_IDF, projectName).toFile().exists()) {
            createIdfVector(projectName, listener);
        } else {
            listener.done();
        }
    }

    public static void checkAndCreateTf(String projectName, final Listener listener) {
        if(!createJsonPath(DIR_SAVE_TF, projectName).toFile().exists()) {
            createTfVector(projectName, listener);
        } else {
            listener.done();
        }
    }

    /**
     * The numeric project id is the file name; before createContributors has run for the id, the
     * read fails and an empty list is returned.
     */
    public static List<ProjectContributorModel> loadContributors(int projectId) {
        List<ProjectContributorModel> result = null;
        try {
            String json = new String(Files.readAllBytes(createJsonPath(DIR_SAVE_CONTRIBUTOR, projectId + "")));
            Type t = new TypeToken<List<ProjectContributorModel>>(){}.getType();
            result = new Gson().fromJson(json, t);
        } catch (IOException e) {
            e.printStackTrace();
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Queries contributors at most once per project: once the cache file exists it is never
     * rewritten, so the file must be deleted to refresh it.
     */
    public static void createContributors(int projectId) {
        //파일이 존재하면 생성하지 않는다.
        if(createJsonPath(DIR_SAVE_CONTRIBUTOR, projectId + "").toFile().exists()) {
            return;
        }

        List<ProjectContributorModel> contributors = SqlHelper.getContributors(projectId);
        // Sorting uses ProjectContributorModel's own compareTo, so the cached order is whatever
        // that natural order defines.
        Collections.sort(contributors);

        Debug.d("[createContributor]" + projectId + "//" + contributors.size());
        FileUtils.saveToJson(createJsonPath(DIR_SAVE_CONTRIBUTOR, projectId + ""), contributors);
    }

    //합쳐진 tf 벡터값을 projectName.json 파일로 저장한다
    public static void createTfVector(String projectName, final Listener listener) {
        // Input is the project's folder of annotation JSON files; without it nothing is written
        // and only the listener is notified.
        File projectRoot = Paths.get("C:/Repository", DIR_SAVE_ANNOTATE, projectName).toFile();

        //if not exists annotate file
        if(!projectRoot.exists()) {
            Debug.d(projectRoot.getPath() + "is not exist");
            if(listener != null) listener.done();
            return;
        }

        //모든 파일이 리스트로 반환된다.
        List<File> jsonList = (List<File>) FileUtils.listFiles(projectRoot, new String[]{"json"}, true);

        AnnotateModel mergedAnnotate = new AnnotateModel();
        Debug.d("start");
        // Files whose resource list is null add nothing; every other file's resources are appended
        // to one merged model.
        for(File f : jsonList) {
            AnnotateModel model = AnnotateModel.load(f);
            if(model.getResourceList() != null) {
                mergedAnnotate.addResList(model.getResourceList());
            }
        }

        Map<String, Double> tfMap = mergedAnnotate.toTermVector();
        //sort map
        tfMap = Utils.sortByValue(tfMap);
        FileUtils.saveToJson(createJsonPath(DIR_SAVE_TF, projectName), tfMap);
        // The map has already been written, so clearing it only drops the local entries.
        tfMap.clear();

        if(listener != null) {
            listener.done();
        }
    }

    public static void createIdfVector(String projectName, final Listener listener) {
        File projectRoot = Paths.get("C:/Repository", DIR_SAVE_ANNOTATE, projectName).toFile();

        //if not exists annotate file
        if(!projectRoot.exists()) {
            if(listener != null) listener.done();
            return;
        }

        //모든 파일이 리스트로 반환된다.
        List<File> jsonList = (List<File>) FileUtils.listFiles(projectRoot, new String[]{"json"}, true);

        AnnotateModel mergedAnnotate = new AnnotateModel();
        // Each annotation file with resources becomes one document in docs while mergedAnnotate
        // collects the union of all terms, so three annotated files give three documents for the
        // IDF computation.
        List<List<String>> docs = new ArrayList<>();
        for(File f : jsonList) {
            AnnotateModel model = AnnotateModel.load(f);
            if(model.getResourceList() != null) {
                mergedAnnotate.addResList(model.getResourceList());
                docs.add(model.toDocument());
            }
        }

        Map<String, Double> idfMap = mergedAnnotate.toIdfVector(docs);
        //sort map
        idfMap = Utils.sortByValue(idfMap);
        FileUtils.saveToJson(createJsonPath(DIR_SAVE_IDF, projectName), idfMap);
        if(listener != null) {
            listener.done();
        }
    }

    /**
     * Scores every other project's saved IDF vector by cosine similarity against the target's and
     * writes project name to score, sorted by value, to C:/Research/<saveDir>/<target>.json. The
     * target itself is skipped by case-insensitive name match, empty vectors are skipped, and NaN
     * scores are dropped.
     */
    public static void computeIdfCosineSimilarity(String target, String saveDir) {
        Map<String, Double> targetTf = ProjectHelper.loadIdfVector(target);
        Map<String, Double> result = new HashMap<>();

        File root = Paths.get("C:/Repository", DIR_SAVE_IDF).toFile();

        for(File f : (List<File>) FileUtils.listFiles(root, new String[]{"json"}, false)) {
            // The project name is recovered by removing ".json" from the file name, matching how
            // createJsonPath builds it.
            String project = f.getName().replace(".json", "");
            if(!project.equalsIgnoreCase(target)) {
                Map<String, Double> currentIdf = ProjectHelper.loadIdfVector(project);
                if(currentIdf != null && currentIdf.size() > 0) {
                    Double cos = Utils.computeCosineSimilarity(targetTf, currentIdf);
                    if(!cos.isNaN()) {
                        result.put(project, cos);
                    }
                }
            }
        }

        //정렬
        result = Utils.sortByValue(result);
        FileUtils.saveToJson(Paths.get("C:/Research",  saveDir, target + ".json"), result);
    }

    /**
     * Completion callback for the create and checkAndCreate methods; it carries no result, callers
     * reload the saved file themselves.
     */
    public interface Listener {
        void done();
    }
}
