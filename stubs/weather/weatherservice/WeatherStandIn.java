/*
 * Stand-in for the weather service the app names (weather.service.msn.com, plus the
 * www.google.com connectivity check). The service cannot be reached from this machine,
 * so the JVM's HTTP proxy setting (http.proxyHost/http.proxyPort) is pointed at this
 * local server, which answers those requests with data from locations.txt.
 */
package weatherservice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class WeatherStandIn {

    private final ServerSocket server;
    private final List<String[]> locations;

    private WeatherStandIn(ServerSocket server, List<String[]> locations) {
        this.server = server;
        this.locations = locations;
    }

    public static WeatherStandIn start() throws IOException {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        WeatherStandIn standIn = new WeatherStandIn(server, loadLocations());
        daemon(standIn::acceptLoop);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
        return standIn;
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // already closed
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "weather-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptLoop() {
        try {
            while (true) {
                Socket socket = server.accept();
                daemon(() -> handle(socket));
            }
        } catch (IOException closed) {
            // stop() closed the server socket
        }
    }

    private static List<String[]> loadLocations() throws IOException {
        try (InputStream in = WeatherStandIn.class.getResourceAsStream("/weatherservice/locations.txt")) {
            if (in == null) {
                throw new IOException("resource /weatherservice/locations.txt not found");
            }
            List<String[]> result = new ArrayList<>();
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    result.add(line.trim().split("\\|"));
                }
            }
            return result;
        }
    }

    private void handle(Socket socket) {
        try (socket) {
            socket.setSoTimeout(10000);
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] requestLine = String.valueOf(in.readLine()).split(" ");
            String target = requestLine.length > 1 ? requestLine[1] : "/";
            String host = "";
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                if (line.toLowerCase(Locale.ROOT).startsWith("host:")) {
                    host = line.substring(5).trim();
                }
            }
            if (target.toLowerCase(Locale.ROOT).startsWith("http://")) {
                int end = target.replace('?', '/').indexOf('/', 7);
                host = target.substring(7, end < 0 ? target.length() : end);
                target = end < 0 ? "" : target.substring(end);
            }
            host = host.replaceFirst(":\\d*$", "").toLowerCase(Locale.ROOT);
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> query = parseQuery(q < 0 ? null : target.substring(q + 1));
            OutputStream out = socket.getOutputStream();
            if (host.equals("www.google.com")) {
                send(out, "200 OK", "text/plain; charset=utf-8", "OK");
            } else if (host.equals("weather.service.msn.com") && path.equalsIgnoreCase("/data.aspx")) {
                send(out, "200 OK", "text/xml; charset=utf-8", weatherXml(query));
            } else if (host.equals("weather.service.msn.com") && path.equalsIgnoreCase("/find.aspx")) {
                send(out, "200 OK", "text/xml; charset=utf-8", searchXml(query.getOrDefault("weasearchstr", "")));
            } else {
                send(out, "404 Not Found", "text/plain; charset=utf-8", "Not found");
            }
        } catch (IOException | RuntimeException e) {
            // the client sees a closed connection
        }
    }

    private String weatherXml(Map<String, String> query) {
        String code = query.getOrDefault("wealocations", "").replaceFirst("^wc:", "");
        boolean celsius = "C".equalsIgnoreCase(query.get("weadegreetype"));
        for (String[] f : locations) {
            if (!f[0].equals(code)) {
                continue;
            }
            LocalDate today = LocalDate.now();
            StringBuilder xml = new StringBuilder("<weatherdata><weather");
            xml.append(attrs("weatherlocationcode", "wc:" + f[0], "weatherlocationname", f[1],
                    "lat", f[2], "long", f[3], "timezone", f[4]));
            xml.append("><current").append(attrs("temperature", temp(f[5], celsius), "skycode", f[6],
                    "skytext", f[7], "date", today.toString(),
                    "observationtime", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")),
                    "observationpoint", f[1].split(",")[0], "feelslike", temp(f[8], celsius),
                    "humidity", f[9], "winddisplay", f[10])).append("/>");
            String[] days = f[11].split(";");
            for (int i = 0; i < days.length; i++) {
                String[] d = days[i].split(",");
                LocalDate date = today.plusDays(i);
                xml.append("<forecast").append(attrs("low", temp(d[0], celsius), "high", temp(d[1], celsius),
                        "skycodeday", d[2], "skytextday", d[3], "date", date.toString(),
                        "day", date.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH),
                        "precip", d[4])).append("/>");
            }
            return xml.append("</weather></weatherdata>").toString();
        }
        return "<weatherdata/>";
    }

    private String searchXml(String text) {
        StringBuilder xml = new StringBuilder();
        String needle = text.trim().toLowerCase(Locale.ROOT);
        for (String[] f : locations) {
            if (!needle.isEmpty() && f[1].toLowerCase(Locale.ROOT).contains(needle)) {
                xml.append("<weather").append(attrs("weatherlocationcode", "wc:" + f[0],
                        "weatherlocationname", f[1])).append("/>");
            }
        }
        return xml.length() == 0 ? "<weatherdata/>" : "<weatherdata>" + xml + "</weatherdata>";
    }

    private static String temp(String fahrenheit, boolean celsius) {
        int f = Integer.parseInt(fahrenheit.trim());
        return String.valueOf(celsius ? Math.round((f - 32) * 5 / 9.0) : f);
    }

    private static String attrs(String... namesAndValues) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            String value = namesAndValues[i + 1].replace("&", "&amp;").replace("<", "&lt;")
                    .replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
            out.append(' ').append(namesAndValues[i]).append("=\"").append(value).append('"');
        }
        return out.toString();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> result = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                result.put(URLDecoder.decode(key, StandardCharsets.UTF_8).toLowerCase(Locale.ROOT),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    private static void send(OutputStream out, String status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + contentType + "\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }
}
