/*
 * Maps each external package of one checked-out project to the classes that import it, then passes
 * the finished model to the callback. An ExternalInfoExtractor does all the reading. It lists the
 * Java files and collects the project's own packages once over all of them. Then, for each file,
 * it yields the declared package and the imports it keeps.
 */
package com.telvavan.pa.extractor;

import com.telvavan.pa.common.PackageFilter;
import com.telvavan.pa.model.DependencyModel;
import com.telvavan.pa.model.ExternalInfoModel;
import com.telvavan.pa.model.ProjectDependencyModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Reads the project as ExternalInfoExtractor does, and records for each external package the
 * classes ("package.ClassName") that import it.
 */
public class ProjectDependencyExtractor extends AbstractExtractor<ProjectDependencyModel> {

    ExternalInfoExtractor reader;

    public ProjectDependencyExtractor(PackageFilter filter) {
        this.reader = new ExternalInfoExtractor(filter);
    }

    @Override
    public void extract(String projectName) {
        ProjectDependencyModel result = new ProjectDependencyModel(projectName);
        List<File> javaFiles = reader.listJavaFiles(projectName);
        List<String> internalList = reader.extractInternalPackages(javaFiles);

        for (File file : javaFiles) {
            try {
                List<String> packageName = new ArrayList<>();
                reader.extractInternalPackage(packageName, file);
                String className = FilenameUtils.getBaseName(file.getName());
                // The key is the first declared package plus the file's base name: src/m/A.java
                // with "package m;" gives "m.A", and a file without a package gives just "A".
                DependencyModel classModel = new DependencyModel(packageName.isEmpty() ? className : packageName.get(0) + "." + className);

                // The file's own imports, filtered as ExternalInfoExtractor filters them.
                ExternalInfoModel imports = new ExternalInfoModel();
                reader.processingJavaFile(imports, file, internalList);
                for (String external : imports.getPackageMap().keySet())
                    result.addExternal(external, classModel);
            } catch (IOException e) {
                // A file that fails is skipped, and the other files still count.
                e.printStackTrace();
            }
        }

        if (callback != null)
            callback.onFinishedExtract(result);
    }
}
