/*
 * Polls over one JDBC connection and reopens it a second after any SQL failure. For each pending
 * row it lists the bucket under PREFIX plus a slash. It writes a result only when the image_video
 * insert returns an id, so a file name that is already registered gets no second result. The
 * output is built from the blob's bytes, not from any analysis.
 */
package stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.imageio.ImageIO;

import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.domain.StorageMetadata;
import org.jclouds.blobstore.options.ListContainerOptions;

/**
 * A plain stand-in for the processing backend, with no vision in it. Each second it takes the
 * process rows still marked TRUE, registers every object uploaded under the row's PREFIX in
 * image_video (file_name = uuid_fileName), writes a completed result whose output is computed from
 * the file itself (its name, byte count and image size), and marks the row FALSE.
 */
class ProcessingBackend {
    private final BlobStore blobStore;
    private final String url;
    private final String user;
    private final String password;

    ProcessingBackend(BlobStore blobStore, String url, String user, String password) {
        this.blobStore = blobStore;
        this.url = url;
        this.user = user;
        this.password = password;
    }

    void run() throws InterruptedException {
        while (true) {
            try (Connection connection = DriverManager.getConnection(url, user, password)) {
                while (true) {
                    processPendingRows(connection);
                    Thread.sleep(1000);
                }
            } catch (java.sql.SQLException ex) {
                System.out.println("processing backend: " + ex.getMessage());
                Thread.sleep(1000);
            }
        }
    }

    private void processPendingRows(Connection connection) throws java.sql.SQLException {
        try (PreparedStatement rows = connection.prepareStatement(
                "SELECT id, name, s3_details->>'BUCKET_NAME', s3_details->>'PREFIX' FROM process WHERE status ORDER BY id")) {
            ResultSet process = rows.executeQuery();
            while (process.next()) {
                String prefix = process.getString(4) + "/";
                for (StorageMetadata object : blobStore.list(process.getString(3), ListContainerOptions.Builder.prefix(prefix).recursive())) {
                    register(connection, process.getInt(1), process.getString(2), process.getString(3), object.getName(), prefix);
                }
                try (PreparedStatement done = connection.prepareStatement("UPDATE process SET status = FALSE WHERE id = ?")) {
                    done.setInt(1, process.getInt(1));
                    done.executeUpdate();
                }
            }
        }
    }

    private void register(Connection connection, int processId, String appType, String bucket, String key, String prefix) throws java.sql.SQLException {
        String fileName = key.substring(prefix.length());
        try (PreparedStatement insert = connection.prepareStatement(
                "INSERT INTO image_video (file_name, process_id) VALUES (?, ?) ON CONFLICT (file_name) DO NOTHING RETURNING id")) {
            insert.setString(1, fileName);
            insert.setInt(2, processId);
            ResultSet id = insert.executeQuery();
            if (!id.next()) {
                return; // registered by an earlier row
            }
            try (PreparedStatement result = connection.prepareStatement(
                    "INSERT INTO result (image_video_id, output, completed) VALUES (?, ?, 1)")) {
                result.setInt(1, id.getInt(1));
                result.setString(2, describe(appType, bucket, key, fileName));
                result.executeUpdate();
            }
        }
    }

    private String describe(String appType, String bucket, String key, String fileName) {
        try (InputStream in = blobStore.getBlob(bucket, key).getPayload().openStream()) {
            byte[] bytes = in.readAllBytes();
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            String size = image == null ? "not an image" : image.getWidth() + "x" + image.getHeight() + " pixels";
            return appType + ": " + fileName + ", " + bytes.length + " bytes, " + size;
        } catch (Exception ex) {
            return appType + ": " + fileName + ", unreadable: " + ex.getMessage();
        }
    }
}
