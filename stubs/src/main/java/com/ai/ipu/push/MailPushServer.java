// Stand-in for the e-mail push server the service posts to (outside code, like the stand-ins
// for the framework this service was built on). JDK HTTP server, JSON in and out:
// <prefix>/login, <prefix>/toMail, <prefix>/textMailWithAttach. A delivered mail is printed
// and written as a file into the outbox folder (system property "push.outbox", default "outbox").
// Run: java -cp target/classes com.ai.ipu.push.MailPushServer <port> <telephone> <password> <userKey>
package com.ai.ipu.push;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MailPushServer {
    private final String telephone, password, userKey;
    /** sessionId -> telephone it was issued to */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** sessionId -> the toMail request (fromMail, receiveEmails) */
    private final Map<String, JSONObject> envelopes = new ConcurrentHashMap<>();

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
        JSONObject answer;
        try {
            JSONObject req = JSONObject.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String path = ex.getRequestURI().getPath();
            answer = path.endsWith("/login") ? login(req)
                    : path.endsWith("/toMail") ? toMail(req)
                    : path.endsWith("/textMailWithAttach") ? textMailWithAttach(req)
                    : fail("unknown path " + path);
        } catch (Exception e) {
            answer = fail(String.valueOf(e));
        }
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject login(JSONObject req) {
        if (!telephone.equals(req.getString("telephone")) || !password.equals(req.getString("password"))) {
            return fail("wrong telephone or password");
        }
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, telephone);
        JSONObject result = new JSONObject();
        result.put("sessionId", sessionId);
        JSONObject answer = ok();
        answer.put("result", result);
        return answer;
    }

    private JSONObject toMail(JSONObject req) {
        if (!issued(req)) {
            return fail("no such session");
        }
        if (req.getJSONArray("receiveEmails") == null || req.getJSONArray("receiveEmails").isEmpty()) {
            return fail("no receiveEmails");
        }
        envelopes.put(req.getString("sessionId"), req);
        return ok();
    }

    private JSONObject textMailWithAttach(JSONObject req) throws IOException {
        if (!issued(req)) {
            return fail("no such session");
        }
        if (!userKey.equals(req.getString("userKey"))) {
            return fail("wrong userKey");
        }
        JSONObject envelope = envelopes.get(req.getString("sessionId"));
        if (envelope == null) {
            return fail("no recipients: call toMail first");
        }
        String mail = "From: " + envelope.getString("fromMail")
                + "\nTo: " + String.join(",", envelope.getJSONArray("receiveEmails").toJavaList(String.class))
                + "\nSubject: " + req.getString("subject")
                + "\nAttachments: " + (req.getJSONArray("attachs") == null ? ""
                        : String.join(",", req.getJSONArray("attachs").toJavaList(String.class)))
                + "\n\n" + req.getString("content") + "\n";
        Files.createDirectories(outbox());
        Path file = Files.createTempFile(outbox(), "mail-", ".txt");
        Files.write(file, mail.getBytes(StandardCharsets.UTF_8));
        System.out.println("delivered " + file + "\n" + mail);
        return ok();
    }

    /** Whether the request's sessionId was issued here to its userId. */
    private boolean issued(JSONObject req) {
        String sessionId = req.getString("sessionId");
        return sessionId != null && req.getString("userId") != null && req.getString("userId").equals(sessions.get(sessionId));
    }

    private static JSONObject ok() {
        JSONObject answer = new JSONObject();
        answer.put("resultCode", "0");
        return answer;
    }

    private static JSONObject fail(String msg) {
        JSONObject answer = new JSONObject();
        answer.put("resultCode", "1");
        answer.put("resultMsg", msg);
        return answer;
    }
}
