package com.mob.adsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.widget.ImageView;

/** An ImageView that also plays a GIF Movie, with optional rounded corners. */
public class GifImageView extends ImageView {
    private Movie movie;
    private long movieStart;
    private float[] radii;

    public GifImageView(Context context) {
        super(context);
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        this.movieStart = 0;
        invalidate();
    }

    /** Eight values, two per corner, as for Path.addRoundRect. */
    public void setCornerRadii(float[] radii) {
        this.radii = radii;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radii != null) {
            Path clip = new Path();
            clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        if (movie == null || movie.duration() <= 0) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        movie.setTime((int) ((now - movieStart) % movie.duration()));
        float scale = Math.min(getWidth() / (float) Math.max(1, movie.width()), getHeight() / (float) Math.max(1, movie.height()));
        canvas.save();
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        invalidate();
    }
}
