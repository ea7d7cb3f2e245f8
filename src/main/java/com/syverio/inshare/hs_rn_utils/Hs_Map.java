package com.syverio.inshare.hs_rn_utils;

import com.facebook.react.bridge.ReadableMap;

/**
 * Reads a map sent from JS the way JSONObject's opt methods read JSON: a missing or null key, or a
 * value that can't be converted, gives the default ("" for strings, false and 0 otherwise).
 * Numbers and booleans given as strings are converted, and numbers read as strings drop a zero
 * fraction, so 1001 arrives as "1001" whether JS sent a number or a string.
 */
public class Hs_Map {
    private final ReadableMap map;

    public Hs_Map(ReadableMap map) {
        this.map = map;
    }

    /**
     * A null map reads as if every key were missing, so every getter returns its default.
     */
    private boolean has(String key) {
        return map != null && map.hasKey(key) && !map.isNull(key);
    }

    public String optString(String key) {
        if (!has(key)) {
            return "";
        }
        switch (map.getType(key)) {
            case String:
                return map.getString(key);
            case Number:
                double value = map.getDouble(key);
                // Whole numbers print without a fraction: 1001.0 gives "1001", while 2.5 stays
                // "2.5".
                return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
            case Boolean:
                return String.valueOf(map.getBoolean(key));
            default:
                return "";
        }
    }

    public boolean optBoolean(String key) {
        return optBoolean(key, false);
    }

    public boolean optBoolean(String key, boolean defaultValue) {
        if (!has(key)) {
            return defaultValue;
        }
        switch (map.getType(key)) {
            case Boolean:
                return map.getBoolean(key);
            case String:
                String value = map.getString(key);
                if ("true".equalsIgnoreCase(value)) {
                    return true;
                }
                // Only "true" and "false", in any case, convert. Any other string, such as "abc",
                // gives the default.
                return "false".equalsIgnoreCase(value) ? false : defaultValue;
            default:
                return defaultValue;
        }
    }

    public int optInt(String key) {
        return optInt(key, 0);
    }

    public int optInt(String key, int defaultValue) {
        // The cast truncates toward zero, so 2.5 gives 2 and -2.5 gives -2.
        return (int) optDouble(key, defaultValue);
    }

    public double optDouble(String key, double defaultValue) {
        if (!has(key)) {
            return defaultValue;
        }
        switch (map.getType(key)) {
            case Number:
                return map.getDouble(key);
            case String:
                try {
                    // Surrounding spaces are trimmed before parsing, so " 12 " reads as 12.
                    return Double.parseDouble(map.getString(key).trim());
                } catch (NumberFormatException e) {
                    return defaultValue;
                }
            default:
                return defaultValue;
        }
    }
}
