/*
 * Runs in two stages. A background task on Global.executor looks up the image/video id for the
 * uuid-prefixed file name. A found id is passed to a per-call Timer whose ticks each start a task
 * that queries obstructing-object data by id. Each tick writes the map to extractedTextRes and
 * checks its completed entry to decide whether polling stops.
 */
package viena.visioncogno.usecases;

import android.os.AsyncTask;

import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import viena.visioncogno.VienaAppActivity;
import viena.visioncogno.utils.Global;
import viena.visioncogno.utils.VienaDBUtil;

/**
 * Waits for the server to assign an image/video id to the uploaded file, then shows the queried
 * result every 5 s until it reports completed.
 */
class ObstructingObjects {
    private Timer myTimer;
    private VienaAppActivity vienaAppActivity;

    ObstructingObjects(VienaAppActivity vienaAppActivity) {
        this.vienaAppActivity = vienaAppActivity;
    }

    void queryObstructingObjectsResultFromVienaDB(final String fileNameWithUUID) {
        new AsyncTask<Void, Void, Long>() {
            long imageVideoId = 0;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Long doInBackground(Void... voids) {
                try {
                    // The id check runs before the sleep, so there are at most 10 lookups over
                    // about 30 s. An interrupt returns the id read so far.
                    for (int i = 0; i < 10; i++) {
                        if (imageVideoId > 0) {
                            break;
                        }
                        Thread.sleep(3000);
                        imageVideoId = VienaDBUtil.queryForImageVideoId(fileNameWithUUID);
                    }
                } catch (InterruptedException e) {
                    System.out.println(e.getMessage());
                }
                return imageVideoId;
            }

            @Override
            protected void onPostExecute(Long aLong) {
                System.out.println(new Date() + "\t imageVideoId: " + aLong);
                // No Timer has been created on this path, so nothing needs cancelling before
                // returning.
                if (aLong <= 0) {
                    vienaAppActivity.extractedTextRes.setText("{\"output\":\"No result found\"}");
                    return;
                }

                scheduleObstructingObjectsFromVienaDB(aLong);
            }
        }.executeOnExecutor(Global.executor);
    }

    private void scheduleObstructingObjectsFromVienaDB(long imageVideoId) {
        ObstructingObjectsTimerTask obstructingObjectsTimerTask = new ObstructingObjectsTimerTask(imageVideoId);
        // Each call gets its own Timer; the poll that shows a completed result cancels it.
        myTimer = new Timer();
        myTimer.schedule(obstructingObjectsTimerTask, 5000, 5000);
    }

    class ObstructingObjectsTimerTask extends TimerTask {
        long imageVideoId;
        MyAsyncTask asyncTask;

        ObstructingObjectsTimerTask(long imageVideoId) {
            this.imageVideoId = imageVideoId;
        }

        @Override
        public void run() {
            asyncTask = new MyAsyncTask();
            asyncTask.execute();
        }

        final class MyAsyncTask extends AsyncTask<Void, Void, Map> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map doInBackground(Void... voids) {
                return VienaDBUtil.queryObstructingObjects(imageVideoId);
            }

            @Override
            protected void onPostExecute(Map map) {
                vienaAppActivity.extractedTextRes.setText(map.toString());
                // The instanceof test skips the cast when the value is absent or not an Integer,
                // so polling simply continues. Because the cancel follows the display that
                // reported completion, no extra query runs after it.
                if (map.get("completed") instanceof Integer && (Integer) map.get("completed") > 0) {
                    myTimer.cancel();
                }
            }
        }
    }
}
