/*
 * Builds the parameter map that every request starts from, and derives its sign and its query
 * string. Callers take the map from mapParam, add their own fields, then put createSign's result
 * under "sign". The map is a TreeMap, so both createSign and createUrl walk the keys in ascending
 * order.
 */
package com.galmeren.jysdklib.tools;

import com.galmeren.jysdklib.config.LoadConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The common fields of every request, and its sign.
 */
public class ParamHelper {

    public static SortedMap<String, String> mapParam() {
        SortedMap<String, String> map = new TreeMap<>();
        map.put("game_id", LoadConfig.JY_GAMEID);
        map.put("partner_id", LoadConfig.JY_PARTNERID);
        // Whole seconds, truncated; for example, 12,345,678 ms gives "12345".
        map.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return map;
    }

    /**
     * Lower-case MD5 of the sorted non-empty pairs, k=v joined by "&", followed by "&key=" and the
     * app key.
     */
    public static String createSign(String charset, SortedMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue();
            // Empty values and any existing sign are skipped, so signing a map that already holds
            // a sign gives the same result.
            if (value != null && !value.isEmpty() && !"sign".equals(entry.getKey())) {
                sb.append(entry.getKey()).append('=').append(value).append('&');
            }
        }
        // With only a=1 and b=2 in the map, the text hashed is "a=1&b=2&key=" followed by the app
        // key; each pair's trailing "&" joins it to the key part.
        sb.append("key=").append(LoadConfig.JY_APPKEY);
        // MD5Util returns upper-case hex, so the result is lowered here.
        return MD5Util.encode(sb.toString()).toLowerCase();
    }

    /**
     * The non-empty pairs, URL-encoded, joined by "&".
     */
    public static String createUrl(String charset, SortedMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue();
                if (value == null || value.isEmpty()) {
                    continue;
                }
                // The separator goes before every pair after the first, so the result has no
                // trailing "&".
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // An unknown charset name throws UnsupportedEncodingException here, which is
                // rethrown unchecked below.
                sb.append(URLEncoder.encode(entry.getKey(), charset)).append('=').append(URLEncoder.encode(value, charset));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return sb.toString();
    }
}
