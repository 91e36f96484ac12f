/*
 * Holds one skill's id and kind as the server sends them, with its cooldown, and checks against
 * the wall clock whether the cooldown since lastUsed is still running.
 */
package unnamed;

public final class Skill {
   public static final class Template {
      public int id;
      public int kind;
   }

   public final Template info = new Template();
   public int cooldown;
   public long lastUsed;
   public boolean used;

   public final boolean isCoolingDown() {
      return System.currentTimeMillis() - this.lastUsed < this.cooldown;
   }
}
