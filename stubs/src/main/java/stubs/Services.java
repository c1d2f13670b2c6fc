package stubs;

import java.net.URI;

import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.BlobStoreContext;

/**
 * Starts, on this machine, the services the app talks to: s3proxy as the S3 server (port 8000,
 * in-memory, the bucket demo-apps-bucket, any credentials), the PDF text server (port 8001) and
 * the processing backend stand-in, which reads the uploads from the same store.
 */
public class Services {
    static final String BUCKET_NAME = "demo-apps-bucket";

    public static void main(String[] args) throws Exception {
        BlobStore blobStore = ContextBuilder.newBuilder("transient").build(BlobStoreContext.class).getBlobStore();
        blobStore.createContainerInLocation(null, BUCKET_NAME);
        S3Proxy s3Proxy = S3Proxy.builder()
                .blobStore(blobStore)
                .endpoint(URI.create("http://localhost:8000"))
                .awsAuthentication(AuthenticationType.NONE, null, null)
                .build();
        s3Proxy.start();
        PdfTextServer.start(8001);
        new ProcessingBackend(blobStore, "jdbc:postgresql://localhost:5432/viena_db", "YOUR_DB_USER", "YOUR_DB_PASSWORD").run();
    }
}
