// Stand-in for the animation player's SVGAImageView: an ImageView that "plays" loops rounds of a fixed length, timed on the main Looper.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private static final long ROUND_MS = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int loops;
    private SVGACallback callback;
    private boolean animating;
    private int roundsLeft;

    private final Runnable roundEnd = new Runnable() {
        @Override
        public void run() {
            roundsLeft--;
            if (roundsLeft > 0) {
                if (callback != null) {
                    callback.onRepeat();
                }
                handler.postDelayed(this, ROUND_MS);
            } else {
                animating = false;
                if (callback != null) {
                    callback.onFinished();
                }
            }
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        handler.removeCallbacks(roundEnd);
        // With loops at 0 or below, this plays one round and then finishes, whereas the player
        // repeats indefinitely. Each round here lasts a fixed second instead of the video's
        // length.
        roundsLeft = loops;
        animating = true;
        handler.postDelayed(roundEnd, ROUND_MS);
    }

    public void stopAnimation() {
        handler.removeCallbacks(roundEnd);
        animating = false;
    }
}
