/*
 * Collects the packages imported by a project's non-test Java files, keeping only those the filter
 * accepts and that the project does not declare itself. A first pass reads each file's package
 * line to build the internal package list. A second pass scans each file's import lines against
 * that list and adds the survivors to an ExternalInfoModel, which is then sorted and saved under
 * the project name. An IOException on one file prints a stack trace and skips only that file.
 */
package com.telvavan.pa.extractor;

import com.telvavan.pa.common.PackageFilter;
import com.telvavan.pa.common.PathUtils;
import com.telvavan.pa.common.Utils;
import com.telvavan.pa.model.ExternalInfoModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class ExternalInfoExtractor extends AbstractExtractor<ExternalInfoModel> {

    /**
     * Only imported packages for which invalidationPackage returns true are kept.
     */
    PackageFilter filter;

    public ExternalInfoExtractor(PackageFilter filter) {
        this.filter = filter;
    }

    @Override
    public void extract(String projectName) {
        ExternalInfoModel result = new ExternalInfoModel();
        List<File> javaFiles = listJavaFiles(projectName);
        List<String> internalList = extractInternalPackages(javaFiles);

        for (File file : javaFiles) {
            try {
                processingJavaFile(result, file, internalList);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        result.sort();
        result.save(projectName);
    }

    /**
     * The project's Java files, less those under a test folder.
     */
    List<File> listJavaFiles(String projectName) {
        File projectRoot = PathUtils.getProjectPath(projectName).toFile();
        List<File> javaFiles = new ArrayList<>(FileUtils.listFiles(projectRoot, new String[]{"java"}, true));
        // This drops only paths with a directory named exactly "test": ".../src/test/java/A.java"
        // is removed, but ".../tests/A.java" stays.
        javaFiles.removeIf(file -> file.getAbsolutePath().contains(File.separator + "test" + File.separator));
        return javaFiles;
    }

    /**
     * The list holds one entry per file with a usable package line, so it can repeat a package;
     * that does not matter because it is only used for contains checks.
     */
    List<String> extractInternalPackages(List<File> javaFiles) {
        List<String> internalList = new ArrayList<>();
        for (File file : javaFiles) {
            try {
                extractInternalPackage(internalList, file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return internalList;
    }

    void extractInternalPackage(List<String> internalList, File file) throws FileNotFoundException, IOException {
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = br.readLine()) != null) {
                // The line must begin with "package" with no leading whitespace, and lines
                // containing '$', '{' or '}' are passed over. Only the first qualifying line
                // counts.
                if (line.startsWith("package") && !line.matches(".*[${}].*")) {
                    internalList.add(Utils.extractPackageName(line));
                    break;
                }
            }
        }
    }

    void processingJavaFile(ExternalInfoModel model, File file, List<String> internalList) throws FileNotFoundException, IOException {
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = br.readLine()) != null) {
                // Only lines that begin with "import" and contain none of '$', '{' or '}' reach
                // the package extraction below.
                if (line.startsWith("package") && !line.matches(".*[${}].*"))
                    continue;
                if (!line.startsWith("import") || line.matches(".*[${}].*"))
                    continue;
                String packageName = Utils.extractPackageName(line);
                if (filter.invalidationPackage(packageName)) {
                    // A package declared anywhere in the project is treated as internal and never
                    // added, even if the filter accepts it.
                    if (!internalList.contains(packageName)) {
                        model.add(packageName);
                    }
                }
            }
        }
    }
}
