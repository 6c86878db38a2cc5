// Stand-in launcher: starts the local replacements of the research server's MongoDB and DBpedia
// Spotlight and of the GitHub API on 127.0.0.1, all reading stubs/data. Not part of the pipeline.
package stubs;

import java.nio.file.Path;
import java.nio.file.Paths;

public class StandIns {
    public static void main(String[] args) throws Exception {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/data");
        MongoStandIn.start(data.resolve("commits.json"), 27017);
        SpotlightStandIn.start(data.resolve("spotlight.tsv"), 2222);
        GitHubStandIn.start(data.resolve("github"), 8090);
        System.out.println("stand-ins ready");
    }
}
