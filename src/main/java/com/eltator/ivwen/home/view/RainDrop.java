/*
 * Mutable per-sprite state that RainView advances every frame: position, velocity, scale, rotation
 * and the bitmap drawn.
 */
package com.eltator.ivwen.home.view;

import android.graphics.Bitmap;

public class RainDrop {
    public int x;
    public int y;
    public int speedX;
    public int speedY;
    public float scale;
    public Bitmap bitmap;
    public float rotation;
    public float rotationSpeed;
}
