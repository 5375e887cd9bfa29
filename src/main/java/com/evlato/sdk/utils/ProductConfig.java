/*
 * Reads the product asset into public static fields. enabled is true only for the exact value 1,
 * so "true" reads as false. Each load assigns new lists, so a list fetched earlier keeps the old
 * ids.
 */
package com.evlato.sdk.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Product ids from assets/ProductConfig.properties: enabled=1, inapp and subs (comma lists).
 */
public class ProductConfig {
    public static boolean enabled;
    public static List<String> inAppProductIds = new ArrayList<>();
    public static List<String> subsProductIds = new ArrayList<>();

    public static void load() {
        Properties properties = ResourceUtils.loadProperties("ProductConfig.properties");
        enabled = "1".equals(properties.getProperty("enabled"));
        inAppProductIds = split(properties.getProperty("inapp"));
        subsProductIds = split(properties.getProperty("subs"));
    }

    /**
     * Splits on commas, trims each id and drops empty ones: "a, b,,c " gives [a, b, c], and null
     * gives an empty list. ChannelConfig uses it too.
     */
    static List<String> split(String value) {
        List<String> list = new ArrayList<>();
        if (value != null) {
            for (String id : value.split(",")) {
                if (!id.trim().isEmpty()) {
                    list.add(id.trim());
                }
            }
        }
        return list;
    }
}
