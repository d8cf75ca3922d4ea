/*
 * Builds the lines and pieces of puzzle layouts from a GridPuzzlePiece. createLine places a
 * straight divider across a piece at a fractional position and ties its ends and movement bounds
 * to the piece's edges. The split methods copy the parent's four edge references and swap some of
 * them for dividers. Neighbouring pieces therefore share line objects, and none inherits the
 * parent's padding or corner radius.
 */
package com.umeng.apm.monitor;

import android.graphics.PointF;
import android.util.Pair;

import com.eltator.ivwen.editor.puzzle.Line;

import java.util.ArrayList;
import java.util.List;

class PuzzleSplitter {
    /**
     * Places the divider at ratio of the parent's current padded height or width, from its top or
     * left edge, spanning the full other side.
     */
    static SegmentLine createLine(GridPuzzlePiece parent, Line.Direction direction, float ratio) {
        PointF start = new PointF();
        PointF end = new PointF();

        if (direction == Line.Direction.HORIZONTAL) {
            start.x = parent.getLeft();
            // With top 0, height 300 and ratio 2/3, both ends land at y 200.
            start.y = parent.getHeight() * ratio + parent.getTop();
            end.x = parent.getRight();
            end.y = parent.getHeight() * ratio + parent.getTop();
        } else if (direction == Line.Direction.VERTICAL) {
            start.x = parent.getWidth() * ratio + parent.getLeft();
            start.y = parent.getTop();
            end.x = parent.getWidth() * ratio + parent.getLeft();
            end.y = parent.getBottom();
        }
        SegmentLine line = new SegmentLine(start, end);
        // A horizontal divider's ends rest on the parent's left and right lines, and its bounds
        // are the parent's top and bottom; a vertical one is the same turned a quarter turn.
        if (direction == Line.Direction.HORIZONTAL) {
            line.startAttachLine = parent.leftLine;
            line.endAttachLine = parent.rightLine;
            line.setMaxBoundLine((Line) parent.bottomLine);
            line.setMinBoundLine((Line) parent.topLine);
        } else if (direction == Line.Direction.VERTICAL) {
            line.startAttachLine = parent.topLine;
            line.endAttachLine = parent.bottomLine;
            line.setMaxBoundLine((Line) parent.rightLine);
            line.setMinBoundLine((Line) parent.leftLine);
        }
        return line;
    }

    static List<GridPuzzlePiece> splitPiece(GridPuzzlePiece piece, SegmentLine line) {
        List<GridPuzzlePiece> result = new ArrayList<GridPuzzlePiece>();
        // The first piece lies above or left of the line and the second below or right; if the
        // line reports neither direction the list stays empty.
        if (line.getDirection() == Line.Direction.HORIZONTAL) {

            GridPuzzlePiece piece1 = new GridPuzzlePiece(piece);
            piece1.bottomLine = line;
            result.add(piece1);

            GridPuzzlePiece piece2 = new GridPuzzlePiece(piece);
            piece2.topLine = line;
            result.add(piece2);

        } else if (line.getDirection() == Line.Direction.VERTICAL) {

            GridPuzzlePiece piece1 = new GridPuzzlePiece(piece);
            piece1.rightLine = line;
            result.add(piece1);

            GridPuzzlePiece piece2 = new GridPuzzlePiece(piece);
            piece2.leftLine = line;
            result.add(piece2);

        }
        return result;
    }

