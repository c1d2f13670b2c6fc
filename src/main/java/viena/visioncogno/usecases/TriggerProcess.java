/*
 * Starts server-side processing for an uploaded file and then hands off to the use case that
 * fetches its result. A background task on Global.executor inserts a process row built from the
 * app type and S3 prefix. When the insert returns, queryForResult runs on the UI thread, chooses
 * the use-case class by appType and gives it the key uuid + "_" + file name, after which that
 * class runs its own tasks.
 */
package viena.visioncogno.usecases;

import android.os.AsyncTask;

import viena.visioncogno.VienaAppActivity;
import viena.visioncogno.utils.Global;
import viena.visioncogno.utils.VienaDBUtil;

public class TriggerProcess {
    private VienaAppActivity vienaAppActivity;
    private String appType;
    private String s3BucketPrefix;

    public TriggerProcess(VienaAppActivity vienaAppActivity, String appType, String s3BucketPrefix) {
        this.vienaAppActivity = vienaAppActivity;
        this.appType = appType;
        this.s3BucketPrefix = s3BucketPrefix;
    }

    public void triggerProcessAtVienaDBAndQueryForResult(final String uuidStr, final String fileName) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Integer doInBackground(Void... voids) {
                // Both appType and the prefix pass through escapeSql before being placed inside
                // quotes. The s3_details column receives a JSON object whose PREFIX field holds
                // the escaped prefix, and status is set to TRUE.
                return VienaDBUtil.triggerProcessAtVienaDB("INSERT INTO process (name, s3_details, status) VALUES('" + escapeSql(appType) +
                        "', '{\"ACCESS_KEY\": \"YOUR_ACCESS_KEY\", \"SECRET_KEY\": \"YOUR_SECRET_KEY\", \"BUCKET_NAME\": \"demo-apps-bucket\", \"PREFIX\": \"" + escapeSql(s3BucketPrefix) + "\"}', TRUE);");
            }

            @Override
            protected void onPostExecute(Integer processId) {
                // Result polling starts only after the insert call has returned, whatever value it
                // produced.
                queryForResult(uuidStr, fileName);
            }
        }.executeOnExecutor(Global.executor);
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        // String.valueOf turns null into the text null rather than throwing. For example, it's
        // becomes it''s.
        return String.valueOf(value).replace("'", "''");
    }

    private void queryForResult(String uuidStr, String fileName) {
        // Matching ignores case and the first match wins; an appType equal to none of the eight
        // Global constants starts no query. For example, uuid abc and file img.jpg give the key
        // abc_img.jpg.
        if (appType.equalsIgnoreCase(Global.TC_ICON)) {
            TextCogno textCogno = new TextCogno(vienaAppActivity);
            textCogno.queryTextCognoResultFromVienaDB(uuidStr + "_" + fileName);
        } else if (appType.equalsIgnoreCase(Global.OS_ICON)) {
            ObjectScanner objectScanner = new ObjectScanner(vienaAppActivity);
            objectScanner.queryObjectScannerResultFromVienaDB(uuidStr + "_" + fileName);
        } else if (appType.equalsIgnoreCase(Global.NPR_ICON)) {
            NumberPlate numberPlate = new NumberPlate(vienaAppActivity);
            numberPlate.queryNumberPlateResultFromVienaDB(uuidStr + "_" + fileName);
        } else if (appType.equalsIgnoreCase(Global.NUTRITION_ICON)) {
            NutritionInfo nutritionInfo = new NutritionInfo(vienaAppActivity);
            nutritionInfo.queryNutritionInfoResultFromVienaDB(uuidStr + "_" + fileName);
        } else if (appType.equalsIgnoreCase(Global.ID_ICON)) {
            IntrusionDetection intrusionDetection = new IntrusionDetection(vienaAppActivity);
            intrusionDetection.queryIntrusionResultFromVienaDB(uuidStr + "_" + fileName);
        } else if (appType.equalsIgnoreCase(Global.SW_ICON)) {
            SafetyWear safetyWear = new SafetyWear(vienaAppActivity);
            safetyWear.querySafetyWearResultFromVienaDB(uuidStr + "_" + fileName);
        } else if (appType.equalsIgnoreCase(Global.OO_ICON)) {
            ObstructingObjects obstructingObjects = new ObstructingObjects(vienaAppActivity);
            obstructingObjects.queryObstructingObjectsResultFromVienaDB(uuidStr + "_" + fileName);
        } else if (appType.equalsIgnoreCase(Global.CC_ICON)) {
            CattleCount cattleCount = new CattleCount(vienaAppActivity);
            cattleCount.queryCattleCountResultFromVienaDB(uuidStr + "_" + fileName);
        }
    }
}
