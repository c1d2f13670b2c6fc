/*
 * Uploads a camera Bitmap to S3 off the UI thread, then on the UI thread writes the outcome into
 * the activity's extractedTextRes view. On success it passes the same uuid, file name, app type
 * and bucket prefix to TriggerProcess, which registers a processing run and then polls for the
 * use-case result under the key uuid + "_" + file name.
 */
package viena.visioncogno.s3;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import viena.visioncogno.VienaAppActivity;
import viena.visioncogno.usecases.TriggerProcess;

public class UploadCameraImgToS3AndProcess extends AsyncTask<Object, String, Boolean> {
    private Bitmap bitmap;
    private String uuidStr;
    private String fileName;
    private VienaAppActivity vienaAppActivity;
    private String appType;
    private String s3BucketPrefix;

    public UploadCameraImgToS3AndProcess(VienaAppActivity vienaAppActivity, String uuidStr, Bitmap bitmap, String fileName, String appType, String s3BucketPrefix) {
        this.vienaAppActivity = vienaAppActivity;
        this.uuidStr = uuidStr;
        this.bitmap = bitmap;
        this.fileName = fileName;
        this.appType = appType;
        this.s3BucketPrefix = s3BucketPrefix;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Object[] objects) {
        // Inputs come from the constructor fields rather than the execute arguments, and the
        // returned flag alone decides whether processing is triggered.
        return new S3Upload().uploadBitmapToS3(uuidStr, bitmap, fileName, s3BucketPrefix);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (!result){
            vienaAppActivity.extractedTextRes.setText("Failed to upload to S3");
            return;
        }
        vienaAppActivity.extractedTextRes.setText("Successfully uploaded to S3" + "\n" + "Please wait for response...");

        TriggerProcess triggerProcess = new TriggerProcess(vienaAppActivity, appType, s3BucketPrefix);
        triggerProcess.triggerProcessAtVienaDBAndQueryForResult(uuidStr, fileName);
    }
}
