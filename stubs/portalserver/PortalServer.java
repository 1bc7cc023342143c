// Stand-in for the operator's portal server, which cannot be had here. It answers the four calls
// UserService makes (customer auth, forgotten password, device register and device update) from
// the accounts it is started with, on loopback only, and keeps what it was sent.
//
// Run: mvn -q compile exec:java -Dexec.mainClass=portalserver.PortalServer -Dexec.arguments=8080,alice:secret:C1001
// (port 0 takes a free one; each further argument is an account user:password:customerNumber;
// exec.args would also replace the arguments of the build's own exec steps)
package portalserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PortalServer {
    /** The fields of a device update that UserService sends; an update lacking one is refused. */
    private static final String[] DEVICE_UPDATE_FIELDS = {"bootimage", "buildVersion", "buildDate", "deviceType",
            "ipAddress", "mac", "serialNo", "firmwareVersion", "model", "name", "fokusOnVersion"};

    private final HttpServer mServer;
    /** username to {password, customerNumber} */
    private final Map<String, String[]> mAccounts = new HashMap<String, String[]>();
    /** Registered devices by serial: serial, name, castype and the customer number they belong to. */
    private final Map<String, JsonObject> mDevices = new ConcurrentHashMap<String, JsonObject>();
    private volatile Map<String, String> mLastForgotPassword;
    private volatile JsonObject mLastDeviceUpdate;

    public PortalServer(int port, String... accounts) throws IOException {
        for (String account : accounts) {
            String[] parts = account.split(":", 3);
            if (parts.length != 3) {
                throw new IllegalArgumentException("account is not user:password:customerNumber: " + account);
            }
            mAccounts.put(parts[0], new String[]{parts[1], parts[2]});
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        String[] accounts = new String[args.length - 1];
        System.arraycopy(args, 1, accounts, 0, accounts.length);
        PortalServer server = new PortalServer(Integer.parseInt(args[0]), accounts);
        server.start();
        System.out.println("Portal server stand-in at " + server.getUrl());
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The base URL to put in the setting's portal URL. */
    public String getUrl() {
        String host = mServer.getAddress().getAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + mServer.getAddress().getPort();
    }

    public Map<String, JsonObject> getDevices() {
        return mDevices;
    }

    public Map<String, String> getLastForgotPassword() {
        return mLastForgotPassword;
    }

    public JsonObject getLastDeviceUpdate() {
        return mLastDeviceUpdate;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (path.equals("/rs/customer/forgotPassword") && method.equals("POST")) {
                forgotPassword(exchange, body);
                return;
            }
            boolean known = (path.equals("/auth/rs/customer/auth") && method.equals("GET"))
                    || (path.startsWith("/auth/rs/device/") && method.equals("POST"));
            if (!known) {
                fail(exchange, 404, "no such call");
                return;
            }
            // every /auth/ call carries the account as basic authentication
            String customerNumber = authenticate(exchange);
            if (customerNumber == null) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"portal\"");
                fail(exchange, 401, "wrong credentials");
            } else if (path.equals("/auth/rs/customer/auth")) {
                JsonObject answer = new JsonObject();
                answer.addProperty("customerNumber", customerNumber);
                send(exchange, 200, answer);
            } else if (path.equals("/auth/rs/device/register2")) {
                register(exchange, customerNumber);
            } else if (path.equals("/auth/rs/device/updatedevice2")) {
                updateDevice(exchange, body);
            } else {
                fail(exchange, 404, "no such call");
            }
        } finally {
            exchange.close();
        }
    }

    /** The customer number of the account the request's basic authentication names, else null. */
    private String authenticate(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String credentials;
        try {
            credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = credentials.indexOf(':');
        String[] account = colon < 0 ? null : mAccounts.get(credentials.substring(0, colon));
        return account != null && account[0].equals(credentials.substring(colon + 1)) ? account[1] : null;
    }

    private void forgotPassword(HttpExchange exchange, String body) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
                ? decode(body) : new HashMap<String, String>();
        mLastForgotPassword = form;
        String email = form.get("email");
        if (email == null || email.isEmpty()) {
            fail(exchange, 400, "no email");
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("email", email);
        send(exchange, 200, answer);
    }

    private void register(HttpExchange exchange, String customerNumber) throws IOException {
        Map<String, String> query = decode(exchange.getRequestURI().getRawQuery());
        String serial = query.get("serial");
        String name = query.get("name");
        if (serial == null || serial.isEmpty() || name == null || name.isEmpty()) {
            fail(exchange, 400, "serial and name are required");
            return;
        }
        JsonObject device = new JsonObject();
        device.addProperty("serial", serial);
        device.addProperty("name", name);
        device.addProperty("castype", query.get("castype"));
        device.addProperty("customerNumber", customerNumber);
        mDevices.put(serial, device);
        send(exchange, 200, device);
    }

    private void updateDevice(HttpExchange exchange, String body) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || !contentType.startsWith("application/json")) {
            fail(exchange, 400, "not JSON");
            return;
        }
        JsonObject update;
        try {
            update = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            fail(exchange, 400, "not a JSON object");
            return;
        }
        for (String field : DEVICE_UPDATE_FIELDS) {
            if (!update.has(field) || !update.get(field).isJsonPrimitive()) {
                fail(exchange, 400, "no " + field);
                return;
            }
        }
        if (!update.has("caPlugins") || !update.get("caPlugins").isJsonObject()) {
            fail(exchange, 400, "no caPlugins");
            return;
        }
        mLastDeviceUpdate = update;
        JsonObject answer = new JsonObject();
        answer.add("serialNo", update.get("serialNo"));
        send(exchange, 200, answer);
    }

    /** Decodes a query or form body: name=value pairs joined by '&'. */
    private static Map<String, String> decode(String encoded) {
        Map<String, String> values = new HashMap<String, String>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            values.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static void fail(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", message);
        send(exchange, status, answer);
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
