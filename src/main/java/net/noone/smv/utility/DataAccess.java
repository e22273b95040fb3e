package net.noone.smv.utility;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP GETs to the config server and the panel. The config's own URL is remembered when it
 * is fetched, since the files beside it (the custom layouts) are asked for by name only.
 */
public class DataAccess {
    private static String configURL;

    public static String fetchConfig(String url) throws Exception {
        configURL = url;
        return fetch(url);
    }

    /** The layout file of that name beside the remote config; null when it can't be had. */
    public String grabLayout(String layoutFileName) {
        try {
            return fetch(configURL.substring(0, configURL.lastIndexOf('/') + 1) + layoutFileName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String fetch(String url) throws Exception {
        return new String(fetchBytes(url), StandardCharsets.UTF_8);
    }

    public static byte[] fetchBytes(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(60000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }
}
