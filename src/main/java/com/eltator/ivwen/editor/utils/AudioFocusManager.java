/*
 * Wraps the system AudioManager to request and give up media audio focus. It uses the
 * AudioFocusRequest API on Android O and later, and the older listener-based calls below that. The
 * object itself is the focus listener: system focus changes reach onAudioFocusChange and are
 * forwarded to the FocusChangeCallback. requestFocus reports its immediate result through the
 * FocusRequestCallback.
 */
package com.eltator.ivwen.editor.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import com.eltator.ivwen.app.MPApplication;

public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    /**
     * The field is volatile so the unlocked first read in getInstance sees a fully built object
     * published by another thread.
     */
    private static volatile AudioFocusManager instance;

    private AudioManager audioManager;
    private AudioFocusRequest focusRequest;
    private AudioAttributes audioAttributes;
    private FocusRequestCallback requestCallback;
    private FocusChangeCallback focusChangeCallback;

    public AudioFocusManager(Context context) {
        audioManager=(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Lazily creates the shared instance from the application context. The second null check
     * inside the lock stops two threads from each creating one.
     */
    public static AudioFocusManager getInstance() {
        if (instance == null) {
            synchronized (AudioRecordManager.class) {
                if (instance == null) {
                    instance = new AudioFocusManager(MPApplication.getInstance().getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void requestFocus(){
        int requestResult;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            // The request and its attributes are built once and reused, so abandonFocus releases
            // the same request object that was passed to requestAudioFocus.
            if(focusRequest==null){
                if(audioAttributes==null){
                    audioAttributes=new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build();
                }
                focusRequest=new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(audioAttributes)
                        .setWillPauseWhenDucked(true)
                        .setOnAudioFocusChangeListener(this)
                        .build();
            }
            requestResult=audioManager.requestAudioFocus(focusRequest);
        }else {
            requestResult=audioManager.requestAudioFocus(this,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
        }
        // The raw AudioManager result code is passed on unchanged; with no callback set it is
        // dropped.
        if(requestCallback!=null){
            requestCallback.onFocusRequested(requestResult);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if(focusChangeCallback!=null){
            focusChangeCallback.onFocusChanged(focusChange);
        }
    }

    public void abandonFocus(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            // On O and later nothing is abandoned if requestFocus never ran, because no request
            // object exists yet.
            if(focusRequest!=null&&audioManager!=null){
                audioManager.abandonAudioFocusRequest(focusRequest);
            }
        }else {
            if(audioManager!=null){
                audioManager.abandonAudioFocus(this);
            }
        }

    }


    /**
     * Only one callback of each kind is kept: setting another replaces the previous one, and
     * passing null turns reporting off.
     */
    public void setFocusRequestCallback(FocusRequestCallback requestCallback){
        this.requestCallback=requestCallback;
    }

    public void setFocusChangeCallback(FocusChangeCallback focusChangeCallback){
        this.focusChangeCallback=focusChangeCallback;
    }

    public interface FocusRequestCallback{
        void onFocusRequested(int result);
    }

    public interface FocusChangeCallback{
        void onFocusChanged(int focusChange);
    }

}
