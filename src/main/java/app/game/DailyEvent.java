/*
 * Keeps a small saved schedule (a name, an hour, a minute, a time value and a slot) under the
 * "V6Rec" preference key, and runs trade sessions with another player. The static fields are
 * shared by every instance: the static block loads them once, saveRecord writes them back in the
 * same field order, and isTimeMatched compares the stored hour and minute with the clock.
 * runNamedSession gives up to 12 unlocked items to the player with a given name. resumeSession is
 * the instance step that waits for an incoming trade and offers nothing. Both sessions stop early
 * when cancelled is set.
 */
package app.game;

import main.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.lcdui.Display;

public final class DailyEvent extends BaseTask
{

	/**
	 * Null means no name is scheduled; it is stored on disk as an empty string.
	 */
	public static String recordName;
	public static byte hour;
	public static byte minute;
	public static int lastTime;
	public static byte slot;
	public static boolean cancelled;
	
	/**
	 * Registration runs before initClass, so the saved record is loaded as soon as the class is
	 * first used.
	 */
	static 
	{
		Static.regClass(43);
		initClass();
	}
	
	public static void initStatics()
	{
	    try
	    {
	      ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(Prefs.load("V6Rec"));
	      DataInputStream localDataInputStream = new DataInputStream(localByteArrayInputStream);
	      // An empty stored name becomes null again, which undoes the null-to-empty mapping in
	      // saveRecord.
	      if ((recordName = localDataInputStream.readUTF()).equals("")) {
	        recordName = null;
	      }
	      // The read order (UTF, byte, byte, int, byte) must match saveRecord exactly, or later
	      // fields get misaligned bytes.
	      hour = localDataInputStream.readByte();
	      minute = localDataInputStream.readByte();
	      lastTime = localDataInputStream.readInt();
	      slot = localDataInputStream.readByte();
	      localDataInputStream.close();
	      localByteArrayInputStream.close();
	    }
	    catch (Exception localException)
	    {
	      // If a read fails partway, the fields read so far keep their new values and the rest
	      // keep their old ones.
	      localException.printStackTrace();
	    }
	}
	
	public static void initClass() 
	{
		NHQuyet.regClass(12);
		initStatics();	 
	}
 
	public static void saveRecord()
	{
	    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
	    DataOutputStream localDataOutputStream = new DataOutputStream(localByteArrayOutputStream);
	    try
	    {
	      // writeUTF cannot take null, so a missing name is written as "".
	      localDataOutputStream.writeUTF(recordName == null ? "" : recordName);
	      localDataOutputStream.writeByte(hour);
	      localDataOutputStream.writeByte(minute);
	      localDataOutputStream.writeInt(lastTime);
	      localDataOutputStream.writeByte(slot);
	      localDataOutputStream.flush();
	      localByteArrayOutputStream.flush();
	      Prefs.save("V6Rec", localByteArrayOutputStream.toByteArray());
	    }
	    catch (Exception localException)
	   {
	      localException.printStackTrace();
	    }
	}
	
	public static void showNextScreen()
	{
	    Display.getDisplay(GameMidlet.instance).setCurrent(new app.bot.MainMenuScreen());
	}
	
	public static boolean isTimeMatched() {
	    // Without a scheduled name the time never matches.
	    if (recordName == null) {
	      return false;
	    }
	    Calendar calendar;
	    // True for the
	    // whole matching minute.
	    return ((calendar = TimeUtil.getCalendar()).get(Calendar.HOUR_OF_DAY) == hour) && (calendar.get(Calendar.MINUTE) == minute);
	}
	
	

	public DailyEvent() {
	    super.initTask();
	    // Records the map at construction so that resumeSession can travel back to it.
	    mapId = MapInfo.currentMapId;
	    mapLevel = MapInfo.currentMapLevel;
	}
	
