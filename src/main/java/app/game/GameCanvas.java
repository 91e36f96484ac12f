package app.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game canvas. Each tick updates the overlays of app.bot and the objects of app.game, fires
 * the timer of the current multi-line bubble every second, lets the modules check their schedules,
 * and draws them all through their packages' ScaledGraphics, with the daily tasks' status texts.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public static GameCanvas instance;
    private int ticks;

    /**
     * The canvas drives itself. A daemon thread ticks and repaints every 100 ms and does not keep
     * the VM alive.
     */
    public GameCanvas() {
        Thread thread = new Thread(this, "canvas");
        thread.setDaemon(true);
        thread.start();
    }

    public final void tick() {
        bot.main.Display.screenWidth = this.getWidth();
        app.game.main.Display.zoom = this.getWidth();
        // Copies first, so an overlay that adds or removes entries during its tick doesn't break
        // the loop.
        Object[] overlays = new Object[app.bot.Overlay.visible.size()];
        app.bot.Overlay.visible.copyInto(overlays);
        for (int i = 0; i < overlays.length; i++) ((app.bot.Drawable)overlays[i]).tick();
        Object[] objects = new Object[GameObject.objects.size()];
        GameObject.objects.copyInto(objects);
        for (int i = 0; i < objects.length; i++) ((GameObject)objects[i]).update();
        // Every module checks its schedule each tick; GameClient's check starts a give only on the
        // tick its match turns on.
        app.bot.Client.checkAlarm();
        GameClient.checkAlarm();
        unnamed.GameClient.checkAlarm();
        // Ten 100 ms ticks put about one second between bubble timer fires.
        if (++this.ticks % 10 == 0) {
            if (app.bot.SpeechBubble.current != null) app.bot.SpeechBubble.current.timer.fire();
            if (SpeechBubble.me != null) SpeechBubble.me.timer.fire();
        }
    }

    protected final void paint(Graphics g) {
        // Fills the whole screen first, so nothing from the last frame shows through.
        g.setColor(0x206020);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        Object[] overlays = new Object[app.bot.Overlay.visible.size()];
        app.bot.Overlay.visible.copyInto(overlays);
        // Overlays draw before game objects, so the objects end up on top.
        for (int i = 0; i < overlays.length; i++) ((app.bot.Drawable)overlays[i]).draw(new app.bot.ScaledGraphics(g));
        Object[] objects = new Object[GameObject.objects.size()];
        GameObject.objects.copyInto(objects);
        for (int i = 0; i < objects.length; i++) ((GameObject)objects[i]).draw(new ScaledGraphics(g));
        // The status lines draw last, over everything; the second sits one font height lower.
        g.setColor(0xffffff);
        g.drawString(e.AutoPlay.status, 2, 2, Graphics.TOP | Graphics.LEFT);
        g.drawString(GameClient.info, 2, 2 + g.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    public final void run() {
        for (;;) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                return;
            }
            this.tick();
            this.repaint();
        }
    }
}
