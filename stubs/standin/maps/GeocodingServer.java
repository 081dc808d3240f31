/*
 * Stand-in for Google's geocoding web service (maps/api/geocode/json), which can't be had here. An
 * HTTP server on 127.0.0.1 answers a reverse lookup (latlng=lat,lng) with the coordinates asked
 * about as the formatted address, as the Baidu GeoCoder stand-in does; a request without a
 * readable latlng gets INVALID_REQUEST and no results. The "google.maps.url" setting points the
 * app at it.
 */
package standin.maps;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class GeocodingServer {

    /**
     * The setting that names the service's address, e.g. http://127.0.0.1:8081.
     */
    public static final String SETTING = "google.maps.url";

    private static GeocodingServer sInstance;

    private final HttpServer mServer;

    private GeocodingServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/maps/api/geocode/json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject answer = reverse(exchange.getRequestURI().getRawQuery());
                byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        mServer.start();
        System.setProperty(SETTING, "http://127.0.0.1:" + mServer.getAddress().getPort());
    }

    /**
     * Starts the service on a free port of 127.0.0.1 once per process and sets the setting to it.
     */
    public static synchronized GeocodingServer start() throws IOException {
        if (sInstance == null) {
            sInstance = new GeocodingServer();
        }
        return sInstance;
    }

    private static JSONObject reverse(String query) throws IOException {
        JSONObject answer = new JSONObject();
        JSONArray results = new JSONArray();
        answer.put("results", results);
        answer.put("status", "INVALID_REQUEST");
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("latlng=")) {
                String[] latLng = URLDecoder.decode(pair.substring(7), "UTF-8").split(",");
                try {
                    double lat = Double.parseDouble(latLng[0].trim());
                    double lng = Double.parseDouble(latLng[1].trim());
                    JSONObject result = new JSONObject();
                    result.put("formatted_address", String.format(Locale.US, "%.6f, %.6f", lat, lng));
                    results.add(result);
                    answer.put("status", "OK");
                } catch (RuntimeException e) {
                    // not two numbers: INVALID_REQUEST
                }
            }
        }
        return answer;
    }
}
