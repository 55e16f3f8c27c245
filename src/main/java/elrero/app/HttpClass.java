/*
 * Fetches a URL through HttpURLConnection and reads the whole body into memory in 4 KB chunks,
 * then decodes it as UTF-8. Any failure propagates to the caller, and the finally block
 * disconnects either way.
 */
package elrero.app;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL and returns its body as text. Failures throw; every caller catches.
 */
public class HttpClass {
    public static String data(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            input.close();
            return output.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
