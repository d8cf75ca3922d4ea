/*
 * Drives vertical drag-to-reorder of section rows in an editor RecyclerView through
 * ItemTouchHelper. The helper calls onSelectedChanged when a drag starts, onMove for each row the
 * dragged item crosses, and clearView when it is released. onMove shifts the matching entry in
 * model.article.sections one step at a time, notifies the adapter and records success in isMoved,
 * which clearView reads and then resets. During a drag the model is flagged as dragging and the
 * insert icons on visible rows are hidden. On release they are restored and the model is marked as
 * needing a save.
 */
package com.eltator.ivwen.editor.logic

import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.adapter.EditorArticleAdapter
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.GrowthEventTracker
import java.util.Collections

/**
 * Reorders article sections by vertical drag and keeps model.article.sections in step with the
 * adapter. The first and last rows stay fixed.
 */
class EditorArticleItemTouchCallback : ItemTouchHelper.Callback {

    var adapter: RecyclerView.Adapter<EditorArticleAdapter.VideoItemHodler>
    var model: EditorArticleModel
    var vList: RecyclerView
    /**
     * Set by onMove when a move was applied; clearView uses it to decide whether to show the hint
     * toast, then clears it.
     */
    var isMoved = false

    constructor(adapter: RecyclerView.Adapter<EditorArticleAdapter.VideoItemHodler>, model: EditorArticleModel, vList: RecyclerView) {
        this.adapter = adapter
        this.model = model
        this.vList = vList
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
        // Swipe directions are 0, so rows can only be dragged, never swiped.
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(recyclerView: RecyclerView, src: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        try {
            // The first and last items are fixed and cannot be swapped
            if (target.adapterPosition == 0 || target.adapterPosition == vList.adapter!!.getItemCount() - 1) return false
            val fromPosition = src.getAdapterPosition()
            val toPosition = target.getAdapterPosition()
            val itemCount = recyclerView.adapter!!.itemCount - 1
            // Second guard on the source too: only positions 1..count-2 are section rows, so a
            // source on the header or footer is rejected as well.
            if ((toPosition <= 0) || (fromPosition <= 0) || (toPosition >= itemCount) || (fromPosition >= itemCount)) {
                isMoved = false
                return false
            }

            // Sections are offset by one from adapter positions because of the header item
            if (fromPosition < toPosition) {
                var i = fromPosition
                while (i < toPosition) {
                    Collections.swap(model.article.sections, i - 1, i)
                    ++i
                }
            } else {
                var i = fromPosition
                while (i >= toPosition + 1) {
                    Collections.swap(model.article.sections, i - 1, i - 1 - 1)
                    --i
                }
            }
            adapter.notifyItemMoved(fromPosition, toPosition)
            isMoved = true
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only when a swap or notify call threw; the move is reported as not applied.
        isMoved = false
        return false
    }


    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {/*滑动*/ }

    /**
     * With long-press dragging off, a drag has to be begun by an explicit call such as
     * ItemTouchHelper.startDrag.
     */
    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return true
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int,
                             isCurrentlyActive: Boolean) {
        // Default drawing is skipped in swipe state, so a swiped row is not translated.
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE)
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        try {
            viewHolder?.let { holder ->
                if (ItemTouchHelper.ACTION_STATE_IDLE != actionState) {
                    val itemView = holder.itemView
                    itemView.alpha = 1f
                    itemView.translationY = 1f
                    itemView.setBackgroundColor(Color.parseColor("#00000000"))

                    holder.itemView.findViewById<ConstraintLayout>(R.id.v_section_bg)?.setBackgroundResource(R.drawable.editor_bg_solid_ffffff_stroke_c9d4e1_4_padding_1_5)
                    holder.itemView.findViewById<ConstraintLayout>(R.id.v_insert_contain)?.setVisibility(View.INVISIBLE)
                    holder.itemView.findViewById<TextView>(R.id.v_image_tip)?.setVisibility(View.INVISIBLE)

                    model.setDragging(true)
                    setInsertIconsHidden(true)
                }
                super.onSelectedChanged(viewHolder, actionState)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The superclass is still notified after a failure, so the helper's own selection
            // handling runs.
            super.onSelectedChanged(viewHolder, actionState)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        try {
            val itemView = viewHolder.itemView
            itemView.alpha = 1f
            itemView.translationY = 1f
            // Restores the resting row colours after the drag styling set in onSelectedChanged.
            itemView.setBackgroundColor(Color.parseColor("#f1f2f6"))

            viewHolder.itemView.findViewById<ConstraintLayout>(R.id.v_section_bg)?.setBackgroundColor(Color.parseColor("#FFFFFF"))
            viewHolder.itemView.findViewById<ConstraintLayout>(R.id.v_section_bg)?.setPadding(0, 0, 0, 0)

            viewHolder.itemView.findViewById<ConstraintLayout>(R.id.v_insert_contain)?.setVisibility(View.VISIBLE)
            GrowthEventTracker.a().a("edit", "draft", model.getDraftId())

            model.setDragging(false)
            setInsertIconsHidden(false)
            // Set even when the order did not change, since every release passes through here.
            model.setNeedSave(true)
            if (!isMoved) {
                // No successful onMove during this gesture, so the user is shown a hint about
                // long-pressing and dragging a section.
                vList.getContext()?.let { ErrorToast.showToast(it, "长按段落并拖拽可调整顺序") }
            }
            isMoved = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setInsertIconsHidden(hidden: Boolean) {
        try {
            // A layout manager that is not a LinearLayoutManager throws here; the exception is
            // caught and no icons change.
            val manager = vList.getLayoutManager() as LinearLayoutManager
            val childCount = manager.childCount
            for (i in 0..childCount) {
                val view = manager.getChildAt(i)
                // getChildAt may return null, and the safe calls skip such entries.
                view?.findViewById<ImageView>(R.id.v_insert)?.visibility = (if (hidden) View.INVISIBLE else View.VISIBLE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
