/*
 * Loads per-goods channel settings into public static maps keyed by goods id, plus a list of
 * channel ids, from a properties asset read through ResourceUtils. init empties every collection
 * before refilling it, so each call replaces the earlier result. Keys that match no prefix are
 * ignored.
 */
package com.evlato.sdk.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Per-channel goods settings from assets/ChannelConfig.properties (optional): goods_name.<goodsId>,
 * channel_goods_id.<goodsId>, channel_price.<goodsId> and channel_ids (comma list).
 */
public class ChannelConfig {
    public static boolean initialized;
    public static Map<String, String> goodsNames = new HashMap<>();
    public static List<String> channelIds = new ArrayList<>();
    public static Map<String, String> channelGoodsIds = new HashMap<>();
    public static Map<String, String> channelPrices = new HashMap<>();

    /**
     * synchronized keeps two init calls from interleaving their clear and fill steps.
     */
    public static synchronized void init(Context context, String appId, String channelId, Object extra) {
        Properties properties = ResourceUtils.loadProperties("ChannelConfig.properties");
        goodsNames.clear();
        channelIds.clear();
        channelGoodsIds.clear();
        channelPrices.clear();
        for (String key : properties.stringPropertyNames()) {
            String value = properties.getProperty(key).trim();
            if (key.startsWith("goods_name.")) {
                // For example, goods_name.g1 with the value " Gold " stores g1 mapped to Gold: the
                // prefix is cut off and the value is trimmed.
                goodsNames.put(key.substring("goods_name.".length()), value);
            } else if (key.startsWith("channel_goods_id.")) {
                channelGoodsIds.put(key.substring("channel_goods_id.".length()), value);
            } else if (key.startsWith("channel_price.")) {
                channelPrices.put(key.substring("channel_price.".length()), value);
            } else if (key.equals("channel_ids")) {
                // channel_ids goes through ProductConfig.split, so blanks and empty entries are
                // dropped.
                channelIds.addAll(ProductConfig.split(value));
            }
        }
        // Set only after every map is filled. It is also set when the asset is absent, because an
        // empty Properties leaves all collections empty.
        initialized = true;
        LogUtils.d("ChannelConfig init app:" + appId + " channel:" + channelId + " goods:" + goodsNames.size());
    }
}
