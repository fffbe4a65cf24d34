/*
 * Reuses one static MediaPlayer for all voice playback. playSound resets it, wires the listeners
 * and prepares the remote file asynchronously, and playback starts once preparation is done. The
 * caller's completion listener is the single end signal for normal completion, playback errors and
 * setup failures. release frees the player, and the next playSound creates a new one.
 */
package hl.view.chat.voice;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays chat voice messages with one shared MediaPlayer; a new sound stops the previous one.
 */
public class MediaManager {

	/**
	 * Voice paths are stored relative ("uploadvoice….amr"); ChatService cut them from
	 * /a["http://upload.chatserver.example/uploadvoice….amr,len"], so the same host is put back.
	 */
	private static final String VOICE_URL = "http://upload.chatserver.example/";

	private static MediaPlayer mMediaPlayer;

	/**
	 * Streams the file and calls the listener when playback ends. It is also called when the
	 * sound cannot be played, so the caller's animation always stops.
	 */
	public static void playSound(String filePath,
			final MediaPlayer.OnCompletionListener onCompletionListener) {
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
		} else {
			// reset returns the player to the idle state, which stops the previous sound and
			// allows a new data source.
			mMediaPlayer.reset();
		}
		mMediaPlayer.setOnCompletionListener(onCompletionListener);
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true below marks the error as handled, so the player does not call the
				// completion listener on its own; it is called here exactly once instead.
				mp.reset();
				onCompletionListener.onCompletion(mp);
				return true;
			}
		});
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback can only start after preparation finishes, which is why it is done
				// here.
				mp.start();
			}
		});
		try {
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// filePath is appended as is to the fixed host.
			mMediaPlayer.setDataSource(VOICE_URL + filePath);
			// Prepared in the background: the file comes over the network.
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			mMediaPlayer.reset();
			onCompletionListener.onCompletion(mMediaPlayer);
		}
	}

	/**
	 * Stops playback and frees the player; the next playSound creates a new one.
	 */
	public static void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
}
