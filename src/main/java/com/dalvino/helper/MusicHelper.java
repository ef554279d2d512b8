/*
 * Plays short UI sound effects from bundled ogg assets through a single SoundPool. The shared
 * instance loads all four sounds when it is constructed and maps each MusicType to a pool sound ID
 * by ordinal plus one. It also fixes the playback volume from the music stream's level at that
 * moment. play looks up the ID and plays the sound once unless AppConfig.soundOff is set.
 */
package com.dalvino.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import com.dalvino.DangBeiStoreApplication;
import com.dalvino.base.utils.config.AppConfig;

import java.io.IOException;
import java.util.HashMap;

/**
 * 点击音效类。
 */

public class MusicHelper {

    public enum MusicType {
        Bianyuan,//变边音效
        Fangxiang,//方向音效，上下左右移动
        Fanhui,//返回
        Queding,//确定
    }

    /**
     * Keys are MusicType ordinal + 1 (Bianyuan is 1 through Queding is 4); values are the IDs that
     * SoundPool.load returned.
     */
    private HashMap<Integer, Integer> soundIds = null;
    private SoundPool soundPool = null;
    private Context context = null;
    private float volume = (float) 2.0;
    public static MusicHelper instance;

    public static synchronized MusicHelper getInstance(){
        if(null == instance){
            instance = new MusicHelper();
        }
        return instance;
    }

    public MusicHelper(){
        this.context = DangBeiStoreApplication.getInstance();
        loadSounds();
    }

    @SuppressLint("UseSparseArrays")
    private void loadSounds(){
        // At most one stream plays at a time on the music stream, so a new effect can displace one
        // still playing.
        soundPool = new SoundPool(1,  AudioManager.STREAM_MUSIC, 100);
        soundIds = new HashMap<Integer, Integer>();
        // One try covers all four loads, so an IOException on one asset leaves that asset and each
        // later one unmapped.
        try {
            AssetManager manager = context.getAssets();
            AssetFileDescriptor descriptor = manager.openFd("music/bianyuan.ogg");
            soundIds.put(MusicType.Bianyuan.ordinal() + 1, soundPool.load(descriptor, 1));
            descriptor.close();

            descriptor = manager.openFd("music/fangxiang.ogg");
            soundIds.put(MusicType.Fangxiang.ordinal() + 1, soundPool.load(descriptor, 1));
            descriptor.close();

            descriptor = manager.openFd("music/fanhui.ogg");
            soundIds.put(MusicType.Fanhui.ordinal() + 1, soundPool.load(descriptor, 1));
            descriptor.close();

            descriptor = manager.openFd("music/queding.ogg");
            soundIds.put(MusicType.Queding.ordinal() + 1, soundPool.load(descriptor, 1));
            descriptor.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        AudioManager am =(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        float maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The relative volume is read once here: for example, level 6 of 15 gives 0.4 for both
        // channels, and later system volume changes are not picked up by this instance.
        volume = currentVolume / maxVolume;
    }

    /**
     * An unmapped index makes the unboxing of a null ID throw, which the catch absorbs, so nothing
     * plays. A loop of 0 plays once; priority 1 and rate 1.0 are fixed.
     */
    private void playSound(int index, int loop){
        try {
            if(!AppConfig.soundOff){
                soundPool.play(soundIds.get(index), volume, volume, 1, loop, 1.0f);
            }
        }catch (Exception e){
        }
    }



    /**
     * Keys stay consistent with loadSounds because both sides derive them from ordinal() + 1.
     */
    public void play(MusicType type){
        playSound(type.ordinal() + 1, 0);
    }
}
