/*
 * Lists video tutorials and plays one in a VideoView with a play button, seek bar and time label.
 * onCreate binds the views, wires the listeners and requests the tutorial list. The reply fills
 * items, refreshes the adapter, starts the first video and marks row 0 selected. playVideo starts
 * playback and a 500 ms loop on a main-looper handler that maps position onto a 0 to 1000 seek bar
 * scale. The seeking flag is set during a drag and keeps the loop off the thumb; releasing the
 * drag seeks the video.
 */
package com.welsarex.miu.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.adapter.VideoTutorialAdapter;
import com.welsarex.miu.model.VideoTutorialItem;
import com.welsarex.miu.util.HttpRequestUtil;
import com.welsarex.miu.util.PrefsUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SingleTargetCallback;
import unnamed.VideoControlClickListener;
import unnamed.VideoTutorialCompletionListener;

public class VideoTutorialActivity extends AppCompatActivity {

    public final String baseUrl = "https://service.example/";
    public RecyclerView recyclerView;
    public VideoView videoView;
    public ImageButton playButton;
    public final ArrayList<VideoTutorialItem> items = new ArrayList<>();
    public VideoTutorialAdapter adapter;
    public ImageView flipScreenButton;
    public TextView timeText;
    public SeekBar seekBar;
    /**
     * Bound to the main looper, so the progress loop touches views on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared between the seek bar listener and the progress loop.
     */
    public boolean seeking = false;
    public static final int startOffset = 0;


    /**
     * Null or empty URLs are ignored. Each call posts its own progress loop, and that loop stops
     * itself as soon as playback stops. During a drag it only waits.
     */
    public final void playVideo(String videoUrl) {
        if (videoUrl == null || videoUrl.isEmpty()) return;
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.requestFocus();
        videoView.start();
        // Shows the pause icon because playback has just been started.
        playButton.setImageResource(R.drawable.ic_pause_video_t);

        Runnable update = new Runnable() {
            @Override
            public void run() {
                // The loop ends once playback stops: nothing reposts it. Only a later
                // playVideo call starts it again. During a drag it keeps waiting.
                if (videoView != null && videoView.isPlaying() && !seeking) {
                    int current = videoView.getCurrentPosition();
                    int total = videoView.getDuration();
                    // Before the duration is known it may be zero or less; this skips the update
                    // but keeps looping.
                    if (total > 0) {
                        // Long math avoids int overflow past about 35 minutes; 30,000 of 120,000
                        // ms gives 250.
                        int progress = (int) ((current * 1000L) / total);
                        seekBar.setProgress(progress);
                        updateTimeText(current, total);
                    }
                    handler.postDelayed(this, 500);
                } else if (videoView != null && videoView.isPlaying()) {
                    handler.postDelayed(this, 500);
                }
            }
        };

        handler.post(update);
    }

    public final void updateTimeText(int current, int total) {
        // Shows both positions as mm:ss
        String cur = String.format(Locale.getDefault(), "%02d:%02d", (current / 1000) / 60, (current / 1000) % 60);
        // Minutes are not capped at 59; 125,000 ms gives 02:05 and 3,725,000 ms gives 62:05.
        String tot = String.format(Locale.getDefault(), "%02d:%02d", (total / 1000) / 60, (total / 1000) % 60);
        timeText.setText(cur + " / " + tot);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and layout inflation, where a theme must be set to reach
        // the inflated views.
        App.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_tutorial);

        ImageView back = findViewById(R.id.iv_back);
        recyclerView = findViewById(R.id.rv_video_tutorials);
        videoView = findViewById(R.id.video_view);
        playButton = findViewById(R.id.btn_toggle_play);
    timeText = findViewById(R.id.tv_time);
    seekBar = findViewById(R.id.seek_progress);
        flipScreenButton = findViewById(R.id.iv_flip_screen);

    // One listener class serves back, flip and play, told apart by modes 1, 2 and 0.
    back.setOnClickListener(new VideoControlClickListener(this, 1));

        // The flip button is optional in the layout, so it is wired only when present.
        if (flipScreenButton != null) {
            flipScreenButton.setOnClickListener(new VideoControlClickListener(this, 2));
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A tapped row plays through PositionItemClickListener, which reads the activity from the
        // listener's target.
        adapter = new VideoTutorialAdapter(this, items, new SingleTargetCallback(this, 0));
        recyclerView.setAdapter(adapter);

        playButton.setOnClickListener(new VideoControlClickListener(this, 0));

        seekBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    int total = videoView.getDuration();
                    if (total > 0) {
                        // Uses the loop's 1000 scale: progress 500 of 80,000 ms gives 40,000. Only
                        // the label moves during a drag.
                        float pct = progress / 1000f;
                        int seekTo = (int) (pct * total);
                        updateTimeText(seekTo, videoView.getDuration());
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                // While this is set, the update loop does not move the thumb.
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                // The video seeks once, on release, not on every change.
                int total = videoView.getDuration();
                if (total > 0) {
                    float pct = seekBar.getProgress() / 1000f;
                    int seekTo = (int) (pct * total);
                    videoView.seekTo(seekTo);
                }
                // Clearing the flag lets the loop move the thumb again.
                seeking = false;
            }
        });

        videoView.setOnPreparedListener(new VideoPreparedListener(this));

        videoView.setOnCompletionListener(new VideoTutorialCompletionListener(this));

        HttpRequestUtil.sendRequest(
                baseUrl + "misc/video-tutorials/",
                "GET",
                PrefsUtil.getToken(this),
                new HashMap<>(),
                new HttpRequestUtil.HttpCallback() {
                    @Override
                    public void onSuccess(String body) {
                        try {
                            JSONObject resp = new JSONObject(body);
                            JSONArray arr = resp.optJSONArray("items");
                            // A reply without an items array leaves the current list and adapter
                            // as they were.
                            if (arr == null) return;
                            items.clear();
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject jo = arr.getJSONObject(i);
                                String id = jo.optString("id", "");
                                String title = jo.optString("title", "");
                                String desc = jo.optString("description", "");
                                String videoUrl = jo.optString("video_url", "");
                                // Entries without a title or URL are dropped; 5 entries with one
                                // URL missing give 4 rows.
                                if (!title.isEmpty() && !videoUrl.isEmpty()) {
                                    items.add(new VideoTutorialItem(id, title, desc, videoUrl));
                                }
                            }
                            adapter.notifyDataSetChanged();
                            if (!items.isEmpty()) {
                                playVideo(items.get(0).getVideoUrl());
                                // Select the first tutorial in the list
                                if (adapter.items.size() > 0) {
                                    int previous = adapter.selectedPosition;
                                    adapter.selectedPosition = 0;
                                    // The previous row is redrawn only if it was a different row,
                                    // and -1 means nothing was selected.
                                    if (previous != -1 && previous != 0) {
                                        adapter.notifyItemChanged(previous);
                                    }
                                    adapter.notifyItemChanged(0);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Failures are ignored, so the list keeps whatever it held before.
                    @Override
                    public void onFailure(IOException e) {
                    }
                }
        );

    }

}