    /**
     * 对给定的拼图模块，按照指定的格式分割
     *
     * @return 返回一个Pair，First中是所有分割线，Second是分割后的所有碎片(顺序为：从右到左逐列，每列从下到上)
     */
    static Pair<List<SegmentLine>, List<GridPuzzlePiece>> splitGrid(GridPuzzlePiece piece, int row, int col) {
        // row and col count divider lines, so the grid has row+1 rows and col+1 columns. row must
        // be at least 1: with no horizontal lines, the get(0) calls below throw.
        List<GridPuzzlePiece> pieceList = new ArrayList<GridPuzzlePiece>();

        /**
         * 创建横线
         */
        List<SegmentLine> horizontalLines = new ArrayList<SegmentLine>(row);
        GridPuzzlePiece work1 = new GridPuzzlePiece(piece);
        // Lines are made bottom to top. Each one cuts off the lower share of what remains above
        // the last. For row 2 on height 300, ratio 2/3 puts the first line at 200; then ratio 1/2
        // of the remaining 200 puts the second at 100, giving equal thirds.
        for (int i = row + 1; i > 1; i--) {
            SegmentLine line = PuzzleSplitter.createLine(work1,
                    Line.Direction.HORIZONTAL,
                    (float) (i - 1) / (float) i);
            horizontalLines.add(line);
            // Moving the working bottom up makes the next line's ratio and max bound refer to the
            // line just made.
            work1.bottomLine = line;
        }

        /**
         * 创建竖线
         */
        List<SegmentLine> verticalLines = new ArrayList<SegmentLine>();
        GridPuzzlePiece work2 = new GridPuzzlePiece(piece);
        // Vertical lines are made the same way, right to left, and each pass also emits the column
        // to the right of the new line.
        for (int i = col + 1; i > 1; i--) {
            SegmentLine line = PuzzleSplitter.createLine(work2,
                    Line.Direction.VERTICAL,
                    (float) (i - 1) / (float) i);
            verticalLines.add(line);
            // This column runs from the new line to work2's current right edge, which is the
            // previous vertical line or the parent's right line.
            GridPuzzlePiece temp = new GridPuzzlePiece(work2);
            temp.leftLine = line;


            // horizontalLines[0] is the lowest line, so j 0 is the bottom cell, the last j is the
            // top cell, and a middle cell lies between lines j and j-1.
            for (int j = 0; j <= horizontalLines.size(); j++) {
                GridPuzzlePiece page = new GridPuzzlePiece(temp);

                if (j == 0) {
                    page.topLine = (horizontalLines.get(j));
                } else if (j == horizontalLines.size()) {
                    page.bottomLine = (horizontalLines.get(j - 1));
                } else {
                    page.topLine = (horizontalLines.get(j));
                    page.bottomLine = (horizontalLines.get(j - 1));
                }
                pieceList.add(page);
            }

            work2.rightLine = line;
        }

        // The loop never emits the leftmost column, so it is cut here from what remains of work2;
        // with col 0 this is the only column.
        GridPuzzlePiece temp = new GridPuzzlePiece(work2);

        for (int j = 0; j <= horizontalLines.size(); j++) {
            GridPuzzlePiece page = new GridPuzzlePiece(temp);

            if (j == 0) {
                page.topLine = (horizontalLines.get(j));
            } else if (j == horizontalLines.size()) {
                page.bottomLine = (horizontalLines.get(j - 1));
            } else {
                page.topLine = (horizontalLines.get(j));
                page.bottomLine = (horizontalLines.get(j - 1));
            }
            pieceList.add(page);
        }

        // Horizontal lines come first and vertical lines after, each in the order made.
        List<SegmentLine> allLines = new ArrayList<SegmentLine>();
        allLines.addAll(horizontalLines);
        allLines.addAll(verticalLines);

        return new Pair<List<SegmentLine>, List<GridPuzzlePiece>>(
                allLines,
                pieceList);
    }

    static List<GridPuzzlePiece> splitByTwoLines(GridPuzzlePiece piece, SegmentLine horLine, SegmentLine verLine) {
        List<GridPuzzlePiece> pieceList = new ArrayList<GridPuzzlePiece>();

        // Four pieces in the order top-left, top-right, bottom-left, bottom-right; each keeps two
        // parent edges and takes the other two from the dividers.
        GridPuzzlePiece pieceRectTopLeft = new GridPuzzlePiece(piece);
        pieceRectTopLeft.bottomLine = horLine;
        pieceRectTopLeft.rightLine = verLine;
        pieceList.add(pieceRectTopLeft);

        GridPuzzlePiece pieceRectTopRight = new GridPuzzlePiece(piece);
        pieceRectTopRight.bottomLine = horLine;
        pieceRectTopRight.leftLine = verLine;
        pieceList.add(pieceRectTopRight);

        GridPuzzlePiece pieceRectBottomLeft = new GridPuzzlePiece(piece);
        pieceRectBottomLeft.topLine = horLine;
        pieceRectBottomLeft.rightLine = verLine;
        pieceList.add(pieceRectBottomLeft);

        GridPuzzlePiece pieceRectBottomRight = new GridPuzzlePiece(piece);
        pieceRectBottomRight.topLine = horLine;
        pieceRectBottomRight.leftLine = verLine;
        pieceList.add(pieceRectBottomRight);
        return pieceList;
    }

