/*
 * Shows an object-scanner result once. A background task on Global.executor waits a fixed 15 s,
 * queries by the uuid-prefixed file name passed in by TriggerProcess, and then puts the returned
 * map's text into extractedTextRes on the UI thread.
 */
package viena.visioncogno.usecases;

import android.os.AsyncTask;

import java.util.Map;

import viena.visioncogno.VienaAppActivity;
import viena.visioncogno.utils.Global;
import viena.visioncogno.utils.VienaDBUtil;

class ObjectScanner {
    private VienaAppActivity vienaAppActivity;

    ObjectScanner(VienaAppActivity vienaAppActivity) {
        this.vienaAppActivity = vienaAppActivity;
    }

    void queryObjectScannerResultFromVienaDB(String fileName) {
        new AsyncTask<Void, Void, Map>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map doInBackground(Void... voids) {
                try {
                    // The lookup runs exactly once after this wait. If the sleep is interrupted,
                    // the stack trace is printed and the query starts right away.
                    Thread.sleep(15000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return VienaDBUtil.queryObjectScanner(fileName);
            }

            @Override
            protected void onPostExecute(Map map) {
                vienaAppActivity.extractedTextRes.setText(map.toString());
            }
        }.executeOnExecutor(Global.executor);

    }
}
