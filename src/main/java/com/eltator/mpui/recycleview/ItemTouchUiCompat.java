/*
 * Two ItemTouchUIUtil implementations for drawing items dragged or swiped through ItemTouchHelper.
 * The default one moves the view by translation and zeroes that translation in clearView. The
 * elevation one also raises the active view above its siblings. It stores the view's earlier
 * elevation in a view tag, so clearView can restore it before clearing the translation.
 */
package com.eltator.mpui.recycleview;

import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.R;
import androidx.recyclerview.widget.ItemTouchUIUtil;
import androidx.recyclerview.widget.RecyclerView;

class ItemTouchUiCompat {
    static class DefaultItemTouchUI implements ItemTouchUIUtil {
        @Override
        public void clearView(View view) {
            view.setTranslationX(0f);
            view.setTranslationY(0f);
        }

        @Override
        public void onSelected(View view) {
        }

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view,
                           float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Offsets are applied as view translation, so nothing is drawn on the canvas.
            view.setTranslationX(dX);
            view.setTranslationY(dY);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView recyclerView,
                               View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        }
    }

    static class ElevationItemTouchUI extends DefaultItemTouchUI {

        @Override
        public void clearView(View view) {
            // Restores only a Float tag, then always clears it so the next drag records the
            // elevation anew.
            final Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
            if (tag != null && tag instanceof Float) {
                ViewCompat.setElevation(view, (Float) tag);
            }
            view.setTag(R.id.item_touch_helper_previous_elevation, null);
            super.clearView(view);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view,
                           float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (isCurrentlyActive) {
                Object originalElevation = view.getTag(
                        R.id.item_touch_helper_previous_elevation);
                // The tag doubles as a marker: elevation is raised only on the first active frame
                // of a drag, not on every redraw.
                if (originalElevation == null) {
                    originalElevation = ViewCompat.getElevation(view);
                    // Example: siblings at elevations 2 and 4 give the dragged view an elevation
                    // of 5.
                    float newElevation = 1f + findMaxElevation(recyclerView, view);
                    ViewCompat.setElevation(view, newElevation);
                    view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
                }
            }
            super.onDraw(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
        }

        /**
         * Highest elevation among the RecyclerView's other children; 0 if there are none or all
         * are at 0 or below.
         */
        private float findMaxElevation(RecyclerView recyclerView, View itemView) {
            final int childCount = recyclerView.getChildCount();
            float max = 0;
            for (int i = 0; i < childCount; i++) {
                final View child = recyclerView.getChildAt(i);
                if (child == itemView) {
                    continue;
                }
                final float elevation = ViewCompat.getElevation(child);
                if (elevation > max) {
                    max = elevation;
                }
            }
            return max;
        }
    }
}
