package com.torvatec.headupscreenapp;

import android.content.Context;
import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Robolectric opens no raw resource as a file, so MediaPlayer.create(context, R.raw.x) would give
 * null; this gives a player, as a device does, and keeps which sound was asked for.
 */
@Implements(MediaPlayer.class)
public class SoundShadow extends ShadowMediaPlayer {
    public static int lastSound;

    @Implementation
    protected static MediaPlayer create(Context context, int resid) {
        lastSound = resid;
        MediaPlayer player = new MediaPlayer();
        String source = "android.resource://" + context.getPackageName() + "/" + resid;
        addMediaInfo(DataSource.toDataSource(source), new MediaInfo(100, 0));
        try {
            player.setDataSource(source);
            player.prepare();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return player;
    }
}
