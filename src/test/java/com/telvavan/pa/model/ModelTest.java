/*
 * Unit tests for the text preprocessor, AnnotateModel filtering and loading, AnnotateHash key
 * folding and reloading, and the two Gson serializers of ContributedUserModel. Tests that change
 * shared files on disk, stop_words.json and map.json, restore or delete them in finally, so the
 * working folder is left as it was found.
 */
package com.telvavan.pa.model;

import com.telvavan.pa.ProjectJobsTest;
import com.telvavan.pa.common.PreProcessor;
import com.telvavan.pa.helper.AnnotateHash;
import com.telvavan.pa.helper.Stopwords;
import com.telvavan.pa.serializer.ContributedUserModelSerializer;
import com.telvavan.pa.serializer.UserContributedSerializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Text preprocessing, the annotation model and its cache, and the JSON serializers.
 */
class ModelTest {
    /**
     * Parses a Spotlight-shaped JSON string into an AnnotateModel with a plain Gson instance.
     */
    static AnnotateModel model(String json) {
        return new Gson().fromJson(json, AnnotateModel.class);
    }

    @Test
    void preprocessingDropsHeaderShortLongAndStopWordsAndStopWordsSurviveReload() throws Exception {
        Path saved = Paths.get("stop_words.json");
        // Keeps the file's original bytes so the finally block can undo the save() below.
        byte[] original = Files.readAllBytes(saved);
        try {
            Stopwords.getInstance().put("Widget");
            List<String> words = new PreProcessor().processing("/* licence header */\npackage demo;\n"
                    + "The widgetFactory builds aWidget Gadget.quickly, parseJSONValue and extraordinarily.\n");
            // The licence header and package line are dropped. Compound words split at case
            // changes and dots, so widgetFactory becomes widget and Factory, and widget is then
            // removed as the stop word just added. The short words a, The and and are dropped, as
            // is the long word extraordinarily, and parseJSONValue yields parse, JSON and Value.
            assertEquals(Arrays.asList("Factory", "builds", "Gadget", "quickly", "parse", "JSON", "Value"), words);

            Stopwords.getInstance().save();
            Stopwords.getInstance().load();
            // After a save and reload, the added word still matches in another case, and an
            // existing stop word such as public is still there.
            assertTrue(Stopwords.getInstance().contains("WIDGET"));
            assertTrue(Stopwords.getInstance().contains("public"));
        } finally {
            Files.write(saved, original);
        }
    }

    @Test
    void annotateModelFiltersAndAMissingFileLoadsEmpty() {
        AnnotateModel annotated = model("{\"Resources\": ["
                + "{\"@URI\": \"http://dbpedia.org/resource/Paris\", \"@types\": \"Schema:Place,DBpedia:City\", \"@surfaceForm\": \"Paris\"},"
                + "{\"@URI\": \"http://dbpedia.org/resource/Copyright_law\", \"@types\": \"\", \"@surfaceForm\": \"licence\"},"
                + "{\"@URI\": \"http://dbpedia.org/resource/Paris_(band)\", \"@types\": \"\", \"@surfaceForm\": \"paris\"},"
                + "{\"@URI\": \"http://dbpedia.org/resource/Thread_(computing)\", \"@types\": \"Schema:Thing\", \"@surfaceForm\": \"thread\"}]}");
        annotated.filtering();
        // Three of the four resources are removed, leaving only Thread_(computing).
        assertEquals(Arrays.asList("Thread_(computing)"), annotated.toDocument());
        // A path with no file behind it loads as a model with an empty resource list, not as null.
        assertEquals(0, AnnotateModel.load(Paths.get("C:/Repository/it-model/none.json")).getResourceList().size());
    }

    @Test
    void annotateHashKeepsFirstResourceFoldsKeysAndReloads() throws Exception {
        File saved = new File("map.json");
        try {
            AnnotateHash hash = AnnotateHash.getInstance();
            hash.put(model(ProjectJobsTest.annotation("Cache_(computing)")));
            // Its surface form differs from the first put only in case, so it folds onto the same
            // key and the first resource, Cache_(computing), is kept.
            hash.put(model("{\"Resources\": [{\"@URI\": \"http://dbpedia.org/resource/Other\", \"@surfaceForm\": \"CACHE_(computing)\"}]}"));
            AnnotateModel.Resource socket = model(ProjectJobsTest.annotation("Network_socket")).getResourceList().get(0);
            hash.getMap().put("Socket", socket);
            // sortKey lowercases every key, including Socket, which was put into the map directly.
            hash.sortKey();
            assertEquals(Set.of("cache_(computing)", "socket"), hash.getMap().keySet());
            hash.save();

            Constructor<AnnotateHash> fresh = AnnotateHash.class.getDeclaredConstructor();
            fresh.setAccessible(true);
            AnnotateHash reloaded = fresh.newInstance();
            assertTrue(reloaded.containsMap("SOCKET"));
            // Lookups fold case, so Cache_(Computing) finds the key stored as cache_(computing).
            assertEquals("http://dbpedia.org/resource/Cache_(computing)", reloaded.get("Cache_(Computing)").getUri());
        } finally {
            saved.delete();
        }
    }

    @Test
    void serializersWriteTheirOwnKeys() {
        ContributedUserModel user = new ContributedUserModel("alice", 201, 6);
        user.setContributedList(new ArrayList<>(List.of(new ContributedProjectModel("it-none", 3, 4, "it-none-parent"))));

        JsonObject named = new GsonBuilder().registerTypeAdapter(ContributedUserModel.class, new ContributedUserModelSerializer()).create()
                .toJsonTree(user).getAsJsonObject();
        assertEquals(Set.of("id", "name", "commit_count", "contributed_project_list"), named.keySet());
        assertEquals("alice", named.get("name").getAsString());
        assertEquals("it-none", named.getAsJsonArray("contributed_project_list").get(0).getAsJsonObject().get("name").getAsString());

        JsonObject counted = new GsonBuilder().registerTypeAdapter(ContributedUserModel.class, new UserContributedSerializer()).create()
                .toJsonTree(user).getAsJsonObject();
        assertEquals(Set.of("user_id", "commit_count", "contributed_count", "contributed_list"), counted.keySet());
        assertEquals(201, counted.get("user_id").getAsInt());
        // contributed_count is the size of the contributed list, which here holds one project.
        assertEquals(1, counted.get("contributed_count").getAsInt());
    }
}
