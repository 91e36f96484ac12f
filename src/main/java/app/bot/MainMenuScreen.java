/*
 * Builds the bot menu as a List whose entries each map to a job, plus a settings form per module
 * built by reflection. Every add call appends a label to the List and its job to actions in the
 * same order, so a selected index finds its job, and select runs that job on a new thread. A
 * settings entry opens a form with one item per switch name of that module followed by a
 * daily-modes group. OK writes the values back through the same Field objects, stores the mode
 * flags, saves three schedule records and returns to the main screen.
 */
package app.bot;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Vector;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import main.GameMidlet;

/**
 * The bot menu: each module's tasks by their own labels, started with the module's current map
 * and zone and the template of its nearest live mob; the receive-items jobs; and, for each module,
 * a form of the switches that its tasks read.
 */
public final class MainMenuScreen extends List implements CommandListener {
    public static final Command BACK = new Command("Menu", Command.BACK, 1);
    private static final Command OK = new Command("OK", Command.OK, 1);
    private static final Command GAME = new Command("Game", Command.SCREEN, 2);
    /**
     * Module index i names row i of SWITCHES and of modes, and openForm takes this index.
     */
    private static final String[] MODULES = {"e", "bot.task", "app.bot2", "app.bot", "app.game", "unnamed"};
    /**
     * Each entry is a static field's full name, class then field, split at the last dot; a row's
     * order is its form's item order.
     */
    private static final String[][] SWITCHES = {
        {"e.AutoPlay.leaderName", "e.AutoPlay.memberNames", "e.AutoPlay.restEnabled", "e.AutoPlay.useBuffs", "e.AutoPlay.buffs", "e.Player.autoReturn", "e.Player.multiTarget", "e.Player.extraSkills", "e.Player.resumeAfterEvent", "e.Player.hpThreshold", "e.Player.autoQuest", "e.Player.autoEvent", "e.DailyQuestTask.mapId", "e.DailyQuestTask.mapY", "e.DailyQuestTask.startHour", "e.DailyQuestTask.startMinute", "e.DailyQuestTask.endHour"},
        {"bot.task.AutoManager.leaderName", "bot.task.AutoManager.memberNames", "bot.task.AutoManager.expCheckEnabled", "bot.task.AutoManager.assistEnabled", "bot.task.AutoManager.assistTargets", "bot.task.GameChar.autoRevive", "bot.task.GameChar.autoPick", "bot.task.GameChar.autoSkill", "bot.task.GameChar.autoRestart", "bot.task.GameChar.buffHpPercent", "bot.task.GameChar.questEnabled", "bot.task.GameChar.dailyEventEnabled", "bot.task.DailyTask.homeMap", "bot.task.DailyTask.homeX", "bot.task.DailyTask.startHour", "bot.task.DailyTask.startMinute", "bot.task.DailyTask.stopHour"},
        {"app.bot2.GameClient.leaderName", "app.bot2.GameClient.partyNames", "app.bot2.GameClient.autoAddPoints", "app.bot2.GameClient.autoPickup", "app.bot2.GameClient.pickupList", "app.bot2.Player.autoRevive", "app.bot2.Player.autoBuff", "app.bot2.Player.autoSkill", "app.bot2.Player.resetOnSwitch", "app.bot2.Player.healPercent", "app.bot2.Player.dungeonEnabled", "app.bot2.Player.farmEnabled", "app.bot2.LevelTask.baseMap", "app.bot2.LevelTask.baseZone", "app.bot2.LevelTask.startHour", "app.bot2.LevelTask.startMinute", "app.bot2.LevelTask.resetHour"},
        {"app.bot.Client.leaderName", "app.bot.Client.memberNames", "app.bot.Client.limitExp", "app.bot.Hero.optionBit2", "app.bot.Hero.optionBit4", "app.bot.Hero.resumeEnabled", "app.bot.Hero.healPercent", "app.bot.Hero.firstEventEnabled", "app.bot.Hero.secondEventEnabled", "app.bot.ScheduledTask.savedName", "app.bot.AutoTask.targetMap", "app.bot.AutoTask.targetLocation", "app.bot.AutoTask.startHour", "app.bot.AutoTask.startMinute", "app.bot.AutoTask.endHour", "app.bot.ScheduledTask.savedHour", "app.bot.ScheduledTask.savedMinute", "app.bot.ScheduledTask.savedCount", "app.bot.ScheduledTask.savedLevel"},
        {"app.game.GameClient.leaderName", "app.game.GameClient.memberNames", "app.game.GameClient.stopOnExp", "app.game.Player.autoSkill", "app.game.Player.autoBuff", "app.game.Player.resumeAfterEvent", "app.game.Player.healPercent", "app.game.Player.autoQuest", "app.game.Player.autoEvent", "app.game.DailyEvent.recordName", "app.game.Attack.homeMap", "app.game.Attack.homePos", "app.game.Attack.startHour", "app.game.Attack.startMinute", "app.game.Attack.endHour", "app.game.DailyEvent.hour", "app.game.DailyEvent.minute", "app.game.DailyEvent.lastTime", "app.game.DailyEvent.slot"},
        {"unnamed.GameClient.account", "unnamed.GameClient.partyNames", "unnamed.GameClient.healEnabled", "unnamed.Player.fightBit2", "unnamed.Player.fightBit4", "unnamed.Player.restartOnFail", "unnamed.Player.healPercent", "unnamed.Player.farmEnabled", "unnamed.Player.raidEnabled", "unnamed.DailyEvent.saveName", "unnamed.AutoFarmTask.homeMap", "unnamed.AutoFarmTask.homeY", "unnamed.AutoFarmTask.startHour", "unnamed.AutoFarmTask.startMinute", "unnamed.AutoFarmTask.breakHour", "unnamed.DailyEvent.saveHour", "unnamed.DailyEvent.saveMinute", "unnamed.DailyEvent.saveValue", "unnamed.DailyEvent.saveLevel"}};
    /** Each module's daily task mode flags, set on its form. */
    private static final boolean[][] modes = new boolean[6][2];
    /**
     * The job of each List entry, at the same index as the entry.
     */
    private final Vector actions = new Vector();
    private Form form;
    /**
     * The fields shown in the open form, at the same indexes as its items; the daily-modes group
     * follows at index formFields.length.
     */
    private Field[] formFields;
    private int formModule;

