/*
 * Runs dependency experiments over a fixed list of seven project names. Extractors read project
 * directories and produce ProjectDependencyModel data. The expSequence methods load models by name
 * and keep external packages whose user-import overlap is at least 5. They then count in how many
 * projects each package survives and save JSON through PathUtils.getResultPath. start only runs
 * the contributor extractor, and the callback this class implements has an empty body.
 */
package com.telvavan.pa.sequence;

import com.telvavan.pa.common.FileUtils;
import com.telvavan.pa.common.PackageFilter;
import com.telvavan.pa.common.PathUtils;
import com.telvavan.pa.common.Utils;
import com.telvavan.pa.extractor.ContributorExtractor;
import com.telvavan.pa.extractor.ExternalInfoExtractor;
import com.telvavan.pa.extractor.IExtractor;
import com.telvavan.pa.extractor.ProjectDependencyExtractor;
import com.telvavan.pa.model.Exp1Model;
import com.telvavan.pa.model.ProjectDependencyModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExtractExternalPackageSequence extends AbstractSequence implements IExtractor.CallBack<ProjectDependencyModel>{

    /**
     * Serve both as keys for ProjectDependencyModel.load and as output file names.
     */
    private final String[] targetProjects = new String[]{"RxJava", "JSON-java", "facebook-android-sdk", "junit", "zxing", "netty", "spring-framework"};
    /**
     * One filter shared by every dependency and external-info extractor created here.
     */
    private PackageFilter filter;

    public ExtractExternalPackageSequence() {
        filter = new PackageFilter();
    }

    /**
     * Converts each target's loaded model to Exp1Model and saves it as exp4/<name>.json.
     */
    public void expSequence4() {
        for (String project : targetProjects) {
            ProjectDependencyModel model = ProjectDependencyModel.load(project);
            Exp1Model em = new Exp1Model(model);
            FileUtils.saveToJson(PathUtils.getResultPath("exp4/" + project + ".json"), em);
        }
    }

    /**
     * Counts the same way as expSequence but over a single map. Every key is therefore counted
     * once, the removal step drops all keys, and an empty map is written to the same
     * total_overlap.json that expSequence writes.
     */
    private void expSequence3() {
        List<Map<String, Integer>> mapList = new ArrayList<>();
        // only the first target project is processed here
        if (targetProjects.length > 0)
            mapList.add(extractExternalPackageOverlap(targetProjects[0]));

        Map<String, Integer> totalOverlapMap = new HashMap<>();
        for (Map<String, Integer> map : mapList) {
            Iterator<String> iter = map.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                if (totalOverlapMap.containsKey(key)) {
                    totalOverlapMap.put(key, totalOverlapMap.get(key) + 1);
                } else {
                    totalOverlapMap.put(key, 1);
                }
            }
        }

        Iterator<String> iter = totalOverlapMap.keySet().iterator();
        while (iter.hasNext()){
            String key = iter.next();
            if(totalOverlapMap.get(key) == 1) iter.remove();
        }

        totalOverlapMap = Utils.sortByValue(totalOverlapMap);
        FileUtils.saveToJson(PathUtils.getResultPath("overlapMap/total_overlap.json"), totalOverlapMap);
    }

    /**
     * Counts how many target projects kept each package, drops packages kept by only one project,
     * and saves the rest sorted by count. For example, a package kept by RxJava and netty ends
     * with 2.
     */
    public void expSequence() {
        List<Map<String, Integer>> mapList = new ArrayList<>();
        for (String project : targetProjects)
            mapList.add(extractExternalPackageOverlap(project));

        Map<String, Integer> totalOverlapMap = new HashMap<>();
        for (Map<String, Integer> map : mapList) {
            Iterator<String> iter = map.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                if (totalOverlapMap.containsKey(key)) {
                    totalOverlapMap.put(key, totalOverlapMap.get(key) + 1);
                } else {
                    totalOverlapMap.put(key, 1);
                }
            }
        }

        // Removing through the iterator avoids ConcurrentModificationException while scanning the
        // key set.
        Iterator<String> iter = totalOverlapMap.keySet().iterator();
        while (iter.hasNext()){
            String key = iter.next();
            if(totalOverlapMap.get(key) == 1) iter.remove();
        }

        totalOverlapMap = Utils.sortByValue(totalOverlapMap);
        FileUtils.saveToJson(PathUtils.getResultPath("overlapMap/total_overlap.json"), totalOverlapMap);
    }

    /**
     * Keeps only keys whose value is at least 5, so a package at 4 is removed and one at 5 stays.
     * The filtered map is written to overlapMap/<name>.json and also returned.
     */
    private Map<String, Integer> extractExternalPackageOverlap(String projectName) {
        ProjectDependencyModel model = ProjectDependencyModel.load(projectName);
        // 프로젝트 import packages와 user의 import packages의 중첩수
        Map<String, Integer> map = model.getOverlapExternalPackageFromUser();

        Iterator<String> iter = map.keySet().iterator();
        while (iter.hasNext()){
            String key = iter.next();
            if(map.get(key) < 5) iter.remove();
        }

        FileUtils.saveToJson(PathUtils.getResultPath("overlapMap/" + projectName + ".json"), map);
        return map;
    }



    /**
     * Extracts dependencies for every directory under C:/GitRepoTarget. The callback prints the
     * external count, then filters, sorts and saves each result in that order.
     */
    public void expSequence5() {
        List<String> projects = Utils.getAllProjectDirectories("C:/GitRepoTarget");
        ProjectDependencyExtractor extractor = new ProjectDependencyExtractor(filter);
        extractor.setCallback(new IExtractor.CallBack<ProjectDependencyModel>(){
            @Override
            public void onFinishedExtract(ProjectDependencyModel result) {
                System.out.println("exc : " + result.getExternalCount());
                result.externalFiltering();
                result.sort();
                result.save();
            }
        });

        for (String project : projects) {
            System.out.println(project + " start extract");
            extractor.extract(project);
        }
    }

    /**
     * Runs ExternalInfoExtractor over every project directory, and the whole pass runs twice in a
     * row.
     */
    public void extractExternalPackageAllProjects() {
        ExternalInfoExtractor extractor = new ExternalInfoExtractor(filter);

        for (String project : Utils.getAllProjectDirectories("C:/GitRepoTarget"))
            extractor.extract(project);

        for (String project : Utils.getAllProjectDirectories("C:/GitRepoTarget"))
            extractor.extract(project);
    }

    /**
     * Runs ContributorExtractor on each target name. This is the only work start does.
     */
    private void extractContributor() {
        ContributorExtractor extractor = new ContributorExtractor();
        for (String project : targetProjects)
            extractor.extract(project);
    }

    private void expSequence2() {
        List<String> projects = new ArrayList<>();
        projects.add("RxJava");
        projects.add("JSON-java");
        projects.add("facebook-android-sdk");
        projects.add("junit");
        projects.add("zxing");
        projects.add("netty");
        projects.add("spring-framework");

        ProjectDependencyExtractor extractor = new ProjectDependencyExtractor(filter);
        // Registers this object as the callback, so each finished model goes to onFinishedExtract,
        // whose body is empty.
        extractor.setCallback(this);

        for (String project : targetProjects) {
            System.out.println(project + " start extract");
            extractor.extract(project);
        }
    }

    @Override
    public void start() {
        extractContributor();
    }

    @Override
    public void onFinishedExtract(ProjectDependencyModel result) {

    }
}
