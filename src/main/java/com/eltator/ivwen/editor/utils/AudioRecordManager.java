/*
 * Records microphone audio as a chain of AAC segment files that can be paused, resumed and undone,
 * plays one file back with progress reporting, and joins the recording with an optional background
 * track through FFmpeg. Recording and playback share one state field and one handler, and every
 * start path goes through reset, which stops whichever of the recorder and player is active. The
 * handler's 500 ms tick folds elapsed wall time into recTimeSum while recording, or reads the
 * player position while playing, and two 80 ms polling threads report amplitude and play ticks
 * from the background. Each segment is a JSONObject holding its file path and the running total,
 * which undo and the final merge read back. mixWithBackground byte-joins the segments, then hands
 * the paths to FFmpeg asynchronously and answers through a MixCallback.
 */
package com.eltator.ivwen.editor.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONObject;
import com.coder.ffmpeg.call.CommonCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.io.fileOperator.FileDeleter;
import com.eltator.ivwen.mptools.FileUtils;
import com.eltator.mpfoundation.net.ErrorToast;
import com.umeng.apm.monitor.GrowthEventTracker;
import com.umeng.apm.monitor.AudioFfmpegCommands;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 音频录制播报管理
 *
 */
public class AudioRecordManager {
    public static final String TAG = AudioRecordManager.class.getSimpleName();
    /**
     * 计时刷新消息
     */
    public final int MSG_TICK = 100;
    /**
     * 录制进度消息
     */
    public final int MSG_RECORD_TICK = 101;
    /**
     * 空闲状态
     */
    public final int STATE_IDLE = 200;
    /**
     * 停止状态
     */
    public final int STATE_STOPPED = 210;
    /**
     * 录制中状态
     */
    public final int STATE_RECORDING = 220;
    /**
     * 录制暂停状态
     */
    public final int STATE_RECORD_PAUSED = 230;
    /**
     * 播放结束
     */
    public final int STATE_PLAY_DONE = 310;
    /**
     * 播放中状态
     */
    public final int STATE_PLAYING = 320;
    /**
     * 播放暂停状态
     */
    public final int STATE_PLAY_PAUSED = 330;
    /**
     * 守护消息
     */
    private final Handler handler;
    /**
     * 音频录制播报管理 单例
     */
    private static volatile AudioRecordManager instance;
    public static long sampleIntervalMs = 2000;
    //录制时长限制
    public static long maxDurationMs = 10  * 60 * 1000;
    /**
     * Evaluated once when the class loads: 600 000 − 60 000 = 540 000 ms, one minute before the
     * limit. A later change to maxDurationMs does not move it.
     */
    public static long warnDurationMs = maxDurationMs - 1000 * 60;
    /** The shortest recording that can be finished (2 s). */
    public static long minDurationMs = 2000;

    /**
     * 各片段集合
     */
    private ArrayList<JSONObject> segments = new ArrayList<>();
    /**
     * Holds one of the STATE_ constants for both recorder and player. startRecord and startPlay
     * call reset, which sets STATE_STOPPED and stops the other side before the new state is set.
     */
    public int state = STATE_IDLE;
    public RecordCallback recordCallback;
    public PlayCallback playCallback;

     public MixCallback mixCallback;
    private MediaRecorder recorder = null;
    private MediaPlayer player = null;
    /**
     * Total recorded milliseconds over all segments. The tick, the pause branch of toggleRecord
     * and segment undo all write it, and mixWithBackground reports it as the recording's duration.
     */
    public long recTimeSum = 0L;
    /**
     * Wall-clock time at which recTimeSum was last brought up to date, so each update adds only
     * the gap since then. For example, a tick at 10 500 after an update at 10 000 adds 500.
     */
    public long recTimeLast = 0L;
    /**
     * Default folder for segment, merged and mixed files; setAudioDir replaces it and creates the
     * folder.
     */
    private String audioDir = FileUtils.getFilesDirPath(null, MPApplication.getInstance()) + "audio";

    /**
     * Double-checked locking on the volatile field creates one shared instance lazily. The
     * constructor is public, so a separately constructed manager has its own handler, segments and
     * state.
     */
    public static AudioRecordManager getInstance( ) {
        if (instance == null) {
            synchronized (AudioRecordManager.class) {
                if (instance == null) {
                    instance = new AudioRecordManager();
                }
            }
        }
        return instance;
    }

    private SeekBar seekBar;
    /**
     * The single play tick thread. startPlayer creates it, and stopPlayer, pausePlayer and
     * stopProgressThread flag it and drop the reference, so after a pause a resume builds a new
     * one.
     */
    private PlayProgressThread progressThread;

