/*
 * Scatters grid items at random: getItemOffsets draws random translations and negative outRect
 * margins for each adapter position from dp ranges converted to pixels. It caches them in
 * localList so later layout passes reuse the same values. Items are grouped into rows of
 * mSize/mLineCount, and the second row and the first column get their own ranges.
 */
package com.yy.mobile.plugin.plugindisco.ui.list;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.mobile.ui.utils.DimensUtils;

import java.util.ArrayList;
import java.util.Random;

import org.jetbrains.annotations.NotNull;

public class DiscoItemDecoration extends RecyclerView.ItemDecoration {

    private int mSize;

    private int mLineCount;

    // random offsets cached per adapter position so they stay stable across layouts
    private ArrayList<DiscoPoolLocationInfo> localList = new ArrayList<>(30);

    public DiscoItemDecoration(int size, int lineCount) {
        mSize = size;
        mLineCount = lineCount;
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // A view with no adapter position gets no offsets beyond those the superclass sets.
        int index = parent.getChildAdapterPosition(view);
        if (index == RecyclerView.NO_POSITION) {
            return;
        }
        // Items per row, by integer division: size 10 and lineCount 3 give 3, so positions 3 to 5
        // form the second row.
        int eachRowNum = mSize/mLineCount;
        if(eachRowNum == 0) {
            return;
        }
        int tX = 0;
        int tY = 0;
        int left = 0;
        int right = 0;
        int bottom = 0;

        // Offsets are drawn once and stored at their position, then reused on later layout passes so
        // items do not jump.
        if(localList.size() <= index || localList.get(index) == null) {
            DiscoPoolLocationInfo info = new DiscoPoolLocationInfo();
            // The second row is pushed further left, by -24 to -20 dp instead of -16 to -12 dp.
            if (index >= eachRowNum && index < 2*eachRowNum) {
                tX = randomInt(-DimensUtils.dip2pixel(view.getContext(), 24), -DimensUtils.dip2pixel(view.getContext(), 20));
            } else {
                tX = randomInt(-DimensUtils.dip2pixel(view.getContext(), 16), -DimensUtils.dip2pixel(view.getContext(), 12));
            }

            tY = randomInt(-DimensUtils.dip2pixel(view.getContext(), 20), -DimensUtils.dip2pixel(view.getContext(), 16));

            // The first item of each row keeps right at 0, so only inner items get negative
            // margins on both sides.
            if (index%eachRowNum == 0) {
                left =  randomInt(-DimensUtils.dip2pixel(view.getContext(), 10), DimensUtils.dip2pixel(view.getContext(), 0));
            } else {
                left =  randomInt(-DimensUtils.dip2pixel(view.getContext(), 10), -DimensUtils.dip2pixel(view.getContext(), 2));
                right =  randomInt(-DimensUtils.dip2pixel(view.getContext(), 10), -DimensUtils.dip2pixel(view.getContext(), 2));
            }
            bottom =  randomInt(-DimensUtils.dip2pixel(view.getContext(), 30), -DimensUtils.dip2pixel(view.getContext(), 20));

            info.tX = tX;
            info.tY = tY;
            info.left = left;
            info.right = right;
            info.bottom = bottom;

            // Pads with nulls so that set() at index stays in range when positions arrive out of
            // order.
            while (localList.size() <= index) {
                localList.add(null);
            }
            localList.set(index, info);
        } else {
            DiscoPoolLocationInfo info = localList.get(index);
            tX = info.tX;
            tY = info.tY;
            left = info.left;
            right = info.right;
            bottom = info.bottom;
        }

        // Translation moves only the drawing, while the negative margins shrink the reserved space
        // so neighbours overlap.
        view.setTranslationX(tX);
        view.setTranslationY(tY);
        outRect.left = left;
        outRect.right = right;
        outRect.bottom = bottom;
    }

    /**
     * Inclusive range with bounds in either order: (-5, -2) gives nextInt(4) - 5, which is -5 to
     * -2.
     */
    private static int randomInt(int min,int max) {
        if (min == max) {
            return max;
        }

        if (min > max) {
            min = min^max;
            max = min^max;
            min = min^max;
        }

        return new Random().nextInt(max - min + 1) + min;
    }
}
