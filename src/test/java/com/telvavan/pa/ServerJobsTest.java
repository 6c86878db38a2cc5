/*
 * Integration tests that run the analysis jobs and helpers against the local MySQL, MongoDB,
 * Spotlight and GitHub servers, then assert on what they return or save under C:/Repository and
 * C:/Research. Most tests first delete the output paths they check, so an assertion can only pass
 * on this run's output. The tests share singletons such as Stopwords, CommitHash, the data loaders
 * and both providers, and they share the ghtorrent_sub tables they change. One test can therefore
 * leave state that another sees; fresh() gives a separate instance where a test needs one.
 */
package com.telvavan.pa;

import com.telvavan.pa.common.Const;
import com.telvavan.pa.common.FileUtils;
import com.telvavan.pa.db.MongoProvider;
import com.telvavan.pa.db.SqlProvider;
import com.telvavan.pa.extractor.ContributorExtractor;
import com.telvavan.pa.helper.CommitHash;
import com.telvavan.pa.helper.GitHelper;
import com.telvavan.pa.helper.LanguageDataLoader;
import com.telvavan.pa.helper.MongoHelper;
import com.telvavan.pa.helper.ProjectHelper;
import com.telvavan.pa.helper.RepoDataLoader;
import com.telvavan.pa.helper.SqlHelper;
import com.telvavan.pa.helper.Stopwords;
import com.telvavan.pa.model.AnnotateModel;
import com.telvavan.pa.model.CommitModel;
import com.telvavan.pa.model.ContributedProjectModel;
import com.telvavan.pa.model.ContributedUserModel;
import com.telvavan.pa.model.ContributorModel;
import com.telvavan.pa.model.ExternalInfoModel;
import com.telvavan.pa.model.MongoCommitModel;
import com.telvavan.pa.model.ProjectCommitModel;
import com.telvavan.pa.model.ProjectContributorAnnotateModel;
import com.telvavan.pa.model.ProjectContributorModel;
import com.telvavan.pa.model.ProjectModel;
import com.telvavan.pa.model.RepoModel;
import com.telvavan.pa.model.WrappedTermVector;
import com.telvavan.pa.net.GitApiClient;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoCredential;
import com.mongodb.MongoSecurityException;
import com.mongodb.ServerAddress;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bson.Document;
import org.junit.jupiter.api.Test;

import static com.telvavan.pa.ProjectJobsTest.delete;
import static com.telvavan.pa.ProjectJobsTest.write;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The jobs that read MySQL, MongoDB, Spotlight or the GitHub API, against the servers of
 * stubs/start and their sample data.
 */
class ServerJobsTest {
    /**
     * Each of these shas names an okhttp commit folder of the raw sample data: O1 holds Cache.java
     * and Request.java, O2 holds Cookie.java and Response.java, and O3 holds Dispatcher.java.
     */
    static final String O1 = "a473a8c1ab29e55e40e14f2c8d0fe078ad9920ad";
    static final String O2 = "0f927dce74ec3475c7a39299e5bffab222ca665d";
    static final String O3 = "d099916d553b31fdbfa04885af9355bce9757722";

    static Set<String> uris(AnnotateModel model) {
        return new HashSet<>(model.toDocument());
    }

