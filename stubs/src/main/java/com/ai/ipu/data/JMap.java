/* Stand-in for the framework this service was built on: written from this project's callers. */
package com.ai.ipu.data;

import java.util.Map;

public interface JMap extends Map<String, Object> {
}
