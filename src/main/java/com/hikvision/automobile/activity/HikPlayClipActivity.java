/*
 * Lets the user cut a piece out of a phone video, copying its samples without re-encoding, and
 * file the result in the local album. onCreate reads the path and start time, rejects videos whose
 * length is unreadable or shorter than the shortest clip, and wires the seek bar before
 * setClipDuration and loadThumbs run. Frame extraction, cutting and saving all run on one
 * single-thread executor, so a clip waits for the strip's frames to finish. Each task returns to
 * the UI thread to draw or report. The fields mClipStart, mClipDuration, mTotalSeconds and
 * mStartTime are set on the UI thread and read by both threads.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.fragment.VideoClipDurationPickerFragment;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.utils.DBUtil;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.HikLog;

import org.xutils.ex.DbException;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频剪辑
 * <p>
 * Cuts a 15 s, 30 s or 1 min piece out of a video saved on the phone and keeps it beside the
 * other saved videos (Config.EXTERNAL_PATH), with its thumbnail, in the local album. The start of
 * the piece is picked on a strip of frames, which are kept in FileUtil.getClipThumbPath for the
 * next visit; the length in VideoClipDurationPickerFragment, whose rows this screen handles. The
 * piece is copied sample by sample from the key frame at or before its start, so nothing is
 * encoded again. The clip is named after its own start time ("yyyyMMdd_HHmmss"), the video's
 * start time plus the offset of the piece.
 */
