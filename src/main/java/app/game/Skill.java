/*
 * Holds a skill's template and the cooldown state that decides whether it can be cast again.
 */
package app.game;

public final class Skill {
    public static final class Template {
        public int id;
        public int type;
    }

    public final Template template = new Template();
    public int cooldown;
    public long lastUse;
    public boolean used;

    /**
     * True until cooldown milliseconds have passed since lastUse.
     */
    public final boolean isCoolingDown() {
        return System.currentTimeMillis() - this.lastUse < this.cooldown;
    }
}
