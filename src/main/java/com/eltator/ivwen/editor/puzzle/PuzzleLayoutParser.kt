/*
 * Turns stored layout descriptions into StraightPuzzleLayout instances, either from a JSON
 * template or from a saved PuzzleLayout.Info. The JSON path returns an anonymous subclass whose
 * layout() picks a fixed sequence of cutLine calls by the template id. Its split fractions come
 * from the ratio array divided by standard_width and standard_height. The Info path replays
 * recorded cut and delete steps, then overwrites line endpoints from the saved line data and
 * finishes the layout itself. Nothing is cached between calls, and each call builds a new layout
 * object.
 */
package com.eltator.ivwen.editor.puzzle

import android.graphics.RectF
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.StraightPuzzleLayout

/**
 * Stateless holder of the two parse overloads; both construct a new layout object on every call.
 */
object PuzzleLayoutParser {
    // Cuts the lines for the template id, using the sizes of the ratio items relative to the standard size.
    fun parse(jsonLayout: JSONObject): PuzzleLayout {
        // The JSON is not read at this point: the anonymous subclass captures jsonLayout and reads
        // it only when layout() runs, so edits made to the JSONObject before then change the
        // result. This overload also sets no bounds, padding, margin or border, unlike the Info
        // overload below.
        return object : StraightPuzzleLayout() {
            override fun layout() {
                // getIntValue reads a missing key as 0. A template without an id falls to the else
                // branch, and with zero standard sizes that loop makes no cuts for non-negative
                // item sizes.
                val height = jsonLayout.getIntValue("standard_height")
                val width = jsonLayout.getIntValue("standard_width")
                // Every case indexes ratio by position, so the array must hold an entry at the
                // highest index a case reads, for example index 7 in 904 and 905. A shorter array
                // throws from getJSONObject.
                val ratio = jsonLayout.getJSONArray("ratio")
                // Ids are matched exactly. Ids sharing a branch, such as 401, 403 and 409, get
                // identical cuts, and any id not listed uses the generic ratio walk in else.
                when (jsonLayout.getIntValue("id")) {
                    303 -> {
                        // Each fraction converts one operand to Float before dividing. With plain
                        // Int division, an item width of 360 over a standard width of 1080 would
                        // give 0 instead of 0.333.
                        cutLine(0, Line.Direction.VERTICAL, ratio.getJSONObject(0).getIntValue("width").toFloat() / width)
                        // This call passes a whole number and a direction instead of a computed
                        // fraction, so only item 0's width comes from the JSON in this template.
                        cutLine(0, 2, Line.Direction.HORIZONTAL)
                    }

                    401, 403, 409 -> {
                        cutLine(0, Line.Direction.VERTICAL, ratio.getJSONObject(0).getIntValue("width").toFloat() / width)
                        cutLine(0, 2, Line.Direction.HORIZONTAL)
                        cutLine(1, 2, Line.Direction.HORIZONTAL)
                    }

                    406, 407 -> {
                        cutLine(0, Line.Direction.VERTICAL, ratio.getJSONObject(0).getIntValue("width").toFloat() / width)
                        // Both horizontal cuts in 406 and 407 reuse item 0's height fraction, so
                        // indices 0 and 1 get the same proportion. The next line casts the divisor
                        // instead of the dividend, which still yields a Float division.
                        cutLine(0, Line.Direction.HORIZONTAL, ratio.getJSONObject(0).getIntValue("height").toFloat() / height)
                        cutLine(1, Line.Direction.HORIZONTAL, ratio.getJSONObject(0).getIntValue("height") / height.toFloat())
                    }

                    501 -> {
                        cutLine(0, Line.Direction.HORIZONTAL, ratio.getJSONObject(0).getIntValue("height").toFloat() / height)
                        cutLine(1, 3, Line.Direction.VERTICAL)
                        cutLine(0, Line.Direction.VERTICAL, ratio.getJSONObject(0).getIntValue("width").toFloat() / width)
                    }

                    502 -> {
                        cutLine(0, Line.Direction.VERTICAL, ratio.getJSONObject(0).getIntValue("width").toFloat() / width)
                        cutLine(0, Line.Direction.HORIZONTAL, ratio.getJSONObject(0).getIntValue("height").toFloat() / height)
                        cutLine(1, 3, Line.Direction.HORIZONTAL)
                    }

                    503 -> {
                        // run only groups the calls and returns Unit; this branch behaves the same
                        // as the unwrapped ones.
                        run {
                            cutLine(0, Line.Direction.VERTICAL, ratio.getJSONObject(0).getIntValue("width").toFloat() / width)
                            // This template reads item 1's height rather than item 0's, so its
                            // ratio array needs at least two entries.
                            cutLine(1, Line.Direction.HORIZONTAL,
                                    ratio.getJSONObject(1).getIntValue("height").toFloat() / height)
                            cutLine(0, 3, Line.Direction.HORIZONTAL)
                        }
                    }

                    504 -> {
                        cutLine(0, Line.Direction.VERTICAL, ratio.getJSONObject(0).getIntValue("width").toFloat() / width)
                        cutLine(0, Line.Direction.HORIZONTAL, ratio.getJSONObject(0).getIntValue("height").toFloat() / height)
                        cutLine(1, 3, Line.Direction.HORIZONTAL)
                    }

                    507 -> {
                        cutLine(0, Line.Direction.HORIZONTAL, ratio.getJSONObject(0).getIntValue("height").toFloat() / height)
                        cutLine(0, 2, Line.Direction.VERTICAL)
                        cutLine(2, 3, Line.Direction.VERTICAL)
                    }

                    508 -> {
                        cutLine(0, Line.Direction.HORIZONTAL, ratio.getJSONObject(0).getIntValue("height").toFloat() / height)
                        // 508 mixes item 3's width, item 0's width and a literal half split, so
                        // its ratio array needs at least four entries.
                        cutLine(1, Line.Direction.VERTICAL, ratio.getJSONObject(3).getIntValue("width").toFloat() / width)
                        cutLine(0, Line.Direction.VERTICAL, ratio.getJSONObject(0).getIntValue("width") / width.toFloat())
                        // 0.5f is a fixed half split that does not depend on the JSON.
                        cutLine(1, Line.Direction.HORIZONTAL, 0.5f)
                    }

                    509 -> {
                        cutLine(0, Line.Direction.HORIZONTAL, ratio.getJSONObject(0).getIntValue("height").toFloat() / height)
                        cutLine(1, 3, Line.Direction.VERTICAL)
                        cutLine(0, Line.Direction.VERTICAL, ratio.getJSONObject(0).getIntValue("width").toFloat() / width)
                    }

                    601, 604, 609 -> {
                        cutLine(0, Line.Direction.VERTICAL, ratio.getJSONObject(0).getIntValue("width").toFloat() / width)
                        cutLine(1, 3, Line.Direction.HORIZONTAL)
                        cutLine(0, 3, Line.Direction.HORIZONTAL)
                    }

                    602, 603, 608 -> {
                        run {
                            cutLine(0, Line.Direction.HORIZONTAL, ratio.getJSONObject(0).getIntValue("height").toFloat() / height)
                            cutLine(1, 3, Line.Direction.VERTICAL)
                            cutLine(0, 3, Line.Direction.VERTICAL)
                        }
                    }

                    605 -> {
                        cutLine(0, Line.Direction.HORIZONTAL, ratio.getJSONObject(0).getIntValue("height").toFloat() / height)
                        cutLine(1, 3, Line.Direction.VERTICAL)
                        cutLine(0, Line.Direction.VERTICAL, ratio.getJSONObject(0).getIntValue("width").toFloat() / width)
                        cutLine(1, 2, Line.Direction.HORIZONTAL)
                    }

                    606 -> {
                        cutLine(0, Line.Direction.HORIZONTAL, ratio.getJSONObject(0).getIntValue("height").toFloat() / height)
                        cutLine(1, 4, Line.Direction.VERTICAL)
                        cutLine(0, 2, Line.Direction.VERTICAL)
                    }

                    607 -> {
                        cutLine(0, Line.Direction.VERTICAL, ratio.getJSONObject(0).getIntValue("width").toFloat() / width)
                        cutLine(1, 4, Line.Direction.HORIZONTAL)
                        cutLine(0, 2, Line.Direction.HORIZONTAL)
                    }

                    701 -> {
                        cutLine(0, 3, Line.Direction.HORIZONTAL)
                        cutLine(2, 3, Line.Direction.VERTICAL)
                        cutLine(1, 3, Line.Direction.VERTICAL)
                    }

                    702, 706 -> {
                        cutLine(0, Line.Direction.HORIZONTAL, ratio.getJSONObject(0).getIntValue("height").toFloat() / height)
                        cutLine(1, 2, Line.Direction.HORIZONTAL)
                        cutLine(2, 3, Line.Direction.VERTICAL)
                        cutLine(1, 3, Line.Direction.VERTICAL)
                    }

                    703 -> {
                        cutLine(0, 3, Line.Direction.VERTICAL)
                        cutLine(0, 2, Line.Direction.HORIZONTAL)
                        cutLine(1, 2, Line.Direction.HORIZONTAL)
                        cutLine(2, 3, Line.Direction.HORIZONTAL)
                    }

                    704 -> {
                        cutLine(0, 3, Line.Direction.VERTICAL)
                        // 704 reads item 2's height before item 0's. Both fractions are measured
                        // against the full standard height, not against a remaining part.
                        cutLine(2, Line.Direction.HORIZONTAL, ratio.getJSONObject(2).getIntValue("height").toFloat() / height)
                        cutLine(1, 3, Line.Direction.HORIZONTAL)
                        cutLine(0, Line.Direction.HORIZONTAL, ratio.getJSONObject(0).getIntValue("height") / height.toFloat())
                    }

                    705 -> {
                        cutLine(0, Line.Direction.VERTICAL, ratio.getJSONObject(0).getIntValue("width").toFloat() / width)
                        cutLine(1, Line.Direction.VERTICAL, 0.5f)
                        cutLine(2, 3, Line.Direction.HORIZONTAL)
                        cutLine(1, 3, Line.Direction.HORIZONTAL)
                    }

                    707 -> {
                        cutLine(0, 3, Line.Direction.VERTICAL)
                        cutLine(2, 2, Line.Direction.HORIZONTAL)
                        cutLine(1, 3, Line.Direction.HORIZONTAL)
                        cutLine(0, 2, Line.Direction.HORIZONTAL)
                    }

                    708 -> {
                        cutLine(0, Line.Direction.HORIZONTAL, ratio.getJSONObject(0).getIntValue("height").toFloat() / height)
                        cutLine(1, 4, Line.Direction.VERTICAL)
                        cutLine(0, 3, Line.Direction.VERTICAL)
                    }

                    709 -> {
                        cutLine(0, 3, Line.Direction.HORIZONTAL)
                        // 709 reads item 2's width first and item 0's width last, each against the
                        // full standard width.
                        cutLine(2, Line.Direction.VERTICAL, ratio.getJSONObject(2).getIntValue("width").toFloat() / width)
                        cutLine(1, 3, Line.Direction.VERTICAL)
                        cutLine(0, Line.Direction.VERTICAL, ratio.getJSONObject(0).getIntValue("width") / width.toFloat())
                    }

                    801 -> {
                        cutLine(0, Line.Direction.HORIZONTAL, ratio.getJSONObject(0).getIntValue("height").toFloat() / height)
                        cutLine(1, Line.Direction.HORIZONTAL, 0.5f)
                        cutLine(2, 3, Line.Direction.VERTICAL)
                        cutLine(1, 3, Line.Direction.VERTICAL)
                        cutLine(0, 2, Line.Direction.VERTICAL)
                    }

                    802, 806 -> {
                        run {
                            cutLine(0, Line.Direction.VERTICAL, ratio.getJSONObject(0).getIntValue("width").toFloat() / width)
                            cutLine(1, 4, Line.Direction.HORIZONTAL)
                            cutLine(0, 4, Line.Direction.HORIZONTAL)
                        }
                    }

                    803, 808 -> {
                        cutLine(0, Line.Direction.HORIZONTAL, ratio.getJSONObject(0).getIntValue("height").toFloat() / height)
                        cutLine(1, 4, Line.Direction.VERTICAL)
                        cutLine(0, 4, Line.Direction.VERTICAL)
                    }

                    804 -> {
                        cutLine(0, 3, Line.Direction.VERTICAL)
                        cutLine(2, 3, Line.Direction.HORIZONTAL)
                        cutLine(1, 2, Line.Direction.HORIZONTAL)
                        cutLine(0, 3, Line.Direction.HORIZONTAL)
                    }

                    805 -> {
                        cutLine(0, 3, Line.Direction.VERTICAL)
                        cutLine(2, 2, Line.Direction.HORIZONTAL)
                        cutLine(1, 3, Line.Direction.HORIZONTAL)
                        cutLine(0, 3, Line.Direction.HORIZONTAL)
                    }

                    807 -> {
                        run {
                            cutLine(0, Line.Direction.HORIZONTAL, ratio.getJSONObject(0).getIntValue("height").toFloat() / height)
                            cutLine(1, Line.Direction.HORIZONTAL, 0.5f)
                            cutLine(2, 3, Line.Direction.VERTICAL)
                            cutLine(1, 3, Line.Direction.VERTICAL)
                            cutLine(0, Line.Direction.VERTICAL, ratio.getJSONObject(0).getIntValue("width").toFloat() / width)
                        }
                    }

                    809 -> {
                        run {
                            cutLine(0, Line.Direction.VERTICAL, ratio.getJSONObject(0).getIntValue("width").toFloat() / width)
                            cutLine(1, Line.Direction.VERTICAL, 0.5f)
                            cutLine(2, 3, Line.Direction.HORIZONTAL)
                            cutLine(1, 3, Line.Direction.HORIZONTAL)
                            cutLine(0, 2, Line.Direction.HORIZONTAL)
                        }
                    }

                    901, 903, 908 -> {
                        cutLine(0, 3, Line.Direction.VERTICAL)
                        cutLine(2, 3, Line.Direction.HORIZONTAL)
                        cutLine(1, 3, Line.Direction.HORIZONTAL)
                        cutLine(0, 3, Line.Direction.HORIZONTAL)
                    }

                    902 -> {
                        cutLine(0, Line.Direction.HORIZONTAL, ratio.getJSONObject(0).getIntValue("height").toFloat() / height)
                        cutLine(1, 2, Line.Direction.HORIZONTAL)
                        cutLine(2, 4, Line.Direction.VERTICAL)
                        cutLine(1, 4, Line.Direction.VERTICAL)
                    }

                    904 -> {
                        cutLine(0, Line.Direction.HORIZONTAL, ratio.getJSONObject(0).getIntValue("height").toFloat() / height)
                        // Unlike most cases, this fraction is measured against the height left
                        // after item 0. With a standard height of 1200 and heights of 400 for
                        // items 0 and 3, it is 400 / (1200 − 400) = 0.5 rather than 400 / 1200.
                        // The Float cast applies to the difference, so the division is done in
                        // Float.
                        cutLine(1, Line.Direction.HORIZONTAL,
                                ratio.getJSONObject(3).getIntValue("height") / (height - ratio.getJSONObject(0)
                                        .getIntValue("height")).toFloat())
                        cutLine(2, Line.Direction.VERTICAL, ratio.getJSONObject(6).getIntValue("width").toFloat() / width)
                        // The same remaining-space rule applies to widths. With a width of 1080
                        // and widths of 360 for items 6 and 7, the fraction is 360 / (1080 − 360)
                        // = 0.5. Here the dividend is cast, so the Int difference is promoted.
                        cutLine(3, Line.Direction.VERTICAL,
                                ratio.getJSONObject(7).getIntValue("width").toFloat() / (width - ratio.getJSONObject(6)
                                        .getIntValue("width")))
                        cutLine(1, Line.Direction.VERTICAL, ratio.getJSONObject(3).getIntValue("width") / width.toFloat())
                        // Item 4's width is taken against the width left after item 3, while the
                        // cut for index 1 just above uses item 3 against the full width.
                        cutLine(2, Line.Direction.VERTICAL,
                                ratio.getJSONObject(4).getIntValue("width").toFloat() / (width - ratio.getJSONObject(3)
                                        .getIntValue("width")))
                        cutLine(0, Line.Direction.VERTICAL, ratio.getJSONObject(0).getIntValue("width") / width.toFloat())
                        cutLine(1, Line.Direction.VERTICAL,
                                ratio.getJSONObject(1).getIntValue("width").toFloat() / (width - ratio.getJSONObject(0)
                                        .getIntValue("width")))
                    }

                    // 905 repeats 904's first seven cuts exactly and differs only in its final
                    // call.
                    905 -> {
                        cutLine(0, Line.Direction.HORIZONTAL, ratio.getJSONObject(0).getIntValue("height").toFloat() / height)
                        cutLine(1, Line.Direction.HORIZONTAL,
                                ratio.getJSONObject(3).getIntValue("height") / (height - ratio.getJSONObject(0)
                                        .getIntValue("height")).toFloat())
                        cutLine(2, Line.Direction.VERTICAL, ratio.getJSONObject(6).getIntValue("width").toFloat() / width)
                        cutLine(3, Line.Direction.VERTICAL,
                                ratio.getJSONObject(7).getIntValue("width").toFloat() / (width - ratio.getJSONObject(6)
                                        .getIntValue("width")))
                        cutLine(1, Line.Direction.VERTICAL, ratio.getJSONObject(3).getIntValue("width") / width.toFloat())
                        cutLine(2, Line.Direction.VERTICAL,
                                ratio.getJSONObject(4).getIntValue("width").toFloat() / (width - ratio.getJSONObject(3)
                                        .getIntValue("width")))
                        cutLine(0, Line.Direction.VERTICAL, ratio.getJSONObject(0).getIntValue("width") / width.toFloat())
                        // This last fraction divides item 1's height by item 0's height rather
                        // than by a standard size. With heights of 200 and 400 it is 0.5.
                        cutLine(1, Line.Direction.HORIZONTAL,
                                ratio.getJSONObject(1).getIntValue("height").toFloat() / ratio.getJSONObject(0)
                                        .getIntValue("height"))
                    }

                    906, 909 -> {
                        run {
                            cutLine(0, Line.Direction.VERTICAL, ratio.getJSONObject(0).getIntValue("width").toFloat() / width)
                            // 906 and 909 apply the remaining-width rule to index 1. Widths of 360
                            // and 360 against 1080 give 360 / 720 = 0.5.
                            cutLine(1, Line.Direction.VERTICAL,
                                    ratio.getJSONObject(1).getIntValue("width") / (width - ratio.getJSONObject(0)
                                            .getIntValue("width")).toFloat())
                            cutLine(2, Line.Direction.HORIZONTAL,
                                    ratio.getJSONObject(2).getIntValue("height").toFloat() / height)
                            // Item 4's height is measured against the height left after item 2,
                            // while the horizontal cut for index 1 below uses the full standard
                            // height.
                            cutLine(3, Line.Direction.HORIZONTAL,
                                    ratio.getJSONObject(4).getIntValue("height").toFloat() / (height - ratio.getJSONObject(2)
                                            .getIntValue("height")))
                            cutLine(1, Line.Direction.HORIZONTAL,
                                    ratio.getJSONObject(1).getIntValue("height") / height.toFloat())
                            // A literal half split on index 4 that takes nothing from the JSON.
                            cutLine(4, Line.Direction.VERTICAL, 0.5f)
                            cutLine(0, 3, Line.Direction.HORIZONTAL)
                        }
                    }

                    907 -> {
                        cutLine(0, Line.Direction.HORIZONTAL, ratio.getJSONObject(0).getIntValue("height").toFloat() / height)
                        // 907 reads items 0 and 5, so the ratio array needs at least six entries.
                        // The second fraction is again relative to the height left after item 0.
                        cutLine(1, Line.Direction.HORIZONTAL,
                                ratio.getJSONObject(5).getIntValue("height") / (height - ratio.getJSONObject(0)
                                        .getIntValue("height")).toFloat())
                        cutLine(2, 4, Line.Direction.VERTICAL)
                        cutLine(0, 4, Line.Direction.VERTICAL)
                    }

                    else -> {
                        // Cut each item off the remaining space while it still fits inside the standard size
                        val size = ratio.size
                        // These are running totals of the space already used. Each cut fraction
                        // divides the item's size by what is left, so it is relative to the
                        // remaining part, not the whole.
                        var currentHeight = 0
                        var currentWidth = 0
                        for (i in 0 until size) {
                            val itemHeight = ratio.getJSONObject(i).getIntValue("height")
                            val itemWidth = ratio.getJSONObject(i).getIntValue("width")
                            // The check is strict less-than, so an item that would reach or pass
                            // the standard size adds no line. Example with a height of 1000 and
                            // item heights 400, 300, 300: i=0 cuts at 400/1000 = 0.4, i=1 at
                            // 300/600 = 0.5, and i=2 makes no cut because 300 + 700 is not below
                            // 1000.
                            if (itemHeight + currentHeight < height) {
                                // The index passed is the loop index i. The height and width
                                // checks run independently, so an item can add a horizontal line,
                                // a vertical line, both or neither.
                                cutLine(i, Line.Direction.HORIZONTAL, itemHeight.toFloat() / (height - currentHeight))
                                currentHeight += itemHeight
                            }
                            if (itemWidth + currentWidth < width) {
                                // Width is tracked apart from height, so running out of height
                                // does not stop vertical cuts for later items, and the reverse.
                                cutLine(i, Line.Direction.VERTICAL, itemWidth.toFloat() / (width - currentWidth))
                                currentWidth += itemWidth
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds a layout from a saved PuzzleLayout.Info. The sequence runs as bounds, replayed
     * steps, spacing, saved line positions, then corner update and finish. Line positions are
     * copied only after layout(), so layout.lines must by then hold at least as many entries as
     * lineInfos.
     */
    fun parse(info: PuzzleLayout.Info): PuzzleLayout {
        // Only the STRAIGHT type replays steps. Any other type gets a layout whose layout() is
        // empty, while the spacing and line-copy steps below still run on it.
        val layout: StraightPuzzleLayout = if (info.type == PuzzleLayout.Info.Type.STRAIGHT) {
            object : StraightPuzzleLayout() {
                override fun layout() {
                    // Steps are replayed in stored list order. The step type selects which cutLine
                    // overload receives which fields, and the fixed 0.5f in types 0 and 1 is
                    // passed regardless of the stored data.
                    for (i in info.steps.indices) {
                        val step = info.steps[i]
                        when (step.type) {
                            0 -> cutLine(step.index, step.ratio, 0.5f)
                            1 -> cutLine(step.index, 0.5f)
                            2 -> cutLine(step.index, step.first, step.second)
                            3 -> cutLine(step.index, step.count, step.ratio)
                            // Type 4 deletes by index. Type values outside 0 to 4 fall to else and
                            // are skipped without error.
                            4 -> deleteLine(step.index)
                            else -> {}
                        }
                    }
                }
            }
        } else {
            object : StraightPuzzleLayout() {
                public override fun layout() {
                }
            }
        }
        // Bounds come straight from the saved left, top, right and bottom and are set before the
        // steps are replayed.
        layout.setBounds(RectF(info.left, info.top, info.right, info.bottom))
        layout.layout()
        // Padding, margin and border are applied after the cuts and copied directly from info,
        // with no value checked here.
        layout.setPadding(info.padding)
        layout.setMargin(info.margin)
        layout.setBorder(info.border)
        // Saved endpoints overwrite the computed ones by list position, so lineInfos[i] must
        // describe lines[i]. If lines has fewer entries the index access throws, and any extra
        // lines keep their computed positions.
        for (i in info.lineInfos.indices) {
            val lineInfo = info.lineInfos[i]
            val line = layout.lines[i]
            line.start.x = lineInfo.startX
            line.start.y = lineInfo.startY
            line.end.x = lineInfo.endX
            line.end.y = lineInfo.endY
        }
        // updateCorners and finish run only after every endpoint has been copied, so they work
        // from the restored line positions.
        layout.updateCorners()
        layout.finish()
        return layout
    }

}
