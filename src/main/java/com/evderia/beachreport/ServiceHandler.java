/*
 * Posts a request to a URL with HttpURLConnection and returns the response body as UTF-8 text, or
 * null when the status is not 2xx or any IOException occurs. The whole request body is first built
 * in a ByteArrayOutputStream and only then written to the connection. It is either a URL-encoded
 * form or, for method 3, multipart/form-data with each file's bytes read from disk. The private
 * helpers do all the byte work: write encodes text as UTF-8, and copy drains an input stream and
 * then closes it.
 */
package com.evderia.beachreport;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ServiceHandler {

    // method 2: POST the params as a form; method 3: POST them with the files as multipart/form-data
    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        // With an empty files list, method 3 still sends multipart, but with only the parameter
        // parts and the closing boundary.
        return makeServiceCall(url, method, params, new ArrayList<NameValuePair>());
    }

    // Each file pair's value is a path from the root without its leading slash. Returns the answer, or null on failure.
    public String makeServiceCall(String url, int method, List<NameValuePair> params, List<NameValuePair> files) {
        try {
            String boundary = "BeachReport" + System.nanoTime();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // openConnection does not connect yet; setDoOutput(true) makes getOutputStream send
            // the request as POST rather than the default GET.
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setDoOutput(true);
            // Any method value other than 3 takes the form branch, not only 2.
            if (method == 3) {
                con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"";
                for (NameValuePair p : params) {
                    // Values go in unescaped, e.g. beach_name=Palm becomes --B, then
                    // Content-Disposition: form-data; name="beach_name", a blank line, Palm and a
                    // CRLF.
                    write(body, head + p.getName() + "\"\r\n\r\n" + p.getValue() + "\r\n");
                }
                for (NameValuePair f : files) {
                    // The leading slash makes the path absolute and guarantees lastIndexOf finds a
                    // slash, so "tmp/shore.jpg" gives filename "shore.jpg" and "x.jpg" gives
                    // "x.jpg".
                    String path = "/" + f.getValue();
                    write(body, head + f.getName() + "\"; filename=\""
                            + path.substring(path.lastIndexOf('/') + 1) + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    // A missing file throws FileNotFoundException, an IOException, so the whole
                    // call returns null and nothing is sent.
                    copy(new FileInputStream(path), body);
                    write(body, "\r\n");
                }
                write(body, "--" + boundary + "--\r\n");
            } else {
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                for (NameValuePair p : params) {
                    // The separator depends on body.size(), so the first pair has no '&'; with no
                    // params the body stays empty.
                    write(body, (body.size() > 0 ? "&" : "") + URLEncoder.encode(p.getName(), "UTF-8") + "=" + URLEncoder.encode(p.getValue(), "UTF-8"));
                }
            }
            body.writeTo(con.getOutputStream());
            // Integer division maps 200–299 to 2, so 404 gives 4 and returns null without reading
            // the reply.
            if (con.getResponseCode() / 100 != 2) {
                return null;
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            copy(con.getInputStream(), answer);
            return answer.toString("UTF-8");
        } catch (IOException e) {
            // Malformed URLs, refused connections, unreadable files and failed reads all end here
            // as null.
            e.printStackTrace();
            return null;
        }
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    private static void copy(InputStream in, ByteArrayOutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // read returns -1 at end of stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
    }
}