    /**
     * Builds a pinwheel of four dividers around a central cell from thirds of the piece's size.
     * For a 300 by 300 piece at the origin the lines run from (0,100) to (200,100), (200,0) to
     * (200,200), (100,200) to (300,200) and (100,100) to (100,300). The centre cell spans 100 to
     * 200 on both axes.
     */
    static Pair<List<SegmentLine>, List<GridPuzzlePiece>> createLayout(GridPuzzlePiece from) {

        List<SegmentLine> lines = new ArrayList<SegmentLine>();
        List<GridPuzzlePiece> pieceList = new ArrayList<GridPuzzlePiece>();

        float width = from.getWidth();
        float height = from.getHeight();
        float left = from.getLeft();
        float top = from.getTop();

        PointF topLeft = new PointF(left, top + height / 3);
        PointF topRight = new PointF(left + width / 3 * 2, top);
        PointF bottomRight = new PointF(left + width, top + height / 3 * 2);
        PointF bottomLeft = new PointF(left + width / 3, top + height);

        PointF centerLeftTop = new PointF(left + width / 3, top + height / 3);
        PointF centerRightTop = new PointF(left + width / 3 * 2, top + height / 3);
        PointF centerRightBottom = new PointF(left + width / 3 * 2, top + height / 3 * 2);
        PointF centerLeftBottom = new PointF(left + width / 3, top + height / 3 * 2);

        SegmentLine line1 = new SegmentLine(topLeft, centerRightTop);
        SegmentLine line2 = new SegmentLine(topRight, centerRightBottom);
        SegmentLine line3 = new SegmentLine(centerLeftBottom, bottomRight);
        SegmentLine line4 = new SegmentLine(centerLeftTop, bottomLeft);

        // Each divider attaches to a parent edge at one end and to another divider at the other,
        // and is bounded by a parent edge or divider on each side.
        line1.setStartAttachLine(from.leftLine);
        line1.setEndAttachLine(line2);
        line1.setMinBoundLine((Line) from.topLine);
        line1.setMaxBoundLine((Line) line3);
        lines.add(line1);

        line2.setStartAttachLine(from.topLine);
        line2.setEndAttachLine(line3);
        line2.setMinBoundLine((Line) line4);
        line2.setMaxBoundLine((Line) from.rightLine);
        lines.add(line2);

        line3.setStartAttachLine(line4);
        line3.setEndAttachLine(from.rightLine);
        line3.setMinBoundLine((Line) line1);
        line3.setMaxBoundLine((Line) from.bottomLine);
        lines.add(line3);

        line4.setStartAttachLine(line1);
        line4.setEndAttachLine(from.bottomLine);
        line4.setMinBoundLine((Line) from.leftLine);
        line4.setMaxBoundLine((Line) line2);
        lines.add(line4);

        // In the 300 by 300 example this spans x 0 to 200, y 0 to 100.
        GridPuzzlePiece topLeftPiece = new GridPuzzlePiece(from);
        topLeftPiece.rightLine = line2;
        topLeftPiece.bottomLine = line1;
        pieceList.add(topLeftPiece);

        // In the example this spans x 200 to 300, y 0 to 200.
        GridPuzzlePiece bottomLeftPiece = new GridPuzzlePiece(from);
        bottomLeftPiece.leftLine = line2;
        bottomLeftPiece.bottomLine = line3;
        pieceList.add(bottomLeftPiece);

        // In the example this spans x 0 to 100, y 100 to 300.
        GridPuzzlePiece topRightPiece = new GridPuzzlePiece(from);
        topRightPiece.rightLine = line4;
        topRightPiece.topLine = line1;
        pieceList.add(topRightPiece);

        // Bounded by all four dividers: the centre cell, 100 to 200 on both axes in the example.
        GridPuzzlePiece topMiddlePiece = new GridPuzzlePiece(from);
        topMiddlePiece.topLine = line1;
        topMiddlePiece.rightLine = line2;
        topMiddlePiece.leftLine = line4;
        topMiddlePiece.bottomLine = line3;
        pieceList.add(topMiddlePiece);

        // In the example this spans x 100 to 300, y 200 to 300, closing the list of five pieces.
        GridPuzzlePiece bottomRightPiece = new GridPuzzlePiece(from);
        bottomRightPiece.leftLine = line4;
        bottomRightPiece.topLine = line3;
        pieceList.add(bottomRightPiece);
        return new Pair<List<SegmentLine>, List<GridPuzzlePiece>>(
                lines,
                pieceList
        );
    }
}
