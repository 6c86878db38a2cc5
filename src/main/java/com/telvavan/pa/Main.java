/*
 * Dispatches one command-line step of the pipeline to its sequence or helper and reports the
 * outcome through the exit status. main passes the arguments to run, then prints the usage text
 * and exits with 1 when run refuses them, or exits with 0. run builds its switch key from the
 * command and the argument count, so each case also fixes how many arguments its step takes.
 */
package com.telvavan.pa;

import com.telvavan.pa.helper.ProjectHelper;
import com.telvavan.pa.helper.SqlHelper;
import com.telvavan.pa.model.ProjectModel;
import com.telvavan.pa.sequence.ContributorTfSequence;
import com.telvavan.pa.sequence.ExperimentSequence;
import com.telvavan.pa.sequence.ExtractExternalPackageSequence;
import com.telvavan.pa.sequence.ProjectIdfSequence;
import com.telvavan.pa.sequence.ProjectTfSequence;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Runs one step of the pipeline, named by the first argument, from the repository root.
 */
public class Main {
    private static final String USAGE = "usage: java -jar pa.jar external-packages | contributors | dependencies | exp4 | overlap | annotate <projectRoot> | annotate-lucene <projectRoot>"
            + " | tf <threadCount> [project ...] | idf <threadCount> | similarity <target> <saveDir> | contributor-tf | compare-tf";

    public static void main(String[] args) {
        if (!run(args)) {
            System.err.println(USAGE);
            System.exit(1);
        }
        // System.exit ends the JVM even if threads a step started are still running.
        System.exit(0);
    }

    /**
     * False for no command, an unknown one or a missing argument.
     */
    static boolean run(String[] args) {
        String command = args.length > 0 ? args[0] : "";
        // The count is capped at 3. "similarity a" gives "similarity/2" and is refused, and "tf 4
        // x y" gives "tf/3". "annotate dir extra" gives "annotate/3" and falls to default, while
        // "similarity t d extra" still matches "similarity/3" and the extra argument is ignored.
        switch (command + "/" + Math.min(args.length, 3)) {
            case "contributors/1":
                new ExtractExternalPackageSequence().start();
                return true;
            case "external-packages/1":
                new ExtractExternalPackageSequence().extractExternalPackageAllProjects();
                return true;
            case "dependencies/1":
                new ExtractExternalPackageSequence().expSequence5();
                return true;
            case "exp4/1":
                new ExtractExternalPackageSequence().expSequence4();
                return true;
            case "overlap/1":
                new ExtractExternalPackageSequence().expSequence();
                return true;
            case "annotate/2":
                new ExperimentSequence().annotateProjectSourceFiles(new File(args[1]));
                return true;
            case "annotate-lucene/2":
                new ExperimentSequence().annotateProjectSourceFilesLucene(new File(args[1]));
                return true;
            case "tf/2":
                // A thread count that is not an integer throws NumberFormatException out of run
                // rather than returning false.
                new ProjectTfSequence().createVectorAllProjects(Integer.parseInt(args[1]));
                return true;
            case "tf/3":
                // Every argument after the thread count names a project, in order, so "tf 1 it-tf"
                // gives the list [it-tf].
                List<String> projects = Arrays.asList(args).subList(2, args.length);
                new ProjectTfSequence().createVectorAllProjects(Integer.parseInt(args[1]), projects.iterator());
                return true;
            case "idf/2":
                new ProjectIdfSequence().createIdfVectorAllProjects(Integer.parseInt(args[1]));
                return true;
            case "similarity/3":
                ProjectHelper.computeIdfCosineSimilarity(args[1], args[2]);
                return true;
            case "contributor-tf/1":
                // The favorite projects are read once, and createContributors runs for each of
                // them before the contributor TF step gets the same list.
                List<ProjectModel> favorites = SqlHelper.getAllFavoriteProjectList();
                for (ProjectModel project : favorites)
                    ProjectHelper.createContributors(project.getId());
                new ContributorTfSequence().createContributorTf(favorites);
                return true;
            case "compare-tf/1":
                new ContributorTfSequence().compareTf(SqlHelper.getAllFavoriteProjectList());
                return true;
            default:
                return false;
        }
    }
}
