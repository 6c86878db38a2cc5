/*
 * Runs the pipeline steps that need no server end to end, through Main.run or through
 * ContributorTfSequence directly, on inputs each test writes first. Each test deletes its earlier
 * outputs and builds projects and annotation JSON with the helpers. It then runs its steps, reads
 * the saved JSON back and checks keys, order and values. The folders are shared between tests, so
 * the checks look only at uniquely named projects.
 */
package com.telvavan.pa;

import com.telvavan.pa.common.FileUtils;
import com.telvavan.pa.model.ContributedProjectModel;
import com.telvavan.pa.model.ContributedUserModel;
import com.telvavan.pa.model.ContributorModel;
import com.telvavan.pa.model.ExternalInfoModel;
import com.telvavan.pa.model.ProjectContributorAnnotateModel;
import com.telvavan.pa.model.ProjectContributorModel;
import com.telvavan.pa.model.ProjectDependencyModel;
import com.telvavan.pa.model.ProjectModel;
import com.telvavan.pa.sequence.ContributorTfSequence;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The jobs that need no server, run as Main joins them, on files that each test writes.
 */
public class ProjectJobsTest {
    static void write(String path, String content) throws IOException {
        Path p = Paths.get(path);
        Files.createDirectories(p.getParent());
        Files.writeString(p, content);
    }

    static void delete(String path) {
        // Removes a file or a whole folder, and stays silent when the path is missing.
        org.apache.commons.io.FileUtils.deleteQuietly(new File(path));
    }

    /** An annotation JSON whose resources have these names, in order. */
    public static String annotation(String... names) {
        List<String> resources = new ArrayList<>();
        // Repeated names give repeated resources, so a name can be counted several times.
        for (String name : names)
            resources.add("{\"@URI\": \"http://dbpedia.org/resource/" + name + "\", \"@types\": \"\", \"@surfaceForm\": \"" + name + "\"}");
        return "{\"Resources\": [" + String.join(",", resources) + "]}";
    }

    static Map<String, Double> loadMap(String path) throws IOException {
        // Gson builds a LinkedTreeMap, which keeps the file's key order, so tests can assert on
        // keySet order.
        return new Gson().fromJson(FileUtils.readFile(path), new TypeToken<Map<String, Double>>() {}.getType());
    }

    @Test
    void mainRefusesAMissingArgument() {
        // Two arguments give the key "similarity/2", which no case matches.
        assertFalse(Main.run(new String[]{"similarity", "a"}));
    }

    @Test
    void externalPackagesLeaveOutPlatformInternalAndTestPackages() throws IOException {
        delete("C:/Repository/external_package/it-ext.json");
        delete("C:/Repository/external_package/it-ext-b.json");
        String root = "C:/GitRepoTarget/it-ext/";
        // A.java imports lib.one twice, once statically, plus java.util and m.util, a package that
        // H.java declares. B.java adds lib.one.*, lib.two and javax. T.java lies under a test
        // folder.
        write(root + "src/m/A.java", "package m;\nimport lib.one.X;\nimport static lib.one.Y.m;\nimport java.util.List;\nimport m.util.H;\nclass A {}\n");
        write(root + "src/m/B.java", "package m;\nimport lib.one.*;\nimport lib.two.W;\nimport javax.swing.JPanel;\nclass B {}\n");
        write(root + "src/m/util/H.java", "package m.util;\nimport org.w3c.dom.Node;\nclass H {}\n");
        write(root + "src/test/m/T.java", "package m;\nimport lib.four.T;\nclass T {}\n");
        write("C:/GitRepoTarget/it-ext-b/B.java", "package b;\nimport lib.two.W;\nclass B {}\n");

        assertTrue(Main.run(new String[]{"external-packages"}));

        Map<String, ExternalInfoModel.ExternalInfo> packages = ExternalInfoModel.load("it-ext").getPackageMap();
        // java, javax and org.w3c are platform packages, m.util is the project's own package, and
        // lib.four comes only from the test file.
        assertEquals(Arrays.asList("lib.one", "lib.two"), new ArrayList<>(packages.keySet()));
        // lib.one counts once per import: two in A.java and one in B.java.
        assertEquals(3, packages.get("lib.one").getUseCount());
        assertEquals(1, packages.get("lib.two").getUseCount());
        assertEquals(Set.of("lib.two"), ExternalInfoModel.load("it-ext-b").getPackageMap().keySet());
    }

