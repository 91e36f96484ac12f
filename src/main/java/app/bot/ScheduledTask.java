/*
 * Stores one alarm setting (name, hour, minute, count, level) in the "V6Rec" record and checks
 * whether the clock has reached it. It also runs two item-transfer routines that share one
 * pattern. Each puts a 12-slot item array on the ActionQueue, sets the session's requested flag,
 * waits up to 20 s for the session's ready flag, and waits a fixed 5 s. Then it clears the queue.
 * Both routines poll the static stopRequested flag, which makes them return early.
 */
package app.bot;

import main.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.lcdui.Display;

public final class ScheduledTask extends BaseTask {
    /**
     * null means no alarm is set; it is saved as an empty string and read back as null.
     */
    public static String savedName;
    public static byte savedHour;
    public static byte savedMinute;
    public static int savedCount;
    public static byte savedLevel;
    /**
     * Polled every 200 ms by the wait loops. runRoutine resets it to false before its waits start.
     */
    public static boolean stopRequested;

    static { Static.regClass(43); initClass(); }

    /* loads the saved settings from the "V6Rec" record */
    public static void initStatics() {
        // Fields are read in the exact order saveRecord writes them. If any read fails, the
        // exception is only printed, and fields read before the failure keep their new values.
        ByteArrayInputStream is;
        DataInputStream dis;
        try {
            is = new ByteArrayInputStream(Codec.readRecord("V6Rec"));
            dis = new DataInputStream(is);
            savedName = dis.readUTF();
            if (savedName.equals("")) savedName = null;
            savedHour = dis.readByte();
            savedMinute = dis.readByte();
            savedCount = dis.readInt();
            savedLevel = dis.readByte();
            dis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void initClass() {
        NHQuyet.regClass(12);
        initStatics();
    }

    /**
     * Write order must match the read order in initStatics, or the fields after a mismatch are
     * misread.
     */
    public static void saveRecord() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeUTF(savedName == null ? "" : savedName);
            dos.writeByte(savedHour);
            dos.writeByte(savedMinute);
            dos.writeInt(savedCount);
            dos.writeByte(savedLevel);
            dos.flush();
            baos.flush();
            Codec.writeRecord("V6Rec", baos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openMainScreen() {
        Display.getDisplay(GameMidlet.instance).setCurrent(new MainMenuScreen());
    }

    /**
     * Matches for the whole minute: a saved 07:30 is true from 07:30:00 to 07:30:59. With no saved
     * name it is always false.
     */
    public static boolean isAlarmTime() {
        if (savedName == null) return false;
        Calendar cal = Clock.now();
        int h = cal.get(Calendar.HOUR_OF_DAY);
        int m = cal.get(Calendar.MINUTE);
        return h == savedHour && m == savedMinute;
    }

    /**
     * Records the zone and area current at construction; runRoutine compares against these to
     * decide whether to walk back first.
     */
    public ScheduledTask() {
        super.init();
        zoneId = GameConstants.currentZoneId;
        areaId = GameConstants.currentAreaId;
    }

    public static void moveToTarget(String target) throws InterruptedException {
        int i;
        Hero local = Hero.getInstance();
        Hero found = null;
        // Takes the first hero in Game.targets whose name equals target. If none matches, the
        // method returns without acting.
        for (i = 0; i < Game.targets.size(); i++) {
            Hero h = (Hero)Game.targets.elementAt(i);
            if (h.name.equals(target)) {
                found = h;
                break;
            }
        }
        Hero enemy = found;
        if (enemy == null) return;

        // Moves toward the enemy while at least 50 away, sleeping 1 s per step, and attacks once
        // closer. The loop ends when Game.stopped is set or Timing.waitFor(1000) returns true.
        while (true) {
            if (Clock.distance(local.x, local.y, enemy.x, enemy.y) >= 50) {
                Hero.moveTo(enemy.x, enemy.y);
                Thread.sleep(1000L);
            } else {
                ActionQueue.getInstance().attack(enemy.slot);
            }
            if (Game.stopped) break;
            if (Timing.waitFor(1000L)) break;
        }

        // Gathers up to 12 non-null, unlocked inventory items in inventory order; unused slots of
        // batch stay null.
        Item[] batch = new Item[12];
        int cnt = 0;
        for (int j = 0; j < local.items.length; ++j) {
            Item it = local.items[j];
            if (cnt < 12 && it != null && !it.locked) {
                batch[cnt++] = it;
            }
        }
        // The batch is published as Game.items and queued on the hero's lane before requested is
        // set to 1.
        Game.getSession().selected = 0;
        Game.items = batch;
        ActionQueue.getInstance().queue(Hero.getInstance().lane, batch);
        Game.getSession().requested = 1;

        // Returning here on stop or after 20 s skips the queue clear below.
        long t0 = System.currentTimeMillis();
        while (Game.getSession().ready != 1) {
            if (stopRequested) return;
            if (System.currentTimeMillis() - t0 >= 20000L) return;
            Thread.sleep(200L);
        }

        t0 = System.currentTimeMillis();
        while (System.currentTimeMillis() - t0 < 5000L) {
            if (stopRequested) return;
            Thread.sleep(200L);
        }

        // Only when the 20 s wait returns true is each batched item removed from the hero's
        // inventory slot given by its index.
        ActionQueue.getInstance().clear();
        if (Timing.waitFor(20000L)) {
            for (int k = 0; k < 12; ++k) {
                if (batch[k] != null) {
                    Hero.getInstance().items[batch[k].index] = null;
                }
            }
        }
    }

    public final void runRoutine() throws InterruptedException {
        long t0;
        // A dead hero skips the routine.
        if (Hero.getInstance().hp <= 0) {
            // Pauses the task loop through BaseTask before returning.
            BaseTask.setPaused(true);
            return;
        }
        // When the hero is outside the stored zone or area, this call only walks there and does
        // nothing else.
        if (zoneId != GameConstants.currentZoneId || areaId != GameConstants.currentAreaId) {
            walkTo(zoneId, areaId, -1, -1);
            return;
        }
        // The rest runs only when Timing.waitFor(-1) returns true.
        if (!Timing.waitFor(-1L)) return;
        stopRequested = false;

        t0 = System.currentTimeMillis();
        while (Game.getSession().ready != 1) {
            if (stopRequested) return;
            if (System.currentTimeMillis() - t0 >= 20000L) return;
            Thread.sleep(200L);
        }

        // Unlike moveToTarget, this queues an empty 12-slot array on lane 0.
        Game.getSession().selected = 0;
        Game.items = new Item[12];
        ActionQueue.getInstance().queue(0, Game.items);
        Game.getSession().requested = 1;
        long start = System.currentTimeMillis();

        // Fixed 5 s pause measured from start, polled every 200 ms so a stop request ends it
        // early.
        for (;;) {
            t0 = System.currentTimeMillis();
            if (t0 - start >= 5000L) break;
            if (stopRequested) return;
            Thread.sleep(200L);
        }

        ActionQueue.getInstance().clear();
        // The result of this wait is ignored, so no inventory slots are cleared here.
        Timing.waitFor(20000L);
    }

    public final String toString() {
        return " Nh\u1eadn \u0110\u1ed3";
    }

    /**
     * Resets all fields to their defaults, leaving no saved alarm; clears does the same.
     */
    public static void clearStatics() {
        savedName = null;
        savedHour = 0;
        savedMinute = 0;
        savedCount = 0;
        savedLevel = 0;
        stopRequested = false;
    }

    public static void clears() {
        savedName = null;
        savedHour = 0;
        savedMinute = 0;
        savedCount = 0;
        savedLevel = 0;
        stopRequested = false;
    }
}
