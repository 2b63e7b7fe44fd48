/*
 * Plays short effects and one background track from the "sound" assets, each gated by a flag kept
 * in the "settings" preferences. Effects are loaded once per file name and their pool ids cached;
 * a play requested before loading finishes is held until the pool's load callback fires. Music
 * uses a single player that is rebuilt for each track, reusing the stored loop and volume values.
 * A fade advances on the main-thread handler, and it is cancelled whenever the volume is set
 * directly or the track is released.
 */
package com.dreamcortex.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dreamcortex.dcgt.GameSetting;
import com.dreamcortex.iPhoneToAndroid.AutoClass;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Effects through SoundPool, the music track through MediaPlayer; files come from the "sound" assets. */
public class SoundEngine {
	private static final String TAG = "SoundEngine";
	/**
	 * Built lazily through AutoClass on the first call to sharedManager.
	 */
	private static SoundEngine sInstance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final SoundPool pool = new SoundPool.Builder().setMaxStreams(8).build();
	/**
	 * Maps a file name to its pool id; 0 records a file that could not be opened, so it is never
	 * tried again.
	 */
	private final Map<String, Integer> effects = new HashMap<>(); // 0: no such file
	/**
	 * Ids whose load callback has fired, whatever the status.
	 */
	private final Set<Integer> loaded = new HashSet<>();
	/**
	 * Ids asked to play before their load finished.
	 */
	private final Set<Integer> playWhenLoaded = new HashSet<>();
	private MediaPlayer music;
	/**
	 * Kept even while music is off so that re-enabling music can restart the same track.
	 */
	private String musicFile;
	private boolean loop = true;
	private float volume = 1f;
	/**
	 * The pending fade step, or null when no fade is running.
	 */
	private Runnable fade;

	public static SoundEngine sharedManager() {
		if (sInstance == null)
			sInstance = (SoundEngine) AutoClass.newInstance(SoundEngine.class.getName());
		return sInstance;
	}

	public SoundEngine() {
		pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool p, int id, int status) {
				loaded.add(id);
				// A status of 0 means the load succeeded; remove returns true only when a play was
				// waiting, so a held request plays once.
				if (status == 0 && playWhenLoaded.remove(id))
					p.play(id, 1f, 1f, 1, 0, 1f);
			}
		});
	}

	public boolean isEffectsEnabled() {
		return prefs().getBoolean("effects", true);
	}

	public void setEffectsEnabled(boolean on) {
		prefs().edit().putBoolean("effects", on).apply();
	}

	public boolean isMusicEnabled() {
		return prefs().getBoolean("music", true);
	}

	/** Off stops the track; on starts the last one asked for again. */
	public void setMusicEnabled(boolean on) {
		prefs().edit().putBoolean("music", on).apply();
		if (!on)
			releaseMusic();
		else if (music == null && musicFile != null)
			playMusicTrack(musicFile);
	}

	public void preloadSoundEffect(String file) {
		Integer id = effects.get(file);
		if (id != null)
			return;
		// Stays 0 if opening fails, which playSoundEffect treats as no sound.
		id = 0;
		try (AssetFileDescriptor fd = open(file)) {
			// SoundPool loads asynchronously; the id is valid at once but cannot play until
			// onLoadComplete.
			id = pool.load(fd, 1);
		} catch (IOException e) {
			Log.w(TAG, "no sound effect " + file + ": " + e);
		}
		effects.put(file, id);
	}

	public void playSoundEffect(String file) {
		if (!isEffectsEnabled())
			return;
		preloadSoundEffect(file);
		// preloadSoundEffect always stores an entry, so this lookup never returns null.
		int id = effects.get(file);
		if (id == 0)
			return;
		if (loaded.contains(id))
			pool.play(id, 1f, 1f, 1, 0, 1f);
		else
			playWhenLoaded.add(id);
	}

	public void playMusicTrack(String file) {
		releaseMusic();
		// Stored before the enabled check so that a track requested while music is off is
		// remembered.
		musicFile = file;
		if (!isMusicEnabled())
			return;
		try (AssetFileDescriptor fd = open(file)) {
			music = new MediaPlayer();
			music.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			music.setLooping(loop);
			music.setVolume(volume, volume);
			// Synchronous prepare blocks the calling thread until the file is ready.
			music.prepare();
			music.start();
		} catch (IOException | RuntimeException e) {
			Log.w(TAG, "no music " + file + ": " + e);
			// Drops a partly built player so music is null after a failure.
			releaseMusic();
		}
	}

	public void setMusicTrackLoop(boolean loop) {
		this.loop = loop;
		if (music != null)
			music.setLooping(loop);
	}

	public void setVolumeMusicTrack(float v) {
		cancelFade();
		applyVolume(v);
	}

	/** Moves the music volume to target in steps of 0.1 s. */
	public void fadeToVolumeMusicTrack(final float target, float seconds) {
		cancelFade();
		final float start = volume;
		// One step per tenth of a second, at least one; 1.5 s gives 15 steps, and 0 s gives a
		// single step.
		final int steps = Math.max(1, Math.round(seconds * 10));
		fade = new Runnable() {
			int step;

			@Override
			public void run() {
				step++;
				// Linear interpolation: from 1.0 to 0.0 over 10 steps, step 3 sets 0.7.
				applyVolume(start + (target - start) * step / steps);
				if (step < steps)
					handler.postDelayed(this, 100);
				else
					fade = null;
			}
		};
		handler.postDelayed(fade, 100);
	}

	private void applyVolume(float v) {
		// Stored even with no player, so the next track starts at this volume.
		volume = v;
		if (music != null)
			music.setVolume(v, v);
	}

	private void cancelFade() {
		if (fade != null)
			handler.removeCallbacks(fade);
		fade = null;
	}

	private void releaseMusic() {
		cancelFade();
		if (music != null)
			music.release();
		music = null;
	}

	private static SharedPreferences prefs() {
		return GameSetting.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	private static AssetFileDescriptor open(String file) throws IOException {
		// Resolves the file under the "sound" asset folder; openFd needs the asset to be stored
		// uncompressed.
		return GameSetting.getContext().getAssets().openFd(GameSetting.getAssetPath("sound", file));
	}
}
