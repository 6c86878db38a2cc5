// Stand-in for DBpedia Spotlight's REST annotate endpoint on the research server: finds in the
// text the surface forms listed in spotlight.tsv (surface form, URI, types, support) and answers
// in Spotlight's JSON; with no match the answer has no "Resources".
package stubs;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers annotate requests from a fixed table: the spotlight.tsv rows loaded by the constructor
 * are matched whole-word and case-insensitively in the text, rows with support below the requested
 * value are skipped, and hits are sorted by offset.
 */
public class SpotlightStandIn {
    private final List<String[]> entries = new ArrayList<>();

    SpotlightStandIn(Path tsv) throws IOException {
        for (String line : Files.readAllLines(tsv, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#"))
                entries.add(line.split("\t"));
        }
    }

    static void start(Path tsv, int port) throws IOException {
        SpotlightStandIn spotlight = new SpotlightStandIn(tsv);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/rest/annotate", spotlight::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String form = "POST".equals(exchange.getRequestMethod())
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        Map<String, String> fields = new HashMap<>();
        for (String pair : (form == null ? "" : form).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }

        // Confidence is only echoed into the answer and never drops a match, unlike DBpedia
        // Spotlight, which filters annotations by it.
        Answer answer = annotate(fields.getOrDefault("text", ""), fields.getOrDefault("confidence", "0.5"), Integer.parseInt(fields.getOrDefault("support", "0")));
        byte[] body = new GsonBuilder().create().toJson(answer).getBytes(StandardCharsets.UTF_8);
        // The answer is always JSON whatever the Accept header asks, whereas Spotlight picks its
        // reply format from that header.
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    Answer annotate(String text, String confidence, int support) {
        Answer answer = new Answer();
        answer.text = text;
        answer.confidence = confidence;
        List<Resource> found = new ArrayList<>();
        for (String[] entry : entries) {
            if (Integer.parseInt(entry[3]) < support)
                continue;
            Matcher matcher = Pattern.compile("(?i)\\b" + Pattern.quote(entry[0]) + "\\b").matcher(text);
            while (matcher.find()) {
                Resource res = new Resource();
                res.uri = entry[1];
                res.types = entry[2];
                res.support = entry[3];
                res.surfaceForm = matcher.group();
                res.offset = String.valueOf(matcher.start());
                // an exact match of a listed surface form
                res.similarityScore = "1.0";
                found.add(res);
            }
        }
        found.sort(Comparator.comparingInt(res -> Integer.parseInt(res.offset)));
        answer.resources = found.isEmpty() ? null : found;
        return answer;
    }

    static class Answer {
        @SerializedName("@text") String text;
        @SerializedName("@confidence") String confidence;
        @SerializedName("Resources") List<Resource> resources;
    }

    static class Resource {
        @SerializedName("@URI") String uri;
        @SerializedName("@support") String support;
        @SerializedName("@types") String types;
        @SerializedName("@surfaceForm") String surfaceForm;
        @SerializedName("@offset") String offset;
        @SerializedName("@similarityScore") String similarityScore;
    }
}
