// Stand-in for the e-mail push server the service posts to (outside code, like the stand-ins
// for the framework this service was built on). JDK alone, JSON in and out:
// <prefix>/login, <prefix>/toMail, <prefix>/textMailWithAttach. A delivered mail is printed
// and written as a file into the outbox folder (system property "push.outbox", default "outbox").
// Run: java -cp target/classes com.ai.ipu.push.MailPushServer <port> <telephone> <password> <userKey>
package com.ai.ipu.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MailPushServer {
    private final String telephone, password, userKey;
    /** sessionId -> telephone it was issued to */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** sessionId -> the toMail request (fromMail, receiveEmails) */
    private final Map<String, Map<String, Object>> envelopes = new ConcurrentHashMap<>();

    private MailPushServer(String telephone, String password, String userKey) {
        this.telephone = telephone;
        this.password = password;
        this.userKey = userKey;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2], args[3]);
        System.out.println("push server on 127.0.0.1:" + server.getAddress().getPort() + ", outbox " + outbox().toAbsolutePath());
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one); stop it with server.stop(0). */
    public static HttpServer start(int port, String telephone, String password, String userKey) throws IOException {
        MailPushServer push = new MailPushServer(telephone, password, userKey);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", push::handle);
        server.start();
        return server;
    }

    /** The folder delivered mails are written to, one file each. */
    public static Path outbox() {
        return Paths.get(System.getProperty("push.outbox", "outbox"));
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, Object> answer;
        try {
            Map<String, Object> req = new JsonReader(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).object();
            String path = ex.getRequestURI().getPath();
            answer = path.endsWith("/login") ? login(req)
                    : path.endsWith("/toMail") ? toMail(req)
                    : path.endsWith("/textMailWithAttach") ? textMailWithAttach(req)
                    : fail("unknown path " + path);
        } catch (Exception e) {
            answer = fail(String.valueOf(e));
        }
        byte[] body = json(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> login(Map<String, Object> req) {
        if (!telephone.equals(req.get("telephone")) || !password.equals(req.get("password"))) {
            return fail("wrong telephone or password");
        }
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, telephone);
        Map<String, Object> answer = ok();
        answer.put("result", Map.of("sessionId", sessionId));
        return answer;
    }

    private Map<String, Object> toMail(Map<String, Object> req) {
        if (!issued(req)) {
            return fail("no such session");
        }
        if (list(req, "receiveEmails").isEmpty()) {
            return fail("no receiveEmails");
        }
        envelopes.put((String) req.get("sessionId"), req);
        return ok();
    }

    private Map<String, Object> textMailWithAttach(Map<String, Object> req) throws IOException {
        if (!issued(req)) {
            return fail("no such session");
        }
        if (!userKey.equals(req.get("userKey"))) {
            return fail("wrong userKey");
        }
        Map<String, Object> envelope = envelopes.get(req.get("sessionId"));
        if (envelope == null) {
            return fail("no recipients: call toMail first");
        }
        String mail = "From: " + envelope.get("fromMail")
                + "\nTo: " + String.join(",", list(envelope, "receiveEmails"))
                + "\nSubject: " + req.get("subject")
                + "\nAttachments: " + String.join(",", list(req, "attachs"))
                + "\n\n" + req.get("content") + "\n";
        Files.createDirectories(outbox());
        // written whole under .part, then renamed, so a reader of *.txt never sees half a mail
        Path part = Files.write(Files.createTempFile(outbox(), "mail-", ".part"), mail.getBytes(StandardCharsets.UTF_8));
        Path file = Files.move(part, part.resolveSibling(part.getFileName().toString().replace(".part", ".txt")),
                StandardCopyOption.ATOMIC_MOVE);
        System.out.println("delivered " + file + "\n" + mail);
        return ok();
    }

    /** Whether the request's sessionId was issued here to its userId. */
    private boolean issued(Map<String, Object> req) {
        Object sessionId = req.get("sessionId"), userId = req.get("userId");
        return sessionId != null && userId != null && userId.equals(sessions.get(sessionId));
    }

    /** The string array under key, empty where it is null. */
    @SuppressWarnings("unchecked")
    private static List<String> list(Map<String, Object> req, String key) {
        Object value = req.get(key);
        return value == null ? List.of() : (List<String>) value;
    }

    private static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("resultCode", "0");
        return answer;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("resultCode", "1");
        answer.put("resultMsg", msg);
        return answer;
    }

    /** JSON text of an answer: objects of strings and objects. */
    private static String json(Object value) {
        if (value instanceof Map) {
            StringJoiner out = new StringJoiner(",", "{", "}");
            ((Map<?, ?>) value).forEach((k, v) -> out.add(json(k) + ":" + json(v)));
            return out.toString();
        }
        if (value == null) {
            return "null";
        }
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toString().toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return out.append('"').toString();
    }

    /** Reads a flat JSON object whose values are strings, arrays of strings or null. */
    private static final class JsonReader {
        private final String s;
        private int i;

        JsonReader(String s) {
            this.s = s;
        }

        Map<String, Object> object() {
            Map<String, Object> map = new HashMap<>();
            expect('{');
            if (!skip('}')) {
                do {
                    String key = string();
                    expect(':');
                    if (skip('[')) {
                        List<String> items = new ArrayList<>();
                        if (!skip(']')) {
                            do {
                                items.add(string());
                            } while (skip(','));
                            expect(']');
                        }
                        map.put(key, items);
                    } else {
                        map.put(key, string());
                    }
                } while (skip(','));
                expect('}');
            }
            return map;
        }

        /** A string, or null for the literal null. */
        private String string() {
            if (s.startsWith("null", blank())) {
                i += 4;
                return null;
            }
            expect('"');
            StringBuilder out = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; out.append(c)) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                        i += 4;
                    } else if ("bfnrt".indexOf(c) >= 0) {
                        c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                    } // \" \\ \/ stand for themselves
                }
            }
            return out.toString();
        }

        private boolean skip(char c) {
            if (blank() < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!skip(c)) {
                throw new IllegalArgumentException("expected " + c + " at " + i + " of " + s);
            }
        }

        private int blank() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            return i;
        }
    }
}