    /** A project whose classes A and B both import each package. */
    static void project(String name, String... packages) throws IOException {
        // Both A and B import every package, so each package survives the filter that drops
        // packages imported by a single class.
        String imports = "";
        for (String external : packages)
            imports += "import " + external + ".X;\n";
        for (String className : new String[]{"A", "B"})
            write("C:/GitRepoTarget/" + name + "/p/" + className + ".java", "package p;\n" + imports + "class " + className + " {}\n");
    }

    static ContributedUserModel user(String parent, String... projects) {
        ContributedUserModel user = new ContributedUserModel("dev", 7, 3);
        List<ContributedProjectModel> contributed = new ArrayList<>();
        for (String project : projects)
            contributed.add(new ContributedProjectModel(project, 9, 3, parent));
        user.setContributedList(contributed);
        return user;
    }

    @Test
    void dependenciesThenExp4AndOverlapCountTheContributorsProjects() throws IOException {
        for (String dir : new String[]{"project_dependency", "result/exp4", "result/overlapMap"})
            delete("C:/Repository/" + dir);
        // Projects 1 to 4 import lib.four, lib.five and lib.solo; project 5 imports lib.other
        // instead of lib.four.
        for (int i = 1; i <= 5; i++)
            project("it-dep-" + i, i < 5 ? "lib.four" : "lib.other", "lib.five", "lib.solo");
        project("RxJava", "lib.four", "lib.five", "lib.solo");
        // A third class raises lib.solo to 3 importing classes and adds lib.single, which only
        // this class imports.
        write("C:/GitRepoTarget/RxJava/p/C.java", "package p;\nimport lib.solo.Y;\nimport lib.single.Z;\nclass C {}\n");
        project("junit", "lib.four", "lib.five");
        for (String target : new String[]{"RxJava", "JSON-java", "facebook-android-sdk", "junit", "zxing", "netty", "spring-framework"}) {
            new File("C:/GitRepoTarget/" + target).mkdirs();
            ContributorModel contributors = new ContributorModel();
            // Only RxJava and junit get contributors. One contributor has it-dep-1 to 3; the other
            // has it-dep-4, it-dep-5 and it-dep-none, which has no project folder.
            if (target.equals("RxJava") || target.equals("junit"))
                contributors.setUserList(List.of(user(target, "it-dep-1", "it-dep-2", "it-dep-3"), user(target, "it-dep-4", "it-dep-5", "it-dep-none")));
            contributors.save(target);
        }

        // dependencies runs first so that the per-project dependency files exist when exp4 and
        // overlap run.
        assertTrue(Main.run(new String[]{"dependencies"}));
        assertTrue(Main.run(new String[]{"exp4"}));
        assertTrue(Main.run(new String[]{"overlap"}));

        // lib.single is imported by one class only and is dropped; lib.solo by three classes sorts first
        List<String> rxJava = new ArrayList<>(ProjectDependencyModel.load("RxJava").getExternalMap().keySet());
        assertEquals("lib.solo", rxJava.get(0));
        assertEquals(Set.of("lib.solo", "lib.five", "lib.four"), new HashSet<>(rxJava));
        JsonArray exp4 = new Gson().fromJson(FileUtils.readFile("C:/Repository/result/exp4/RxJava.json"), JsonObject.class).getAsJsonArray("list");
        List<String> shared = new ArrayList<>();
        for (JsonElement project : exp4)
            shared.add(project.getAsJsonObject().get("name").getAsString() + " " + project.getAsJsonObject().get("overlapCount").getAsInt());
        // it-dep-1 to 4 share all three of RxJava's kept packages, while it-dep-5 shares only
        // lib.five and lib.solo; it-dep-none does not appear.
        assertEquals(Arrays.asList("it-dep-1 3", "it-dep-2 3", "it-dep-3 3", "it-dep-4 3", "it-dep-5 2"), shared);
        // it-dep-5 shares 2 of RxJava's 3 packages: 2 / 3 × 100 ≈ 66.67.
        assertEquals(200.0 / 3, exp4.get(4).getAsJsonObject().get("ratio").getAsDouble(), 1e-4);
        // five of the contributors' projects import lib.five and lib.solo, four import lib.four
        assertEquals(Map.of("lib.five", 5.0, "lib.solo", 5.0), loadMap("C:/Repository/result/overlapMap/RxJava.json"));
        // junit keeps lib.four and lib.five. Only lib.five, counted 5 times, is expected, just as
        // lib.four's count of 4 is left out for RxJava.
        assertEquals(Map.of("lib.five", 5.0), loadMap("C:/Repository/result/overlapMap/junit.json"));
        // lib.five is in both targets' overlap maps, and lib.solo only in RxJava's.
        assertEquals(Map.of("lib.five", 2.0), loadMap("C:/Repository/result/overlapMap/total_overlap.json"));
    }

