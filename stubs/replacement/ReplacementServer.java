/*
 * Replacement for the app's three servers (shop.example, app-server.example and
 * feedback-portal.example), which can't be had here. It is not their code: a small HTTPS server
 * on 127.0.0.1:443 that serves the routes the app posts to, under admin/services/ and
 * admin/malservices/, keeps what it accepts in memory, and answers from what it received and from
 * the product file stubs/replacement/products.json; a GET under uploads/ answers the file of that
 * path in stubs/replacement/uploads/ (the placeholder pictures the products name). The build maps
 * the host names to 127.0.0.1 (jdk.net.hosts.file) and trusts its self-signed certificate
 * (javax.net.ssl.trustStore).
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The servers' replacement: start() listens, stop() ends it. What it accepted is kept per route.
 */
public class ReplacementServer implements HttpHandler {
    /** Accepted submissions (the JSON bodies) by route name, e.g. "Apppurchaseenquiry". */
    public final Map<String, List<JSONObject>> received = Collections.synchronizedMap(new HashMap<String, List<JSONObject>>());
    /** Wishlisted product ids by user id. */
    public final Map<String, Set<String>> wishlists = Collections.synchronizedMap(new HashMap<String, Set<String>>());
    private final List<JSONObject> products = new ArrayList<>();
    private HttpsServer server;

