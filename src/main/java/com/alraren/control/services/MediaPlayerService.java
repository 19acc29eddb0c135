/*
 * Service that plays one media file through Vitamio's MediaPlayer. It is driven by start intents
 * whose ButtonId extra picks the action: 1 plays the filePath extra, 2 toggles pause and 3 stops.
 * The state field tracks playing, paused or stopped and starts at 0, which matches none of them.
 * Preparation is asynchronous, so state becomes playing only when the prepared callback fires.
 */
package com.alraren.control.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alraren.control.sys.util.LogUtils;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;

public class MediaPlayerService extends Service {

    public static String buttonIdExtra = "ButtonId";
    private MediaPlayer player;
    private String filePath;
    private int state;
    private int playingState = 1;
    private int pausedState = 2;
    private int stoppedState = 3;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.logInfo(tag, "MediaPlayerService onStartCommand");

        // Every action runs inside one try, so any error is only logged. This includes a null
        // intent on a service restarted by the system.
        try {
            switch (intent.getIntExtra(buttonIdExtra, 0)) {
                case 1:
                    filePath = intent.getStringExtra("filePath");
                    LogUtils.logInfo("wave", "filePath:" + this.filePath);
                    startPlayback();
                    break;
                case 2:
                    this.togglePause();
                    break;
                case 3:
                    this.stopPlayback();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            LogUtils.logError(tag, "exp:" + ex.getMessage());
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private String tag = MediaPlayerService.class.getSimpleName();

    public void startPlayback() {
        // Only a paused player resumes in place. From stopped, playing or the initial state, the
        // old player is released and a new one is prepared from filePath, so action 1 while
        // playing restarts the file.
        if (player != null && state == pausedState) {
            player.start();
            state = playingState;
        } else {
            if (player != null) {
                try {
                    player.stop();
                } catch (Exception ex) {
                }
                player.release();
            }

            try {

                if (player != null) {
                    player = null;
                }

                if (player == null) {
                    player = new MediaPlayer(this.getApplicationContext());
                }

                player.setDisplay(null);
                player.setDataSource(filePath);
                // Until onPrepared runs, state keeps its previous value, so togglePause does
                // nothing in that window.
                player.prepareAsync();
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        player.start();
                        state = playingState;
                    }
                });
            } catch (IOException ex) {
                LogUtils.logError(tag, " error:" + ex.getMessage());
            }
        }
    }

    public void stopPlayback() {
        // Stop keeps the player object, and the next play action sees stoppedState and builds a
        // new player.
        if (player != null && (state == pausedState || state == playingState)) {
            state = stoppedState;
            try {
                player.stop();
            } catch (Exception ex) {

            }
        }
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            try {
                player.stop();
                player.release();
            } catch (Exception ex) {

            } finally {
                // Cleared in finally, so the field is null even when stop or release throws.
                player = null;
            }
        }
        super.onDestroy();
    }

    public void togglePause() {
        if (player != null) {
            // Trace: play, then prepared (state 1), then toggle pauses (2), then toggle resumes
            // (1). From stopped (3) or the initial 0, a toggle changes nothing.
            if (player.isPlaying() && state == playingState) {
                player.pause();
                state = pausedState;
            } else {
                if (state == pausedState) {
                    player.start();
                    state = playingState;
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }
}
