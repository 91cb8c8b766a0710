package lmsstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the platform's web server at https://lms-portal.example, which can't be had here.
 * It serves the endpoints that the app calls, over HTTPS on 127.0.0.1:443 inside the JVM that
 * hosts the app (the hosts file and trust store that the build writes point the name here), and
 * computes every answer from stubs/lms-data.json and the request. Each start begins from that file.
 */
public final class LmsServer {
    private static HttpsServer server;
    static JsonObject data;
    private static JsonArray views;
    /** The endpoint of every request served since the last start, in order. */
    public static final List<String> requests = new ArrayList<>();

    public static synchronized void start() throws Exception {
        try (FileReader reader = new FileReader(System.getProperty("lms.data"))) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        views = new JsonArray();
        requests.clear();
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", LmsServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], URLDecoder.decode(parts.length > 1 ? parts[1] : "", StandardCharsets.UTF_8));
        }
        JsonObject answer = new JsonObject();
        synchronized (LmsServer.class) {
            requests.add(endpoint);
            boolean found;
            switch (endpoint) {
                case "getTopicQues":
                    found = topicQuestions(query, answer);
                    break;
                case "getTopicVideos":
                    JsonArray topicVideos = new JsonArray();
                    for (JsonElement video : topicList(query.get("topicId"), "videos")) {
                        if (video.getAsJsonObject().get("branchId").getAsString().equals(query.get("branchId"))) {
                            topicVideos.add(video);
                        }
                    }
                    answer.add("TopicVideos", topicVideos);
                    found = topicVideos.size() > 0;
                    break;
                case "getBilingualLanguages":
                    JsonObject institute = data.getAsJsonObject("institutes").getAsJsonObject(query.get("instId"));
                    found = institute != null && institute.has("bilingualLanguageName");
                    if (found) {
                        answer.add("BilingualLanguageDetails", institute);
                    }
                    break;
                case "lockVideo":
                    found = false;
                    for (String topicId : data.getAsJsonObject("topics").keySet()) {
                        for (JsonElement element : topicList(topicId, "videos")) {
                            JsonObject video = element.getAsJsonObject();
                            if (video.get("videoLinkId").getAsString().equals(query.get("videoLinkId"))
                                    && video.get("branchId").getAsString().equals(query.get("branchId"))) {
                                video.addProperty("isActive", query.get("isActive"));
                                found = true;
                            }
                        }
                    }
                    break;
                case "viewsClick":
                    JsonObject view = JsonParser.parseReader(new InputStreamReader(
                            exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
                    view.add("videoLinkId", view.remove("videoLink"));
                    views.add(view);
                    found = true;
                    break;
                case "getVideoViews":
                    JsonArray videoViews = new JsonArray();
                    for (JsonElement recorded : views) {
                        JsonObject record = recorded.getAsJsonObject();
                        if (record.get("videoLinkId").getAsString().equals(query.get("videoLinkId"))
                                && record.get("branchId").getAsString().equals(query.get("branchId"))) {
                            videoViews.add(record);
                        }
                    }
                    answer.add("VideoViews", videoViews);
                    found = true;
                    break;
                default:
                    found = false;
            }
            answer.addProperty("StatusCode", found ? 200 : 404);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The topic's questions whose owner and branch are among those asked for, grouped by owner.
     */
    private static boolean topicQuestions(Map<String, String> query, JsonObject answer) {
        List<String> owners = Arrays.asList(query.get("contentOwner").split(","));
        List<String> branches = Arrays.asList(query.get("branchId").split(","));
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonElement element : topicList(query.get("topicId"), "questions")) {
            JsonObject question = element.getAsJsonObject();
            String owner = question.get("questionOwner").getAsString();
            if (owners.contains(owner) && branches.contains(question.get("branchId").getAsString())) {
                groups.computeIfAbsent(owner, key -> new JsonArray()).add(question);
            }
        }
        JsonArray questions = new JsonArray();
        for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
            JsonObject owned = new JsonObject();
            owned.addProperty("contentOwner", group.getKey());
            owned.add("questionArray", group.getValue());
            questions.add(owned);
        }
        answer.add("Questions", questions);
        return !groups.isEmpty();
    }

    static JsonObject topic(String topicId) {
        return data.getAsJsonObject("topics").getAsJsonObject(topicId);
    }

    private static JsonArray topicList(String topicId, String name) {
        JsonObject topic = topic(topicId);
        return topic == null ? new JsonArray() : topic.getAsJsonArray(name);
    }
}
