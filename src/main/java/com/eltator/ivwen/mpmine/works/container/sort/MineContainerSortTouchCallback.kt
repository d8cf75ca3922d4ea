/*
 * Lets the user reorder a list of containers by long-press dragging, with the first row held in
 * place. The touch helper asks getMovementFlags and canNotDrag which rows may move. onMove swaps
 * entries in model.containers and tells the SlimAdapterEx, so data and list stay in step.
 * onSelectedChanged and clearView restyle the dragged row as a drag starts and ends. Adapter
 * positions are used directly as indexes into model.containers, so the two must line up.
 */
package com.eltator.ivwen.mpmine.works.container.sort

import android.graphics.Canvas
import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.mpmine.R
import com.eltator.mpui.recycleview.ItemTouchHelper
import java.util.Collections
import net.idik.lib.slimadapter.SlimAdapterEx

class MineContainerSortTouchCallback(
    var adapter: SlimAdapterEx,
    var model: MineContainerSortModel,
    var vList: RecyclerView
) : ItemTouchHelper.Callback() {
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // vertical drag only
        var dragFlags = 3
        var swipeFlag = 0
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlag)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Refuses any move that involves position 0 or a position past the end, so dragging row 1
        // onto row 0 returns false and the first row stays put. A holder with no position (-1)
        // also fails here.
        if (target.adapterPosition <= 0 || viewHolder.adapterPosition <= 0 ||
            target.adapterPosition >= recyclerView.adapter!!.itemCount
            || viewHolder.adapterPosition >= recyclerView.adapter!!.itemCount
        ) {
            return false
        }
        // The data is swapped before the adapter is notified, so a rebind finds the moved item
        // already in place; moving 2 onto 3 swaps containers[2] and containers[3].
        Collections.swap(model.containers, viewHolder.adapterPosition, target.adapterPosition)
        adapter.notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return true
    }

    override fun canDropOver(
        recyclerView: RecyclerView,
        current: RecyclerView.ViewHolder?,
        target: RecyclerView.ViewHolder?
    ): Boolean {
        return true
    }

    override fun canNotDrag(position: Int): Boolean {
        // Row 0 can never start a drag, which matches the position checks in onMove.
        return position == 0
    }

    override fun isLongPressDragEnabled(): Boolean {
        return true
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // For action state 1 the default child drawing is skipped; every other state draws as
        // normal.
        if (actionState != 1) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        try {
            if (null != viewHolder) {
                // A non-zero state means a row was picked up. It is made opaque, shifted 1px down
                // and given the bordered background, which clearView later replaces with white.
                if (actionState != 0) {
                    viewHolder.itemView.alpha = 1F
                    viewHolder.itemView.translationY = 1F
                    val vRoot = viewHolder.itemView.findViewById<ConstraintLayout>(R.id.v_root)
                    vRoot?.setBackgroundResource(R.drawable.mine_bg_solid_ffffff_stroke_c9d4e1_4_padding_1_5)
                }
                super.onSelectedChanged(viewHolder, actionState)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            super.onSelectedChanged(viewHolder, actionState)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder?) {
        // Super resets the row first, then this code sets alpha, offset and a white v_root
        // background on top of that reset.
        super.clearView(recyclerView, viewHolder)
        try {
            if (null != viewHolder) {
                viewHolder.itemView.alpha = 1F
                viewHolder.itemView.translationY = 1F
                val vRoot = viewHolder.itemView.findViewById<ConstraintLayout>(R.id.v_root)
                vRoot?.setBackgroundColor(Color.parseColor("#FFFFFF"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
