/*
 * Holds fixed endpoint addresses and static helpers for simple HTTP exchanges: fetching a body as
 * text, a POST with no body, a form-encoded POST and a request whose response is ignored. It also
 * has a helper that pulls a tag's text out of a response. Each helper catches its own exceptions
 * and prints the stack trace instead of throwing, and the ones that return text return null on
 * failure. Only getServerText is synchronized, so calls to it run one at a time across threads.
 */
package com.telredex.app.pts.network;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class ServerList {

    public static final String SERVER_MAIN = "http://api.example:201/app/server";
    public static final String URL_USER_CONNECT = "https://ad.example:8443/connect";
    public static final String URL_ADPOPCORN = "http://ad.example:202/newadpopcorn";
    public static final String URL_WIFI_SQLITE = "http://files.example/img/wifi/wifi.sqlite";
    public static final String URL_WEATHER_INFO = "http://203.0.113.10:300/news_cover";
    public static final String URL_TNK = "http://ad.example:202/tnk";
    public static final String URL_FAQ = "http://blog.example/faq";

    /**
     * Returns the text between the first "<Tag>" and the first "</Tag>", with no support for
     * nesting or attributes, or null if either tag is missing. For example, "<a>1</a>" with tag
     * "a" gives index1 0 and index2 4, so substring(3, 4) returns "1". If the closing tag comes
     * before the opening one, substring throws.
     */
    public static String parseTag(String data, String TagName) {
        String startTag = "<" + TagName + ">";
        String endTag = "</" + TagName + ">";

        int index1 = data.indexOf(startTag);
        int index2 = data.indexOf(endTag);
        String ret = null;
        if (index1 != -1 && index2 != -1) {
            ret = data.substring(index1 + startTag.length(), index2);
        }
        return ret;
    }

    /**
     * Only input is enabled, so the request uses the default method, GET. The body is decoded as
     * UTF-8, and any failure leaves the result null.
     */
    public static synchronized String getServerText(String url) {
        HttpURLConnection conn = null;
        InputStream is = null;
        String text = null;


        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setDoInput(true);
            is = conn.getInputStream();
            text = IOUtils.toString(is, "utf-8");
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // disconnect is wrapped in its own try, so any exception from it is swallowed.
                conn.disconnect();
            } catch (Exception e) {
            }
        }
        return text;
    }

    /**
     * Sends a POST with no body, a 10-second connect timeout and caching turned off. It returns
     * the body decoded as UTF-8, or null on failure.
     */
    public static String getServerPost(String url) {

        HttpURLConnection conn = null;
        InputStream is = null;
        String text = null;


        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(10000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            is = conn.getInputStream();
            text = IOUtils.toString(is, "utf-8");
            is.close();
            is = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }

            try {
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return text;
    }

    /**
     * Returns the same address as SERVER_MAIN whatever tag is passed.
     */
    public static String getUrlByServerType(String tag) {
        String url = "http://api.example:201/app/server";
        return url;
    }

    /**
     * param is written as the form-encoded request body in UTF-8, so the caller must already have
     * encoded it. The response lines are joined with no separator, so "a\nb" comes back as "ab".
     */
    public static String postServerText(String url, String param) {
        String result = null;
        try {
            URL u = new URL(url);

            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");
            PrintWriter pw = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "utf-8"));
            pw.write(param);
            pw.flush();

            BufferedReader bf = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));

            StringBuilder buff = new StringBuilder();
            String line = null;
            while ((line = bf.readLine()) != null) {
                buff.append(line);
            }
            result = buff.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Sends a POST with no body and opens the response stream only to complete the exchange. The
     * response is discarded and failures are only printed.
     */
    public static void requestUrl(String url) {
        HttpURLConnection conn = null;
        InputStream is = null;


        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(10000);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            is = conn.getInputStream();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                conn.disconnect();
            } catch (Exception e) {
            }
        }
    }
}
