// Stand-in for the animation player's SVGAVideoEntity: holds the bytes the parser read.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final byte[] bytes;

    public SVGAVideoEntity(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
