/*
 * Stand-in for the shop's backend, which can't be had here. It answers every event that the app
 * posts to its fixed URLs (all one server), from the data in stubs/backend/data.json, which it
 * loads once and then changes in memory as the events come, and it serves the product images of
 * stubs/backend/images. It listens on this machine's ports 80 (http) and 443 (https); a hosts file
 * given to the JVM (-Djdk.net.hosts.file) points the app's host names here, and the https key is
 * the JVM's trust store (-Djavax.net.ssl.trustStore). A test can take it down (every request gets
 * HTTP 503) or into maintenance (every event is answered with success "0").
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendStub implements HttpHandler {
    private static final String IMAGE_URL = "http://shop.example/images/";
    private static BackendStub running;
    /** The events that have come over plain http, not https. */
    public static final Set<String> SENT_IN_CLEAR = Collections.synchronizedSet(new HashSet<String>());
    public static volatile boolean down, maintenance;

    private final File dir;
    private final JsonObject data;

    private BackendStub(File dir) throws IOException {
        this.dir = dir;
        try (Reader in = new InputStreamReader(new FileInputStream(new File(dir, "data.json")), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Starts the stand-in once for this JVM; later calls find it running. */
    public static synchronized void start() throws Exception {
        if (running != null) {
            return;
        }
        BackendStub stub = new BackendStub(new File(System.getProperty("backend.stub.dir", "stubs/backend")));
        InetAddress loopback = InetAddress.getLoopbackAddress();

        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", stub);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        running = stub;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (down) {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.startsWith("/images/")) {
            File image = new File(new File(dir, "images"), new File(path).getName());
            if (!image.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(image.toPath());
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            JsonObject request = JsonParser.parseReader(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!(exchange instanceof HttpsExchange)) {
                SENT_IN_CLEAR.add(text(request, "event"));
            }
            JsonObject answer;
            synchronized (this) {
                answer = maintenance ? result(false, "Server is under maintenance.") : answer(request);
            }
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JsonObject answer(JsonObject request) {
        String event = text(request, "event");
        switch (event) {
            case "login": return login(request);
            case "registration": return registration(request);
            case "forgot_password": return forgotPassword(request);
            case "profile_update": return profileUpdate(request);
            case "list_of_array": return listOfArray();
            case "filter": return filter(request);
            case "product_details": return productDetails(request);
            case "check_pincode": return checkPincode(request);
            case "addto_inquiry": return addInquiry(request);
            case "wallet_status": return walletStatus(request);
            case "service_price_list": return servicePriceList();
            case "service_status": return serviceStatus(request);
            case "confirm_booking": return confirmBooking(request);
            default: return result(false, "Unknown event: " + event);
        }
    }

    private JsonObject login(JsonObject request) {
        JsonObject user = find("users", "mobileno", text(request, "mobileno"));
        if (user == null || !text(user, "password").equals(text(request, "pwd"))) {
            return result(false, "Invalid Mobile No. or Password.");
        }
        JsonObject answer = result(true, "Login Successful.");
        for (String key : user.keySet()) {
            answer.add(key, user.get(key));
        }
        return answer;
    }

    private JsonObject registration(JsonObject request) {
        String mobile = text(request, "mobileno");
        if (find("users", "mobileno", mobile) != null) {
            return result(false, "Mobile No. Already Registered.");
        }
        JsonArray users = data.getAsJsonArray("users");
        int id = 1;
        for (JsonElement user : users) {
            id = Math.max(id, Integer.parseInt(text(user.getAsJsonObject(), "user_id")) + 1);
        }
        JsonObject user = new JsonObject();
        user.addProperty("user_id", String.valueOf(id));
        for (String key : new String[] {"uname", "mobileno", "email", "address", "state", "pincode"}) {
            user.addProperty(key, text(request, key));
        }
        user.addProperty("password", text(request, "pwd"));
        user.addProperty("image", "");
        user.addProperty("user_referral_code", "COOL" + (1000 + id));
        user.addProperty("wallet_cart", "0");
        users.add(user);
        return result(true, "Registration Successful. Please Log In.");
    }

    private JsonObject forgotPassword(JsonObject request) {
        if (find("users", "mobileno", text(request, "mobileno")) == null) {
            return result(false, "Mobile No. is not registered.");
        }
        return result(true, "Your password has been sent to your registered email.");
    }

    private JsonObject profileUpdate(JsonObject request) {
        String id = text(request, "user_id");
        JsonObject user = find("users", "user_id", id);
        JsonObject answer = user == null ? result(false, "User not found.") : result(true, "Profile Updated.");
        answer.addProperty("user_id", id);
        if (user != null) {
            user.addProperty("uname", text(request, "uname"));
            user.addProperty("address", text(request, "address"));
            user.addProperty("password", text(request, "password"));
            user.addProperty("pincode", text(request, "pincode"));
        }
        return answer;
    }

    private JsonObject listOfArray() {
        JsonObject answer = result(true, "");
        answer.add("brand_list", data.get("brands"));
        answer.add("ton_list", data.get("tonnages"));
        answer.add("type_list", data.get("types"));
        return answer;
    }

    /** Matches brand, tonnage, type, star and sprice in pmin..pmax; an empty value matches all. */
    private JsonObject filter(JsonObject request) {
        String min = text(request, "pmin");
        String max = text(request, "pmax");
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            double price = Double.parseDouble(text(product, "product_sprice"));
            if (matches(product, "ac_brand_id", text(request, "ac_brand_id"))
                    && matches(product, "ac_tonnage_id", text(request, "ac_tonnage_id"))
                    && matches(product, "ac_type_id", text(request, "ac_type_id"))
                    && matches(product, "star_ratting", text(request, "ac_star"))
                    && (min.isEmpty() || price >= Double.parseDouble(min))
                    && (max.isEmpty() || price <= Double.parseDouble(max))) {
                JsonObject row = describe(product);
                row.addProperty("product_image", IMAGE_URL + product.getAsJsonArray("images").get(0).getAsString());
                list.add(row);
            }
        }
        if (list.size() == 0) {
            return result(false, "No Data Found");
        }
        JsonObject answer = result(true, "");
        answer.add("product_list", list);
        return answer;
    }

    private JsonObject productDetails(JsonObject request) {
        JsonObject product = find("products", "product_id", text(request, "product_id"));
        if (product == null) {
            return result(false, "Product not found.");
        }
        JsonObject details = describe(product);
        JsonArray images = new JsonArray();
        for (JsonElement image : product.getAsJsonArray("images")) {
            images.add(IMAGE_URL + image.getAsString());
        }
        details.add("product_image", images);
        JsonObject answer = result(true, "");
        answer.add("product_list", details);
        return answer;
    }

    private JsonObject checkPincode(JsonObject request) {
        boolean served = data.getAsJsonArray("pincodes").contains(new JsonPrimitive(text(request, "pincode")));
        return served ? result(true, "Available") : result(false, "Not Available");
    }

    private JsonObject addInquiry(JsonObject request) {
        if (find("products", "product_id", text(request, "product_id")) == null) {
            return result(false, "Product not found.");
        }
        if (text(request, "user_name").isEmpty() || text(request, "mobileno").isEmpty()) {
            return result(false, "Please give your name and mobile no.");
        }
        data.getAsJsonArray("inquiries").add(request);
        return result(true, "Inquiry Added.");
    }

    private JsonObject walletStatus(JsonObject request) {
        String id = text(request, "user_id");
        JsonObject user = find("users", "user_id", id);
        if (user == null) {
            return result(false, "No Data Found");
        }
        JsonArray referred = data.getAsJsonObject("referrals").getAsJsonArray(id);
        JsonObject userList = new JsonObject();
        userList.addProperty("success_user", referred == null || referred.size() == 0 ? "0" : "1");
        userList.add("wallet_list", referred == null ? new JsonArray() : referred);
        JsonObject answer = result(true, "");
        answer.add("wallet_cart", user.get("wallet_cart"));
        answer.add("user_referral_code", user.get("user_referral_code"));
        answer.add("user_list", userList);
        return answer;
    }

    private JsonObject servicePriceList() {
        JsonObject answer = result(true, "");
        answer.add("price_list", data.get("services"));
        answer.add("type_list", data.get("types"));
        return answer;
    }

    private JsonObject serviceStatus(JsonObject request) {
        JsonArray bookings = data.getAsJsonObject("bookings").getAsJsonArray(text(request, "user_id"));
        if (bookings == null || bookings.size() == 0) {
            return result(false, "Service is not added By You");
        }
        JsonObject answer = result(true, "");
        answer.add("service_list", bookings);
        return answer;
    }

    /** Books the service with status "1"; with cut_from_wallet YES the price comes off the wallet. */
    private JsonObject confirmBooking(JsonObject request) {
        String id = text(request, "user_id");
        JsonObject user = find("users", "user_id", id);
        JsonObject service = find("services", "service_id", text(request, "service_id"));
        if (user == null || service == null || find("types", "ac_type_id", text(request, "ac_type_id")) == null) {
            return result(false, "Booking Failed.");
        }
        int price = Integer.parseInt(text(service, "service_price"));
        if (text(request, "cut_from_wallet").equals("YES")) {
            int wallet = Integer.parseInt(text(user, "wallet_cart"));
            user.addProperty("wallet_cart", String.valueOf(Math.max(0, wallet - price)));
        }
        JsonObject booking = new JsonObject();
        booking.addProperty("ac_service_name", text(service, "service_name"));
        booking.addProperty("ac_service_price", String.valueOf(price));
        booking.addProperty("ac_service_status", "1");
        booking.addProperty("ac_booking_date", LocalDate.now().toString());
        JsonObject bookings = data.getAsJsonObject("bookings");
        if (!bookings.has(id)) {
            bookings.add(id, new JsonArray());
        }
        bookings.getAsJsonArray(id).add(booking);
        return result(true, "Your Service Booked Successfully.");
    }

    private JsonObject describe(JsonObject product) {
        JsonObject row = product.deepCopy();
        row.remove("images");
        return row;
    }

    private boolean matches(JsonObject item, String key, String wanted) {
        return wanted.isEmpty() || text(item, key).equals(wanted);
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (text(element.getAsJsonObject(), key).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject result(boolean success, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success ? "1" : "0");
        answer.addProperty("message", message);
        return answer;
    }
}
