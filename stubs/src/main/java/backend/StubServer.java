// Stand-in for the program's backend server and its ad service (not the real service). It answers every
// request the player sends to its host (rsplay.host) from the plain text files of a data folder: categories,
// stations, track lists, next track, ads, suppressed tracks, images, generated WAV tones, the update file and
// status commands, and it writes the history and trace log uploads to <data>/received/. Its sign-in check
// (/str/authCheck.cfm) and subscription check (/str/rsPlay.cfm) always refuse.
// Start: mvn -q compile exec:java -Dexec.mainClass=backend.StubServer [-Dport=8080] [-Ddata=stubs/server-data]
// or with the arguments [port] [data folder].
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    // Codes shared with the player: Playtype 0 = music (a track record's default type), filetype 1 = the only audio type served (WAV here).
    static final int PLAY_TYPE_MUSIC = 0;
    static final String FILE_TYPE = "1";
    static final String REFUSAL = "Sign-in refused: this stand-in server accepts no device.";
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    static final Pattern RELATIVE_DATE = Pattern.compile("^today([+-]\\d+)?");
    static Path data;
    static final Map<String, Integer> nextIndex = new HashMap<>();
    static final Set<String> commandSent = new HashSet<>();
    static final Random random = new Random();

    record Reply(int code, String type, byte[] body) {
        static Reply text(int code, String s) {
            return new Reply(code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "8080"));
        data = Paths.get(args.length > 1 ? args[1] : System.getProperty("data", "stubs/server-data")).toAbsolutePath();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("Stand-in backend on http://127.0.0.1:" + port + " with data " + data);
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        Reply r;
        try {
            r = route(path, ex.getRequestBody().readAllBytes());
        } catch (Exception e) {
            r = Reply.text(500, e.toString());
        }
        int code = r.code();
        byte[] body = r.body();
        Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (code == 200 && range.matches() && Long.parseLong(range.group(1)) < body.length) {
            int from = Integer.parseInt(range.group(1));
            int to = range.group(2).isEmpty() ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(range.group(2)));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            body = java.util.Arrays.copyOfRange(body, from, to + 1);
            code = 206;
        }
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            if (body.length > 0) ex.getResponseBody().write(body);
        }
        ex.close();
        System.out.println(ex.getRequestMethod() + " " + path + " -> " + code + " (" + body.length + " bytes)");
    }

    static Reply route(String path, byte[] posted) throws Exception {
        Map<String, String> p = new HashMap<>();
        for (String segment : path.split("/")) {
            int dot = segment.indexOf('.');
            if (dot > 0) p.put(segment.substring(0, dot), segment.substring(dot + 1));
        }
        String did = p.getOrDefault("did", "");
        if (path.startsWith("/str/authCheck.cfm") || path.startsWith("/str/rsPlay.cfm")) {
            return Reply.text(427, ini(new StringBuilder(), "ERROR", "Subcode", "401", "Message", REFUSAL).toString());
        } else if (path.startsWith("/str/statusCheck.cfm")) {
            return Reply.text(200, "OK");
        } else if (path.startsWith("/str/stations/categoryList.cfm")) {
            return Reply.text(200, categories());
        } else if (path.startsWith("/str/stations/stationList.cfm")) {
            return Reply.text(200, stations());
        } else if (path.startsWith("/str/stationTracks.cfm/")) {
            return stationTracks(p.get("station"));
        } else if (path.startsWith("/str/play.cfm/")) {
            return nextTrack(p.get("pl"), "1".equals(p.get("random")));
        } else if (path.startsWith("/str/adsini.cfm")) {
            return Reply.text(200, ads());
        } else if (path.startsWith("/api-01/tracksSuppressedList.cfm")) {
            return new Reply(200, "application/json; charset=utf-8",
                    ("{\"DATA\":{\"SOUND_IID\":" + suppressed() + "}}").getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/api-01/trackSuppress.cfm/") && p.getOrDefault("sound_iid", "").matches("\\d+")) {
            received("suppressed.txt", p.get("sound_iid") + "\r\n");
            return Reply.text(200, "OK");
        } else if (path.startsWith("/rsc/module/syverel/monitor/status/update.cfm/")) {
            received("status.txt", now() + " did." + did + " plver." + p.get("plver") + " status." + p.get("status") + "\r\n");
            String command = read("server.ini").getOrDefault("STATUS", Map.of()).getOrDefault("Command", "");
            synchronized (commandSent) {
                return Reply.text(200, command.isEmpty() || !commandSent.add(did) ? "" : command);
            }
        } else if (path.startsWith("/rsc/str/HistLogging.cfm")) {
            received("history.txt", "=== " + now() + " " + path + "\r\n" + new String(posted, StandardCharsets.UTF_8) + "\r\n");
            return Reply.text(200, "OK");
        } else if (path.startsWith("/rsc/module/syverel/trace/log_data.cfm")) {
            received("tracelog.txt", "=== " + now() + "\r\n" + new String(posted, StandardCharsets.UTF_8) + "\r\n");
            return Reply.text(200, "OK");
        } else if (path.matches("/str/audio/\\d+/.*")) {
            return audio(path.split("/")[3], p.get("filetype"));
        } else if (path.matches("/str/images/(category|station)/\\d+\\.(png|jpg)")) {
            return image(path);
        } else if (path.startsWith("/str/app/rsplay")) {
            String version = read("server.ini").getOrDefault("ACCOUNT", Map.of()).getOrDefault("RSPLAYWindowsVersion", "0");
            return new Reply(200, "application/octet-stream",
                    ("Stand-in update file of the player, version " + version + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        return Reply.text(404, "Not found: " + path);
    }

    static String categories() throws IOException {
        Map<String, Map<String, String>> categories = read("categories.ini");
        StringBuilder sb = ini(new StringBuilder(), "CATEGORIES", "NumberOfCategories", String.valueOf(categories.size()));
        int n = 0;
        for (Map<String, String> c : categories.values()) {
            ini(sb, "CATEGORY_" + (++n), "ID", c.get("ID"), "Name", c.get("Name"), "ShortName", c.get("ShortName"),
                    "StationsPrimary", c.get("StationsPrimary"), "FilepathL", "/str/images/category/" + c.get("ID") + ".png");
        }
        return sb.toString();
    }

    static String stations() throws IOException {
        Map<String, Map<String, String>> stations = read("stations.ini");
        StringBuilder sb = ini(new StringBuilder(), "STATIONS", "NumberOfStations", String.valueOf(stations.size()));
        int n = 0;
        for (Map<String, String> s : stations.values()) {
            String image = "/str/images/station/" + s.get("ID") + ".jpg";
            ini(sb, "STATION_" + (++n), "ID", s.get("ID"), "Name", s.get("Name"), "Category", s.get("Category"),
                    "Filepath", image, "Filepath2", image, "QtyTracks", String.valueOf(tracks(s.get("ID")).size()));
        }
        return sb.toString();
    }

    static Reply stationTracks(String stationId) throws IOException {
        Map<String, String> station = find("stations.ini", "ID", stationId);
        if (station == null) return Reply.text(404, "Unknown station " + stationId);
        List<Map<String, String>> tracks = tracks(stationId);
        StringBuilder sb = ini(new StringBuilder(), "STATION", "Name", station.get("Name"), "NumberOfTracks", String.valueOf(tracks.size()));
        int n = 0;
        for (Map<String, String> t : tracks) {
            ini(sb, "TRACK_" + (++n), "CatalogId", t.get("CatalogId"), "Title", t.get("Title"), "Artist", t.get("Artist"),
                    "File", "/str/audio/" + t.get("CatalogId"), "EncodingDateTime", t.get("EncodingDateTime"),
                    "Length", t.get("Length"), "Gain", t.get("Gain"));
        }
        return Reply.text(200, sb.toString());
    }

    // The next track of a station: a random one for random.1, else the next in the station's list, skipping
    // suppressed tracks.
    static Reply nextTrack(String stationId, boolean randomTrack) throws IOException {
        Map<String, String> station = find("stations.ini", "ID", stationId);
        List<Map<String, String>> tracks = tracks(stationId);
        List<String> suppressed = suppressed();
        tracks.removeIf(t -> suppressed.contains(t.get("CatalogId")));
        if (station == null || tracks.isEmpty()) return Reply.text(404, "No tracks for station " + stationId);
        int index;
        synchronized (nextIndex) {
            index = randomTrack ? random.nextInt(tracks.size()) : nextIndex.getOrDefault(stationId, 0) % tracks.size();
            nextIndex.put(stationId, index + 1);
        }
        Map<String, String> t = tracks.get(index);
        Map<String, String> account = read("server.ini").getOrDefault("ACCOUNT", Map.of());
        StringBuilder sb = ini(new StringBuilder(), "PLAYLIST");
        account.forEach((k, v) -> sb.append(k).append('=').append(v).append("\r\n"));
        ini(sb, null, "StationName", station.get("Name"), "Playtype", String.valueOf(PLAY_TYPE_MUSIC),
                "CatalogId1", t.get("CatalogId"), "Artist1", t.get("Artist"), "Title1", t.get("Title"),
                "Length1", t.get("Length"), "File1", "/str/audio/" + t.get("CatalogId"), "Gain", t.get("Gain"));
        return Reply.text(200, sb.toString());
    }

    static String ads() throws IOException {
        Map<String, Map<String, String>> ads = read("ads.ini");
        StringBuilder sb = ini(new StringBuilder(), "ADS", "NumberOfAds", String.valueOf(ads.size()));
        int n = 0;
        for (Map<String, String> a : ads.values()) {
            ini(sb, "AD_" + (++n), "ID", a.get("ID"), "Title", a.get("Title"), "Status", a.get("Status"),
                    "StartDate", a.get("StartDate"), "EndDate", a.get("EndDate"), "StartTime", a.get("StartTime"),
                    "EndTime", a.get("EndTime"), "Interval", a.get("Interval"), "WeekDays", a.get("WeekDays"),
                    "File", "/str/audio/" + a.get("ID"));
        }
        return sb.toString();
    }

    // The suppressed CatalogIDs: those of suppressed.json and those the player suppressed since.
    static List<String> suppressed() throws IOException {
        Set<String> ids = new LinkedHashSet<>();
        String json = new String(Files.readAllBytes(data.resolve("suppressed.json")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("\\d+").matcher(json.substring(json.indexOf("SOUND_IID")));
        while (m.find()) ids.add(m.group());
        Path sent = data.resolve("received/suppressed.txt");
        if (Files.exists(sent)) for (String line : Files.readAllLines(sent)) if (!line.isBlank()) ids.add(line.trim());
        return new ArrayList<>(ids);
    }

    // A sine tone of the track's or ad's Length in seconds, PCM 16-bit mono 44.1 kHz, its pitch set by the CatalogID.
    static Reply audio(String catalogId, String fileType) throws IOException {
        Map<String, String> item = find("tracks.ini", "CatalogId", catalogId);
        if (item == null) item = find("ads.ini", "ID", catalogId);
        if (item == null || !FILE_TYPE.equals(fileType)) return Reply.text(404, "No file " + catalogId + " of type " + fileType);
        int rate = 44100, samples = (int) (rate * Double.parseDouble(item.get("Length")));
        double hz = 220 + (Integer.parseInt(catalogId) % 24) * 20;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            double fade = Math.min(1, Math.min(i, samples - i) / (rate * 0.05));
            wav.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000 * fade));
        }
        return new Reply(200, "audio/x-wav", wav.array());
    }

    // A small picture in the category's or station's Color: PNG for categories, JPEG for stations.
    static Reply image(String path) throws IOException {
        String[] parts = path.split("[/.]");
        Map<String, String> item = find(parts[3].equals("category") ? "categories.ini" : "stations.ini", "ID", parts[4]);
        if (item == null) return Reply.text(404, "No image " + path);
        BufferedImage img = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color color = Color.decode(item.getOrDefault("Color", "#607d8b"));
        g.setColor(color);
        g.fillRect(0, 0, 128, 128);
        g.setColor(color.brighter());
        g.fillOval(24, 24, 80, 80);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, parts[5], out);
        return new Reply(200, parts[5].equals("png") ? "image/png" : "image/jpeg", out.toByteArray());
    }

    static List<Map<String, String>> tracks(String stationId) throws IOException {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> t : read("tracks.ini").values()) if (t.get("Station").equals(stationId)) list.add(t);
        return list;
    }

    static Map<String, String> find(String file, String key, String value) throws IOException {
        for (Map<String, String> section : read(file).values()) if (section.get(key).equals(value)) return section;
        return null;
    }

    // Reads a data file: [SECTION] and Key=Value lines, ';' starts a comment. A value "today", "today+N" or
    // "today-N" (optionally followed by a time) becomes that date as MM/dd/yyyy.
    static Map<String, Map<String, String>> read(String file) throws IOException {
        Map<String, Map<String, String>> sections = new LinkedHashMap<>();
        Map<String, String> section = null;
        for (String line : Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.startsWith("[") && line.endsWith("]")) {
                sections.put(line.substring(1, line.length() - 1), section = new LinkedHashMap<>());
            } else if (section != null && !line.startsWith(";") && line.contains("=")) {
                String value = line.substring(line.indexOf('=') + 1).trim();
                Matcher m = RELATIVE_DATE.matcher(value);
                if (m.lookingAt()) {
                    LocalDate day = LocalDate.now().plusDays(m.group(1) == null ? 0 : Long.parseLong(m.group(1)));
                    value = DATE.format(day) + value.substring(m.end());
                }
                section.put(line.substring(0, line.indexOf('=')).trim(), value);
            }
        }
        return sections;
    }

    // Appends a section (when name is given) and its Key=Value pairs with CRLF line ends; a null value is left out.
    static StringBuilder ini(StringBuilder sb, String name, String... keysAndValues) {
        if (name != null) sb.append('[').append(name).append("]\r\n");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) sb.append(keysAndValues[i]).append('=').append(keysAndValues[i + 1]).append("\r\n");
        }
        return sb;
    }

    static synchronized void received(String file, String text) throws IOException {
        Files.createDirectories(data.resolve("received"));
        Files.writeString(data.resolve("received").resolve(file), text, StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss"));
    }
}
