// Stand-in for the game's server, for tests and local runs only (not the real server): it answers the
// app's protobuf API calls and serves thumbnails, banner images and template zips built from a data folder.
package com.galrinor.colorfever.server;

import com.galrinor.colorfever.Constants;
import com.galrinor.colorfever.entity.ColorFeverEntityKt;
import com.galrinor.colorfever.util.EncryptUtils;
import com.galrinor.network.api.protocol.Account;
import com.galrinor.network.api.protocol.ColorFeverApi;
import com.galrinor.network.api.protocol.ColorFeverCommon;
import com.galrinor.network.api.protocol.Common;
import com.galrinor.network.api.protocol.Others;
import com.google.protobuf.MessageLite;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves, on 127.0.0.1:
 * POST /api/login (CLogin body, checksum checked), /api/CGetConfig, /api/CGetDailyCards, /api/CGetFeedsV2,
 * /api/CListByCategory, /api/CListColorBannersForFever (these need the "X-Token" header from login);
 * GET /files/thumbnail/ID.png, /files/banner/ID.png, /files/template/ID.zip.
 * Every answer is read from the data folder on each request, so added files show up without a restart.
 */
public final class GameServer {

    public static final int DEFAULT_PORT = 18080;
    public static final String TOKEN_HEADER = "X-Token";

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final File dataDir;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, AtomicInteger> calls = new ConcurrentHashMap<>();