    @Test
    void annotateLuceneWritesOneTermVectorPerJavaFile() throws IOException {
        String root = "C:/GitRepoTarget/it-owner/lucene";
        delete("C:/Repository/project_annotate/lucene_tv/it-owner");
        write(root + "/src/Cache.java", "package demo;\n/** The cache keeps each cache entry. */\nclass Cache {}\n");
        // A Java file inside a hidden folder and a non-Java file, neither of which may yield a
        // vector.
        write(root + "/src/.hidden/Skip.java", "class Skip {}\n");
        write(root + "/README.md", "not java");

        assertTrue(Main.run(new String[]{"annotate-lucene", root}));

        List<String> written = new ArrayList<>();
        Files.walk(Paths.get("C:/Repository/project_annotate/lucene_tv/it-owner")).filter(Files::isRegularFile).forEach(p -> written.add(p.toString()));
        // The output mirrors the input path below the owner folder, with .json appended to the
        // file name.
        assertEquals(List.of(Paths.get("C:/Repository/project_annotate/lucene_tv/it-owner/lucene/src/Cache.java.json").toString()), written);
        Map<String, Double> vector = loadMap(written.get(0));
        // "cache" appears twice in the doc comment, and the lower-cased class name adds a third,
        // giving 3.0; "the" is an English stop word.
        assertEquals(3.0, vector.get("cache"));
        assertFalse(vector.containsKey("the"));
    }

    @Test
    void tfMergesTheAnnotationsOfAProject() throws IOException {
        delete("C:/Repository/project_vector_tf/it-tf.json");
        write("C:/Repository/project_annotate/it-tf/a.java.json", annotation("X", "Y"));
        write("C:/Repository/project_annotate/it-tf/sub/b.java.json", annotation("X"));

        // Three arguments give "tf/3", so only it-tf is processed, on one thread.
        assertTrue(Main.run(new String[]{"tf", "1", "it-tf"}));

        Map<String, Double> tf = loadMap("C:/Repository/project_vector_tf/it-tf.json");
        // There are 3 resources over both files, the subfolder's included: X twice gives 2 / 3,
        // and Y once gives 1 / 3.
        assertEquals(2.0 / 3, tf.get("X"), 1e-9);
        assertEquals(1.0 / 3, tf.get("Y"), 1e-9);
    }

    @Test
    void idfWeighsEachProjectsTermsByItsFiles() throws IOException {
        for (String p : new String[]{"it-idf-a", "it-idf-b"}) {
            delete("C:/Repository/project_vector_idf/" + p + ".json");
            new File("C:/GitRepoTarget/" + p).mkdirs();
        }
        write("C:/Repository/project_annotate/it-idf-a/a1.json", annotation("X", "Y"));
        write("C:/Repository/project_annotate/it-idf-a/a2.json", annotation("X"));
        write("C:/Repository/project_annotate/it-idf-b/b1.json", annotation("Z"));

        assertTrue(Main.run(new String[]{"idf", "1"}));

        Map<String, Double> a = loadMap("C:/Repository/project_vector_idf/it-idf-a.json");
        assertEquals(Arrays.asList("Y", "X"), new ArrayList<>(a.keySet()));
        // The expected values are TF times the log of the project's file count over the number of
        // its files holding the term. Y is 1/3 × ln(2/1), X is 2/3 × ln(2/2) = 0, and Z in
        // it-idf-b is 1 × ln(1/1) = 0. Y's 0.231 therefore sorts ahead of X.
        assertEquals(1.0 / 3 * Math.log(2), a.get("Y"), 1e-9);
        assertEquals(0.0, a.get("X"), 1e-9);
        assertEquals(Map.of("Z", 0.0), loadMap("C:/Repository/project_vector_idf/it-idf-b.json"));
    }