    /**
     * Calls the class's no-argument constructor even when it is private, so the test gets an
     * instance apart from the shared one that getInstance returns; it throws if the class has no
     * such constructor.
     */
    static <T> T fresh(Class<T> type) throws Exception {
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /**
     * Runs one SELECT on SqlProvider's sub connection; the queries name their tables with the
     * ghtorrent_sub schema.
     */
    static ResultSet query(String sql) throws Exception {
        return SqlProvider.getInstance().getSubConnection().createStatement().executeQuery(sql);
    }

    /**
     * Runs one data-changing statement on the same sub connection as query.
     */
    static void update(String sql) throws Exception {
        SqlProvider.getInstance().getSubConnection().createStatement().executeUpdate(sql);
    }

    @Test
    void contributorsRankContributedProjectsByExternalRatio() {
        // Removes the full, include and exclude outputs from earlier runs so that every later load
        // reads files this run wrote.
        for (String suffix : new String[]{"", "_include", "_exclude"})
            delete("C:/Repository/contributor/RxJava" + suffix + ".json");
        // Each row is a project name followed by its package names: RxJava has four packages,
        // guava shares three of them and okhttp shares one.
        String[][] packages = {{"RxJava", "p.a", "p.b", "p.c", "p.d"}, {"guava", "p.a", "p.b", "p.c"}, {"okhttp", "p.a"}};
        for (String[] project : packages) {
            ExternalInfoModel model = new ExternalInfoModel();
            for (int i = 1; i < project.length; i++)
                model.add(project[i]);
            model.save(project[0]);
        }

        // Main.run must return true for the job to count as having succeeded.
        assertTrue(Main.run(new String[]{"contributors"}));

        List<ContributedUserModel> users = ContributorModel.load("RxJava").getUserList();
        // The contributors must be saved in the order 201, 202, 203.
        assertEquals(Arrays.asList(201, 202, 203), Arrays.asList(users.get(0).getId(), users.get(1).getId(), users.get(2).getId()));
        List<ContributedProjectModel> contributed = users.get(0).getContributedList();
        assertEquals(Arrays.asList("guava", "okhttp"), Arrays.asList(contributed.get(0).getName(), contributed.get(1).getName()));
        // guava's three packages are all among RxJava's four, and 3 of 4 as a percentage is the
        // expected 75.0; okhttp, with 1 of 4, comes after it.
        assertEquals(75.0f, contributed.get(0).getExternalRatio());
        assertEquals(8, users.get(0).getCommitList().size());

        new ContributorExtractor().extractInclude("RxJava");
        new ContributorExtractor().extractExclude("RxJava");
        // The include and exclude lists for the first user hold 6 and 2 commits, which add up to
        // the 8 of the full list.
        assertEquals(6, ContributorModel.load("RxJava_include").getUserList().get(0).getCommitList().size());
        assertEquals(2, ContributorModel.load("RxJava_exclude").getUserList().get(0).getCommitList().size());
    }

    @Test
    void annotateKeepsSpotlightResourcesLessFilteredOnes() throws Exception {
        // a fresh stop-word set, without the words that other tests' filtering left in it
        Stopwords.getInstance().load();
        // Deletes the earlier annotation output for this repository so that both file checks below
        // see only this run.
        delete("C:/Repository/project_annotate/it-owner/annotate");
        String root = "C:/GitRepoTarget/it-owner/annotate";
        // Pool's comment names a cache, socket buffers, Paris and a thread; Empty holds no words
        // that could annotate.
        write(root + "/src/Pool.java", "package demo;\n/** Keeps a cache of socket buffers, made in Paris. */\npublic class Pool { Thread worker; }\n");
        write(root + "/src/Empty.java", "package demo;\nclass Empty { int count; }\n");

        assertTrue(Main.run(new String[]{"annotate", root}));

        AnnotateModel pool = AnnotateModel.load(Paths.get("C:/Repository/project_annotate/it-owner/annotate/src/Pool.java.json"));
        // Paris is not among the kept resources; ModelTest shows that filtering() drops a resource
        // typed as a place.
        assertEquals(Set.of("Cache_(computing)", "Network_socket", "Thread_(computing)"), uris(pool));
        // A source file that ends up with no kept resources gets no JSON file at all.
        assertFalse(new File("C:/Repository/project_annotate/it-owner/annotate/src/Empty.java.json").exists());
    }

    @Test
    void projectContributorsAreAuthorsWithMoreThanFiveCommits() {
        delete("C:/Repository/contributor/1.json");
        // Builds and saves the contributor list of project 1 to C:/Repository/contributor/1.json,
        // which loadContributors then reads.
        ProjectHelper.createContributors(1);

        List<ProjectContributorModel> contributors = ProjectHelper.loadContributors(1);
        // Only author 201 is kept, with 6 commits, which is more than the five the test name sets
        // as the threshold.
        assertEquals(1, contributors.size());
        assertEquals(201, contributors.get(0).getCommitterId());
        assertEquals(6, contributors.get(0).getCommitCount());
        // An unknown project id gives an empty list rather than null or an exception.
        assertTrue(ProjectHelper.loadContributors(-1).isEmpty());
    }

    @Test
    void contributorTfAnnotatesTheFilesOfEarlierCommits() {
        // 1, 2 and 5 are the target projects that getAllTargetProject returns, so the job rewrites
        // each of their contributor files.
        for (int id : new int[]{1, 2, 5})
            delete("C:/Repository/contributor/" + id + ".json");
        delete("C:/Repository/exp_result/1/201.json");
        // Clearing commit_source makes the existence check on Cache.java prove that this run
        // downloaded the file.
        delete("C:/Repository/commit_source");

        assertTrue(Main.run(new String[]{"contributor-tf"}));

        ProjectContributorAnnotateModel result = ProjectContributorAnnotateModel.load(Paths.get("C:/Repository/exp_result/1/201.json"));
        assertEquals(201, result.getContributorModel().getCommitterId());
        // Cache from okhttp, Data_buffer from guava's ByteStreams; nothing from the png, never served
        assertTrue(uris(result.getAnnotateModel()).containsAll(Set.of("Cache_(computing)", "HTTP_cookie", "Data_buffer", "Proxy_server")));
        // Downloaded sources are laid out as raw/owner/repo/sha/path, the same layout as the
        // sample data folders.
        assertTrue(new File("C:/Repository/commit_source/raw/square/okhttp/" + O1 + "/okhttp/src/main/java/okhttp3/Cache.java").exists());
    }

    @Test
    void userTermVectorCountsTheCommitsItReads() throws Exception {
        // Both output folders are cleared so that the annotation written next is the only one
        // already present for these commits.
        delete("C:/Research/user_termvector/it-user");
        delete("C:/Repository/commit_source_annotate");
        // a saved annotation without a resource list adds nothing
        write("C:/Repository/commit_source_annotate/raw/square/okhttp/" + O2 + "/okhttp/src/main/java/okhttp3/Response.java.json", "{\"Resources\": null}");
        // The user's three commits are O1, O2 and a sha that none of the raw sample folders holds.
        ContributedUserModel user = new ContributedUserModel("alice", 201, 3);
        user.setCommitList(Arrays.asList(new CommitModel(201, O1), new CommitModel(201, O2), new CommitModel(201, "0000000000000000000000000000000000000000")));

        WrappedTermVector vector = MongoHelper.userToTermVector("it-user", user);

        // Two of the three listed commits are counted; HTTP_cookie comes from O2, whose Cookie
        // file still annotates even though its Response annotation adds nothing.
        assertEquals(2, vector.getCommitCount());
        assertTrue(vector.getTermMap().containsKey("HTTP_cookie"));
        // A second call, made with the first call's output already saved, must still count 2
        // rather than adding to it.
        assertEquals(2, MongoHelper.userToTermVector("it-user", user).getCommitCount());

        List<MongoCommitModel.File> files = MongoProvider.getInstance().getAllCommitData(user).get(0).getFiles();
        // filesToString over O1's first file must contain Cache followed by a space.
        assertTrue(MongoHelper.filesToString(files.subList(0, 1)).contains("Cache "));
    }

    @Test
    void commitDataThroughTheGitHubApiStopsAtTheFileLimit() {
        List<ProjectCommitModel> commits = new ArrayList<>();
        for (String sha : new String[]{O1, O2, O3})
            commits.add(new ProjectCommitModel(sha, 201, 3));

        // The expected results fit a running total of java files checked after each commit: O1 has
        // 2, below the limit of 3, so O2 is fetched too, and O3 is not.
        List<MongoCommitModel> result = GitHelper.getAllCommitData(commits, 3, "java");

        assertEquals(Arrays.asList(O1, O2), Arrays.asList(result.get(0).getSha(), result.get(1).getSha()));
        assertEquals(2, result.get(0).getFileCount("java"));
        // Fetched commits are recorded in CommitHash, so O2 is there and O3, which was never
        // fetched, is not.
        assertTrue(CommitHash.getInstance().containsMap(O2));
        assertFalse(CommitHash.getInstance().containsMap(O3));
        // With a limit of 1, O1's 2 files already pass it, so only one commit comes back.
        assertEquals(1, GitHelper.getAllCommitData(commits, 1, "java").size());
    }

    @Test
    void repositoryDataThroughTheGitHubApiIsStoredAndReloaded() throws Exception {
        try {
            // Project id 3 is square/okhttp, as projectTablesAreReadAndWritten checks through
            // getProjectFullName(3).
            RepoModel repo = GitApiClient.getInstance().getApi().getRepoModel("square", "okhttp").execute().body();
            Map<String, Long> languages = GitApiClient.getInstance().getApi().getLanguages("square", "okhttp").execute().body();
            // The server answers 404 for an unknown repository, and Retrofit gives a null body for
            // any unsuccessful response.
            assertNull(GitApiClient.getInstance().getApi().getRepoModel("square", "none").execute().body());
            RepoDataLoader.getInstance().put(3, repo);
            // save writes data_repo.json, and the LanguageDataLoader save writes
            // data_language.json; the finally block deletes both files.
            RepoDataLoader.getInstance().save();
            LanguageDataLoader.getInstance().put(3, languages);
            LanguageDataLoader.getInstance().save();

            // a new instance reads the saved files back with Integer keys and the model types
            RepoDataLoader repos = fresh(RepoDataLoader.class);
            assertTrue(repos.contains(3));
            assertEquals(36500, repos.get(3).getWatchersCount());
            Long java = fresh(LanguageDataLoader.class).get(3).get("Java");
            assertEquals(3190000L, java);

            // Removes any row from an earlier run, so that rs.next() below can only find the row
            // this insert adds.
            update("DELETE FROM ghtorrent_sub.project_data WHERE project_id = 3");
            SqlHelper.insertProjectData(SqlHelper.getProjectInfo(3), repos.get(3), 0, "Library", true);
            ResultSet rs = query("SELECT * FROM ghtorrent_sub.project_data WHERE project_id = 3");
            assertTrue(rs.next());
            // The watcher count, size and name in the row come from the reloaded RepoModel and the
            // project info.
            assertEquals(36500, rs.getInt("watcher_count"));
            assertEquals(48120, rs.getInt("size"));
            assertEquals("okhttp", rs.getString("name"));
        } finally {
            new File("data_repo.json").delete();
            new File("data_language.json").delete();
        }
    }

    @Test
    void projectTablesAreReadAndWritten() throws Exception {
        List<String> favorites = new ArrayList<>();
        for (ProjectModel project : SqlHelper.getAllFavoriteProjectList())
            favorites.add(project.getName());
        // The favorite projects must come back in exactly this order.
        assertEquals(Arrays.asList("RxJava", "retrofit", "junit"), favorites);
        assertEquals(Set.of(1, 2, 5), new HashSet<>(SqlHelper.getAllTargetProject()));

        assertEquals("JVMLibraryReactive", SqlHelper.getTargetClass(1));
        assertEquals("JVMTool", SqlHelper.getTargetClass(2));
        // An unknown id gives an empty string from getTargetClass, but null from
        // getProjectFullName.
        assertEquals("", SqlHelper.getTargetClass(-1));
        assertEquals("square/okhttp", SqlHelper.getProjectFullName(3));
        assertNull(SqlHelper.getProjectFullName(-1));
        assertEquals("junit", SqlHelper.getLastCommitProject(201, 1).getName());
        assertNull(SqlHelper.getLastCommitProject(203, 1));
        assertEquals(3, SqlHelper.getAllProjectCommitList(201, 3).size());
        assertTrue(SqlHelper.getPreviousContributedList(201, 1).isEmpty());
        SqlHelper.getUserInfo(201);

        // Deleting row 4 first means the insert below adds guava once instead of clashing with an
        // earlier run's row.
        update("DELETE FROM ghtorrent_sub.project_info WHERE project_id = 4");
        SqlHelper.insertProjectInfo(Arrays.asList(SqlHelper.getProjectInfo(4)));
        SqlHelper.updateAllContributorCount();
        ResultSet rs = query("SELECT project_id, name, contributor_count FROM ghtorrent_sub.project_info ORDER BY project_id");
        List<String> rows = new ArrayList<>();
        while (rs.next())
            rows.add(rs.getInt(1) + " " + rs.getString(2) + " " + rs.getInt(3));
        // After the recount, RxJava and junit each have 1 contributor and guava has 0.
        assertEquals(Arrays.asList("1 RxJava 1", "2 junit 1", "4 guava 0"), rows);

        // Clears earlier rows of this class so that the single row read below is the one just
        // inserted.
        update("DELETE FROM ghtorrent_sub.project_elements WHERE class = 'it-class'");
        SqlHelper.insertElement(6, "Java", "2011-03-02 08:00:00", "2013-01-08 20:11:48", "it-class");
        rs = query("SELECT commit_count, p_language FROM ghtorrent_sub.project_elements WHERE class = 'it-class'");
        assertTrue(rs.next());
        assertEquals(6, rs.getInt(1));

        write("C:/GitRepoTarget/square/okhttp/src/A.java", "class A {\n}\n");
        write("C:/GitRepoTarget/square/okhttp/src/B.java", "class B {\n  int b;\n}\n");
        write("C:/GitRepoTarget/square/okhttp/README.md", "one\ntwo\n");
        // A.java has 2 lines and B.java has 3, which gives the expected 5; README.md's two lines
        // are not counted.
        assertEquals(5, SqlHelper.getTotalLineCount(SqlHelper.getProjectInfo(3)));
    }

    @Test
    void mongoCommitReadsAndItsLoginIsChecked() {
        // The sha ffff matches no stored commit, so only two documents come back, in an order the
        // test does not rely on.
        List<ProjectCommitModel> commits = Arrays.asList(new ProjectCommitModel(O1, 201, 3), new ProjectCommitModel(O3, 201, 3), new ProjectCommitModel("ffff", 201, 3));
        List<MongoCommitModel> read = MongoProvider.getInstance().getAllCommitData(commits);
        assertEquals(Set.of(O1, O3), new HashSet<>(Arrays.asList(read.get(0).getSha(), read.get(1).getSha())));
        assertEquals(2, read.size());
        assertTrue(MongoProvider.getInstance().getAllCommitData(new ArrayList<ProjectCommitModel>()).isEmpty());

        MongoProvider.getInstance().test();
        ContributedUserModel user = new ContributedUserModel("alice", 201, 1);
        // A user with no commit list gives an empty list from getAllCommitData and a null cursor.
        assertTrue(MongoProvider.getInstance().getAllCommitData(user).isEmpty());
        assertNull(MongoProvider.getInstance().getAllCommitDataCursor(user));
        user.setCommitList(Arrays.asList(new CommitModel(201, O2)));
        // Once O2 is set as the user's commit, the stored commit's committer login must be alice.
        assertEquals("alice", MongoProvider.getInstance().getAllCommitData(user).get(0).getCommitter().getLogin());
        assertTrue(MongoProvider.getInstance().getAllCommitDataCursor(user).hasNext());

        // Uses the account that MongoProvider logs in with but the wrong password, which the
        // server must refuse.
        MongoCredential wrong = MongoCredential.createCredential("db_user", "ghtorrent", "wrong".toCharArray());
        try (MongoClient client = new MongoClient(new ServerAddress(Const.SERVER, 27017), wrong, MongoClientOptions.builder().build())) {
            // The driver sends the login when it first connects, so the refusal only shows on the
            // first command; try-with-resources then closes the client.
            assertThrows(MongoSecurityException.class, () -> client.getDatabase("ghtorrent").runCommand(new Document("ping", 1)));
        }
    }
}