    private GameServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::api);
        http.createContext("/files/", this::files);
        http.setExecutor(executor);
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) answering from dataDir. */
    public static GameServer start(File dataDir, int port) throws IOException {
        GameServer server = new GameServer(dataDir, port);
        server.http.start();
        return server;
    }

    /** How many times the API call was asked for. */
    public int calls(String call) {
        AtomicInteger count = calls.get(call);
        return count == null ? 0 : count.get();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Arguments: [data folder, default stubs/server/data] [port, default 18080]. */
    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "stubs/server/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        GameServer server = start(dir, port);
        System.out.println("Game server stand-in on http://127.0.0.1:" + server.getPort() + "/ serving " + dir.getAbsolutePath());
    }

    // ---- API calls ----

    private void api(HttpExchange ex) throws IOException {
        try {
            String call = ex.getRequestURI().getPath().substring("/api/".length());
            calls.computeIfAbsent(call, c -> new AtomicInteger()).incrementAndGet();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (call.equals("login")) {
                login(ex, body);
                return;
            }
            if (!tokens.contains(String.valueOf(ex.getRequestHeaders().getFirst(TOKEN_HEADER)))) {
                send(ex, 401, "text/plain", new byte[0]);
                return;
            }
            MessageLite answer;
            switch (call) {
                case "CGetConfig":
                    answer = Others.SGetConfig.newBuilder().setConfig(Common.ClientConfig.newBuilder()
                            .setJson(Files.readString(new File(dataDir, "config.json").toPath()))).build();
                    break;
                case "CGetDailyCards":
                    answer = ColorFeverApi.SGetDailyCards.newBuilder().addAllColorCards(cards("daily")).build();
                    break;
                case "CGetFeedsV2":
                    answer = ColorFeverApi.SGetFeedsV2.newBuilder().addAllColorCards(cards("feed")).build();
                    break;
                case "CListByCategory":
                    answer = categories();
                    break;
                case "CListColorBannersForFever":
                    answer = banners();
                    break;
                default:
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
            }
            send(ex, 200, "application/x-protobuf", answer.toByteArray());
        } finally {
            ex.close();
        }
    }

    private void login(HttpExchange ex, byte[] body) throws IOException {
        Account.CLogin login = Account.CLogin.parseFrom(body);
        // The same checksum RequestHelper makes, from the app's own secret and hash code.
        String expected = EncryptUtils.encryptSHA1ToString(login.getDeviceId() + Constants.getAppSecret()).toLowerCase();
        if (!expected.equals(login.getChecksum())) {
            send(ex, 403, "text/plain", new byte[0]);
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        send(ex, 200, "application/x-protobuf", Account.SLogin.newBuilder().setToken(token).build().toByteArray());
    }

    /** The cards whose properties file has the given key (feed=true, daily=...), in file name order. */
    private List<ColorFeverCommon.ColorCard> cards(String key) throws IOException {
        List<ColorFeverCommon.ColorCard> list = new ArrayList<>();
        for (Map.Entry<String, Properties> e : read("cards").entrySet()) {
            String value = e.getValue().getProperty(key, "");
            if (key.equals("daily") ? !value.isEmpty() : Boolean.parseBoolean(value)) {
                list.add(card(e.getKey(), e.getValue()));
            }
        }
        return list;
    }

    private ColorFeverApi.SListByCategory categories() throws IOException {
        Map<String, ColorFeverApi.ColorCardWithCategory.Builder> byCategory = new LinkedHashMap<>();
        for (Map.Entry<String, Properties> e : read("cards").entrySet()) {
            String category = e.getValue().getProperty("category", "");
            if (!category.isEmpty()) {
                byCategory.computeIfAbsent(category, c -> ColorFeverApi.ColorCardWithCategory.newBuilder().setCategory(c))
                        .addColorCards(card(e.getKey(), e.getValue()));
            }
        }
        ColorFeverApi.SListByCategory.Builder answer = ColorFeverApi.SListByCategory.newBuilder();
        byCategory.values().forEach(answer::addColorCardWithCategories);
        return answer.build();
    }

    private ColorFeverApi.SListColorBannersForFever banners() throws IOException {
        ColorFeverApi.SListColorBannersForFever.Builder answer = ColorFeverApi.SListColorBannersForFever.newBuilder();
        for (Map.Entry<String, Properties> e : read("banners").entrySet()) {
            Properties p = e.getValue();
            ColorFeverApi.ColorBanner.Builder banner = ColorFeverApi.ColorBanner.newBuilder().setBannerId(e.getKey())
                    .setBannerType(ColorFeverApi.ColorBanner.ColorBannerType.valueOf(p.getProperty("type")));
            String cardId = p.getProperty("card");
            if (cardId != null) {
                banner.setColorCard(card(cardId, load(new File(dataDir, "cards/" + cardId + ".properties"))));
            }
            answer.addBanners(banner);
        }
        return answer.build();
    }

    private ColorFeverCommon.ColorCard card(String id, Properties p) throws IOException {
        String templateId = p.getProperty("template", id);
        Template template = Template.read(new File(dataDir, "templates/" + templateId + ".txt"));
        ColorFeverCommon.ColorCard.Builder card = ColorFeverCommon.ColorCard.newBuilder()
                .setColorCardId(id)
                .setColorTemplateId(templateId)
                .setColorMode(ColorFeverCommon.ColorMode.COLOR_MODE_BY_NUMBER)
                .setCategory(p.getProperty("category", ""))
                .setNumColors(template.palette.size())
                .setNumValidRegions(template.regions.size());
        for (String tag : p.getProperty("tags", "").split(",")) {
            if (!tag.isBlank()) {
                card.addTags(tag.trim());
            }
        }
        String daily = p.getProperty("daily", "");
        if (!daily.isEmpty()) {
            LocalDate day = LocalDate.now().plusDays(daily.equals("today") ? 0 : Integer.parseInt(daily));
            // The app's own date format, cloned since the app's instance is shared across threads.
            SimpleDateFormat format = (SimpleDateFormat) ColorFeverEntityKt.getSimpleDateFormat().clone();
            card.addTags("daily_" + format.format(Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant())));
        }
        if (Boolean.parseBoolean(p.getProperty("locked", "false"))) {
            card.setFlags(ColorFeverCommon.ColorCard.ColorCardFlags.COLOR_CARD_FLAG_REWARD_VIDEO_REQUIRED_BYNUMBER_ANDROID_VALUE);
        }
        return card.build();
    }

    // ---- files ----

    private void files(HttpExchange ex) throws IOException {
        try {
            String[] parts = ex.getRequestURI().getPath().split("/");
            if (parts.length != 4) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            String name = parts[3];
            String id = name.substring(0, Math.max(0, name.lastIndexOf('.')));
            try {
                switch (parts[2] + name.substring(id.length())) {
                    case "thumbnail.png":
                        send(ex, 200, "image/png", Template.read(new File(dataDir, "templates/" + id + ".txt")).thumbnail());
                        break;
                    case "banner.png":
                        send(ex, 200, "image/png", Template.plainPng(1024, 400,
                                load(new File(dataDir, "banners/" + id + ".properties")).getProperty("color", "#9e9e9e")));
                        break;
                    case "template.zip":
                        send(ex, 200, "application/zip", Template.read(new File(dataDir, "templates/" + id + ".txt")).zip(id));
                        break;
                    default:
                        send(ex, 404, "text/plain", new byte[0]);
                }
            } catch (NoSuchFileException e) {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } finally {
            ex.close();
        }
    }

    // ---- helpers ----

    /** Every FOLDER/*.properties of the data folder, by id (the file name), in file name order. */
    private Map<String, Properties> read(String folder) throws IOException {
        File[] files = new File(dataDir, folder).listFiles((d, n) -> n.endsWith(".properties"));
        Map<String, Properties> map = new LinkedHashMap<>();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                map.put(f.getName().substring(0, f.getName().length() - ".properties".length()), load(f));
            }
        }
        return map;
    }

    private static Properties load(File file) throws IOException {
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
