/*
 * Writes a multipart/form-data body straight onto an HttpURLConnection: every text field first,
 * then every file, then the closing boundary. The reply is read only on HTTP 200. The listener
 * hears progress while the files stream, then success or failure. Without a listener the call
 * still runs, but silently.
 */
package com.velvetro.smartfanmi.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sends text fields and files as one multipart/form-data request, reporting through the
 * UploadLinsener. Runs on the caller's thread.
 */
public class HttpUrlConn {
    private UploadLinsener uploadlinsener;

    public void setUploadlinsener(UploadLinsener uploadlinsener) {
        this.uploadlinsener = uploadlinsener;
    }

    public void getHttpUrlConnInstances(String path, HashMap<String, String> params, HashMap<String, File> files,
                                        ConfigParamters cp) {
        // A random UUID is unlikely to appear inside any field or file, so it works as the part
        // delimiter.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(path).openConnection();
            // cp must enable output, or getOutputStream throws and the listener gets uploadFail.
            conn.setDoOutput(cp.isDoOutput());
            conn.setDoInput(cp.isDoInput());
            conn.setUseCaches(cp.isUseCaches());
            conn.setRequestMethod(cp.getUseMethod());
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Headers must be set before getOutputStream below, which starts the request.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            // The sum of all file sizes, used as the denominator for progress.
            long total = 0;
            for (File f : files.values()) {
                total += f.length();
            }
            long sent = 0;
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            for (Map.Entry<String, String> e : params.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
            }
            byte[] buf = new byte[4096];
            for (Map.Entry<String, File> e : files.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"; filename=\"" + e.getValue().getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(e.getValue());
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    sent += len;
                    if (uploadlinsener != null) {
                        // Progress is bytes sent over total. With files of 3000 and 5000 bytes and
                        // 4096-byte reads, it reports 0.375, then 0.887, then 1.0. Empty files
                        // never reach this line, so a total of 0 is never divided by.
                        uploadlinsener.uploading((double) sent / total);
                    }
                }
                in.close();
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The closing delimiter ends with two extra dashes, which tells the server that the
            // last part is complete.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.flush();
            out.close();

            int code = conn.getResponseCode();
            // On any other status the body is not read, and the listener gets HTTP followed by the
            // code, for example HTTP 500.
            if (code != HttpURLConnection.HTTP_OK) {
                if (uploadlinsener != null) {
                    uploadlinsener.uploadFail("HTTP " + code);
                }
                return;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            int len;
            while ((len = in.read(buf)) != -1) {
                reply.write(buf, 0, len);
            }
            in.close();
            if (uploadlinsener != null) {
                // Passes the whole reply body, decoded as UTF-8.
                uploadlinsener.uploadSucsess(reply.toString("UTF-8"));
            }
        } catch (Exception e) {
            // Any failure, from a bad URL to a 10-second timeout, reaches the listener as the
            // exception's text.
            if (uploadlinsener != null) {
                uploadlinsener.uploadFail(e.toString());
            }
        } finally {
            if (conn != null) {
                // Releases the connection on every path, including the early return.
                conn.disconnect();
            }
        }
    }
}
