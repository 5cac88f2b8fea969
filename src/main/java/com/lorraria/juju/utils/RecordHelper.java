/*
 * Lazily created single instance holding one MediaPlayer and one MediaRecorder, each reused by
 * resetting it before new work. Playback takes a file path; recording takes microphone audio in
 * 3GPP format and writes it to Configs.mediaPath plus a file name. This object is the error
 * listener for both, and on error it resets the failing object so a later start call can configure
 * it again.
 */
package com.lorraria.juju.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;

import com.lorraria.juju.pojo.utils.Configs;

import java.io.File;
import java.io.IOException;

public class RecordHelper implements
        MediaPlayer.OnErrorListener, MediaRecorder.OnErrorListener {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static RecordHelper mRecordHelper = null;

    private MediaRecorder mediaRecorder = null;
    private MediaPlayer mediaPlayer = null;

    private RecordHelper() {
    }

    public static RecordHelper getInstance() {
        if (null == mRecordHelper)
            mRecordHelper = new RecordHelper();
        return mRecordHelper;
    }

    public boolean isPlaying() {
        return null != mediaPlayer && mediaPlayer.isPlaying();
    }

    public void startPlaying(String fileName, Context context , MediaPlayer.OnCompletionListener onCompletionListener) throws Exception {
        try {
            // A null or empty name does nothing.
            if (null != fileName && !fileName.isEmpty()) {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                else
                {
                    // Reset returns a used player to the idle state, which setDataSource requires.
                    mediaPlayer.reset();
                }
                if (mediaPlayer.isPlaying())
                    stopPlaying();
                mediaPlayer.setOnErrorListener(this);
                String pathName = fileName;
                mediaPlayer.setDataSource(pathName);
                // prepare is synchronous and blocks the caller until the source is ready.
                mediaPlayer.prepare();
                mediaPlayer.start();
                // The completion listener is replaced on each call.
                mediaPlayer.setOnCompletionListener(onCompletionListener);

            }
        } catch (IOException e) {
            // Only IOException is caught and swallowed here; other exceptions reach the caller.
            mediaPlayer.reset();
            e.printStackTrace();
        }
    }

    /**
     * 必须家在文件型号后奥
     * @param fileName
     * @throws Exception
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startRecording(String fileName) throws Exception {
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        } else {
            // MediaRecorder needs source, format, encoder, output file, prepare and start in this
            // order; calling them out of order throws IllegalStateException.
            mediaRecorder.reset();
        }
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder
                .setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        String pathName = Configs.mediaPath;
        File newRootDir = new File(pathName);
        if (!newRootDir.exists()) {
            newRootDir.mkdir();
            newRootDir.mkdirs();
        }
         // No separator is added, so fileName is appended to mediaPath exactly as given.
         pathName = pathName + fileName;
        mediaRecorder.setOutputFile(pathName);
        mediaRecorder.prepare();
        mediaRecorder.start();
    }

    public void stopRecording() {
        if (null != mediaRecorder) {
            // stop throws if no valid recording was made; reset then lets startRecording configure
            // the recorder again.
            mediaRecorder.stop();
            mediaRecorder.reset();
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        // Reset puts the recorder back in its initial state after an error.
        mr.reset();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mp.reset();
        return false;
    }

    public void stopPlaying() {
        if (null != mediaPlayer) {
            // Stops without resetting; startPlaying resets the player before reusing it.
            mediaPlayer.stop();
        }
    }
}
