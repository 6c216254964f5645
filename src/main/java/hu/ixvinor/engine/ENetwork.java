package hu.ixvinor.engine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

/**
 * One HTTP(S) request, sent on the calling thread: a GET, or a POST when postData is given. The
 * headers vector holds names and values in turn. getResult is the response body, and "" when the
 * request fails or the server answers with an error status.
 */
class ENetwork {
    private String mResult = "";

    ENetwork(String url, Vector<String> headers) {
        this(url, headers, null);
    }

    ENetwork(String url, Vector<String> headers, String postData) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            for (int i = 0; i + 1 < headers.size(); i += 2)
                connection.setRequestProperty(headers.get(i), headers.get(i + 1));
            if (postData != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(postData.getBytes("UTF-8"));
                out.close();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; )
                body.write(buffer, 0, n);
            in.close();
            mResult = body.toString("UTF-8");
        } catch (IOException e) {
            // No connection, or an error status (getInputStream throws): the result stays empty.
        }
    }

    String getResult() {
        return mResult;
    }
}
