/*
 * Every request goes through handle, where the backend.fail check comes before any dispatch. The
 * post branches call posts(), which rereads posts.json on each request, so changes in the data
 * folder show at once. filter or search narrows that list, and list() cuts it to count and reports
 * found as the number returned; three matches with count=2 give found 2. Any RuntimeException,
 * such as a count that is not a number or a post without a slug, becomes a 500 carrying the
 * exception text. sslContext reuses a key store that already exists.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend, which can't be had: it answers the calls the app makes, on
 * http (80) and https (443) for every host the app names, from the JSON files of a data folder
 * (first argument; default stubs/backend/data). It dispatches on the last path segment:
 * get_posts, get_category_posts, get_search_results and get_post compute their answers from
 * posts.json; getmenu.php, getabout.php and getmarketing.php answer menu.json, about.json and
 * marketing.json; gcmdata.php keeps the form it is sent, after its scheme, in gcmdata.log; any
 * other name is the data file of that name, or 404. With the setting -Dbackend.fail every call
 * answers 500.
 */
public class Backend implements HttpHandler {

    private static final String PASSWORD = "stubpass";
    private static final String HOSTS = "dns:app-backend.example,dns:newsportal.example,dns:public-api.wordpress.com";

    private final File data;

    private Backend(File data) {
        this.data = data;
    }

    /**
     * Starts the stand-in once per JVM; it runs until the JVM ends.
     */
    public static synchronized void main(String[] args) throws Exception {
        if (System.getProperty("backend.running") != null) return;
        Backend backend = new Backend(new File(args.length > 0 ? args[0] : "stubs/backend/data"));

        HttpServer http = HttpServer.create(new InetSocketAddress(80), 0);
        http.createContext("/", backend);
        http.start();

        HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", backend);
        https.start();

        System.setProperty("backend.running", "true");
        System.out.println("backend stand-in: http :80, https :443, data " + backend.data.getAbsolutePath());
    }

    /**
     * A self-signed certificate for the https hosts, made once with keytool, in the file that the
     * app's JVM trusts (javax.net.ssl.trustStore).
     */
    private static SSLContext sslContext() throws Exception {
        File store = new File(System.getProperty("javax.net.ssl.trustStore", "target/backend.p12"));
        if (!store.exists()) {
            store.getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=backend",
                    "-ext", "SAN=" + HOSTS, "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            if (System.getProperty("backend.fail") != null) {
                send(exchange, 500, "text/plain", "failing".getBytes(StandardCharsets.UTF_8));
                return;
            }
            switch (name) {
                case "get_posts":
                    json(exchange, list(filter("tags", query.get("tag")), query.get("count")));
                    break;
                case "get_category_posts":
                    json(exchange, list(filter("categories", query.get("category_slug")), query.get("count")));
                    break;
                case "get_search_results":
                    json(exchange, list(search(query.get("search")), null));
                    break;
                case "get_post":
                    JsonObject post = find(query.get("id"));
                    if (post == null) {
                        send(exchange, 404, "text/plain", "no post".getBytes(StandardCharsets.UTF_8));
                    } else {
                        JsonObject answer = new JsonObject();
                        answer.add("post", post);
                        json(exchange, answer);
                    }
                    break;
                case "getmenu.php":
                    file(exchange, "menu.json");
                    break;
                case "getabout.php":
                    file(exchange, "about.json");
                    break;
                case "getmarketing.php":
                    file(exchange, "marketing.json");
                    break;
                case "gcmdata.php":
                    String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    String line = (exchange instanceof HttpsExchange ? "https " : "http ") + parse(form);
                    System.out.println("gcmdata.php " + line);
                    try (FileWriter log = new FileWriter(new File(data, "gcmdata.log"), true)) {
                        log.write(line + "\n");
                    }
                    send(exchange, 200, "text/plain", new byte[0]);
                    break;
                default:
                    file(exchange, name);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private List<JsonObject> posts() throws IOException {
        List<JsonObject> posts = new ArrayList<>();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(data, "posts.json")), StandardCharsets.UTF_8)) {
            for (JsonElement post : new JsonParser().parse(in).getAsJsonArray()) posts.add(post.getAsJsonObject());
        }
        // newest first; the backend's dates sort as text
        posts.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
        return posts;
    }

    /**
     * The posts with a tag or category (field) of that slug; all posts for no slug.
     */
    private List<JsonObject> filter(String field, String slug) throws IOException {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject post : posts()) {
            if (slug == null) {
                found.add(post);
                continue;
            }
            for (JsonElement item : post.getAsJsonArray(field)) {
                if (slug.equals(item.getAsJsonObject().get("slug").getAsString())) {
                    found.add(post);
                    break;
                }
            }
        }
        return found;
    }

    /**
     * The posts whose title or content holds every word of the search.
     */
    private List<JsonObject> search(String search) throws IOException {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject post : posts()) {
            String text = (post.get("title").getAsString() + " " + post.get("content").getAsString()).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : (search == null ? "" : search).toLowerCase(Locale.ROOT).trim().split("\\s+"))
                all &= text.contains(word);
            if (all) found.add(post);
        }
        return found;
    }

    /**
     * The post of that numeric id, or of that slug.
     */
    private JsonObject find(String id) throws IOException {
        for (JsonObject post : posts()) {
            if (post.get("id").getAsString().equals(id) || post.get("slug").getAsString().equals(id)) return post;
        }
        return null;
    }

    private JsonObject list(List<JsonObject> posts, String count) {
        JsonArray array = new JsonArray();
        for (JsonObject post : posts.subList(0, count == null ? posts.size() : Math.min(posts.size(), Integer.parseInt(count))))
            array.add(post);
        JsonObject answer = new JsonObject();
        answer.addProperty("found", array.size());
        answer.add("posts", array);
        return answer;
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> values = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return values;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private void json(HttpExchange exchange, JsonObject answer) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange, String name) throws IOException {
        File file = new File(data, name);
        if (name.isEmpty() || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".json") ? "application/json; charset=utf-8" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".gif") ? "image/gif" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
