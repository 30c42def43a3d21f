// Stand-in for the app's conversion and firmware server (test class path), reached through the
// app's base-server setting. A plain HTTP server on 127.0.0.1 that serves the ServiceApi paths:
//   POST /file/convertPdf      multipart part "file" -> LibreOffice PDF, answer {code, msg, data:{url}}
//   GET  /file/pdf/<id>.pdf    a converted PDF
//   GET  /lowerPc/detail?id=<current version digits>&deviceName=<model>
//                              newest image of the model, answer {code, msg, data:{id, url, softwareName, update}}
//   GET  /firmware/<model>/<file>.bin   a firmware image
// Success answers carry code "200"; errors another code, a message and no data.
package com.sydelor.standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sydelor.btprint.utils.MmkvManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** Documents LibreOffice is asked to convert; anything else gets an error answer. */
    private static final Set<String> DOCUMENTS = new HashSet<>(Arrays.asList(
            "doc", "docx", "xls", "xlsx", "odt", "ods", "rtf", "txt", "csv"));
    private static final long MAX_UPLOAD = 64L * 1024 * 1024;

    private final HttpServer server;
    private final ExecutorService executor;
    private final FirmwareStore firmware;
    private final PdfConverter converter;
    private final File workDir;
    private final File pdfDir;
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    private StandInServer(File firmwareDir, File workDir) throws IOException {
        this.firmware = new FirmwareStore(firmwareDir);
        this.workDir = workDir;
        this.pdfDir = new File(workDir, "pdf");
        if (!pdfDir.isDirectory() && !pdfDir.mkdirs()) {
            throw new IOException("cannot create " + pdfDir);
        }
        this.converter = new PdfConverter(System.getProperty("standin.soffice", "soffice"),
                new File(workDir, "lo-profile"), 180);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a server on a free loopback port.
     *
     * @param firmwareDir folder with one sub-folder of .bin images per model
     * @param workDir     folder for uploads, converted PDFs and LibreOffice's profile
     */
    public static StandInServer start(File firmwareDir, File workDir) throws IOException {
        return new StandInServer(firmwareDir, workDir);
    }

    /**
     * Starts a server for a run of the app and points the app's base-server setting at it.
     * Firmware comes from the folder in system property standin.firmware.dir (default
     * target/standin/firmware), work files go to target/standin/work.
     */
    public static StandInServer startForApp() throws IOException {
        File firmwareDir = new File(System.getProperty("standin.firmware.dir", "target/standin/firmware"));
        if (!firmwareDir.isDirectory() && !firmwareDir.mkdirs()) {
            throw new IOException("cannot create " + firmwareDir);
        }
        StandInServer server = start(firmwareDir, new File("target/standin/work"));
        MmkvManager.INSTANCE.setBaseServer(server.baseUrl());
        System.out.println("StandInServer: app server at " + server.baseUrl() + ", firmware in " + firmwareDir.getAbsolutePath());
        return server;
    }

    /** "http://127.0.0.1:<port>/": the value for the app's base-server setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath();
            if (path.equals("/file/convertPdf") && method.equals("POST")) {
                convert(exchange);
            } else if (path.startsWith("/file/pdf/") && method.equals("GET")) {
                servePdf(exchange, path.substring("/file/pdf/".length()));
            } else if (path.equals("/lowerPc/detail") && method.equals("GET")) {
                lowerPcDetail(exchange);
            } else if (path.startsWith("/firmware/") && method.equals("GET")) {
                serveFirmware(exchange, path.substring("/firmware/".length()));
            } else {
                sendText(exchange, 404, "not found: " + method + " " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                sendText(exchange, 500, String.valueOf(e));
            } catch (IOException ignored) {
                // The answer had already begun.
            }
        } finally {
            exchange.close();
        }
    }

    private void convert(HttpExchange exchange) throws IOException {
        byte[] body = readBody(exchange);
        if (body == null) {
            sendAnswer(exchange, "413", "file too large", null);
            return;
        }
        List<MultipartForm.Part> parts = MultipartForm.parse(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        MultipartForm.Part file = null;
        if (parts != null) {
            for (MultipartForm.Part part : parts) {
                if ("file".equals(part.name)) {
                    file = part;
                }
            }
        }
        if (file == null || file.content.length == 0) {
            sendAnswer(exchange, "400", "no file", null);
            return;
        }
        // The app sends the name URL-encoded (UTF-8).
        String name = file.fileName == null ? "" : new File(decode(file.fileName)).getName();
        int dot = name.lastIndexOf('.');
        String ext = dot > 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        if (!DOCUMENTS.contains(ext)) {
            sendAnswer(exchange, "415", "unsupported file type: " + name, null);
            return;
        }
        if (!looksLike(ext, file.content)) {
            sendAnswer(exchange, "500", "not a ." + ext + " document: " + name, null);
            return;
        }
        String id = UUID.randomUUID().toString();
        File jobDir = new File(workDir, "jobs/" + id);
        File source = new File(jobDir, "document." + ext);
        File pdf;
        try {
            if (!jobDir.mkdirs()) {
                throw new IOException("cannot create " + jobDir);
            }
            Files.write(source.toPath(), file.content);
            pdf = converter.convert(source, new File(jobDir, "out"));
            pdf = Files.move(pdf.toPath(), new File(pdfDir, id + ".pdf").toPath(), StandardCopyOption.REPLACE_EXISTING).toFile();
        } catch (IOException | InterruptedException e) {
            System.out.println("StandInServer: conversion of " + name + " failed: " + e.getMessage());
            sendAnswer(exchange, "500", "conversion failed", null);
            return;
        } finally {
            deleteTree(jobDir);
        }
        System.out.println("StandInServer: converted " + name + " (" + file.content.length + " bytes) to " + pdf.length() + " bytes of PDF");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", hostUrl(exchange) + "file/pdf/" + pdf.getName());
        sendAnswer(exchange, "200", "success", data);
    }

    /**
     * LibreOffice opens any bytes as plain text, so a damaged document would "convert": the
     * container signature of the type is checked first (zip for OOXML/OpenDocument, OLE2 for
     * .doc/.xls, "{\rtf" for RTF).
     */
    private static boolean looksLike(String ext, byte[] content) {
        switch (ext) {
            case "docx":
            case "xlsx":
            case "odt":
            case "ods":
                return startsWith(content, new byte[]{'P', 'K', 3, 4});
            case "doc":
            case "xls":
                return startsWith(content, new byte[]{(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1});
            case "rtf":
                return startsWith(content, "{\\rtf".getBytes(StandardCharsets.ISO_8859_1));
            default:
                return true;
        }
    }

    private static boolean startsWith(byte[] data, byte[] prefix) {
        return data.length >= prefix.length && MultipartForm.indexOf(Arrays.copyOf(data, prefix.length), prefix, 0) == 0;
    }

    private void servePdf(HttpExchange exchange, String name) throws IOException {
        if (!name.matches("[0-9a-f-]+\\.pdf")) {
            sendText(exchange, 404, "no such pdf");
            return;
        }
        sendFile(exchange, new File(pdfDir, name), "application/pdf");
    }

    private void lowerPcDetail(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI());
        String current = query.get("id");
        String deviceName = query.get("deviceName");
        File modelDir = firmware.modelDir(deviceName);
        FirmwareStore.Image newest = modelDir == null ? null : firmware.newest(modelDir);
        if (newest == null) {
            sendAnswer(exchange, "404", "no firmware for " + deviceName, null);
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", String.valueOf(newest.versionNumber()));
        data.put("url", hostUrl(exchange) + "firmware/" + encode(newest.model) + "/" + encode(newest.file.getName()));
        data.put("softwareName", newest.softwareName());
        // Unknown when the printer's version is not a number.
        Boolean update = null;
        if (current != null && current.trim().matches("\\d{1,18}")) {
            update = newest.versionNumber() > Long.parseLong(current.trim());
        }
        data.put("update", update);
        sendAnswer(exchange, "200", "success", data);
    }

    private void serveFirmware(HttpExchange exchange, String rest) throws IOException {
        int slash = rest.indexOf('/');
        File file = slash <= 0 ? null : firmware.file(decode(rest.substring(0, slash)), decode(rest.substring(slash + 1)));
        if (file == null) {
            sendText(exchange, 404, "no such firmware");
            return;
        }
        sendFile(exchange, file, "application/octet-stream");
    }

    private void sendAnswer(HttpExchange exchange, String code, String msg, Object data) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("data", data);
        byte[] json = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }

    private static void sendFile(HttpExchange exchange, File file, String type) throws IOException {
        if (!file.isFile()) {
            sendText(exchange, 404, "not found");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The request body, null when it is larger than MAX_UPLOAD. */
    private static byte[] readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            byte[] body = in.readNBytes((int) MAX_UPLOAD + 1);
            return body.length > MAX_UPLOAD ? null : body;
        }
    }

    /** Base of the URLs handed out: the address the client used. */
    private String hostUrl(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host == null ? baseUrl() : "http://" + host + "/";
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> map = new LinkedHashMap<>();
        String raw = uri.getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                } else if (!pair.isEmpty()) {
                    map.put(decode(pair), "");
                }
            }
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
