/* Stand-in for the framework this service was built on: written from this project's callers. */
package com.ai.ipu.basic.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Properties;

public class IpuUtility {
    private static final Properties MESSAGES = new Properties();

    static {
        try (InputStream in = IpuUtility.class.getResourceAsStream("/error-code.properties")) {
            MESSAGES.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("error-code.properties not readable", e);
        }
    }

    /** Throws an unchecked exception whose message is the code's text with the args filled in. */
    public static void errorCode(String code, String... args) {
        String text = MESSAGES.getProperty(code, code);
        throw new RuntimeException(MessageFormat.format(text.replace("'", "''"), (Object[]) args));
    }
}
