/*
 * Turns commit files into text and term vectors, caching each stage on disk. filesToString
 * preprocesses each file's source, reading a local copy or downloading it from its raw URL and
 * then saving it, and joins the words with spaces. userToTermVector returns a user's saved vector
 * if one exists. Otherwise it walks the user's commits from MongoProvider and annotates each Java
 * file, using a cached annotation JSON or downloading, saving and annotating the source. It then
 * merges all resources into one model and saves the vector along with the commit count.
 */
package com.telvavan.pa.helper;

import com.telvavan.pa.common.Annotator;
import com.telvavan.pa.common.Debug;
import com.telvavan.pa.common.FileUtils;
import com.telvavan.pa.common.PathUtils;
import com.telvavan.pa.common.PreProcessor;
import com.telvavan.pa.common.Utils;
import com.telvavan.pa.db.MongoProvider;
import com.telvavan.pa.model.AnnotateModel;
import com.telvavan.pa.model.ContributedUserModel;
import com.telvavan.pa.model.MongoCommitModel;
import com.telvavan.pa.model.WrappedTermVector;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;

public class MongoHelper {

    public static String filesToString(List<MongoCommitModel.File> files) {
        StringBuilder sb = new StringBuilder();
        PreProcessor processor = new PreProcessor();

        for (MongoCommitModel.File file : files) {
            File sourceFile = PathUtils.getSourcePath(file).toFile();

            // A local copy is reused; only missing files are downloaded.
            if (sourceFile.exists()) {
                try {
                    List<String> words = processor.processing(FileUtils.readFile(sourceFile.toPath()));
                    for (String word : words) {
                        // Each word is followed by a space, so ["a","b"] becomes "a b " with a
                        // trailing space.
                        sb.append(word + " ");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            else {
                try {
                    String content = Utils.readStringFromUrl(file.getRaw_url());
                    sourceFile.getParentFile().mkdirs();


                    List<String> words = processor.processing(content);
                    for (String word : words) {
                        sb.append(word + " ");
                    }
                    // The source is written only after download and preprocessing both succeed; an
                    // exception in either skips the write and leaves no local copy.
                    try (PrintWriter out = new PrintWriter(sourceFile)) {
                        out.print(content);
                    } catch(FileNotFoundException e){
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        return sb.toString();
    }

    public static WrappedTermVector userToTermVector(String projectName, ContributedUserModel user) {
        // The cache is keyed by project name and user id under a fixed root directory.
        File f = Paths.get("C:/Research", "user_termvector", projectName, user.getId() + ".json").toFile();
        if (f.exists()) {
            try {
                String json = FileUtils.readFile(f.toPath());
                // A saved vector is returned as is and the commit walk is skipped. If reading
                // fails, the method falls through and recomputes.
                return new Gson().fromJson(json, WrappedTermVector.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        List<MongoCommitModel> commitList = MongoProvider.getInstance().getAllCommitData(user);

        Gson gson = new Gson();
        AnnotateModel mergedModel = new AnnotateModel();
        Set<String> sha = new HashSet<>();

        int commitCount = 0;

        Debug.d(user.getName() + " started " + commitList.size());
        for (MongoCommitModel commit : commitList) {
            // The count includes every commit, even commits with no Java files.
            commitCount++;
            for (MongoCommitModel.File file : commit.getFiles()) {
                String ext = FilenameUtils.getExtension(file.getFileName());
                // The extension test is exact and case-sensitive, so "A.JAVA" is skipped.
                if (!ext.equals("java"))
                    continue;


                String filePath = PathUtils.getSourcePath(file).toString();
                File jsonFile = Paths.get(PathUtils.sourcePathToAnnotatePath(filePath) + ".json").toFile();
                File projectFile = Paths.get(filePath).toFile();

                AnnotateModel model;

                if (jsonFile.exists()) {
                    // A cached annotation is used even when the local source copy is absent.
                    model = AnnotateModel.load(jsonFile.toPath());
                } else {
                    try {
                        String content = Utils.readStringFromUrl(file.getRaw_url());
                        jsonFile.getParentFile().mkdirs();
                        projectFile.getParentFile().mkdirs();


                        // The source is saved before annotation, so it stays on disk even if
                        // annotating fails.
                        try (PrintWriter out = new PrintWriter(projectFile)) {
                            out.print(content);
                        } catch(FileNotFoundException e){
                            e.printStackTrace();
                        }


                        model = new Annotator().annotate(content);
                        // A null annotation is not saved, so the same file is downloaded and
                        // annotated again on the next call.
                        if (model != null)
                            model.saveWithPath(jsonFile.getPath());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Any failure skips only this file; the rest of the commit's files are
                        // still processed.
                        continue;
                    }
                }

                // Files with a missing or empty resource list add nothing to the merged model.
                if (model != null && model.getResourceList() != null && model.getResourceList().size() > 0) {
                    mergedModel.addResList(model.getResourceList());
                }
            }
        }

        WrappedTermVector result = new WrappedTermVector(commitCount, mergedModel.toTermVector());
        // The saved vector is what the early return at the top finds on later calls for this user.
        FileUtils.saveToJson(f.toPath(), result);

        return result;
    }

}