    public MainMenuScreen() {
        super("Bot", List.IMPLICIT);
        final e.SelfAttackTask eSelf = new e.SelfAttackTask();
        final e.DailyQuestTask eDaily = new e.DailyQuestTask();
        // A hunt entry starts the module's hunt on the template of the mob found at the player's
        // position and on the current map and zone, then makes it the running task.
        add("e", e.AutoPlay.attackTask, () -> {
            e.AutoPlay.attackTask.startTask(eMob(), e.MapManager.mapId, e.MapManager.zoneId);
            e.AutoPlay.setTask(e.AutoPlay.attackTask);
        });
        add("e", eSelf, () -> { eSelf.reset(); e.AutoPlay.setTask(eSelf); });
        // A daily entry also passes the module's two mode flags as they stand when the entry is
        // chosen, not when the menu is built.
        add("e", eDaily, () -> {
            eDaily.startTask(eMob(), e.MapManager.mapId, e.MapManager.zoneId, modes[0][0], modes[0][1]);
            e.AutoPlay.setTask(eDaily);
        });
        final bot.task.AttackTask bSelf = new bot.task.AttackTask();
        final bot.task.DailyTask bDaily = new bot.task.DailyTask();
        add("bot.task", bot.task.AutoManager.teamAttackTask, () -> {
            bot.task.AutoManager.teamAttackTask.startMove(bMob(), bot.task.World.mapId, bot.task.World.zoneId);
            bot.task.AutoManager.startTask(bot.task.AutoManager.teamAttackTask);
        });
        add("bot.task", bSelf, () -> { bSelf.reset(); bot.task.AutoManager.startTask(bSelf); });
        add("bot.task", bDaily, () -> {
            bDaily.startTask(bMob(), bot.task.World.mapId, bot.task.World.zoneId, modes[1][0], modes[1][1]);
            bot.task.AutoManager.startTask(bDaily);
        });
        final app.bot2.FightTask tSelf = new app.bot2.FightTask();
        final app.bot2.LevelTask tDaily = new app.bot2.LevelTask();
        add("app.bot2", app.bot2.GameClient.attackTask, () -> {
            app.bot2.GameClient.attackTask.start(tMob(), app.bot2.MapState.currentMap, app.bot2.MapState.currentZone);
            app.bot2.GameClient.setTask(app.bot2.GameClient.attackTask);
        });
        add("app.bot2", tSelf, () -> { tSelf.begin(); app.bot2.GameClient.setTask(tSelf); });
        add("app.bot2", tDaily, () -> {
            tDaily.start(tMob(), app.bot2.MapState.currentMap, app.bot2.MapState.currentZone, modes[2][0], modes[2][1]);
            app.bot2.GameClient.setTask(tDaily);
        });
        final AutoTask aDaily = new AutoTask();
        // Client.huntTask is the same object that a leader's att chat line restarts, so a hunt
        // started here and one started from chat replace each other.
        add("app.bot", Client.huntTask, () -> {
            Client.huntTask.start(aMob(), GameConstants.mapId, GameConstants.zoneId);
            Client.setTask(Client.huntTask);
        });
        add("app.bot", aDaily, () -> {
            aDaily.start(aMob(), GameConstants.mapId, GameConstants.zoneId, modes[3][0], modes[3][1]);
            Client.setTask(aDaily);
        });
        // The label keeps the saved name as it was at construction; changing the name in settings
        // later does not change this text.
        add("app.bot", "give to " + ScheduledTask.savedName, Client::give);
        // Client.stop can set stopRequested through the old task's onStop, so the flag is cleared
        // after the stop and before the new task is set.
        add("app.bot", new ScheduledTask(), () -> { Client.stop(); ScheduledTask.stopRequested = false; Client.setTask(new ScheduledTask()); });
        add("app.bot", "stop", Client::stop);
        final app.game.Attack gDaily = new app.game.Attack();
        add("app.game", app.game.GameClient.currentFight, () -> {
            app.game.GameClient.currentFight.start(gMob(), app.game.MapInfo.currentMapId, app.game.MapInfo.currentZone);
            app.game.GameClient.runTask(app.game.GameClient.currentFight);
        });
        add("app.game", gDaily, () -> {
            gDaily.start(gMob(), app.game.MapInfo.currentMapId, app.game.MapInfo.currentZone, modes[4][0], modes[4][1]);
            app.game.GameClient.runTask(gDaily);
        });
        add("app.game", "give to " + app.game.DailyEvent.recordName, app.game.GameClient::give);
        add("app.game", new app.game.DailyEvent(), () -> { app.game.GameClient.stop(); app.game.DailyEvent.cancelled = false; app.game.GameClient.runTask(new app.game.DailyEvent()); });
        add("app.game", "stop", app.game.GameClient::stop);
        final unnamed.AutoFarmTask uDaily = new unnamed.AutoFarmTask();
        add("unnamed", unnamed.GameClient.attackInfo, () -> {
            unnamed.GameClient.attackInfo.start(uMob(), unnamed.MapManager.currentMap, unnamed.MapManager.currentY);
            unnamed.GameClient.attack(unnamed.GameClient.attackInfo);
        });
        add("unnamed", uDaily, () -> {
            uDaily.start(uMob(), unnamed.MapManager.currentMap, unnamed.MapManager.currentY, modes[5][0], modes[5][1]);
            unnamed.GameClient.attack(uDaily);
        });
        add("unnamed", "give to " + unnamed.DailyEvent.saveName, unnamed.GameClient::give);
        add("unnamed", new unnamed.DailyEvent(), () -> { unnamed.GameClient.stop(); unnamed.DailyEvent.stopRequested = false; unnamed.GameClient.attack(new unnamed.DailyEvent()); });
        add("unnamed", "stop", unnamed.GameClient::stop);
        // One settings entry per module, appended after every task entry; module is copied into a
        // final variable for the lambda.
        for (int i = 0; i < MODULES.length; i++) {
            final int module = i;
            add(MODULES[i], "settings", () -> openForm(module));
        }
        // Choosing an entry of the implicit List arrives as SELECT_COMMAND in commandAction.
        this.addCommand(GAME);
        this.setCommandListener(this);
    }

