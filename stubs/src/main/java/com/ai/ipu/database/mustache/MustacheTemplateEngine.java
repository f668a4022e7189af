/* Stand-in for the framework this service was built on: written from this project's callers. */
package com.ai.ipu.database.mustache;

import com.github.mustachejava.DefaultMustacheFactory;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

public class MustacheTemplateEngine {
    public static String render(InputStream in, Object data) throws Exception {
        StringWriter out = new StringWriter();
        new DefaultMustacheFactory().compile(new InputStreamReader(in, StandardCharsets.UTF_8), "template").execute(out, data).flush();
        return out.toString();
    }
}
