/*
 * Pairs a skill's template with cooldown timing and reports whether the skill is still cooling
 * down.
 */
package app.bot;

public final class Skill {
    public static final class Template {
        public int id;
        public int type;
    }

    public final Template info = new Template();
    public int cooldown;
    public long lastUseTime;
    public boolean used;

    /**
     * With a cooldown of 500, a skill last used 400 ms ago is cooling; after 500 ms it is not.
     */
    public final boolean isCoolingDown() {
        return System.currentTimeMillis() - this.lastUseTime < this.cooldown;
    }
}
