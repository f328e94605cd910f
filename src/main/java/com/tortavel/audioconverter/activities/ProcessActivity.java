/*
 * Runs one conversion batch on a background thread and shows its progress. The format and the list
 * of temp-file paths arrive as the "format" and "pathList" extras, the same keys StepActivity
 * sets. A ConvertTo built from that format converts each path, while the callbacks post progress,
 * the last finished path and the completed screen to the UI thread. The back and stop buttons
 * cancel the batch, and so does destruction of the activity.
 */
package com.tortavel.audioconverter.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.appodeal.ads.Appodeal;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.tortavel.audioconverter.AudioManager.AudioFormat;
import com.tortavel.audioconverter.AudioManager.ConvertTo;
import com.tortavel.audioconverter.R;
import com.tortavel.audioconverter.SharedHelper;
import com.tortavel.audioconverter.dialogs.RateDialog;

import java.util.List;

public class ProcessActivity extends AppCompatActivity {


    ConvertTo convertTo;
    CircleProgressBar circleProgressBar;
    TextView statusPath;
    /**
     * Set on the worker thread by onError and read once in onFinish to choose the closing toast.
     */
    boolean failed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process);

        findViewById(R.id.back).setOnClickListener(view -> Exit());
        findViewById(R.id.stop).setOnClickListener(view -> Exit());


        Appodeal.setBannerViewId(R.id.banner);
        Appodeal.show(this, Appodeal.BANNER_VIEW);

        statusPath = findViewById(R.id.status_path);
        circleProgressBar = findViewById(R.id.circle_progressbar);


        circleProgressBar.setProgressFormatter(new MyProgressFormatter());


        Intent intent = getIntent();

        if (intent != null) {
            // Created here, before the worker starts, so that Exit can always cancel it.
            convertTo = ConvertTo.Load(this, (AudioFormat) intent.getSerializableExtra("format"));
            // Begin blocks until every file is done, so the whole batch runs inside this
            // background task.
            AsyncTask.execute(() -> {

                if (Thread.interrupted()) return;



                List<String> pathList = intent.getStringArrayListExtra("pathList");

                // The bar's maximum is the file count. It is posted to the UI thread because views
                // may not be touched from the worker.
                runOnUiThread(() -> circleProgressBar.setMax(pathList.size()));
                convertTo.addPath(pathList);

                convertTo.Begin(new ConvertTo.IConvertCallBack() {
                    @Override
                    public void onFinish() {
                        runOnUiThread(() -> {
                            Toast.makeText(ProcessActivity.this, failed ? "Some files could not be converted." : "All process completed with successfully.", Toast.LENGTH_SHORT).show();
                            TextView btn = findViewById(R.id.btn_title);
                            btn.setText("Exit");
                            TextView title = findViewById(R.id.title);
                            title.setText("Completed...");
                            findViewById(R.id.done).setVisibility(View.VISIBLE);
                            statusPath.setVisibility(View.GONE);
                            findViewById(R.id.success_text).setVisibility(View.VISIBLE);
                            circleProgressBar.setVisibility(View.GONE);

                            // RateDialog appears after each completed batch until the "rate" flag
                            // is stored as true.
                            if (!SharedHelper.getRate(ProcessActivity.this)) {
                                RateDialog dia = new RateDialog(ProcessActivity.this);
                                dia.show();
                            }
                        });

                    }

                    @Override
                    public void onError() {
                        // Only records the failure. The bar does not advance, so when a file fails
                        // the bar ends short of its maximum.
                        failed = true;
                    }

                    @Override
                    public void onEachFinish(String path) {
                        runOnUiThread(() -> {
                            // Progress is a running count of converted files, raised by one on the
                            // UI thread, where every update runs in order.
                            circleProgressBar.setProgress(circleProgressBar.getProgress() + 1);
                            statusPath.setText(path);
                        });
                    }
                });
            });
        }
    }

    private void Exit() {
        // convertTo stays null only when the activity was started without an intent.
        if (convertTo != null) {
            convertTo.Cancel();
        }
        finish();
        // The ad is shown after cancel and finish, so it appears whether or not the batch had
        // completed.
        Appodeal.show(this, Appodeal.REWARDED_VIDEO);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving by the system's back, too, stops the batch, so that onFinish never shows the
        // completed screen and RateDialog on a destroyed activity.
        if (convertTo != null) {
            convertTo.Cancel();
        }
    }


    /**
     * Shows progress as a whole percentage: 3 of 4 gives 0.75 * 100 = 75, printed as "75%". With
     * max 0, 0/0 in float is NaN, which casts to 0.
     */
    private static final class MyProgressFormatter implements CircleProgressBar.ProgressFormatter {
        private static final String DEFAULT_PATTERN = "%d%%";

        @Override
        public CharSequence format(int progress, int max) {
            return String.format(DEFAULT_PATTERN, (int) ((float) progress / max * 100));
        }
    }

}
