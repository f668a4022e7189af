/*
 * Runs the e-mail job inside a Spring context with no web server, against a MailPushServer started
 * on a free port. Delivery is judged by the .txt files that appear in a temporary outbox folder.
 * The two nested classes need different properties, so each gets its own context (DirtiesContext)
 * and its own server. The shared static server is started in each class's @BeforeAll and stopped
 * in its @AfterAll. The properties read its port through suppliers, which run when the context
 * asks for the value.
 */
package com.ai.ipu.dynamic.form.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ai.ipu.dynamic.form.DynamicFormApplication;
import com.ai.ipu.push.MailPushServer;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The e-mail job against the stand-in push server, started on a free port with the account below for
 * each nested class (their properties differ). Run alone with -Dtest='EmailJobTest*'.
 */
class EmailJobTest {
    static HttpServer server;

    static void start(Path outbox) throws Exception {
        // Set before the server starts, so every mail it writes lands in this class's temporary
        // folder.
        System.setProperty("push.outbox", outbox.toString());
        // Port 0 picks a free port. The telephone, password and user key form the account the job
        // has to present.
        server = MailPushServer.start(0, "13900000000", "secret", "key-1");
    }

    static void account(DynamicPropertyRegistry registry, String password) {
        // The server routes requests by how the path ends, so the /bitpush prefix only has to come
        // before /login, /toMail and /textMailWithAttach.
        registry.add("email.pushUrl", () -> "http://127.0.0.1:" + server.getAddress().getPort() + "/bitpush");
        registry.add("email.userId", () -> "13900000000");
        registry.add("email.password", () -> password);
        registry.add("email.userKey", () -> "key-1");
        // These two addresses come back joined by a comma on the mail's To line, which
        // deliversTheMailToTheRecipients checks.
        registry.add("email.receiveEmails", () -> "a@localhost,b@localhost");
    }

    /**
     * Only .txt files are counted. The server writes a .part file and then renames it, so a mail
     * that is still being written is never read.
     */
    static List<Path> mails(Path outbox) throws Exception {
        try (Stream<Path> files = Files.list(outbox)) {
            return files.filter(file -> file.toString().endsWith(".txt")).collect(Collectors.toList());
        }
    }

    @Nested
    @DirtiesContext
    @SpringBootTest(classes = DynamicFormApplication.class, webEnvironment = SpringBootTest.WebEnvironment.NONE,
            properties = "spring.scheduled.cronExpression.sendEmail=* * * * * *")
    class OnItsCron {
        @TempDir
        static Path outbox;

        @BeforeAll
        static void startServer() throws Exception {
            start(outbox);
        }

        @AfterAll
        static void stopServer() {
            server.stop(0);
        }

        @DynamicPropertySource
        static void properties(DynamicPropertyRegistry registry) {
            account(registry, "secret");
        }

        @Test
        void deliversTheMailToTheRecipients() throws Exception {
            // Polls up to 100 times, 100 ms apart, which is about 10 s, and stops as soon as one
            // mail appears.
            for (int i = 0; i < 100 && mails(outbox).isEmpty(); i++) {
                Thread.sleep(100);
            }
            List<Path> mails = mails(outbox);
            assertTrue(!mails.isEmpty(), "no mail within 10 s");
            String mail = Files.readString(mails.get(0), StandardCharsets.UTF_8);
            // The newline on each side ties the check to a whole header line of the mail.
            assertTrue(mail.contains("\nTo: a@localhost,b@localhost\n"), mail);
            assertTrue(mail.contains("\nSubject: 定时任务测试邮件\n"), mail);
        }
    }

    @Nested
    @DirtiesContext
    @ExtendWith(OutputCaptureExtension.class)
    @SpringBootTest(classes = DynamicFormApplication.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
    class WithAWrongPassword {
        @TempDir
        static Path outbox;

        @BeforeAll
        static void startServer() throws Exception {
            start(outbox);
        }

        @AfterAll
        static void stopServer() {
            server.stop(0);
        }

        @DynamicPropertySource
        static void properties(DynamicPropertyRegistry registry) {
            // "wrong" does not match the "secret" the server was started with, so the login
            // answers resultCode 1 with "wrong telephone or password".
            account(registry, "wrong");
        }

        @Autowired
        EmailJob job;

        @Test
        void printsTheLoginErrorAndReturns(CapturedOutput output) throws Exception {
            // Called directly on the bean. The test needs it to print the login failure and return
            // without throwing.
            job.sendEmail();
            assertTrue(output.getOut().contains("The e-mail login failed: wrong telephone or password"), output.getOut());
            // No file may reach the outbox after a failed login.
            assertEquals(List.of(), mails(outbox));
        }
    }
}
