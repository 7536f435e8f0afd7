/*
 * Turns hardware media keys and the app's own broadcasts into PlayerManager calls. AudioService
 * registers this receiver as the media-button target of its RemoteControlClient, so lock-screen
 * and headset keys arrive here as ACTION_MEDIA_BUTTON. The app-specific action strings and the
 * audio-becoming-noisy broadcast map straight to play, pause, next, previous or release. Any other
 * action is ignored.
 */
package com.example.musicsetting.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import app.player.PlayerManager;

public class MusicPlayerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("==========>>>>>>>>>>>>>>> " + intent.getAction());
        // A media-button intent without extras or without a KeyEvent is dropped.
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            if (intent.getExtras() == null) {
                return;
            }
            KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            if (keyEvent == null) {
                return;
            }
            // Each key press arrives as a down and an up event; acting only on ACTION_DOWN runs
            // each command once per press.
            if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                return;
            }

            switch (keyEvent.getKeyCode()) {
                // The headset hook and play/pause keys toggle on the paused state; key codes not
                // listed fall through the switch with no effect.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (PlayerManager.getInstance().isPaused()) {
                        PlayerManager.getInstance().play(PlayerManager.getInstance().getCurrentSong());
                    } else {
                        PlayerManager.getInstance().pause();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    PlayerManager.getInstance().next();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    PlayerManager.getInstance().pause();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    PlayerManager.getInstance().play(PlayerManager.getInstance().getCurrentSong());
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    PlayerManager.getInstance().previous();
                    break;
            }
        } else if (intent.getAction().equals("com.guru.audio.bassbooster.equalizer.musicplayer.musicplayer.play")) {
            PlayerManager.getInstance().play(PlayerManager.getInstance().getCurrentSong());
        } else if (intent.getAction().equals("com.guru.audio.bassbooster.equalizer.musicplayer.musicplayer.pause") || intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            PlayerManager.getInstance().pause();
        } else if (intent.getAction().equals("com.guru.audio.bassbooster.equalizer.musicplayer.musicplayer.next")) {
            PlayerManager.getInstance().next();
        } else if (intent.getAction().equals("com.guru.audio.bassbooster.equalizer.musicplayer.musicplayer.close")) {
            // Close releases the player with the same arguments AudioService passes for its stop
            // action.
            PlayerManager.getInstance().release(context, true, true);
        } else if (intent.getAction().equals("com.guru.audio.bassbooster.equalizer.musicplayer.musicplayer.previous")) {
            PlayerManager.getInstance().previous();
        }
    }
}
