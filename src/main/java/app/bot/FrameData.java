/*
 * Holds one frame's tiles, palette, raw bytes, header buffer and size, with an outer pixel array
 * of four planes left empty.
 */
package app.bot;

public final class FrameData
{
    public byte[][] pixels;
    public boolean dirty;
    public Tile[] tiles;
    public byte[] palette;
    public byte[] data;
    public Buffer header;
    public int width;
    public int height;

    public FrameData()
    {
        super();
        this.header = new Buffer();
        this.pixels = new byte[4][];
        this.dirty = false;
    }
}