    public ReplacementServer start() throws Exception {
        JSONArray all = new JSONArray(new String(Files.readAllBytes(Paths.get(
                System.getProperty("replacement.products", "stubs/replacement/products.json"))), StandardCharsets.UTF_8));
        for (int i = 0; i < all.length(); i++) {
            products.add(all.getJSONObject(i));
        }
        char[] password = System.getProperty("replacement.keystorePassword", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("replacement.keystore", "target/server.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1",
                Integer.getInteger("replacement.port", 443)), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", this);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** What was accepted on a route (both languages' names count as one, e.g. "Appfeedback"). */
    public List<JSONObject> received(String route) {
        List<JSONObject> list = received.get(route);
        return list == null ? new ArrayList<JSONObject>() : list;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/uploads/") && exchange.getRequestMethod().equals("GET")) {
            sendFile(exchange, path);
            return;
        }
        int status = 200;
        JSONObject answer;
        try {
            String[] parts = path.split("/");
            boolean mal = path.startsWith("/admin/malservices/");
            if (parts.length != 4 || !(mal || path.startsWith("/admin/services/"))) {
                throw new IllegalArgumentException("not found");
            }
            JSONObject body = readBody(exchange.getRequestBody());
            answer = route(parts[3].replaceFirst("^Appmal", "App"), body, mal);
        } catch (IllegalArgumentException e) {
            status = 404;
            answer = reply(false, "No such service: " + path);
        } catch (JSONException e) {
            status = 400;
            answer = reply(false, "The request is not JSON: " + e.getMessage());
        }
        System.out.println("ReplacementServer " + path + " -> " + answer);
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A file from the uploads folder, typed by its extension; 404 when there is no such file. */
    private static void sendFile(HttpExchange exchange, String path) throws IOException {
        Path root = Paths.get("stubs/replacement").toAbsolutePath().normalize();
        Path file = root.resolve(path.substring(1)).normalize();
        if (!file.startsWith(root.resolve("uploads")) || !Files.isRegularFile(file)) {
            System.out.println("ReplacementServer " + path + " -> 404, no such file");
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        String type = URLConnection.guessContentTypeFromName(file.toString());
        System.out.println("ReplacementServer " + path + " -> " + type + ", " + bytes.length + " bytes");
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject readBody(InputStream in) throws IOException, JSONException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        String text = new String(buffer.toByteArray(), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    private JSONObject route(String name, JSONObject body, boolean mal) throws JSONException {
        switch (name) {
            case "Apppurchaseenquiry":
                return submit(name, body, mal, "enquiry", "message", "name", "phone");
            case "Appcomplaints":
                return submit(name, body, mal, "repair request for the " + value(body, "brand") + " " + value(body, "item"),
                        "name", "phone", "item", "brand", "invoice", "purchased", "Warranty", "message");
            case "Appfeedback":
                return submit(name, body, mal, "feedback", "message", "name", "phone");
            case "Appuserdetailform":
                return submit(name, body, mal, "details", "name", "place", "district", "email", "phone");
            case "Apphomecategoryproductlist":
                return list(body, "categoryproductlist", "category_id", null);
            case "Apphomesearchlist":
                return list(body, "Homekeysearch", null, null);
            case "Appfilterresult":
                return list(body, "filterresultlist", "category_id", null);
            case "AppMenuBrandproductlist":
                return list(body, "brandproductlist", "brand_id", null);
            case "Appofferlist":
                return list(body, "Offerproductlist", null, null);
            case "Appsearchsorting":
                return list(body, "productsortlist", "category_id", value(body, "sortamount"));
            case "AppsearchBrandsorting":
                return list(body, "productsortbrandlist", "brand_id", value(body, "sortamount"));
            case "Appofferlistsort":
                return list(body, "Offerproductsortlist", null, value(body, "sortamount"));
            case "Appaddwishlist":
                return wishlist(body, true);
            case "Appdeletewishlist":
                return wishlist(body, false);
            default:
                throw new IllegalArgumentException(name);
        }
    }

    /** A form: every required field must be there, else "false" naming the first one missing. */
    private JSONObject submit(String route, JSONObject body, boolean mal, String what, String... required) throws JSONException {
        for (String field : required) {
            if (value(body, field).isEmpty()) {
                return reply(false, mal ? field + " ആവശ്യമാണ്" : "The " + field + " is missing.");
            }
        }
        synchronized (received) {
            List<JSONObject> list = received.get(route);
            if (list == null) {
                received.put(route, list = new ArrayList<>());
            }
            list.add(body);
        }
        String name = value(body, "name");
        return reply(true, mal
                ? "നന്ദി " + name + ", നിങ്ങളുടെ " + what + " ലഭിച്ചു (നമ്പർ " + received(route).size() + ")."
                : "Thank you " + name + ", we received your " + what + " (number " + received(route).size() + ").");
    }

    /** A product listing under key: products matching the request, sorted when sortamount is given. */
    private JSONObject list(JSONObject body, String key, String matchField, String sortamount) throws JSONException {
        String user = value(body, "user_id");
        String keywords = value(body, "keywords").toLowerCase();
        String attribute = value(body, "attribute_id");
        String attributeValue = value(body, "attributevalue_id");
        String brand = value(body, "brand_id");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject product : products) {
            boolean keep;
            if (key.startsWith("Offer")) {
                keep = product.getDouble("sellingprice") < product.getDouble("actualprice");
            } else if (key.equals("Homekeysearch")) {
                keep = !keywords.isEmpty() && product.getString("title").toLowerCase().contains(keywords);
            } else {
                keep = product.getString(matchField).equals(value(body, matchField));
            }
            if (keep && key.equals("filterresultlist")) {
                keep = (brand.isEmpty() || product.getString("brand_id").equals(brand))
                        && (attribute.isEmpty() || hasAttribute(product, attribute, attributeValue));
            }
            if (keep) {
                rows.add(row(product, user));
            }
        }
        if ("1".equals(sortamount) || "2".equals(sortamount)) {
            final int direction = "2".equals(sortamount) ? 1 : -1;
            Collections.sort(rows, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return direction * Double.compare(a.optDouble("sellingprice"), b.optDouble("sellingprice"));
                }
            });
        }
        return new JSONObject().put(key, new JSONArray(rows));
    }

    private static boolean hasAttribute(JSONObject product, String attribute, String attributeValue) throws JSONException {
        JSONArray pairs = product.getJSONArray("attributes");
        for (int i = 0; i < pairs.length(); i++) {
            JSONObject pair = pairs.getJSONObject(i);
            if (pair.getString("attribute_id").equals(attribute)
                    && (attributeValue.isEmpty() || pair.getString("attributevalue_id").equals(attributeValue))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject row(JSONObject product, String user) throws JSONException {
        Set<String> wished = wishlists.get(user);
        return new JSONObject()
                .put("id", product.getString("id"))
                .put("image", product.getString("image"))
                .put("title", product.getString("title"))
                .put("actualprice", product.getString("actualprice"))
                .put("sellingprice", product.getString("sellingprice"))
                .put("wishliststatus", wished != null && wished.contains(product.getString("id")) ? "1" : "0")
                .put("badgename", product.getString("badgename"));
    }

    private JSONObject wishlist(JSONObject body, boolean add) throws JSONException {
        String user = value(body, "user_id");
        String id = value(body, "product_id");
        if (user.isEmpty()) {
            return reply(false, "Please log in to use the wishlist.");
        }
        JSONObject product = null;
        for (JSONObject p : products) {
            if (p.getString("id").equals(id)) {
                product = p;
            }
        }
        if (product == null) {
            return reply(false, "No product with id " + id + ".");
        }
        synchronized (wishlists) {
            Set<String> wished = wishlists.get(user);
            if (wished == null) {
                wishlists.put(user, wished = new HashSet<>());
            }
            if (add && !wished.add(id)) {
                return reply(false, product.getString("title") + " is already in your wishlist.");
            }
            if (!add && !wished.remove(id)) {
                return reply(false, product.getString("title") + " is not in your wishlist.");
            }
        }
        return reply(true, product.getString("title") + (add ? " was added to" : " was removed from") + " your wishlist.");
    }

    /** A field's text, with absent, null, "null" and the app's "none" default all read as "". */
    private static String value(JSONObject body, String field) {
        String text = body.optString(field, "").trim();
        return text.equals("null") || text.equals("none") ? "" : text;
    }

    private static JSONObject reply(boolean ok, String result) {
        try {
            return new JSONObject().put("status", ok ? "true" : "false").put("result", result);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
