/*
 * Stand-in for the shop's web backend (the .php endpoints under /app/ on www.grocery.example,
 * www.grocery-shop.example and www.store.example), which can't be had here. It is a small HTTPS
 * server on 127.0.0.1, seeded from shop-data.json, that keeps its users, products and orders in
 * memory and answers each endpoint with the field names the app reads. Like the real hosts it
 * answers HTTPS only, with a certificate for the three host names that keytool makes at start.
 * start() points the JVM's https.proxyHost and https.proxyPort at a tunnel to it and its trust
 * store at that certificate, so the app's own URLs reach it unchanged.
 */
package com.telvinix.ecommerce.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopBackend {

    private static final List<String> HOSTS = Arrays.asList("www.grocery.example", "www.grocery-shop.example", "www.store.example");
    private static final String PASSWORD = "standin";
    private static HttpsServer server;
    private static ServerSocket tunnel;
    private static JsonObject data;
    /** Money requests and feedback messages the backend received, newest last. */
    public static JsonArray walletRequests;
    public static JsonArray feedbacks;

    /** Starts the server and its tunnel once, on free ports, and points the JVM's HTTPS proxy and trust store at them. */
    public static synchronized int start() throws Exception {
        if (server == null) {
            reset();
            Path keys = Files.createTempDirectory("shop-backend").resolve("backend.p12");
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", keys.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD,
                    "-alias", "backend", "-keyalg", "RSA", "-validity", "30", "-dname", "CN=" + HOSTS.get(0),
                    "-ext", "SAN=dns:" + String.join(",dns:", HOSTS)).inheritIO().start();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(Files.newInputStream(keys), PASSWORD.toCharArray());
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(store, PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.createContext("/", ShopBackend::handle);
            server.start();
            tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread accept = new Thread(ShopBackend::acceptTunnels, "shop-backend-tunnel");
            accept.setDaemon(true);
            accept.start();
            System.setProperty("javax.net.ssl.trustStore", keys.toString());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        return server.getAddress().getPort();
    }

    /** Answers each proxy CONNECT, whatever host it names, by joining the client to the HTTPS server. */
    private static void acceptTunnels() {
        while (true) {
            try {
                final Socket client = tunnel.accept();
                StringBuilder head = new StringBuilder();
                while (!head.toString().endsWith("\r\n\r\n")) {
                    int b = client.getInputStream().read();
                    if (b < 0) break;
                    head.append((char) b);
                }
                if (!head.toString().startsWith("CONNECT ")) {
                    client.close();
                    continue;
                }
                final Socket backend = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                pipe(client, backend);
                pipe(backend, client);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void pipe(final Socket from, final Socket to) {
        Thread copy = new Thread(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException ignored) {
                // the other side closed
            } finally {
                try {
                    from.close();
                    to.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
        }, "shop-backend-pipe");
        copy.setDaemon(true);
        copy.start();
    }

    /** Puts the seed data back. */
    public static synchronized void reset() {
        data = new JsonParser().parse(new InputStreamReader(
                ShopBackend.class.getResourceAsStream("/shop-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement order : data.getAsJsonArray("orders")) {
            price(order.getAsJsonObject(), 0);
        }
        walletRequests = new JsonArray();
        feedbacks = new JsonArray();
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        if (String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
            params.putAll(form(new String(body, StandardCharsets.UTF_8)));
        }
        if (!HOSTS.contains(host) || !path.startsWith("/app/")) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/app/images/")) {
            send(exchange, 200, "image/png", placeholder(path));
        } else {
            JsonElement answer = answer(path.substring("/app/".length()), params, body);
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static JsonElement answer(String endpoint, Map<String, String> params, byte[] body) {
        JsonObject user = user(params.containsKey("useremail") ? params.get("useremail") : params.get("userEmail"));
        switch (endpoint) {
            case "get-categories.php": {
                JsonArray categories = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("categories")) {
                    JsonObject category = c.getAsJsonObject().deepCopy();
                    category.addProperty("cat_image", "https://www.grocery.example/app/images/category-" + category.get("id") + ".png");
                    categories.add(category);
                }
                return categories;
            }
            case "get-products.php":
                return products("category", params.get("cid"));
            case "get-home-products.php":
                return products(null, null);
            case "product-search.php":
                return products("search", params.get("key"));
            case "user-login.php":
                if (user == null || !user.get("password").getAsString().equals(params.get("password"))) {
                    return message(true, "Invalid e-mail or password");
                }
                JsonObject login = message(false, "Signed in");
                login.addProperty("user_name", user.get("name").getAsString());
                login.addProperty("user_email", user.get("email").getAsString());
                login.addProperty("user_mobile", user.get("mobile").getAsString());
                return login;
            case "user-wallet.php":
                if (user == null) return message(true, "Unknown user");
                JsonObject wallet = message(false, "Wallet balance");
                wallet.addProperty("wallet_amt", user.get("wallet").getAsDouble());
                return wallet;
            case "user-pending-orders.php":
            case "user-complete-orders.php": {
                boolean pending = endpoint.equals("user-pending-orders.php");
                JsonArray list = new JsonArray();
                for (JsonElement o : data.getAsJsonArray("orders")) {
                    JsonObject order = o.getAsJsonObject();
                    if (user != null && order.get("email").getAsString().equals(user.get("email").getAsString())
                            && order.get("status").getAsString().equals(pending ? "pending" : "completed")) {
                        JsonObject row = new JsonObject();
                        row.addProperty("order_id", order.get("order_id").getAsString());
                        row.addProperty("order_date", order.get("order_date").getAsString());
                        row.addProperty("order_total_amt", order.get("grand_total").getAsString());
                        row.addProperty(pending ? "order_status" : "order_feed_back", order.get(pending ? "packed" : "feedback").getAsString());
                        list.add(row);
                    }
                }
                return list;
            }
            case "new-order-detail.php":
            case "sold-order-detail.php":
                return orderDetail(user, order(user, params.get("order_id")));
            case "add-new-order.php":
                return addOrder(new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonArray());
            case "request-for-wallet-money.php": {
                if (user == null) return message(true, "Unknown user");
                JsonObject request = new JsonObject();
                request.addProperty("email", user.get("email").getAsString());
                request.addProperty("amount", params.get("walletmoney"));
                request.addProperty("message", params.get("requestmsg"));
                walletRequests.add(request);
                return message(false, "Your request for Rs " + params.get("walletmoney") + " has been sent");
            }
            case "user-feedback.php": {
                JsonObject order = order(user, params.get("orderid"));
                if (order == null) return message(true, "Order not found");
                order.addProperty("feedback", "1");
                feedbacks.add(params.get("feedbackmsg"));
                return message(false, "Thank you for your feedback");
            }
            case "update-user-profile.php":
                if (user == null) return message(true, "Unknown user");
                user.addProperty("name", params.get("username"));
                user.addProperty("mobile", params.get("usermobile"));
                return message(false, "Profile updated");
            default:
                return null;
        }
    }

    /** Products in the app's fields: all of them, those of a category, or those whose name or description hold a key. */
    private static JsonArray products(String filter, String value) {
        JsonArray list = new JsonArray();
        for (JsonElement p : data.getAsJsonArray("products")) {
            JsonObject product = p.getAsJsonObject();
            String text = (product.get("product_nm").getAsString() + " " + product.get("product_desc").getAsString()).toLowerCase();
            if ("category".equals(filter) && !product.get("category").getAsString().equals(value)) continue;
            if ("search".equals(filter) && (value == null || !text.contains(value.toLowerCase()))) continue;
            JsonObject row = product.deepCopy();
            row.remove("category");
            double price = product.get("product_price").getAsDouble();
            row.addProperty("off_percentage", Math.round((price - product.get("offer_price").getAsDouble()) * 100 / price));
            row.addProperty("product_img", "https://www.grocery.example/app/images/product-" + product.get("id") + ".png");
            list.add(row);
        }
        return list;
    }

    /** Places an order of [{product_id, product_qty, user_email}], priced from the backend's products and paid from the wallet first. */
    private static JsonArray addOrder(JsonArray cart) {
        JsonArray answer = new JsonArray();
        JsonObject user = cart.size() == 0 ? null : user(cart.get(0).getAsJsonObject().get("user_email").getAsString());
        JsonArray items = new JsonArray();
        for (JsonElement c : cart) {
            JsonObject item = new JsonObject();
            item.addProperty("product_id", c.getAsJsonObject().get("product_id").getAsInt());
            item.addProperty("qty", c.getAsJsonObject().get("product_qty").getAsInt());
            if (product(item.get("product_id").getAsInt()) == null) user = null;
            items.add(item);
        }
        if (user == null) {
            answer.add(message(true, "Invalid order"));
            return answer;
        }
        JsonArray orders = data.getAsJsonArray("orders");
        int orderId = 1000;
        for (JsonElement o : orders) orderId = Math.max(orderId, o.getAsJsonObject().get("order_id").getAsInt());
        JsonObject order = new JsonObject();
        order.addProperty("order_id", String.valueOf(orderId + 1));
        order.addProperty("email", user.get("email").getAsString());
        order.addProperty("order_date", LocalDate.now().toString());
        order.addProperty("status", "pending");
        order.addProperty("packed", "0");
        order.add("items", items);
        price(order, user.get("wallet").getAsDouble());
        user.addProperty("wallet", user.get("wallet").getAsDouble() - order.get("wallet_debited").getAsDouble());
        orders.add(order);
        JsonObject placed = message(false, "Order placed");
        placed.addProperty("orderid", order.get("order_id").getAsString());
        answer.add(placed);
        return answer;
    }

    /** Works out an order's totals, taking from the wallet what it can. */
    private static void price(JsonObject order, double wallet) {
        double subTotal = 0;
        for (JsonElement i : order.getAsJsonArray("items")) {
            JsonObject item = i.getAsJsonObject();
            subTotal += product(item.get("product_id").getAsInt()).get("offer_price").getAsDouble() * item.get("qty").getAsInt();
        }
        double grandTotal = subTotal + data.get("delivery_charge").getAsDouble();
        double walletDebited = Math.min(wallet, grandTotal);
        order.addProperty("sub_total", subTotal);
        order.addProperty("grand_total", grandTotal);
        order.addProperty("wallet_debited", walletDebited);
        order.addProperty("you_pay", grandTotal - walletDebited);
    }

    private static JsonArray orderDetail(JsonObject user, JsonObject order) {
        JsonArray detail = new JsonArray();
        if (order == null) return detail;
        JsonArray productList = new JsonArray();
        for (JsonElement i : order.getAsJsonArray("items")) {
            JsonObject item = i.getAsJsonObject();
            JsonObject product = product(item.get("product_id").getAsInt());
            JsonObject row = new JsonObject();
            row.addProperty("product_nm", product.get("product_nm").getAsString());
            row.addProperty("product_unit", product.get("product_unit").getAsString() + " " + product.get("product_unit_name").getAsString());
            row.addProperty("product_qty", item.get("qty").getAsString());
            row.addProperty("offer_price", product.get("offer_price").getAsString());
            row.addProperty("total_amt", String.valueOf(product.get("offer_price").getAsDouble() * item.get("qty").getAsInt()));
            productList.add(row);
        }
        JsonObject list = new JsonObject();
        list.add("product_list", productList);
        detail.add(list);
        String[][] fields = {{"sub_total", "sub_total"}, {"delivery_charge", null}, {"grand_total", "grand_total"},
                {"wallet_debited", "wallet_debited"}, {"you_pay", "you_pay"}, {"delevered_user", "name"},
                {"delevered_mobile", "mobile"}, {"delevered_tower", "tower"}, {"delevered_house", "house"},
                {"delevered_socity", "socity"}, {"order_date", "order_date"}};
        for (String[] field : fields) {
            JsonObject from = field[1] == null ? data : order.has(field[1]) ? order : user;
            JsonObject entry = new JsonObject();
            entry.addProperty(field[0], from.get(field[1] == null ? field[0] : field[1]).getAsString());
            detail.add(entry);
        }
        return detail;
    }

    private static JsonObject user(String email) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("email").getAsString().equals(email)) return u.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject product(int id) {
        for (JsonElement p : data.getAsJsonArray("products")) {
            if (p.getAsJsonObject().get("id").getAsInt() == id) return p.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject order(JsonObject user, String orderId) {
        for (JsonElement o : data.getAsJsonArray("orders")) {
            JsonObject order = o.getAsJsonObject();
            if (user != null && order.get("order_id").getAsString().equals(orderId)
                    && order.get("email").getAsString().equals(user.get("email").getAsString())) return order;
        }
        return null;
    }

    private static JsonObject message(boolean error, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", error);
        answer.addProperty("message", message);
        return answer;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null) return params;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    /** A plain placeholder picture: one solid square, its colour taken from the image's name. */
    private static byte[] placeholder(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