	public static void runNamedSession(String playerName)
	  throws InterruptedException
	{
	  Player me = Player.getMyPlayer();
	  int j = 0;
	  // Linear search by exact name. When nothing matches, j ends at size() and the method returns
	  // without acting.
	  while ((j < World.players.size()) && (!((Player) World.players.elementAt(j)).name.equals(playerName))) {
	      j++;
	  }

	  Player partner = null;
	  if (j < World.players.size()) {
	      partner = (Player)World.players.elementAt(j);
	  }

	  if (partner == null) {
	      return;
	  }
	  // Walk to the named player and keep requesting until the trade is ready.
	  while (true)
	  {
	    int distance = TimeUtil.distance(me.posX, me.posY, 
	      partner.posX,
	      partner.posY);
	      // Beyond 50 units it walks and waits 1 s; closer than that it requests a trade. The loop
	      // only ends once a trade is ready, or returns on cancel.
	      if (distance >= 50)
	    {
	    	Player.setPosition(partner.posX, partner.posY);
	      Thread.sleep(1000L);
	    }
	    else
	    {
	    	ActionSender.getInstance().requestTrade(partner.id);
	    }
	    if ((World.tradeReady) || (Actions.waitForTrade(1000L))) {
	      break;
	    }
	    if (cancelled) {
	      return;
	    }
	  }
	  // Takes non-null, unlocked items in slot order and stops at 12. For example, with 15
	  // eligible items, the last 3 are left out and the array is null-padded when fewer are found.
	  Item[] selectedItems = new Item[12];
	  int n = 0;
	  for (int slot = 0; slot < me.items.length; slot++) {
	    Item item = me.items[slot];
	    if ((n < 12) && 
	      (item != null) && (!item.locked)) {
	    	selectedItems[(n++)] = item;
	    }
	  }
	  // Resets the trade step and publishes the offer before sending it, then sets our own lock.
	  World.getInstance().tradeStep = 0;
	  World.tradeItems = selectedItems;
	  ActionSender.getInstance().sendTradeItems(Player.getMyPlayer().tradePartnerId, selectedItems);
	  World.getInstance().myLock = 1;
	  long start = System.currentTimeMillis();
	  // Polls every 200 ms for up to 20 s for the partner's lock. A timeout or cancel returns
	  // without confirming.
	  while (World.getInstance().partnerLock != 1)
	  {
	    if ((cancelled) || (System.currentTimeMillis() - start >= 20000L)) {
	      return;
	    }
	    Thread.sleep(200L);
	  }
	  long pauseStart = System.currentTimeMillis();
	  // A fixed 5 s delay before confirming, with a cancel check every 200 ms.
	  while (System.currentTimeMillis() - pauseStart < 5000L) {
	    if (cancelled) {
	      return;
	    }
	    Thread.sleep(200L);
	  }
	  ActionSender.getInstance().confirmTrade();
	  // If the trade does not finish within 20 s, the inventory is left untouched.
	  if (Actions.waitForTrade(20000L)) {
	    // The traded items are gone from the inventory.
	    for (int i = 0; i < 12; i++) {
	      if (selectedItems[i] != null) {
	        Player.getMyPlayer().items[selectedItems[i].index] = null;
	      }
	    }
	    return;
	  }
	}
	
	public final void resumeSession()
			throws InterruptedException
		{
		  // Death is handled first and ends this step.
		  if (Player.getMyPlayer().hp <= 0)
		  {
			  BaseTask.onDead(true);
		 
		    return;
		  }
		  // On the wrong map it only starts travel; a later call continues once the map matches.
		  if ((mapId != MapInfo.currentMapId) || (mapLevel != MapInfo.currentMapLevel))
		  {
		    goToMap(mapId, mapLevel, -1, -1);
		    return;
		  }
		  if (!Actions.waitForTrade(-1L)) return;
		  // Clears any earlier cancel so it cannot abort this new session.
		  cancelled = false;
		  long start = System.currentTimeMillis();
		  while (true)
		  {
		    if (World.getInstance().partnerLock == 1)
		    {
		      World.getInstance().tradeStep = 0;
		      // Sends an empty 12-slot offer, so this session receives items without giving any.
		      World.tradeItems = new Item[12];
		      ActionSender.getInstance().sendTradeItems(0, World.tradeItems);
		      World.getInstance().myLock = 1;
		      for (long pauseStart = System.currentTimeMillis(); 
		           System.currentTimeMillis() - pauseStart < 5000L; 
		           Thread.sleep(200L)) {
		        if (cancelled) {
		        	
		          return;
		        }
		      }
		      ActionSender.getInstance().confirmTrade();
		      Actions.waitForTrade(20000L);
		      return;
		    }
		    // Gives up after 20 s without a partner lock, or on cancel.
		    if ((cancelled) || (System.currentTimeMillis() - start >= 20000L)) {
		      break;
		    }
		    Thread.sleep(200L);
		  }
		  return;
		}

	
	/**
	 * A fixed display label for this task.
	 */
	public final String toString()
	{
	return  " Nh\u1eadn \u0110\u1ed3";
	}


	/**
	 * Resets every field in memory only; the saved record is not changed until saveRecord runs.
	 */
	public static void clearStatics()
	{
		recordName = null;
		hour = 0;
		minute = 0;
		lastTime = 0;
		slot = 0;
		cancelled = false;
	}
	public static void clears() {

		recordName = null;
		hour = 0;
		minute = 0;
		lastTime = 0;
		slot = 0;
		cancelled = false;

		
	}
}
