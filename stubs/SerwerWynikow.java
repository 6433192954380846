// Stand-in for the game's score server (PHP with MySQL), not part of this code: players kept in memory, on loopback.
// Start: java stubs/SerwerWynikow.java   (port 8089, that of the string "adres")
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;

public class SerwerWynikow {

    //gracze: name, score, level, date; id = miejsce na liscie + 1
    static final List<String[]> gracze = new ArrayList<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer serwer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        serwer.createContext("/", wymiana -> {
            Map<String, String> dane = new HashMap<>();
            for (String para : new String(wymiana.getRequestBody().readAllBytes(), "UTF-8").split("&"))
                dane.put(para.split("=")[0], URLDecoder.decode(para.substring(para.indexOf('=') + 1), "UTF-8"));
            String odpowiedz = "error";
            synchronized (gracze) {
                String plik = wymiana.getRequestURI().getPath();
                if (plik.equals("/insert_data.php")) {
                    gracze.add(new String[]{dane.get("name"), "0", "0", ""});
                    odpowiedz = "" + gracze.size();
                } else if (plik.equals("/update_data.php")) {
                    int id = Integer.parseInt(dane.get("id"));
                    gracze.set(id - 1, new String[]{gracze.get(id - 1)[0], dane.get("score"), dane.get("level"), dane.get("date")});
                    odpowiedz = "ok";
                } else if (plik.equals("/get_data.php")) {
                    List<String[]> wyniki = new ArrayList<>(gracze);
                    wyniki.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
                    odpowiedz = "";
                    for (String[] g : wyniki)
                        odpowiedz += String.join(" ", g) + "\n";
                }
            }
            byte[] bajty = odpowiedz.getBytes("UTF-8");
            wymiana.sendResponseHeaders(200, bajty.length);
            wymiana.getResponseBody().write(bajty);
            wymiana.close();
        });
        serwer.start();
        return serwer;
    }

    public static void main(String[] args) throws IOException {
        start(8089);
    }
}
