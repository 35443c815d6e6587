// Stand-in for the beach-report server: java stubs/ReportServer.java PORT FOLDER, on 127.0.0.1. Saves each POSTed
// report (form or multipart) into a new numbered folder under FOLDER: fields.txt and each photo as PART-FILENAME.
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Splits the body on the multipart boundary or on "&", keeps text fields apart from file parts,
 * and saves only when user_id and beach_name are non-empty; the reply is HTTP 200 with a JSON
 * status whether or not it saved, and folder numbering runs under the class lock.
 */
public class ReportServer {
    static final Pattern PART = Pattern.compile("(?s) name=\"([^\"]*)\"(?:; filename=\"([^\"/]*)\")?.*?\r\n\r\n(.*)\r\n");

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1);
            String type = "" + exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> fields = new LinkedHashMap<>(), photos = new LinkedHashMap<>();
            String[] parts = type.startsWith("multipart/form-data") ? body.split(Pattern.quote("--" + type.split("boundary=")[1])) : body.split("&");
            for (String part : parts) {
                Matcher m = PART.matcher(part);
                String[] kv = part.split("=", 2);
                if (!m.find()) {
                    if (kv.length == 2) fields.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
                } else if (m.group(2) != null) photos.put(m.group(1) + "-" + m.group(2), m.group(3));
                else fields.put(m.group(1), new String(m.group(3).getBytes(ISO_8859_1), UTF_8));
            }
            String answer = "{\"status\":\"failure\",\"message\":\"a report needs user_id and beach_name\"}";
            if (!fields.getOrDefault("user_id", "").isEmpty() && !fields.getOrDefault("beach_name", "").isEmpty()) {
                synchronized (ReportServer.class) {
                    int n = 1;
                    while (new File(args[1], "" + n).exists()) n++;
                    File dir = new File(args[1], "" + n);
                    dir.mkdirs();
                    Files.writeString(dir.toPath().resolve("fields.txt"), fields.toString(), UTF_8);
                    for (Map.Entry<String, String> photo : photos.entrySet()) Files.write(dir.toPath().resolve(photo.getKey()), photo.getValue().getBytes(ISO_8859_1));
                    answer = "{\"status\":\"success\",\"message\":\"saved " + dir + ": " + fields.size() + " fields, photos " + photos.keySet() + "\"}";
                }
            }
            System.out.println(answer);
            exchange.sendResponseHeaders(200, answer.getBytes(UTF_8).length);
            exchange.getResponseBody().write(answer.getBytes(UTF_8));
            exchange.close();
        });
        server.start();
    }
}
