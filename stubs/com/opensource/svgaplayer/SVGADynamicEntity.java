// Stand-in for the animation player's SVGADynamicEntity: keeps the texts and images set per layer key.
package com.opensource.svgaplayer;

import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

public class SVGADynamicEntity {
    private final Map<String, String> texts = new HashMap<>();
    private final Map<String, TextPaint> textPaints = new HashMap<>();
    private final Map<String, String> images = new HashMap<>();

    public void setDynamicText(String text, TextPaint paint, String key) {
        texts.put(key, text);
        textPaints.put(key, paint);
    }

    public void setDynamicImage(String url, String key) {
        // Only keeps the URL, whereas the player's entity downloads that image into a bitmap.
        images.put(key, url);
    }

    public String getDynamicText(String key) {
        return texts.get(key);
    }

    public TextPaint getDynamicTextPaint(String key) {
        return textPaints.get(key);
    }

    public String getDynamicImage(String key) {
        return images.get(key);
    }
}
