package com.jalnelin.player.config.exo;

import android.view.SurfaceHolder;

/**
 * Each callback stores the holder's current surface, or null once it is destroyed, and resends it
 * to the video renderer. Nothing is sent until both a renderer and a player exist.
 */
final class SurfaceCallback implements SurfaceHolder.Callback {

    private ExoHlsPlayer engine;

    SurfaceCallback(ExoHlsPlayer engine) {
        this.engine = engine;
    }

    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if(holder != null) {
            this.engine.surface = holder.getSurface();
            this.engine.updateVideoSurface();
        }
    }

    public final void surfaceCreated(SurfaceHolder holder) {
        if(holder != null) {
            this.engine.surface = holder.getSurface();
            this.engine.updateVideoSurface();
        }
    }

    public final void surfaceDestroyed(SurfaceHolder holder) {
        if(holder != null) {
            this.engine.surface = null;
            this.engine.updateVideoSurface();
        }
    }
}
