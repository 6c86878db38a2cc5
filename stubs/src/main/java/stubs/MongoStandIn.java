// Stand-in for the research server's MongoDB (GHTorrent's commits): mongo-java-server's in-memory
// backend, plus the SCRAM-SHA-1 login (RFC 5802, MongoDB's password digest) of the one account
// that MongoProvider uses, since mongo-java-server has no authentication. A wrong password is
// refused. Loads commits.json into ghtorrent.commits.
package stubs;

import com.mongodb.MongoClient;
import com.mongodb.client.MongoCollection;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.BinData;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.exception.MongoServerError;

import io.netty.channel.Channel;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Commands other than saslStart and saslContinue go straight to the in-memory backend with no
 * login check, unlike a MongoDB server with authentication on, which refuses them from a client
 * that has not logged in.
 */
public class MongoStandIn extends MemoryBackend {
    static final String USER = "db_user";
    static final String PASSWORD = "PASSWORD_PLACEHOLDER";
    private static final int ITERATIONS = 4096;

    private final byte[] salt = new byte[16];
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger nextConversation = new AtomicInteger(1);
    // conversation id -> client-first-bare, server-first, step
    private final Map<Integer, String[]> conversations = new ConcurrentHashMap<>();

    MongoStandIn() {
        random.nextBytes(salt);
    }

    static void start(Path commits, int port) throws Exception {
        new MongoServer(new MongoStandIn()).bind("127.0.0.1", port);

        String json = new String(Files.readAllBytes(commits), StandardCharsets.UTF_8);
        List<org.bson.Document> docs = org.bson.Document.parse("{\"docs\": " + json + "}").getList("docs", org.bson.Document.class);
        try (MongoClient client = new MongoClient("127.0.0.1", port)) {
            MongoCollection<org.bson.Document> collection = client.getDatabase("ghtorrent").getCollection("commits");
            collection.drop();
            collection.insertMany(docs);
        }
    }

    /**
     * The database argument is not used for either SASL command, so the one account logs in
     * against any database; MongoDB instead checks the user in the authentication database the
     * client names.
     */
    @Override
    public Document handleCommand(Channel channel, String database, String command, Document query) {
        if (command.equalsIgnoreCase("saslStart"))
            return saslStart(query);
        if (command.equalsIgnoreCase("saslContinue"))
            return saslContinue(query);
        return super.handleCommand(channel, database, command, query);
    }

    private Document saslStart(Document query) {
        // Only SCRAM-SHA-1 is accepted here, whereas current MongoDB servers also offer
        // SCRAM-SHA-256; any other mechanism gets AuthenticationFailed.
        if (!"SCRAM-SHA-1".equals(query.get("mechanism")))
            throw refused();
        // client-first: "n,," then "n=<user>,r=<client nonce>"
        String clientFirst = payload(query);
        String clientFirstBare = clientFirst.substring(clientFirst.indexOf(",", clientFirst.indexOf(",") + 1) + 1);
        Map<String, String> attributes = attributes(clientFirstBare);
        if (!USER.equals(attributes.get("n")))
            throw refused();

        byte[] serverNonce = new byte[18];
        random.nextBytes(serverNonce);
        String serverFirst = "r=" + attributes.get("r") + Base64.getEncoder().encodeToString(serverNonce)
                + ",s=" + Base64.getEncoder().encodeToString(salt) + ",i=" + ITERATIONS;
        int id = nextConversation.getAndIncrement();
        conversations.put(id, new String[]{clientFirstBare, serverFirst});
        return reply(id, false, serverFirst);
    }

    private Document saslContinue(Document query) {
        int id = ((Number) query.get("conversationId")).intValue();
        String[] conversation = conversations.remove(id);
        if (conversation == null)
            throw refused();
        // the client's last, empty message after it has checked the server signature
        if (conversation.length == 0)
            return reply(id, true, "");

        // client-final: "c=<channel binding>,r=<nonce>,p=<proof>"
        String clientFinal = payload(query);
        String withoutProof = clientFinal.substring(0, clientFinal.lastIndexOf(",p="));
        Map<String, String> attributes = attributes(clientFinal);
        if (!attributes.get("r").equals(attributes(conversation[1]).get("r")))
            throw refused();

        try {
            String authMessage = conversation[0] + "," + conversation[1] + "," + withoutProof;
            byte[] saltedPassword = saltedPassword();
            byte[] storedKey = MessageDigest.getInstance("SHA-1").digest(hmac(saltedPassword, "Client Key"));
            byte[] clientSignature = hmac(storedKey, authMessage);
            byte[] proof = Base64.getDecoder().decode(attributes.get("p"));
            byte[] clientKey = new byte[proof.length];
            for (int i = 0; i < proof.length; i++)
                clientKey[i] = (byte) (proof[i] ^ clientSignature[i]);
            if (!MessageDigest.isEqual(storedKey, MessageDigest.getInstance("SHA-1").digest(clientKey)))
                throw refused();

            byte[] serverSignature = hmac(hmac(saltedPassword, "Server Key"), authMessage);
            conversations.put(id, new String[0]);
            return reply(id, false, "v=" + Base64.getEncoder().encodeToString(serverSignature));
        } catch (MongoServerError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // MongoDB's SCRAM-SHA-1 password is the hex MD5 of "<user>:mongo:<password>".
    private byte[] saltedPassword() throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest((USER + ":mongo:" + PASSWORD).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5)
            hex.append(String.format("%02x", b));
        PBEKeySpec spec = new PBEKeySpec(hex.toString().toCharArray(), salt, ITERATIONS, 160);
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
    }

    private static byte[] hmac(byte[] key, String message) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        return mac.doFinal(message.getBytes(StandardCharsets.UTF_8));
    }

    private static String payload(Document query) {
        return new String(((BinData) query.get("payload")).getData(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> attributes(String message) {
        Map<String, String> result = new HashMap<>();
        for (String part : message.split(","))
            if (part.length() > 1 && part.charAt(1) == '=')
                result.put(part.substring(0, 1), part.substring(2));
        return result;
    }

    private static Document reply(int id, boolean done, String payload) {
        Document result = new Document("conversationId", id);
        result.put("done", done);
        result.put("payload", new BinData(payload.getBytes(StandardCharsets.UTF_8)));
        result.put("ok", 1.0);
        return result;
    }

    private static MongoServerError refused() {
        return new MongoServerError(18, "AuthenticationFailed", "Authentication failed.");
    }
}
