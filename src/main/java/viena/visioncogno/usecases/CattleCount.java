/*
 * Fetches a cattle-count result in two stages that share this instance's Timer and completed
 * field. A background task first waits for the server to assign an image/video id to the uploaded
 * file. Once it has an id, the Timer fires every 5 s after an initial 5 s delay, and each tick
 * launches a task that queries the count and shows the returned map in extractedTextRes.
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

class CattleCount {
    private Timer myTimer = new Timer();
    /**
     * Holds the latest completed value taken from a result map. It is written after each query,
     * checked before the next one, and stays 0 until a map supplies it.
     */
    private volatile int completed = 0;
    private VienaAppActivity vienaAppActivity;

    CattleCount(VienaAppActivity vienaAppActivity) {
        this.vienaAppActivity = vienaAppActivity;
    }

    void queryCattleCountResultFromVienaDB(final String fileNameWithUUID) {
        new AsyncTask<Void, Void, Long>() {
            long imageVideoId = 0;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Long doInBackground(Void... voids) {
                try {
                    // At most 10 lookups, each after a 3 s sleep, so it gives up after about 30 s.
                    // A positive id stops the loop at the next check, and an interrupt returns the
                    // last id read.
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
                if (aLong <= 0) {
                    vienaAppActivity.extractedTextRes.setText("{\"output\":\"No result found\"}");
                    myTimer.cancel();
                    return;
                }

                scheduleCattleCountFromVienaDB(aLong);
            }
        }.executeOnExecutor(Global.executor);
    }

    private void scheduleCattleCountFromVienaDB(long imageVideoId) {
        CattleCountTimerTask cattleCountTimerTask = new CattleCountTimerTask(imageVideoId);
        myTimer.schedule(cattleCountTimerTask, 5000, 5000);
    }

    class CattleCountTimerTask extends TimerTask {
        long imageVideoId;
        MyAsyncTask asyncTask;

        CattleCountTimerTask(long imageVideoId) {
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

                // Cancellation lags one tick. If completed arrives with the 15 s result, the 20 s
                // tick cancels the Timer but still queries and repaints, and no further tick
                // follows.
                if (completed > 0) {
                    myTimer.cancel();
                }
            }

            @Override
            protected Map doInBackground(Void... voids) {
                return VienaDBUtil.queryCattleCount(imageVideoId);
            }

            @Override
            protected void onPostExecute(Map map) {
                try {
                    // The cast needs an Integer value. A missing key or another type throws, is
                    // logged, and leaves completed as it was, so polling continues.
                    completed = (int) map.get("completed");
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }

                vienaAppActivity.extractedTextRes.setText(map.toString());
            }
        }
    }
}
