/*
 * Plain data holder for a scene: a header buffer, palette, raw data, up to four frame arrays and
 * sprites, starting uncompressed.
 */
package app.game;

public final class SceneData {

    public SceneData() {
        header = new Buffer();
        frames = new byte[4][];
        compressed = false;
    }

    public Buffer header;

    public byte palette[];

    public int frameCount;

    public byte data[];

    public byte frames[][];

    public int flags;

    public Sprite sprites[];

    public boolean compressed;
}
