// Stand-in for React Native's Arguments (see ReactApplicationContext): maps between Java and JS,
// kept as plain Java maps.
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * Backs maps with a HashMap; getInt on a missing key throws NullPointerException here, not React
 * Native's NoSuchKeyException.
 */
public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    private static class JavaOnlyMap extends HashMap<String, Object> implements WritableMap {
        @Override
        public boolean hasKey(String name) {
            return containsKey(name);
        }

        @Override
        public String getString(String name) {
            return (String) get(name);
        }

        @Override
        public int getInt(String name) {
            return ((Number) get(name)).intValue();
        }

        @Override
        public void putString(String key, String value) {
            put(key, value);
        }

        @Override
        public void putInt(String key, int value) {
            put(key, value);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            put(key, value);
        }
    }
}
