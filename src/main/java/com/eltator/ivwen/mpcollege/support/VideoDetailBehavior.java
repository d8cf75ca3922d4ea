/*
 * Coordinator behavior that, when a dependency moves, resizes the player container by the
 * dependency's vertical position and keeps the author container directly below it.
 */
package com.eltator.ivwen.mpcollege.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.eltator.ivwen.mplive.R;

public class VideoDetailBehavior extends CoordinatorLayout.Behavior<View> {
    private View authorContainer;
    /**
     * -1 marks the baseline as unrecorded; the first change records the player container's height,
     * and later resizes are measured from it.
     */
    private int playerHeight = -1;
    private View playerContainer;

    public VideoDetailBehavior() {
        super();
    }

    public VideoDetailBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        playerContainer = parent.findViewById(R.id.v_detail_player_container);
        authorContainer = parent.findViewById(R.id.v_author_container);
        if (playerHeight == -1) {
            playerHeight = playerContainer.getHeight();
        }
        ViewGroup.LayoutParams layoutParams = playerContainer.getLayoutParams();
        // Height is the baseline minus the dependency's y: with a 600 px baseline and y at 150,
        // the container becomes 450 px.
        layoutParams.height = (int) (playerHeight-dependency.getY());
        playerContainer.setLayoutParams(layoutParams);

        // getBottom reflects the last layout pass, not the height just set.
        authorContainer.setY(playerContainer.getBottom());
        return true;
    }
}