    public AudioRecordManager() {

        // A Handler built without a Looper argument binds to the Looper of the constructing
        // thread. The first getInstance call therefore has to happen on a thread with a Looper,
        // and every tick then runs on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case MSG_TICK:
                            // The loop keeps itself alive by re-posting MSG_TICK only while the
                            // state still matches, so changing state (together with
                            // removeMessages) ends it at the next tick.
                            if (state == STATE_RECORDING) {
                                handler.sendEmptyMessageDelayed(MSG_TICK, 500);
                                Log.e("record", "hand and mRecTimeSum before is: " + recTimeSum);
                                Long now = System.currentTimeMillis();
                                // Math.abs makes a backwards clock step add time instead of
                                // subtracting it.
                                recTimeSum += Math.abs(now - recTimeLast);
                                Log.e("record", "hand and mRecTimeSum after is: " + recTimeSum);
                                recTimeLast = now;
                                if (null != recordCallback) {
                                    String duration = TimeFormatUtils.formatDuration(recTimeSum);
                                    recordCallback.onRecordProgress(recTimeSum, duration);
                                }
                            } else if (state == STATE_PLAYING) {
                                handler.sendEmptyMessageDelayed(MSG_TICK, 500);
                                // The player position is in milliseconds, matching the seek bar
                                // maximum that startPlay sets from getDuration.
                                int currentDuration = player.getCurrentPosition();
                                if (null != seekBar) {
                                    seekBar.setProgress(currentDuration);
                                }
                                if (playCallback != null) {
                                    playCallback.onPlayProgress(currentDuration, TimeFormatUtils.formatDuration(currentDuration));
                                }
                            }
                            break;
                        case MSG_RECORD_TICK:
                            // Reports the current total without updating it or posting another
                            // tick.
                            if (null != recordCallback) {
                                recordCallback.onRecordProgress(recTimeSum, TimeFormatUtils.formatDuration(recTimeSum));
                            }
                            break;
                    }
                } catch (Exception e) {
                }
            }
        };
    }

    public void setRecordCallback(RecordCallback recordCallback) {
        this.recordCallback = recordCallback;
    }

    public void setAudioDir(String audioDir) {
        this.audioDir = audioDir;
        // The folder is created at once so the next recording can write into it.
        ensureDir(this.audioDir);
    }

    /**
     * Idle or stopped starts fresh and discards earlier segments. Recording pauses and closes the
     * current segment file. Any other state, including the record-paused state and the playback
     * states, resumes with a new segment unless the total has reached maxDurationMs.
     */
    public void toggleRecord() {
        switch (state) {
            case STATE_IDLE:
            case STATE_STOPPED:
                startRecord(true);
                break;
            case STATE_RECORDING:
                state = STATE_RECORD_PAUSED;
                handler.removeMessages(MSG_TICK);
                Long now = System.currentTimeMillis();
                // The time since the last tick is added before the recorder stops, so a pause 300
                // ms after a tick at 12 000 still counts up to 12 300.
                recTimeSum += Math.abs(now - recTimeLast);
                recTimeLast = now;

                // Each pause stops and releases the recorder, so every resume writes a new file
                // and the recording becomes a list of segments.
                stopRecorder(recorder, true);
                recorder = null;

                recordCallback.onRecordPaused(recTimeSum);
                // The newest segment now stores the total at its end. removeLastSegment restores
                // this value when the segment after it is undone.
                updateLastSegment(recTimeSum, recTimeLast);
                break;
            default:
                // The limit is tested only here, before resuming from the record-paused state or a
                // playback state.
                if (recTimeSum >= maxDurationMs) {
                    if (recordCallback != null) {
                        recordCallback.onMaxDurationReached();
                    }
                    return;
                }
                startRecord(false);
        }
    }

    /**
     * Without mounted external storage nothing changes and no callback fires.
     */
    private void startRecord(boolean clear) {
        if (!isStorageMounted()) {
            return;
        }

        // With clear true, the old segment files are deleted and both counters are zeroed. With
        // false the counters stay, so the new segment continues the running total.
        reset(clear);

        recorder = new MediaRecorder();
        // prepareRecorder also starts the recorder. A null result leaves the manager in
        // STATE_STOPPED from reset, with no tick posted and no segment added.
        File file = prepareRecorder(recorder, true);
        if (file != null) {
            if (recordCallback != null) {
                recordCallback.onRecordStarted(clear);
            }
            // The first tick fires 500 ms later, after state and recTimeLast are set below, so it
            // measures from this moment.
            handler.sendEmptyMessageDelayed(MSG_TICK, 500);
            state = STATE_RECORDING;
            recTimeLast = System.currentTimeMillis();
            // The segment first stores the total at its start; the pause branch of toggleRecord
            // overwrites it with the total at its end.
            addSegment(file, recTimeSum, recTimeLast);
        }
    }

    /**
     * The thread sees the flag only after its current 80 ms sleep, so it may still run once more.
     */
    public void stopProgressThread() {
        if (null != progressThread) {
            progressThread.stopRunning();
            progressThread = null;
        }
    }

    /**
     * Joins the segment files byte for byte, in list order, into a new timestamp-named .aac file
     * in audioDir and returns it. The recorder writes AAC in ADTS form, where each frame carries
     * its own header, so appending files keeps frame boundaries intact.
     */
    private File mergeSegments(ArrayList<JSONObject> segments) {
        String timeStamp = TimeFormatUtils.currentTimeStamp();
        File dir = ensureDir(audioDir);
        File targetFile = new File(dir, timeStamp + ".aac");
        FileOutputStream fo = null;
        try {
            fo = new FileOutputStream(targetFile);
        } catch (IOException e) {
        }
        for (int i = 0; i < segments.size(); i++) {
            final JSONObject seg = segments.get(i);
            File file = new File(seg.getString("filePath"));
            FileInputStream fi = null;
            try {
                fi = new FileInputStream(file);
                // For a local file, available() gives the remaining byte count, so one read
                // normally copies the whole segment and the loop covers shorter reads. An empty
                // segment gives a zero-length buffer, read returns 0 and nothing is written.
                byte[] b = new byte[fi.available()];
                int len;
                while ((len = fi.read(b)) > 0) {
                    fo.write(b, 0, len);
                }
                fo.flush();
                fi.close();
            } catch (Exception ex) {
                // A segment that cannot be read is logged and skipped, and the files after it are
                // still appended.
                ex.printStackTrace();
            } finally {
                if (fi != null) {
                    try {
                        fi.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        try {
            fo.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return targetFile;
    }

    /**
     * Each segment is a JSONObject with the keys mRecTimeSum, mRecTimeLast and filePath. The
     * segment methods share this object's lock.
     */
    public synchronized void addSegment(File file, Long mRecTimeSum, Long mRecTimeLast) {
        JSONObject object = new JSONObject();
        object.put("mRecTimeSum", mRecTimeSum);
        object.put("mRecTimeLast", mRecTimeLast);
        object.put("filePath", file.getAbsolutePath());
        segments.add(object);
    }

    /**
     * Does nothing when there are no segments.
     */
    public synchronized void updateLastSegment(Long mRecTimeSum, Long mRecTimeLast){
        if(segments.isEmpty()){
            return;
        }
        JSONObject segment = segments.get(segments.size() - 1);
        if(segment == null){
            return;
        }
        segment.put("mRecTimeSum", mRecTimeSum);
        segment.put("mRecTimeLast", mRecTimeLast);
    }

    /**
     * The file is deleted before the entry leaves the list; the delete result is not checked.
     */
    public synchronized void deleteSegment(JSONObject seg) {
        File file = new File(seg.getString("filePath"));
        file.delete();
        segments.remove(seg);
    }

    /**
     * Undoes the newest segment and rolls the counters back to the total stored in the segment
     * before it. With segments ending at 4 000 and 9 000 ms, removing the second sets recTimeSum
     * to 4 000; removing the only one sets both counters to 0. The restored recTimeLast is an old
     * wall-clock value, but startRecord sets it to the current time before the next tick.
     */
    public synchronized void removeLastSegment() {
        if (segments.isEmpty()) {
            return;
        }
        JSONObject last = segments.get(segments.size() - 1);
        deleteSegment(last);
        if (segments.isEmpty()) {
            setTimes(0L, 0L);
        } else {
            JSONObject lastJSON = segments.get(segments.size() - 1);
            setTimes(lastJSON.getLong("mRecTimeSum"), lastJSON.getLong("mRecTimeLast"));
        }

    }

    /** Reports a recorder action (event "click") to the app's event tracker. */
    public void trackEvent(String category) {
        GrowthEventTracker.a().a(category, "click");
    }

    /**
     * Deletes every segment file, empties the list and zeroes both counters.
     */
    public synchronized void clearSegments() {
        // 倒序删除，避免删除时跳过片段
        for (int i = segments.size() - 1; i >= 0; i--) {
            deleteSegment(segments.get(i));
        }
        setTimes(0L, 0L);
    }

    public void setTimes(Long recTimeSum, Long recTimeLast) {
        this.recTimeSum = recTimeSum;
        this.recTimeLast = recTimeLast;
    }

    /**
     * Returns the total recorded before the newest segment, read from the second-to-last entry.
     * With totals 4 000 and 9 000 ms it gives "00:04", with one segment "00:00", and with none an
     * empty string.
     */
    public String getPreviousSegmentTime() {
        long previousSum = 0;
        if (segments.isEmpty()) {
            return "";
        }
        JSONObject last = segments.get(segments.size() - 1);
        last.getLong("mRecTimeSum").longValue();
        if (segments.size() > 1) {
            JSONObject twoFromLast = segments.get(segments.size() - 2);
            previousSum = twoFromLast.getLong("mRecTimeSum");
        }
        return TimeFormatUtils.formatDuration(previousSum);
    }

    //-------------------播放功能---------------------------------------------------------
    /**
     * 播放完毕回调
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        // Tears the finished player down itself, so the next togglePlay finds STATE_PLAY_DONE and
        // builds a new player through startPlay.
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The duration is read before release, since a released player can no longer be
            // queried.
            int duration = mp.getDuration();
            state = STATE_PLAY_DONE;
            handler.removeMessages(MSG_TICK);
            stopProgressThread();
            player.stop();
            player.release();
            player = null;
            if (seekBar != null) {
                seekBar.setProgress(0);
            }
            if (playCallback != null) {
                playCallback.onPlayComplete(duration);
            }
        }
    };

    public void setPlayCallback(PlayCallback callback) {
        playCallback = callback;
    }

    /**
     * 播放源文件文件地址
     */
    private String playFilePath = "";

    /**
     * Any http or https address is accepted without checks; a local path must exist. On an empty
     * or missing path the previous path is kept and the play callback gets an error.
     */
    public void setPlayFilePath(String filePath) {
        Log.e("tag", "setPlayFilePath and filePath si: " + filePath);
        if (TextUtils.isEmpty(filePath)) {
            if (playCallback != null) {
                playCallback.onPlayError("播放文件丢失");
            }
        } else if (filePath.startsWith("http") || filePath.startsWith("https")) {
            playFilePath = filePath;
        } else {
            File file = new File(filePath);
            if (file.exists()) {
                playFilePath = filePath;
            } else {
                if (playCallback != null) {
                    playCallback.onPlayError("播放文件丢失");
                }
            }
        }
    }

    public void clearPlayFilePath(){
        // With an empty path, togglePlay returns at once from any state other than playing or
        // play-paused.
        playFilePath = "";
    }

    public String getPlayFilePath() {
        return playFilePath;
    }

    /**
     * Requests audio focus, stops any recording without discarding segments, and prepares a new
     * player synchronously on the calling thread. On success the callbacks get the duration, a
     * zero position and onPlayReady, in that order, before playback starts.
     */
    private void startPlay(boolean clear) {
        try {
            AudioFocusManager.getInstance().requestFocus();
            reset(false);
            player = new MediaPlayer();
            player.setOnCompletionListener(completionListener);
            // On failure, prepareDataSource has already given up focus and reported the error, and
            // state stays STATE_STOPPED from reset.
            if (prepareDataSource(player, playFilePath)) {
                state = STATE_PLAYING;
                final long duration = player.getDuration();
                final String durationDisplay = TimeFormatUtils.formatDuration(duration);
                if (playCallback != null) {
                    playCallback.onDurationReady(duration, durationDisplay);
                    playCallback.onPlayProgress(0, "00:00");
                    playCallback.onPlayReady();
                }
                if (null != seekBar) {
                    // getDuration can return -1 when the length is unknown; Math.max keeps the
                    // seek bar maximum at 1 or more.
                    seekBar.setMax(Math.max(1, player.getDuration()));
                }
                boolean isPlaySuccess = startPlayer(player);
                if (isPlaySuccess) {
                    // Removing pending ticks first keeps a single tick loop running.
                    handler.removeMessages(MSG_TICK);
                    handler.sendEmptyMessageDelayed(MSG_TICK, 500);
                }
            }
        }catch (Exception exception){
            AudioFocusManager.getInstance().abandonFocus();
            Log.e("播放出错了",exception.getMessage());
        }
    }

    /**
     * Playing pauses, and play-paused resumes with an immediate tick. Any other state starts
     * playback from playFilePath if one is set.
     */
    public void togglePlay() {
        if (state == STATE_PLAYING) {
            state = STATE_PLAY_PAUSED;
            pausePlayer(player);
            if (playCallback != null) {
                playCallback.onPause();
            }
        } else if (state == STATE_PLAY_PAUSED) {
            state = STATE_PLAYING;
            // pausePlayer dropped the progress thread, so startPlayer creates a new one here.
            startPlayer(player);
            handler.removeMessages(MSG_TICK);
            handler.sendEmptyMessage(MSG_TICK);
        } else {
            if (TextUtils.isEmpty(playFilePath)) {
                return;
            }
            startPlay(false);
        }
    }

    /**
     * Setting STATE_PLAY_DONE stops the tick loop from re-posting. stopPlayer also stops the
     * progress thread and releases the player.
     */
    public void stopPlay() {
        handler.removeMessages(MSG_TICK);
        state = STATE_PLAY_DONE;
        stopPlayer(player, true);
        player = null;
    }

    public boolean isRecording(){
        return state == STATE_RECORDING;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    /**
     * Returns true only when both setDataSource and prepare succeed. On failure it gives up audio
     * focus and sends a generic error to the play callback.
     */
    private boolean prepareDataSource(MediaPlayer player, String dataSource) {
        boolean prepared = false;
        try {
            player.setDataSource(dataSource);
            player.prepare();
            prepared = true;
        } catch (Exception ex) {
            AudioFocusManager.getInstance().abandonFocus();
            if (playCallback != null) {
                playCallback.onPlayError("播放出错了");
            }
        }
        return prepared;
    }

    /**
     * Returns false when the player is null or start throws. When start throws, the progress
     * thread is also stopped and dropped.
     */
    private boolean startPlayer(MediaPlayer player) {
        boolean started = false;
        try {
            if (player != null) {
                player.start();
                if (null == progressThread) {
                    progressThread = new PlayProgressThread();
                    progressThread.start();
                } else {
                    progressThread.resumeRunning();
                }
                started = true;
            }
        } catch (Exception ex) {
            if (null != progressThread) {
                progressThread.stopRunning();
                progressThread = null;
            }
        }
        return started;
    }

    /**
     * The finally releases the player even when stop throws, for example on a player that never
     * prepared. The outer catch then swallows the exception and the method returns false.
     */
    private boolean stopPlayer(MediaPlayer player, boolean release) {
        boolean stopped = false;
        try {
            if (null != progressThread) {
                progressThread.stopRunning();
                progressThread = null;
            }
            if (player != null) {
                try {
                    player.stop();
                } finally {
                    if (release) {
                        player.release();
                    }
                }
                stopped = true;
            }
        } catch (Exception ex) {
        }
        return stopped;
    }

    /**
     * Audio focus is given up even when pause fails or the player is null.
     */
    private boolean pausePlayer(MediaPlayer player) {
        boolean paused = false;
        try {
            if (null != progressThread) {
                progressThread.stopRunning();
                progressThread = null;
            }
            if (player != null) {
                player.pause();
                paused = true;
            }
        } catch (Exception ex) {
        }
        AudioFocusManager.getInstance().abandonFocus();
        return paused;
    }
    //----------------------------------------------------------------------------

    private AmplitudeThread amplitudeThread;

    /**
     * The amplitude thread is flagged first so it stops polling a recorder that is about to be
     * released. MediaRecorder.stop throws when no valid audio was captured, such as a stop right
     * after start. In that case the finally still releases the recorder and the method returns
     * false.
     */
    private boolean stopRecorder(MediaRecorder recorder, boolean release) {
        boolean stopped = false;
        try {
            if (null != amplitudeThread) {
                amplitudeThread.stopRunning();
                amplitudeThread = null;
            }
            if (recorder != null) {
                try {
                    recorder.stop();
                } finally {
                    if (release) {
                        recorder.release();
                    }
                }
                stopped = true;
            }

        } catch (Exception ex) {
            if (null != amplitudeThread) {
                amplitudeThread.stopRunning();
                amplitudeThread = null;
            }
        }
        return stopped;
    }

    /**
     * MediaRecorder needs its setters in this order: source before output format, and format
     * before encoder and output file, then prepare. The settings give mono AAC at 44 100 Hz and 96
     * 000 bit/s in an ADTS stream. Returns the target file, or null when any step throws.
     */
    private File prepareRecorder(MediaRecorder recorder, boolean startAfterPrepare) {
        if (recorder == null) {
            return null;
        }
        File targetFile = null;
        try {
            ensureDir(audioDir);
            String fileDir = audioDir;
            // The random UUID after the second-resolution timestamp keeps two segments started in
            // the same second from sharing a name.
            targetFile = new File(fileDir, TimeFormatUtils.currentTimeStamp() + "_" + UUID.randomUUID() + ".aac");
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);   //音频采集来源
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);//音频编码方式
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncodingBitRate(96000);
            recorder.setOutputFile(targetFile.getAbsolutePath());//文件保存到哪
            recorder.prepare();
            if (startAfterPrepare) {
                recorder.start();
                // At most one amplitude thread is kept. stopRecorder drops it on each pause, so
                // each resumed segment normally gets a new one.
                if (null == amplitudeThread) {
                    amplitudeThread = new AmplitudeThread();
                    amplitudeThread.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("tag", "e. is: " + e.getMessage() + " e.");
            if (null != amplitudeThread) {
                amplitudeThread.stopRunning();
            }
            return null;
        }
        return targetFile;
    }

    /**
     * Pending ticks are removed and state is set to STATE_STOPPED before both devices stop.
     * Clearing runs in finally, so segment files are deleted even if stopping throws.
     */
    public void reset(boolean clear) {
        try {
            handler.removeMessages(MSG_TICK);
            state = STATE_STOPPED;
            stopRecorder(recorder, true);
            recorder = null;
            stopPlayer(player, true);
            player = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (clear) {
                setTimes(0L, 0L);
                clearSegments();
            }
        }
    }

    /**
     * Calls onTick about every 80 ms on this background thread, not on the handler's thread, so
     * listeners that update views have to post back to the main thread.
     */
    private class PlayProgressThread extends Thread {
        private volatile boolean running = true;

        public void stopRunning() {
            this.running = false;
        }

        /**
         * Has an effect only while the loop has not yet exited.
         */
        public void resumeRunning() {
            this.running = true;
        }

        @Override
        public void run() {
            // The flag and the player are checked after each sleep, so the loop ends within one
            // interval of stopRunning or of the player field becoming null.
            while (this.running) {
                try {
                    Thread.sleep(80);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (null == player || !this.running) {
                    break;
                }
                try {
                    if (playCallback != null) {
                        playCallback.onTick();
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 播放进度回调
     */
    public interface PlayCallback {
        /**
         * 准备完毕播放
         */
        void onPlayReady();

        /**
         * 回调总时长
         *
         * @param processInMillis 总时长
         * @param duration        格式化后的总时长
         */
        void onDurationReady(long processInMillis, String duration);

        /**
         * 回调播放进度
         *
         * @param processInMillis 播放位置
         * @param duration        格式化后的播放位置
         */
        void onPlayProgress(long processInMillis, String duration);

        /**
         * 每隔80ms回调
         */
        void onTick();

        /**
         * 暂停播放时回调
         */
        void onPause();

        /**
         * 播放完毕
         *
         * @param duration 总时长
         */
        void onPlayComplete(int duration);

        /**
         * 播放出错
         *
         * @param error 错误原因
         */
        void onPlayError(String error);
    }

    /**
     * 录制进度回调
     */
    public interface RecordCallback {
        /**
         * 回调录制进度
         *
         * @param processInMillis 录制时长
         * @param duration        格式化后的录制时长
         */
        void onRecordProgress(long processInMillis, String duration);

        /**
         * 回调振幅
         *
         * @param amplitude 振幅
         */
        void onAmplitude(int amplitude);

        /**
         * 达到最大的录制时长回调
         */
        void onMaxDurationReached();

        /**
         * 开始录制的回调
         *
         * @param isRestart true表示重新开始
         */
        void onRecordStarted(boolean isRestart);

        /**
         * 录制暂停的回调
         *
         * @param processInMillis 录制时长
         */
        void onRecordPaused(Long processInMillis);
    }

    /**
     * 合成结果回调
     */
    public interface MixCallback {
        /**
         * 合成成功
         *
         */
        void onSuccess(JSONObject data);

        /**
         * 合成失败

         */
        void onError3(String msg);


    }

    /**
     * Samples the recorder every 80 ms on a background thread and turns the peak into a rough
     * level for onAmplitude, which is sent only while the state is STATE_RECORDING.
     * getMaxAmplitude returns the highest peak since its previous call, so each sample covers the
     * last interval.
     */
    private class AmplitudeThread extends Thread {
        private volatile boolean running = true;

        public void stopRunning() {
            this.running = false;
        }

        @Override
        public void run() {
            while (this.running) {
                try {
                    Thread.sleep(80);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (null == recorder || !this.running) {
                    break;
                }
                try {

                    // Both operands are int, so the division truncates before the conversion to
                    // double. A peak of 15 000 gives 100, and 20 × log10(100) = 40. Any peak below
                    // 300 gives 0 or 1 and keeps the floor of 9. The largest 16-bit peak, 32 767,
                    // gives 218, or 46 after truncation.
                    double dis = recorder.getMaxAmplitude() / 150;
                    double db = 9;
                    if (dis > 1) {
                        db = (int) (20 * Math.log10(dis));
                    }
                    if (recordCallback != null && state == STATE_RECORDING) {
                        recordCallback.onAmplitude((int) db);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*****************************************公共方法***************************************/
    public static boolean isStorageMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        return "mounted".equals(Environment.getExternalStorageState());
    }

    /**
     * Creates the folder and any missing parents. The mkdirs result is ignored and the File is
     * returned either way.
     */
    public static File ensureDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public ArrayList<JSONObject> getSegments() {
        // Returns the manager's own list, not a copy, so changes made by the caller affect undo,
        // merging and getPreviousSegmentTime.
        return segments;
    }

    /**
     * Shows a toast only when the music stream volume is at step 0, and in that case passes src
     * with "up_toast_show" to the event tracker.
     */
    public void checkVolume(String src) {
        AudioManager audioManager = (AudioManager) MPApplication.getInstance().getApplicationContext().
                getSystemService(Context.AUDIO_SERVICE);

        if (audioManager == null) {
            return;
        }

        int volumeStep = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volumeStep == 0) {
            ErrorToast.showToastMessage("请调大系统音量");
            GrowthEventTracker.a().a(src, "up_toast_show");
        }
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * After this, ticks, amplitude polls and playback events reach no listener. The mixing methods
     * take their callback as a parameter and are not affected.
     */
    public void releaseCallbacks() {
        playCallback = null;
        recordCallback = null;
        mixCallback = null;
    }

    /**
     * 片段合成
     */

    public void mixWithBackground(ArrayList<JSONObject> segments, JSONObject bg, MixCallback callback) {
        // Stops any recording or playback, byte-joins the given segments, then picks one of four
        // outcomes: background looped with FFmpeg and then mixed, background mixed as is,
        // background alone returned, or recording alone returned. The FFmpeg steps run
        // asynchronously, so the method returns before they finish and the outer catch covers only
        // the synchronous steps.
        Log.e(TAG,"执行操作Begin");
        if(null == bg){
            Log.e(TAG,"执行操作Begin  没有背景音乐");
        }
        try{
            File bgMusic = null;
            long bgDuration = 0L;
            boolean hasBgMusic = false;
            boolean hasRecord = false;
            String subFix = "";
            // reset(false) stops the recorder so the last segment file is complete before merging,
            // while keeping the segments and counters.
            reset(false);
            File merge = mergeSegments(segments);
            // The duration reported for any result that includes the recording is recTimeSum, not
            // a value read from the merged file.
            long recordCost = recTimeSum;
            if(bg != null){
                // bg supplies the keys audio_localpath, audio_duration and fileName. A missing or
                // empty background file counts as no background.
                String bgPath = bg.getString("audio_localpath");
                bgDuration = bg.getLong("audio_duration");
                subFix = bg.getString("fileName");
                if(!TextUtils.isEmpty(bgPath)){
                    bgMusic = new File(bgPath);
                    hasBgMusic = bgMusic.exists() && bgMusic.length() > 0;
                }
            }
            hasRecord = merge.exists() && merge.length() > 0;
            if(!hasBgMusic && !hasRecord && callback != null){
                Log.e(TAG,"执行操作Begin  没有背景音乐 和 录制音频");
                callback.onError3("请录制音频或者选择背景音乐");
                return;
            }

            // The output extension follows the background's fileName, for example ".m4a" from
            // "song.m4a", and falls back to ".mp3".
            String ext = getFileExtension(subFix);
            if(TextUtils.isEmpty(ext)){
                ext = ".mp3";
            }

            if(hasBgMusic && hasRecord){
                if(recordCost > bgDuration){
//                    复制一致长度
                    int copyCount = (int)(recordCost / bgDuration) + 1;
                    // The background is repeated until it covers the recording. For example,
                    // 150000 ms of recording over a 60000 ms track gives 150000 / 60000 + 1 = 3
                    // copies, or 180000 ms. A bgDuration of 0 throws ArithmeticException, which
                    // the outer catch takes and reports through the callback.
                    Log.e(TAG,"执行操作Begin 需要重复背景音乐 copy count is: " +"："+ copyCount);
                    List<String> toConcat = new ArrayList<>();
                    for(int i = 0; i < copyCount; i++){
                        toConcat.add(bgMusic.getAbsolutePath());
                    }

                    String concatPath = audioDir + File.separator + UUID.randomUUID() + ext;
                    Log.e(TAG,"执行操作Begin 需要重复背景音乐 当前目标文件path是："+ concatPath);

                    // The command array comes from AudioFfmpegCommands.a with the list of copies
                    // and concatPath; onComplete then checks the file at concatPath.
                    String[] concatCmd = AudioFfmpegCommands.a(toConcat, concatPath);
                    String bgMusicPath = concatPath;
                    String recordPath = merge.getAbsolutePath();
                    // ext is assigned twice, so the anonymous class below cannot capture it;
                    // targetExt is an effectively final copy.
                    String targetExt = ext;
                    FFmpegCommand.runAsync(concatCmd, new CommonCallBack(){
                        @Override
                        public void onComplete() {
                            Log.e(TAG,"执行操作Begin copy onComplete ："+ bgMusicPath);
                            File concatFile = new File(bgMusicPath);
                            // Completion alone is not taken as success: the looped background must
                            // exist and be non-empty before mixing starts.
                            if(concatFile.exists() && concatFile.length() > 0){
                                String targetPath = audioDir + File.separator + UUID.randomUUID() + targetExt;
                                mixTracks(recordPath, bgMusicPath, targetPath, recordCost, callback);
                            }else{
                                if(callback != null){
                                    callback.onError3("当前背景音乐合成失败，请更换背景音乐");
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            super.onError(error);
                            if(callback != null){
                                callback.onError3("当前背景音乐合成失败，请更换背景音乐");
                            }
                        }
                    });


                }else{
                    // When the background is at least as long as the recording, it is mixed
                    // directly.
                    String targetPath = audioDir + File.separator + UUID.randomUUID() + ext;
                    mixTracks(merge.getAbsolutePath(), bgMusic.getAbsolutePath(), targetPath, recordCost, callback);
                }
            }else if(hasBgMusic){
                if(callback != null){
                    // The segment files are deleted, but the merged file stays on disk.
                    clearSegments();
                    JSONObject result = new JSONObject();
                    result.put("audio_duration", bgDuration);
                    // The result points at the background file itself.
                    result.put("audio_localpath", bgMusic.getAbsolutePath());
                    result.put("fileName", bgMusic.getName());
                    callback.onSuccess(result);
                }
            }else if(hasRecord){
                if(callback != null){
                    clearSegments();
                    JSONObject result = new JSONObject();
                    // The merged recording becomes the result, with recTimeSum as its duration.
                    result.put("audio_duration", recordCost);
                    result.put("audio_localpath", merge.getAbsolutePath());
                    result.put("fileName", merge.getName());
                    callback.onSuccess(result);
                }
            }


        }catch (Exception ex){
            ex.printStackTrace();
            if(callback != null){
                callback.onError3("当前背景音乐合成失败，请更换背景音乐");
            }
        }
    }

    /**
     * Returns the text from the last dot onward, for example ".mp3" from "bg.mp3". Returns null
     * when the string is empty or has no dot.
     */
    public String getFileExtension(String ossUrl){
        if(!TextUtils.isEmpty(ossUrl) && ossUrl.contains(".")){
            return ossUrl.substring(ossUrl.lastIndexOf("."));
        }
        return null;
    }

    /**
     * Runs the FFmpeg command from AudioFfmpegCommands.a on the recording, background and target
     * paths asynchronously, and reports only through callback.
     */
    public void mixTracks(String recordPath, String bgPath, String targetPath, long recordCost, MixCallback callback){
        Log.e(TAG,"执行操作Begin mix：");
        FFmpegCommand.runAsync(AudioFfmpegCommands.a(recordPath, bgPath, targetPath), new CommonCallBack(){
            @Override
            public void onComplete() {
                Log.e(TAG,"执行操作Begin mix：onComplete");
                // After mixing, the segment files and the merged recording at recordPath are
                // deleted, and the result points to targetPath.
                clearSegments();
                //删除合并的录音文件
                FileDeleter.delete(recordPath);
                if(callback != null){
                    JSONObject result = new JSONObject();
                    // The reported duration is the recording's length, even when the background is
                    // longer.
                    result.put("audio_duration", recordCost);
                    result.put("audio_localpath", targetPath);
                    result.put("fileName", new File(targetPath).getName());
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                if(callback != null){
                    callback.onError3("当前背景音乐合成失败，请更换背景音乐");
                }
            }
        });
    }


}
