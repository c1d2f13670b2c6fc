package viena.visioncogno.utils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import viena.visioncogno.log.Log;

/**
 * Sends a file's bytes to the text-extraction server, whose address is the setting viena.pdf.url.
 */
public class FileUploadUtils {

    /**
     * The file's bytes, or an empty array when it cannot be read.
     */
    public static byte[] getByteArrayFromFilePath(String filePath) {
        try {
            return Files.readAllBytes(new File(filePath).toPath());
        } catch (Exception ex) {
            Log.logExceptionWithSysout(ex);
            return new byte[0];
        }
    }

    /**
     * Posts the bytes and returns the extracted text, or null when the server cannot be reached
     * or refuses them.
     */
    public static String uploadFileToServer(byte[] byteArray, String fileExtension, boolean isImage) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(System.getProperty("viena.pdf.url", "http://localhost:8001/extract")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", (isImage ? "image/" : "application/") + fileExtension.toLowerCase());
            try (OutputStream out = connection.getOutputStream()) {
                out.write(byteArray);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception ex) {
            Log.logExceptionWithSysout(ex);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
