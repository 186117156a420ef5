// Stand-in for the app's server (see README): the maker's server can't be had here. It answers
// the app's three requests from the data files in stubs/server/data and serves its images, over
// HTTPS on 127.0.0.1:443 for api.example, apps.example and news-host.example.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings (system properties): standin.data, the data folder (stubs/server/data);
 * standin.outbox, the file that sent messages are appended to (target/outbox.txt);
 * standin.keystore, the PKCS12 store with the certificate (target/standin.p12, made by the build).
 */
public class StandInServer {

    static final Path DATA = Paths.get(System.getProperty("standin.data", "stubs/server/data"));
    static final Path OUTBOX = Paths.get(System.getProperty("standin.outbox", "target/outbox.txt"));
    private static final String KEYSTORE = System.getProperty("standin.keystore", "target/standin.p12");
    private static final char[] PASSWORD = "standin".toCharArray();

    private static final String JSON = "application/json; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";

    private static HttpsServer server;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server on https://127.0.0.1:443, data in " + DATA.toAbsolutePath());
    }

    /** Starts the server unless it runs already, here or in another class loader or process. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        HttpsServer s;
        try {
            s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/", StandInServer::handle);
        s.start();
        server = s;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path image = DATA.resolve(path.replaceFirst("^/data/", ""));
        try {
            if (path.equals("/libs/getDataAndroid.php")) {
                reply(exchange, 200, JSON, appData(packageOf(exchange)).toString());
            } else if (path.equals("/libs/getActus.php")) {
                reply(exchange, 200, JSON, news(packageOf(exchange)).toString());
            } else if (path.equals("/libs/infos_email.php")) {
                JSONObject body = new JSONObject(read(exchange.getRequestBody()));
                reply(exchange, 200, JSON, new JSONObject().put("send", send(body)).toString());
            } else if (path.matches("/data/[^/]+/drawable/[^/]+|/data/news/images/[^/]+")
                    && Files.isRegularFile(image)) {
                reply(exchange, 200, "image/png", Files.readAllBytes(image));
            } else {
                reply(exchange, 404, TEXT, "not found");
            }
        } catch (JSONException e) {
            reply(exchange, 400, TEXT, e.getMessage());
        }
    }

    private static String packageOf(HttpExchange exchange) throws IOException, JSONException {
        return new JSONObject(read(exchange.getRequestBody())).optString("package");
    }

    /** The app's file if the package has one, else null. */
    private static Path appFile(String pkg, String name) {
        Path file = DATA.resolve(pkg).resolve(name);
        return pkg.matches("[\\w.]+") && Files.isRegularFile(file) ? file : null;
    }

    /**
     * The carte and the menus of app.json, lists turned into objects keyed "0".."n-1", each
     * article's image list into image_art, image2_art and image3_art ("" where there is none).
     */
    static JSONObject appData(String pkg) throws IOException, JSONException {
        Path file = appFile(pkg, "app.json");
        JSONObject answer = new JSONObject();
        if (file == null) {
            return answer;
        }
        JSONObject app = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        JSONObject carte = app.getJSONObject("carte");
        JSONArray sousMenus = carte.getJSONArray("sous_menus");
        JSONObject carteItems = new JSONObject();
        for (int i = 0; i < sousMenus.length(); i++) {
            JSONObject sousMenu = sousMenus.getJSONObject(i);
            JSONArray articles = sousMenu.getJSONArray("articles");
            JSONObject keyed = new JSONObject();
            for (int j = 0; j < articles.length(); j++) {
                JSONObject article = articles.getJSONObject(j);
                JSONArray images = (JSONArray) article.remove("images");
                article.put("image_art", images.optString(0, ""));
                article.put("image2_art", images.optString(1, ""));
                article.put("image3_art", images.optString(2, ""));
                keyed.put(String.valueOf(j), article);
            }
            sousMenu.put("articles", keyed);
            carteItems.put(String.valueOf(i), sousMenu);
        }
        JSONObject menus = app.getJSONObject("menus");
        JSONArray menuList = menus.getJSONArray("items");
        JSONObject menuItems = new JSONObject();
        for (int i = 0; i < menuList.length(); i++) {
            menuItems.put(String.valueOf(i), menuList.getJSONObject(i));
        }
        answer.put("0", new JSONObject().put("Evenements",
                new JSONObject().put("titre_menu", carte.getString("titre_menu")).put("items", carteItems)));
        answer.put("1", new JSONObject().put("Photos",
                new JSONObject().put("titre_menu", menus.getString("titre_menu")).put("items", menuItems)));
        return answer;
    }

    static JSONArray news(String pkg) throws IOException, JSONException {
        Path file = appFile(pkg, "news.json");
        return file == null ? new JSONArray()
                : new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getJSONArray("news");
    }

    /** Appends the message to the outbox: 1 once written, 0 with no recipient or no outbox. */
    static int send(JSONObject form) {
        String to = form.optString("emailapp").trim();
        if (to.isEmpty()) {
            return 0;
        }
        String message = "To: " + to + "\n"
                + "Subject: " + form.optString("nbp") + " - " + form.optString("appname") + "\n\n"
                + "De : " + form.optString("np") + "\n"
                + "Email : " + form.optString("email") + "\n"
                + "Téléphone : " + form.optString("tel") + "\n"
                + "Message :\n" + form.optString("infos") + "\n"
                + "----\n";
        try {
            if (OUTBOX.getParent() != null) {
                Files.createDirectories(OUTBOX.getParent());
            }
            try (Writer out = new OutputStreamWriter(new FileOutputStream(OUTBOX.toFile(), true), StandardCharsets.UTF_8)) {
                out.write(message);
            }
            return 1;
        } catch (IOException e) {
            return 0;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        reply(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
