// Stand-ins for the servers the library calls, none of which can be had here: the price point
// server, the payment gateway, the registration address, the diagnostics server and the captcha
// service. They listen on 127.0.0.1:443 (HTTPS, certificate in stubs/standin.p12) and
// 127.0.0.1:80 (HTTP); the JVM of the emulator is pointed at them by settings (stubs/hosts and the
// keystore as trust store). What they are sent is recorded through Records.
package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class StandInServers {
    private static final String[] WORDS = {"orange", "river", "planet", "window", "garden", "silver",
        "coffee", "butter", "candle", "forest", "yellow", "marble"};
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Captcha challenges issued: challenge id to the word in its image. */
    private static final Map<String, String> CHALLENGES = new ConcurrentHashMap<String, String>();
    private static volatile boolean approve = false;
    private static HttpsServer https;
    private static HttpServer http;

    private StandInServers() {
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[stand-in] listening on 127.0.0.1:443 (https) and 127.0.0.1:80 (http)");
    }

    /** Starts both servers once in this JVM. */
    public static synchronized void start() throws Exception {
        if (https != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/standin.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", StandInServers::handle);
        https.start();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", StandInServers::handle);
        http.start();
    }

    /** Stops both servers, as when the network or the servers are down. */
    public static synchronized void stop() {
        if (https != null) {
            https.stop(0);
            http.stop(0);
            https = null;
        }
    }

    /**
     * The gateway answers a payment that passes its checks with a decline, unless a test's own
     * call has set this.
     */
    public static void approvePayments(boolean value) {
        approve = value;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        try {
            if (path.equals("/PricePointProcessor/GetPricepoints") && !String.valueOf(query.get("operator")).matches("\\d{5}")) {
                Records.record("pricepoints", "refused operator=" + query.get("operator"));
                reply(exchange, 400, "text/plain", "Unknown operator".getBytes());
            } else if (path.equals("/PricePointProcessor/GetPricepoints")) {
                reply(exchange, 200, "application/json", pricePoints(query, body).getBytes(StandardCharsets.ISO_8859_1));
            } else if (path.equals("/Gateway/MobileGateway")) {
                reply(exchange, 200, "text/xml", gateway(query).getBytes(StandardCharsets.ISO_8859_1));
            } else if (path.equals("/Registration/Register")) {
                Records.record("registration", body);
                reply(exchange, 200, "text/plain", "OK".getBytes());
            } else if (path.equals("/Diagnostics/Diagnostics")) {
                Records.record("diagnostics", "name=" + query.get("name") + " " + body);
                reply(exchange, 200, "text/plain", "OK".getBytes());
            } else if (path.equals("/recaptcha/api/noscript")) {
                reply(exchange, 200, "text/html", challengePage().getBytes(StandardCharsets.ISO_8859_1));
            } else if (path.equals("/recaptcha/api/image") && CHALLENGES.containsKey(String.valueOf(query.get("c")))) {
                reply(exchange, 200, "image/png", png(CHALLENGES.get(query.get("c")), 150, 40, Color.WHITE, Color.BLACK));
            } else {
                reply(exchange, 404, "text/plain", "Not found".getBytes());
            }
        } catch (RuntimeException e) {
            Records.record("error", path + ": " + e);
            reply(exchange, 500, "text/plain", e.toString().getBytes());
        }
    }

    /** The catalogue's sites for the operator whose anchor differs from the one the phone holds. */
    private static String pricePoints(Map<String, String> query, String body) throws IOException {
        Records.record("pricepoints", "operator=" + query.get("operator") + " graphics=" + query.get("graphics") + " " + body);
        Map<String, String> held = new HashMap<String, String>();
        JSONArray stored = new JSONObject(body).getJSONArray("methods");
        for (int i = 0; i < stored.length(); i++) {
            held.put(stored.getJSONObject(i).getString("name"), stored.getJSONObject(i).getString("anchor"));
        }
        String operator = query.get("operator");
        int[] size = imageSize(String.valueOf(query.get("graphics")));
        JSONArray catalogue = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/catalogue.json")),
                StandardCharsets.UTF_8)).getJSONArray("sites");
        JSONArray sites = new JSONArray();
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject site = catalogue.getJSONObject(i);
            if (!site.getJSONArray("operators").toList().contains(operator)
                    || site.getString("anchor").equals(held.get(site.getString("name")))) {
                continue;
            }
            JSONArray methods = site.getJSONArray("methods");
            for (int m = 0; m < methods.length(); m++) {
                JSONObject method = methods.getJSONObject(m);
                method.put("operator", operator);
                String label = method.getString("label");
                method.put("selectedImage", Base64.getEncoder().encodeToString(
                        png(label, size[0], size[1], new Color(0, 174, 239), Color.WHITE)));
                method.put("unselectedImage", Base64.getEncoder().encodeToString(
                        png(label, size[0], size[1], new Color(120, 120, 120), Color.WHITE)));
            }
            sites.put(new JSONObject().put("name", site.getString("name")).put("anchor", site.getString("anchor"))
                    .put("key", new JSONObject().put("methods", methods)));
        }
        return new JSONObject().put("sites", sites).toString();
    }

    private static int[] imageSize(String graphics) {
        if (graphics.equals("HIGH")) {
            return new int[] {200, 40};
        } else if (graphics.equals("MEDIUM")) {
            return new int[] {180, 36};
        } else if (graphics.equals("LOWLOW")) {
            return new int[] {100, 20};
        }
        return new int[] {150, 30};
    }

    private static String gateway(Map<String, String> query) {
        Records.record("gateway", query.toString());
        String error = check(query);
        String code = "";
        String status = "APPROVED";
        if (error != null) {
            code = "E10";
            status = "ERROR";
        } else if (query.containsKey("challenge")
                && !query.getOrDefault("captcha", "").trim().equalsIgnoreCase(CHALLENGES.remove(query.get("challenge")))) {
            code = "E20";
            status = "ERROR";
            error = "The words do not match the image";
        } else if (!approve) {
            code = "51";
            status = "DECLINED";
            error = "Payment declined: the stand-in gateway takes no payments";
        }
        String transaction = code.isEmpty() ? "GW" + Math.abs(RANDOM.nextLong() % 1000000000L) : "";
        return "<?xml version=\"1.0\"?><response><errCode>" + code + "</errCode><errDescription>"
                + (error == null ? "" : error) + "</errDescription><transactionId>" + transaction
                + "</transactionId><statusCode>" + status + "</statusCode></response>";
    }

    /** The first field that is missing or not well formed, as a description, or null. */
    private static String check(Map<String, String> q) {
        String[][] rules = {
            {"amount", "\\d+(\\.\\d{1,2})?", "Amount"},
            {"currency", "[A-Z]{3}", "Currency"},
            {"order", "TP\\d+", "Order"},
            {"holder", ".*\\S.*", "Name on card"},
            {"card", "\\d{12,19}", "Card number"},
            {"expiry", ".+", "Expiry date"},
            {"cvv", "\\d{3,4}", "CVV"},
            {"secure", ".{4,12}", "Secure code"},
            {"msisdn", "\\d{9,15}", "Wallet number"},
            {"pin", "\\d{4}", "PIN"},
            {"voucher", "\\d{16}", "Voucher code"},
            {"account", "\\d{6,9}", "Account number"},
            {"captcha", ".*\\S.*", "Captcha answer"}};
        for (int i = 0; i < rules.length; i++) {
            boolean required = i < 3;
            String value = q.get(rules[i][0]);
            if ((required || value != null) && (value == null || !value.matches(rules[i][1]))) {
                return rules[i][2] + (value == null || value.isEmpty() ? " is missing" : " is not valid");
            }
        }
        return null;
    }

    private static String challengePage() {
        String id = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        CHALLENGES.put(id, WORDS[RANDOM.nextInt(WORDS.length)] + " " + WORDS[RANDOM.nextInt(WORDS.length)]);
        Records.record("captcha", "challenge=" + id + " word=" + CHALLENGES.get(id));
        return "<!DOCTYPE html>\n<html><body><form method=\"POST\" action=\"\">"
                + "<img src=\"image?c=" + id + "\" width=\"150\" height=\"40\"/>"
                + "<input type=\"hidden\" name=\"recaptcha_challenge_field\" value=\"" + id + "\"/>"
                + "</form></body></html>";
    }

    /** A PNG of the text, centred on a plain background, its font made smaller until it fits. */
    static byte[] png(String text, int width, int height, Color background, Color foreground) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, width, height);
        g.setColor(foreground);
        int size = height / 2;
        do {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size--));
        } while (size > 6 && g.getFontMetrics().stringWidth(text) > width - 8);
        int x = (width - g.getFontMetrics().stringWidth(text)) / 2;
        g.drawString(text, Math.max(2, x), (height + g.getFontMetrics().getAscent()) / 2 - 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> values = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    try {
                        values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    } catch (java.io.UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
