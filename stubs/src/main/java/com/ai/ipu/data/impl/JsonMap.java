/* Stand-in for the framework this service was built on: written from this project's callers. */
package com.ai.ipu.data.impl;

import com.ai.ipu.data.JMap;

import java.util.HashMap;

public class JsonMap extends HashMap<String, Object> implements JMap {
}