    @Test
    void similarityRanksTheOtherProjectsHighestFirst() throws IOException {
        delete("C:/Research/it-sim");
        FileUtils.saveToJson("C:/Repository/project_vector_idf/it-sim-t.json", Map.of("X", 1.0, "Y", 1.0));
        FileUtils.saveToJson("C:/Repository/project_vector_idf/it-sim-far.json", Map.of("X", 0.1, "Z", 1.0));
        FileUtils.saveToJson("C:/Repository/project_vector_idf/it-sim-near.json", Map.of("X", 1.0, "Y", 0.9));
        FileUtils.saveToJson("C:/Repository/project_vector_idf/it-sim-none.json", Map.of("Z", 1.0));

        assertTrue(Main.run(new String[]{"similarity", "it-sim-t", "it-sim"}));

        // As cosines against t, near scores 1.9 / (√2 × √1.81) ≈ 0.999, far scores 0.1 / (√2 ×
        // √1.01) ≈ 0.070, and none scores 0.
        List<String> ranked = new ArrayList<>(loadMap("C:/Research/it-sim/it-sim-t.json").keySet());
        // Only relative positions are checked, since vectors that other tests leave in the folder
        // may be ranked too.
        assertFalse(ranked.contains("it-sim-t"));
        assertTrue(ranked.indexOf("it-sim-near") < ranked.indexOf("it-sim-far"));
        assertTrue(ranked.indexOf("it-sim-far") >= 0);
    }

    @Test
    void compareTfRanksThreeProjectsAndCountsTopHits() throws IOException {
        delete("C:/Repository/exp_result");
        for (int i = 9001; i <= 9003; i++)
            delete("C:/Repository/exp_result_tf/" + i);
        List<ProjectModel> projects = new ArrayList<>();
        String[] vectors = {"{\"X\": 0.6, \"Y\": 0.4}", "{\"Y\": 1.0}", "{\"Z\": 1.0}"};
        for (int i = 0; i < 3; i++) {
            ProjectModel project = new ProjectModel(9001 + i);
            project.setUrl("https://api.github.com/repos/it-cmp/p" + (9001 + i));
            projects.add(project);
            // Each project's TF vector is stored under it-cmp, named like the repository in its
            // URL.
            write("C:/Repository/project_vector_tf/it-cmp/p" + (9001 + i) + ".json", vectors[i]);
        }
        ContributorTfSequence sequence = new ContributorTfSequence();
        // Contributor 301 annotates X six times and Y four times for 9001; contributor 302
        // annotates Y ten times for 9003.
        String[][] contributions = {{"X", "X", "X", "X", "X", "X", "Y", "Y", "Y", "Y"}, {"Y", "Y", "Y", "Y", "Y", "Y", "Y", "Y", "Y", "Y"}};
        for (int c = 0; c < 2; c++) {
            ProjectContributorAnnotateModel m = new ProjectContributorAnnotateModel();
            m.setProjectModel(projects.get(c * 2));
            m.setContributorModel(new ProjectContributorModel(301 + c, 7));
            m.setAnnotateModel(new Gson().fromJson(annotation(contributions[c]), com.telvavan.pa.model.AnnotateModel.class));
            FileUtils.saveToJson(sequence.getSavePath(m), m);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Output is captured so the test can read compareTf's printed total, and it is restored in
        // finally even if compareTf throws.
        System.setOut(new PrintStream(out, true));
        try {
            // 301's 6:4 mix of X and Y is proportional to 9001's vector, giving a cosine of 1, so
            // its own project ranks first.
            sequence.compareTf(projects);
        } finally {
            System.setOut(stdout);
        }

        // the second contributor's own project (9003) ranks third: a top-5 hit only
        assertTrue(out.toString().contains("total : 2//1//1//2"), out.toString());
        // Gson reads untyped numbers as Double, hence 9002.0. 302's Y-only vector scores 1 with
        // 9002, 0.4 / √0.52 ≈ 0.555 with 9001, and 0 with 9003.
        List<Map<String, Object>> ranking = new Gson().fromJson(FileUtils.readFile("C:/Repository/exp_result_tf/9003/302.json"), List.class);
        assertEquals(Arrays.asList(9002.0, 9001.0, 9003.0), Arrays.asList(ranking.get(0).get("orginId"), ranking.get(1).get("orginId"), ranking.get(2).get("orginId")));
    }
}
