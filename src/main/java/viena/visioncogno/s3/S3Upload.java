/*
 * Uploads an image or a file to one fixed bucket under the key prefix/uuid_fileName and reports
 * whether the put succeeded. Each public method builds a request body and hands it to putObject.
 * putObject builds a new client on every call. If the viena.s3.endpoint system property is set, it
 * points that client at that endpoint. The client is closed after its single put.
 */
package viena.visioncogno.s3;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.core.checksums.RequestChecksumCalculation;
import software.amazon.awssdk.core.sync.RequestBody;
import software.amazon.awssdk.http.urlconnection.UrlConnectionHttpClient;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.S3ClientBuilder;
import software.amazon.awssdk.services.s3.model.PutObjectRequest;
import viena.visioncogno.log.Log;

/**
 * Puts an image into the bucket the processing server reads, as s3BucketPrefix/uuid_fileName. The
 * setting viena.s3.endpoint points it at an S3-compatible server instead of AWS.
 */
public class S3Upload {
    private static final String BUCKET_NAME = "demo-apps-bucket";

    public boolean uploadBitmapToS3(String uuidStr, Bitmap bitmap, String fileName, String s3BucketPrefix) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The bitmap is always encoded as JPEG at quality 100 in memory, whatever extension
        // fileName carries.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        return putObject(uuidStr, fileName, s3BucketPrefix, RequestBody.fromBytes(jpeg.toByteArray()));
    }

    public boolean uploadObjectToS3(String uuidStr, File filePath, String fileName, String s3BucketPrefix) {
        return putObject(uuidStr, fileName, s3BucketPrefix, RequestBody.fromFile(filePath));
    }

    private boolean putObject(String uuidStr, String fileName, String s3BucketPrefix, RequestBody body) {
        S3ClientBuilder builder = S3Client.builder()
                .region(Region.US_EAST_1)
                .credentialsProvider(StaticCredentialsProvider.create(AwsBasicCredentials.create("YOUR_ACCESS_KEY", "YOUR_SECRET_KEY")))
                .httpClient(UrlConnectionHttpClient.create())
                .requestChecksumCalculation(RequestChecksumCalculation.WHEN_REQUIRED);
        // The property is read on every upload, so changing it at run time redirects the next
        // call.
        String endpoint = System.getProperty("viena.s3.endpoint");
        if (endpoint != null) {
            // Path-style addressing puts the bucket name in the URL path instead of the host, so
            // the bucket need not resolve as a subdomain of the override host.
            builder.endpointOverride(URI.create(endpoint)).forcePathStyle(true);
        }
        try (S3Client s3 = builder.build()) {
            // For example, prefix CC, uuid abc and file name 5.jpg give the key CC/abc_5.jpg.
            s3.putObject(PutObjectRequest.builder().bucket(BUCKET_NAME).key(s3BucketPrefix + "/" + uuidStr + "_" + fileName).build(), body);
            return true;
        } catch (Exception ex) {
            Log.logExceptionWithSysout(ex);
            return false;
        }
    }
}
