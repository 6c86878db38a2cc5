/*
 * Walks every .java file under a project root and writes one JSON result per file into a mirror
 * tree under Repository/project_annotate. The Lucene variant stores a value-sorted term vector
 * from CosineSimilarity.toTermVector under lucene_tv. The other variant stores the Annotator's
 * AnnotateModel. Both skip dot directories and extensions matched by Const.PATTERN_TYPES, and
 * create missing parent directories. Any file whose processing throws is printed and skipped.
 */
package com.telvavan.pa.sequence;

import com.telvavan.pa.common.Annotator;
import com.telvavan.pa.common.Const;
import com.telvavan.pa.common.FileUtils;
import com.telvavan.pa.common.Utils;
import com.telvavan.pa.lucene.CosineSimilarity;
import com.telvavan.pa.model.AnnotateModel;

import java.io.File;
import java.nio.file.Paths;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public class ExperimentSequence {
    public void annotateProjectSourceFilesLucene(File projectRoot) {
        // Holds the grandparent directory name of projectRoot. Replacing it in each path redirects
        // output. For example, with root C:/X/o/r, the file C:/X/o/r/A.java is saved as
        // C:/Repository/project_annotate/lucene_tv/o/r/A.java.json. Only the grandparent's own
        // place in the path is replaced.
        File grandParent = projectRoot.getParentFile().getParentFile();
        String parentDir = grandParent.getName();
        // Start offset of the grandparent's name within its path. For example, path C:/X gives 4 -
        // 1 = 3 for the name X.
        int parentDirIndex = grandParent.getPath().length() - parentDir.length();
        for (File file : FileUtils.listFiles(projectRoot, new String[] { "java"}, true)) {
            // Skips files whose parent path contains a separator followed by a dot, meaning
            // dot-named directories.
            if (file.getParentFile().getPath().contains(File.separator + "."))
                continue;

            String ext = FilenameUtils.getExtension(file.getName());
            if (Const.PATTERN_TYPES.matcher(ext).find())
                continue;

            // Overwrites exactly that span with the output folder, then ".json" is appended.
            String savePath = new StringBuilder(file.getPath()).replace(parentDirIndex, parentDirIndex + parentDir.length(), "Repository/project_annotate/lucene_tv").toString();
            savePath = savePath + ".json";

            try {
                String  content= FileUtils.readFile(file.toPath());
                Map<String, Double> result = CosineSimilarity.toTermVector(content);

                // Null or empty vectors produce no output file.
                if (result == null || result.size() == 0)
                    continue;

                File parent = new File(savePath).getParentFile();
                if (!parent.exists())
                    parent.mkdirs();

                // Saves the map in value order through Utils.sortByValue.
                FileUtils.saveToJson(savePath, Utils.sortByValue(result));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same path splicing as annotateProjectSourceFilesLucene but without lucene_tv. For
     * example, with root C:/X/o/r, the file C:/X/o/r/A.java goes to
     * C:/Repository/project_annotate/o/r/A.java.json.
     */
    public void annotateProjectSourceFiles(File projectRoot) {
        File grandParent = projectRoot.getParentFile().getParentFile();
        String parentDir = grandParent.getName();
        int parentDirIndex = grandParent.getPath().length() - parentDir.length();

        for (File file : FileUtils.listFiles(projectRoot, new String[] { "java"}, true)) {
            if (file.getParentFile().getPath().contains(File.separator + "."))
                continue;

            String ext = FilenameUtils.getExtension(file.getName());
            if (Const.PATTERN_TYPES.matcher(ext).find())
                continue;

            String savePath = new StringBuilder(file.getPath()).replace(parentDirIndex, parentDirIndex + parentDir.length(), "Repository/project_annotate").toString();
            savePath = savePath + ".json";

            try {
                String  content= FileUtils.readFile(file.toPath());
                AnnotateModel result = new Annotator().annotate(content);

                // A null annotation produces no output file.
                if(result== null)
                    continue;

                File parent = new File(savePath).getParentFile();
                if (!parent.exists())
                    parent.mkdirs();

                result.saveWithPath(Paths.get(savePath).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
