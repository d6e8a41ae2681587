// Stand-in for the animation player's SVGAParser: reads a URL's or an asset's bytes on a worker thread and reports on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private interface Source {
        InputStream open() throws IOException;
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void parse(URL url, ParseCompletion completion) {
        read(url::openStream, completion);
    }

    public void parse(String assetName, ParseCompletion completion) {
        read(() -> context.getAssets().open(assetName), completion);
    }

    private void read(Source source, ParseCompletion completion) {
        new Thread(() -> {
            SVGAVideoEntity entity = null;
            try (InputStream in = source.open()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
                // Wraps the raw bytes without decoding them, so any readable stream succeeds. The
                // player's parser decodes the SVGA data and reports onError when it is invalid.
                entity = new SVGAVideoEntity(out.toByteArray());
            } catch (IOException e) {
                Log.w("SVGAParser", "read failed: " + e);
            }
            SVGAVideoEntity result = entity;
            mainHandler.post(() -> {
                if (result != null) {
                    completion.onComplete(result);
                } else {
                    completion.onError();
                }
            });
        }, "SVGAParser").start();
    }
}
