package com.jalretor.ly.util;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

public class JSONParser {
    /**
     * Requests url, posting params as a form when there are any, and returns the response's body.
     * A failed request gives an empty string, which the caller's JSON parsing then rejects.
     */
    public String getJSONFromUrl(String url, List<NameValuePair> params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // params must not be null; an empty list sends a plain GET with no body.
            if (!params.isEmpty()) {
                StringBuilder form = new StringBuilder();
                for (NameValuePair param : params) {
                    // Joins encoded pairs with '&', e.g. a=1 and b="x y" give a=1&b=x+y.
                    form.append(form.length() == 0 ? "" : "&")
                            .append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                // Makes the request a POST; the form is written before the response is read.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
            }
            try (InputStream in = connection.getInputStream();
                 Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return scanner.hasNext() ? scanner.next() : "";
            }
        } catch (IOException e) {
            return "";
        }
    }
}