public class HikPlayClipActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = HikPlayClipActivity.class.getSimpleName();

    /** 视频文件路径 */
    public static final String PARAM_CLIP_PATH = "param_clip_path";
    /** 视频开始时间 "yyyy-MM-dd HH:mm:ss" */
    public static final String PARAM_CLIP_START_TIME = "param_clip_start_time";

    /** The clip lengths the picker offers, in seconds; the shortest is the default. */
    private static final int[] CLIP_DURATIONS = {15, 30, 60};

    /** Frames on the strip, spread evenly over the video. */
    private static final int THUMB_COUNT = 8;

    /**
     * The smallest sample buffer clipVideo allocates; a larger KEY_MAX_INPUT_SIZE from any copied
     * track replaces it.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;

    private String mPath;
    /** The video's start time in epoch milliseconds, 0 when unknown. */
    private long mStartTime;
    /**
     * Whole seconds of video, rounded down from the metadata duration; after onCreate passes its
     * checks it is at least CLIP_DURATIONS[0], so the divisions by it cannot hit zero.
     */
    private long mTotalSeconds;
    /** Bytes per second of the video, for the size estimates. */
    private long mBytesPerSecond;

    /**
     * Always one of CLIP_DURATIONS, because only onDurationPicked and onCreate set it, each with a
     * value from that set.
     */
    private int mClipDuration = CLIP_DURATIONS[0];
    /** Offset of the clip in the video, in seconds. */
    private int mClipStart;

    private SeekBar sbClipStart;
    private TextView tvClipTime;
    private TextView tvClipDuration;
    private ImageView ivClipFrame;
    private LinearLayout llClipThumbs;
    private View btnClip;

    private VideoClipDurationPickerFragment mDurationPicker;

    /**
     * Owned by this screen and shut down with it, which interrupts a thumbnail or clip task that
     * is still running.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hik_play_clip);
        initTitleBar(getString(R.string.scr_clip_title));

        mPath = getIntent().getStringExtra(PARAM_CLIP_PATH);
        // A missing or unparsable start-time extra gives 0, so the time is then taken from the
        // file itself. If that also gives 0, times are shown as offsets and the clip is named
        // after the moment of cutting.
        mStartTime = FileUtil.parseYMDToTime(getIntent().getStringExtra(PARAM_CLIP_START_TIME));
        if (mStartTime == 0) {
            mStartTime = FileUtil.getFileTimeInMillis(mPath);
        }

        sbClipStart = (SeekBar) findViewById(R.id.sb_clip_start);
        tvClipTime = (TextView) findViewById(R.id.tv_clip_time);
        tvClipDuration = (TextView) findViewById(R.id.tv_clip_duration);
        ivClipFrame = (ImageView) findViewById(R.id.iv_clip_frame);
        llClipThumbs = (LinearLayout) findViewById(R.id.ll_clip_thumbs);
        btnClip = findViewById(R.id.btn_clip);
        findViewById(R.id.rl_clip_duration).setOnClickListener(this);
        btnClip.setOnClickListener(this);

        // Checked before any size estimate, since mBytesPerSecond divides by the length derived
        // here.
        long durationMillis = readDurationMillis(mPath);
        if (durationMillis < 0) {
            showToastFailure(this, getString(R.string.video_clip_not_support));
            finish();
            return;
        }
        mTotalSeconds = durationMillis / 1000;
        if (mTotalSeconds < CLIP_DURATIONS[0]) {
            showToastFailure(this, getString(R.string.scr_clip_too_short, CLIP_DURATIONS[0]));
            finish();
            return;
        }
        // Example: a 600,000,000-byte file of 300 s gives 2,000,000 bytes per second. startClip
        // then asks for 60,000,000 bytes free before cutting 30 s.
        mBytesPerSecond = new File(mPath).length() / mTotalSeconds;

        // The listener is set before setClipDuration so that its setProgress call also updates
        // mClipStart and the shown range.
        sbClipStart.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mClipStart = progress;
                showClipRange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        setClipDuration(mClipDuration);
        loadThumbs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mExecutor.shutdownNow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_clip_duration) {
            // The picker's rows carry the ids rl_15s, rl_30s and rl_1m, and their clicks land
            // here, in this activity's onClick.
            showDurationPicker();
        } else if (id == R.id.rl_15s) {
            onDurationPicked(15);
        } else if (id == R.id.rl_30s) {
            onDurationPicked(30);
        } else if (id == R.id.rl_1m) {
            onDurationPicked(60);
        } else if (id == R.id.btn_clip) {
            startClip();
        }
    }

    /**
     * The video's length in milliseconds, or -1 when it cannot be read.
     */
    private static long readDurationMillis(String path) {
        // Both an empty path and every failure to read the metadata give -1, which onCreate treats
        // as an unsupported video.
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A non-numeric duration throws NumberFormatException, which the catch below turns
            // into -1.
            return duration == null ? -1 : Long.parseLong(duration);
        } catch (Exception e) {
            HikLog.errorLog(TAG, "readDurationMillis " + e.getMessage());
            return -1;
        } finally {
            // The retriever is released on every path, including the early returns inside the try.
            release(retriever);
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        // A failing release is only logged, so it cannot hide the result or exception of the
        // caller's try block.
        try {
            retriever.release();
        } catch (Exception e) {
            HikLog.errorLog(TAG, "release " + e.getMessage());
        }
    }

    /*************************
     * 剪辑时长与起点
     ***************************/

    private void showDurationPicker() {
        // A second tap while the picker is still showing does nothing, so only one picker exists
        // at a time.
        if (mDurationPicker != null && mDurationPicker.isAdded()) {
            return;
        }
        mDurationPicker = new VideoClipDurationPickerFragment();
        Bundle bundle = new Bundle();
        // The picker gets the byte rate, the video length and the current choice, so it can
        // estimate each option's size and mark the chosen row.
        bundle.putLong("size", mBytesPerSecond);
        bundle.putLong(VideoClipDurationPickerFragment.PARAM_SECONDS, mTotalSeconds);
        bundle.putInt(VideoClipDurationPickerFragment.PARAM_DURATION, mClipDuration);
        mDurationPicker.setArguments(bundle);
        // Allowing state loss lets the dialog show even after the activity's state has been saved,
        // instead of throwing.
        mDurationPicker.showAllowingStateLoss(getSupportFragmentManager());
    }

    private void onDurationPicked(int seconds) {
        if (mDurationPicker != null && mDurationPicker.isAdded()) {
            mDurationPicker.dismissAllowingStateLoss();
        }
        setClipDuration(seconds);
    }

    /**
     * The start can go up to the last whole clip of the video; a start past it moves back.
     */
    private void setClipDuration(int seconds) {
        mClipDuration = seconds;
        if (seconds == 15) {
            tvClipDuration.setText(R.string.lay_clip_15s);
        } else if (seconds == 30) {
            tvClipDuration.setText(R.string.time_30s);
        } else {
            tvClipDuration.setText(R.string.time_1m);
        }
        // Example: a 100 s video with a 60 s clip gives maxStart 40, so a start at 70 moves back
        // to 40. That keeps start plus length within the video.
        int maxStart = (int) (mTotalSeconds - seconds);
        mClipStart = Math.min(mClipStart, maxStart);
        sbClipStart.setMax(maxStart);
        // setProgress calls onProgressChanged only when the value changes, so showClipRange is
        // called explicitly afterwards.
        sbClipStart.setProgress(mClipStart);
        showClipRange();
    }

    /**
     * Shows where the clip begins and ends, as times of day when the video's start time is known,
     * else as offsets in the video; and the strip's frame nearest to its start.
     */
    private void showClipRange() {
        String from;
        String to;
        if (mStartTime == 0) {
            from = formatOffset(mClipStart);
            to = formatOffset(mClipStart + mClipDuration);
        } else {
            // The offset is turned into milliseconds in long arithmetic before it is added to the
            // epoch start time.
            from = FileUtil.parseTimeToYMD(mStartTime + mClipStart * 1000L, "HH:mm:ss");
            to = FileUtil.parseTimeToYMD(mStartTime + (mClipStart + mClipDuration) * 1000L, "HH:mm:ss");
        }
        tvClipTime.setText(getString(R.string.scr_clip_range, from, to));
        // Picks the strip frame whose share of the video holds the start. Example: start 45 s of a
        // 120 s video gives 45 * 8 / 120 = 3, so frame 3.jpg is shown. Nothing is drawn until that
        // file exists.
        showFrame(ivClipFrame, thumbFile((int) (mClipStart * THUMB_COUNT / mTotalSeconds)));
    }

    private static String formatOffset(int seconds) {
        // Offsets are shown as minutes and seconds; 75 s reads "01:15", and a video longer than an
        // hour keeps counting minutes past 59.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /*************************
     * 缩略图
     ***************************/

    private File thumbFile(int index) {
        // Frame files are numbered 0 to THUMB_COUNT - 1 inside a folder that FileUtil derives from
        // the video path, which is how they are found again on the next visit.
        return new File(FileUtil.getClipThumbPath(mPath), index + ".jpg");
    }

    private static void showFrame(ImageView imageView, File file) {
        if (file.exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        }
    }

    /**
     * Makes the frames of the strip that are not kept yet, then shows them all.
     */
    private void loadThumbs() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Frame times are spread evenly from 0. For a 120 s video, frame i is taken at i *
                // 15,000,000 µs, so the last frame is at 105 s rather than the very end.
                long totalMicros = mTotalSeconds * 1000 * 1000;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(mPath);
                    String folder = FileUtil.getClipThumbPath(mPath);
                    for (int i = 0; i < THUMB_COUNT; i++) {
                        File thumb = thumbFile(i);
                        // Frames kept from an earlier visit are reused and not extracted again.
                        if (thumb.exists()) {
                            continue;
                        }
                        Bitmap frame = retriever.getFrameAtTime(i * totalMicros / THUMB_COUNT,
                                MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (frame != null) {
                            FileUtil.saveBitmap(frame, folder, thumb.getPath(), 60);
                        }
                    }
                } catch (Exception e) {
                    HikLog.errorLog(TAG, "loadThumbs " + e.getMessage());
                } finally {
                    release(retriever);
                }
                // The strip is rebuilt even when extraction failed, showing whatever files exist,
                // and then the large frame is redrawn now that the files may be present.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When isAlive() is false nothing is touched, because this task can finish
                        // after the screen has closed.
                        if (!isAlive()) {
                            return;
                        }
                        llClipThumbs.removeAllViews();
                        for (int i = 0; i < THUMB_COUNT; i++) {
                            ImageView imageView = new ImageView(HikPlayClipActivity.this);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            showFrame(imageView, thumbFile(i));
                            // Width 0 with weight 1 gives each frame an equal share of the row.
                            llClipThumbs.addView(imageView, new LinearLayout.LayoutParams(0,
                                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        }
                        showClipRange();
                    }
                });
            }
        });
    }

    /*************************
     * 剪辑
     ***************************/

    private void startClip() {
        // The free-space check uses the estimated size of the clip from the average byte rate; the
        // actual copy can be somewhat larger because it starts at an earlier key frame.
        if (FileUtil.getAvailableSpace(Config.EXTERNAL_PATH) < mBytesPerSecond * mClipDuration) {
            showToastFailure(this, getString(R.string.scr_clip_no_space));
            return;
        }
        // The button stays disabled until the result comes back, so a second cut cannot be queued
        // while one is running.
        btnClip.setEnabled(false);
        showCustomProgressDialog(getString(R.string.scr_clip_clipping));

        // The clip's start time is the video start plus the offset. Example: 90 s into the video
        // gives mStartTime + 90,000 ms, and for a 30 s piece the name ends in "_30s.mp4".
        final long clipStartTime = mStartTime == 0 ? System.currentTimeMillis() : mStartTime + mClipStart * 1000L;
        final String clipPath = Config.EXTERNAL_PATH + File.separator
                + FileUtil.parseTimeToYMD(clipStartTime, "yyyyMMdd_HHmmss") + "_" + mClipDuration + "s.mp4";
        // The extractor and muxer work in microseconds, so the second offsets are converted in
        // long arithmetic.
        final long startMicros = mClipStart * 1000L * 1000L;
        final long endMicros = (mClipStart + mClipDuration) * 1000L * 1000L;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean succeeded = clipVideo(mPath, clipPath, startMicros, endMicros);
                if (succeeded) {
                    saveClip(clipPath, startMicros, FileUtil.parseTimeToYMD(clipStartTime, "yyyy-MM-dd HH:mm:ss"));
                } else {
                    // A failed cut can leave a partly written file, so it is removed.
                    FileUtil.deleteFile(clipPath);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAlive()) {
                            return;
                        }
                        dismissCustomDialog();
                        btnClip.setEnabled(true);
                        if (succeeded) {
                            showToastSuccess(HikPlayClipActivity.this, getString(R.string.scr_clip_saved));
                            finish();
                        } else {
                            showToastFailure(HikPlayClipActivity.this, getString(R.string.scr_clip_failed));
                        }
                    }
                });
            }
        });
    }

    /**
     * Copies the audio and video samples from the key frame at or before startMicros up to
     * endMicros into a new MP4 file, with their times moved to begin at 0.
     *
     * @return false when the video has no track to copy or cannot be read or written
     */
    private static boolean clipVideo(@NonNull String sourcePath, @NonNull String clipPath,
                                     long startMicros, long endMicros) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean started = false;
        try {
            extractor.setDataSource(sourcePath);
            new File(clipPath).getParentFile().mkdirs();
            muxer = new MediaMuxer(clipPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            // Maps each extractor track index to its muxer track index; -1 marks tracks that are
            // neither audio nor video and are skipped.
            int[] trackMap = new int[trackCount];
            int bufferSize = BUFFER_SIZE;
            boolean hasTrack = false;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                trackMap[i] = -1;
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    // Every track must be added before muxer.start, which is why the tracks are
                    // chosen in one pass before any sample is read.
                    trackMap[i] = muxer.addTrack(format);
                    hasTrack = true;
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            if (!hasTrack) {
                HikLog.errorLog(TAG, "clipVideo no track in " + sourcePath);
                return false;
            }
            // The orientation hint is accepted only before start; without it a rotated recording
            // would play sideways.
            Integer rotation = readRotation(sourcePath);
            if (rotation != null) {
                muxer.setOrientationHint(rotation);
            }
            muxer.start();
            // Set right after start so that finally stops the muxer when a later step returns
            // early or throws.
            started = true;

            // Seeking to the previous sync sample lets the copy begin on a key frame, so the clip
            // decodes from its first frame without any re-encoding.
            extractor.seekTo(startMicros, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long firstMicros = -1;
            int written = 0;
            while (true) {
                buffer.clear();
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                long sampleMicros = extractor.getSampleTime();
                // Reading stops at the first sample of any track that lies past the end, because
                // the samples come in time order across the tracks.
                if (sampleMicros > endMicros) {
                    break;
                }
                if (firstMicros < 0) {
                    // The first sample read after the seek fixes the new zero; every written time
                    // is shifted by it, so the clip starts at 0.
                    firstMicros = sampleMicros;
                }
                int track = extractor.getSampleTrackIndex();
                // Samples earlier than that first one are dropped, since a negative time cannot be
                // written.
                if (sampleMicros >= firstMicros && track >= 0 && trackMap[track] >= 0) {
                    info.set(0, size, sampleMicros - firstMicros, extractor.getSampleFlags());
                    muxer.writeSampleData(trackMap[track], buffer, info);
                    written++;
                }
                if (!extractor.advance()) {
                    break;
                }
            }
            // A clip with no samples is treated as failed; finally still stops and releases the
            // started muxer.
            if (written == 0) {
                HikLog.errorLog(TAG, "clipVideo nothing to copy from " + sourcePath);
                return false;
            }
            muxer.stop();
            // Cleared so the finally block does not stop the muxer a second time.
            started = false;
            return true;
        } catch (IOException | RuntimeException e) {
            HikLog.errorLog(TAG, "clipVideo " + e.getMessage());
            return false;
        } finally {
            // The extractor and muxer are released on every path. Errors while stopping or
            // releasing are only logged, so they do not replace the return value.
            extractor.release();
            if (muxer != null) {
                try {
                    if (started) {
                        muxer.stop();
                    }
                    muxer.release();
                } catch (RuntimeException e) {
                    HikLog.errorLog(TAG, "clipVideo release " + e.getMessage());
                }
            }
        }
    }

    @Nullable
    private static Integer readRotation(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // Any read or parse failure gives null, and clipVideo then leaves the muxer's
            // orientation unset.
            return rotation == null ? null : Integer.valueOf(rotation);
        } catch (Exception e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    /**
     * Puts the thumbnail beside the clip and enters the clip in the local album (type 5), then
     * tells the media scanner.
     */
    private void saveClip(String clipPath, long startMicros, String startTime) {
        // The thumbnail is taken from the source video at the clip's start, since the new file may
        // not be readable yet, and is saved in the clip's folder.
        String thumbPath = FileUtil.getThumbPathWithThm(clipPath);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mPath);
            Bitmap frame = retriever.getFrameAtTime(startMicros, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null || !FileUtil.saveBitmap(frame, Config.EXTERNAL_PATH, thumbPath, 80)) {
                // An empty thumbnail path is stored when no frame could be saved, so the album
                // entry is still made.
                thumbPath = "";
            }
        } catch (Exception e) {
            HikLog.errorLog(TAG, "saveClip thumb " + e.getMessage());
            thumbPath = "";
        } finally {
            release(retriever);
        }

        // A clip already entered under the same path is not saved again, so a repeated name does
        // not produce a second row.
        if (DBUtil.getFileByPath(clipPath) == null) {
            MediaFileDBModel model = new MediaFileDBModel();
            model.setFilePath(clipPath);
            model.setFileName(FileUtil.getFileNameWithType(clipPath));
            model.setThumbPath(thumbPath);
            model.setStartTime(startTime);
            model.setDuration(mClipDuration);
            // The size is read after the muxer has finished writing, and it is stored as an int.
            model.setFileSize((int) new File(clipPath).length());
            model.setType(5);
            try {
                DBUtil.getDbManager().save(model);
            } catch (DbException e) {
                HikLog.errorLog(TAG, "DbException : " + e.getMessage());
            }
        }

        // The broadcast lets the system media index pick up the new file so that other apps can
        // see it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(clipPath)));
        sendBroadcast(intent);
    }
}