    private interface Job {
        void run() throws Exception;
    }

    /**
     * A job runs on its own thread so its waits do not hold the screen; an exception is printed
     * and ends only that thread.
     */
    private static void run(final Job job) {
        new Thread() {
            public void run() {
                try {
                    job.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * The label joins the module name with the label's toString, fixed when added; the job goes
     * into actions at the List's new index.
     */
    private void add(String module, Object label, Job job) {
        this.append(module + ": " + label, null);
        this.actions.addElement(job);
    }

    /** Runs the chosen entry's job on its own thread. */
    public final void select(int index) {
        run((Job)this.actions.elementAt(index));
    }

    /**
     * Each of these returns the template of the mob its module finds at the player's position, or
     * -1 when there is none.
     */
    private static int eMob() {
        e.Mob mob = e.Task.findMobAt(e.Player.me().x, e.Player.me().y);
        return mob == null ? -1 : mob.template;
    }

    private static int bMob() {
        bot.task.Mob mob = bot.task.BotTask.findMobNear(bot.task.GameChar.getPlayer().x, bot.task.GameChar.getPlayer().y);
        return mob == null ? -1 : mob.template;
    }

    private static int tMob() {
        app.bot2.Mob mob = app.bot2.BotTask.locate(app.bot2.Player.me().x, app.bot2.Player.me().y);
        return mob == null ? -1 : mob.template;
    }

    /**
     * Template -1 lets nearestMob take the closest live mob of any kind; with none alive the hunt
     * gets -1, which app.bot's fight treats as any template.
     */
    private static int aMob() {
        Monster mob = BaseTask.nearestMob(-1, Hero.getMe().x, Hero.getMe().y);
        return mob == null ? -1 : mob.template;
    }

    private static int gMob() {
        app.game.Mob mob = app.game.BaseTask.nearestMob(-1, app.game.Player.current().posX, app.game.Player.current().posY);
        return mob == null ? -1 : mob.template;
    }

    private static int uMob() {
        unnamed.Mob mob = unnamed.TaskBase.nearestMob(-1, unnamed.Player.current().mapX, unnamed.Player.current().mapY);
        return mob == null ? -1 : mob.template;
    }

    /** A plain form of the module's switches, its daily task's settings and two mode flags, and its schedule. */
    private void openForm(int module) throws Exception {
        this.formModule = module;
        this.form = new Form(MODULES[module]);
        this.formFields = new Field[SWITCHES[module].length];
        for (int i = 0; i < this.formFields.length; i++) {
            String name = SWITCHES[module][i];
            // Splits at the last dot: app.bot.Client.limitExp gives class app.bot.Client and field
            // limitExp.
            int dot = name.lastIndexOf('.');
            Field field = this.formFields[i] = Class.forName(name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
            // Lets the form read and write private fields too.
            field.setAccessible(true);
            // The switches are static fields, so no object is passed.
            Object value = field.get(null);
            if (field.getType() == boolean.class) {
                // A boolean switch becomes a one-box multiple-choice group labelled with the field
                // name.
                ChoiceGroup choice = new ChoiceGroup(null, ChoiceGroup.MULTIPLE, new String[] {field.getName()}, null);
                choice.setSelectedIndex(0, ((Boolean)value).booleanValue());
                this.form.append(choice);
            } else {
                // A Vector shows as its elements joined with commas, null as empty text, anything
                // else by toString.
                String text = value == null ? "" : value instanceof Vector ? join((Vector)value) : value.toString();
                // Primitive fields get a numeric text field, others any text; each holds up to 200
                // characters.
                this.form.append(new TextField(field.getName(), text, 200, field.getType().isPrimitive() ? TextField.NUMERIC : TextField.ANY));
            }
        }
        ChoiceGroup daily = new ChoiceGroup("daily modes", ChoiceGroup.MULTIPLE, new String[] {"mode 1", "mode 2"}, null);
        // Shows the module's current mode flags.
        daily.setSelectedFlags(modes[module]);
        this.form.append(daily);
        this.form.addCommand(OK);
        this.form.setCommandListener(this);
        // Replaces the menu on screen; the form's OK comes back to commandAction.
        Display.getDisplay(GameMidlet.instance).setCurrent(this.form);
    }

    /**
     * Example: a Vector of 12 and abc gives 12,abc; an empty Vector gives empty text.
     */
    private static String join(Vector values) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < values.size(); i++) text.append(i > 0 ? "," : "").append(values.elementAt(i));
        return text.toString();
    }

    /** Sets the switches from the form. */
    private void applyForm() throws Exception {
        // Form item i holds field i, since openForm appended them in that order.
        for (int i = 0; i < this.formFields.length; i++) {
            Field field = this.formFields[i];
            if (field.getType() == boolean.class) {
                field.set(null, Boolean.valueOf(((ChoiceGroup)this.form.get(i)).isSelected(0)));
                continue;
            }
            String text = ((TextField)this.form.get(i)).getString().trim();
            if (field.getType().isPrimitive()) {
                // Empty text counts as 0; text that is not a number throws, which ends the loop
                // there, so later fields keep their old values.
                Integer value = new Integer(text.length() == 0 ? 0 : Integer.parseInt(text));
                if (Modifier.isPrivate(field.getModifiers())) {
                    // A daily task's setting: its setter saves it.
                    String name = field.getName();
                    // A private field is written through the static setter named after it, so
                    // startHour goes through setStartHour(int).
                    field.getDeclaringClass().getMethod("set" + Character.toUpperCase(name.charAt(0)) + name.substring(1), int.class).invoke(null, value);
                } else {
                    // An int gets the Integer; any other primitive gets a Byte from byteValue, so
                    // 300 becomes 44.
                    field.set(null, field.getType() == int.class ? (Object)value : new Byte(value.byteValue()));
                }
            } else if (field.getType() == Vector.class) {
                Vector values = (Vector)field.get(null);
                // Cleared and refilled in place, so code holding this Vector sees the new
                // contents.
                values.removeAllElements();
                String[] parts = Clock.split(text, ",", 0);
                for (int j = 0; j < parts.length; j++) {
                    String part = parts[j].trim();
                    if (part.length() == 0) continue;
                    // Parts starting with a digit are stored as Integer, others as String: 12,
                    // abc,, gives 12 and abc, and the empty parts are skipped.
                    boolean number = Character.isDigit(part.charAt(0));
                    values.addElement(number ? (Object)new Integer(Integer.parseInt(part)) : part);
                }
            } else {
                // Empty text stores null.
                field.set(null, text.length() == 0 ? null : text);
            }
        }
        ((ChoiceGroup)this.form.get(this.formFields.length)).getSelectedFlags(modes[this.formModule]);
        // All three records are saved whichever module's form was open.
        ScheduledTask.saveRecord();
        app.game.DailyEvent.saveRecord();
        unnamed.DailyEvent.saveRecord();
    }

    public final void commandAction(Command command, Displayable screen) {
        try {
            if (command == OK) {
                this.applyForm();
                // Reached only after a successful apply; on a failure the exception is printed and
                // the form stays on screen.
                ScheduledTask.openMainScreen();
            } else if (command == GAME) {
                // Shows app.game's canvas.
                Display.getDisplay(GameMidlet.instance).setCurrent(app.game.GameCanvas.instance);
            } else if (command == List.SELECT_COMMAND) {
                this.select(this.getSelectedIndex());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
