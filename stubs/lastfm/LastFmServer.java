// Stand-in for the Last.fm web API (artist.getinfo), which can't be reached from here: a small HTTP
// server on this machine that answers for the artists whose pictures lie in a folder it is given
// (a file named after the artist, such as "Ann.png") and serves those pictures. The app's settings
// lastfm_api_url and lastfm_api_key point it here.
package lastfm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class LastFmServer {

    private final HttpServer server;
    private final File pictures;

    /** Starts serving the pictures of folder on a free port of the loopback address. */
    public LastFmServer(File pictures) throws IOException {
        this.pictures = pictures;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/2.0/", this::answer);
        server.createContext("/pictures/", this::picture);
        server.start();
    }

    /** The API's address, as the setting lastfm_api_url takes it. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/2.0/";
    }

    public void stop() {
        server.stop(0);
    }

    private File pictureOf(String artist) {
        File[] files = pictures.listFiles();
        for (File f : files == null ? new File[0] : files) {
            String name = f.getName();
            if (name.contains(".") && name.substring(0, name.lastIndexOf('.')).equalsIgnoreCase(artist)) {
                return f;
            }
        }
        return null;
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String json;
        File picture = pictureOf(String.valueOf(query.get("artist")));
        if (query.get("api_key") == null || query.get("api_key").isEmpty()) {
            json = "{\"error\":10,\"message\":\"Invalid API key\"}";
        } else if (!"artist.getinfo".equals(query.get("method"))) {
            json = "{\"error\":3,\"message\":\"Invalid Method\"}";
        } else if (picture == null) {
            json = "{\"error\":6,\"message\":\"The artist you supplied could not be found\"}";
        } else {
            String address = "http://127.0.0.1:" + server.getAddress().getPort() + "/pictures/" + URLEncoder.encode(picture.getName(), "UTF-8").replace("+", "%20");
            json = "{\"artist\":{\"name\":\"" + query.get("artist").replace("\"", "\\\"") + "\",\"image\":["
                    + "{\"#text\":\"" + address + "\",\"size\":\"small\"},"
                    + "{\"#text\":\"" + address + "\",\"size\":\"large\"}]}}";
        }
        send(exchange, 200, json.getBytes("UTF-8"));
    }

    private void picture(HttpExchange exchange) throws IOException {
        String name = new File(exchange.getRequestURI().getPath()).getName();
        File picture = new File(pictures, name);
        if (picture.isFile()) {
            send(exchange, 200, Files.readAllBytes(picture.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
