/*
 * Holds one persisted schedule entry in static fields and drives an item handover between the
 * local player and another player in the same session. saveRecord and initStatics write and read
 * that entry through the record store, and isScheduledTime compares its hour and minute with the
 * current clock. challengeOpponent is the giving side: it reaches a named player, opens a session,
 * offers items and confirms. startBattle is the receiving side, run at the pickup map and zone,
 * where it offers nothing and confirms. Both sides poll shared Network state and stop early once
 * stopRequested is set.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.lcdui.Display;

import main.GameMidlet;

public final class DailyEvent extends TaskBase {
   public static String saveName;
   public static byte saveHour;
   public static byte saveMinute;
   public static int saveValue;
   public static byte saveLevel;
   /**
    * Checked by the polling loops in challengeOpponent and startBattle; setting it makes either
    * one return at its next 200 ms check.
    */
   public static boolean stopRequested;

   public static void saveRecord() {
      // Field order here must match the read order in initStatics, or every later field loads
      // shifted.
      ByteArrayOutputStream bas = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(bas);
      try {
         dos.writeUTF(saveName == null ? "" : saveName);
         dos.writeByte(saveHour);
         dos.writeByte(saveMinute);
         dos.writeInt(saveValue);
         dos.writeByte(saveLevel);
         dos.flush();
         bas.flush();
         RecordStore.write("V6Rec", bas.toByteArray());
      } catch(Exception exception) {
         exception.printStackTrace();
      }
   }

   public static void showNextScreen() {
      Display.getDisplay(GameMidlet.instance).setCurrent(new app.bot.MainMenuScreen());
   }

   /**
    * Matches for the whole minute, so a caller polling every few seconds sees true several times.
    * A null saveName means nothing is scheduled.
    */
   public static boolean isScheduledTime() {
      if(saveName == null) {
         return false;
      } else {
         Calendar cal = TimeUtil.now();
         return cal.get(Calendar.HOUR_OF_DAY) == saveHour && cal.get(Calendar.MINUTE) == saveMinute;
      }
   }

   /**
    * Captures the pickup map and zone at construction, so startBattle compares against these
    * snapshots and not against later MapManager values.
    */
   public DailyEvent() {
      this.init();
      this.mapId = MapManager.pickupMapId;
      this.zoneId = MapManager.pickupZoneId;
   }

   public static void challengeOpponent(String opponentName) throws InterruptedException {
      Player me = Player.getLocal();

      Player targetPlayer = null;
      for(int i = 0; i < Network.players.size(); ++i) {
         Player player = (Player)Network.players.elementAt(i);
         if(player.name.equals(opponentName)) {
            targetPlayer = player;
            break;
         }
      }

      Player target = targetPlayer;
      // An opponent not found in Network.players ends the call before anything is sent.
      if(targetPlayer == null) return;

      // Walk toward the target while far away, otherwise send the request, until a session opens.
      do {
         int tileDistance = TimeUtil.distance(me.mapX, me.mapY, target.mapX, target.mapY);

         // At 50 tiles or more the player walks and pauses a second; closer than that, a request
         // is sent on each pass. The loop ends once a session is open or the timed wait returns
         // true.
         if(tileDistance >= 50) {
            Player.moveTo(target.mapX, target.mapY);
            Thread.sleep(1000L);
         } else {
            Messenger.getInstance().sendRequest(target.playerId);
         }
      } while(!Network.sessionOpen && !ScheduleWaits.waitWithTimeout(1000L));

      Item[] myTeam = new Item[12];
      int count = 0;

      // Collects the first 12 unlocked, non-null inventory items in slot order. For example, with
      // slot 0 locked, slot 1 empty and slot 2 free, slot 2's item goes to myTeam[0]. Unused
      // entries stay null.
      for(int i = 0; i < me.items.length; ++i) {
         Item item = me.items[i];
         if(count < 12 && item != null && !item.locked) {
            myTeam[count++] = item;
         }
      }

      Network.getInstance().offerAmount = 0;
      Network.offerItems = myTeam;
      int playerLevel = Player.getLocal().level;
      Messenger.getInstance().sendOffer(playerLevel, myTeam);
      Network.getInstance().localState = 1;

      long start = System.currentTimeMillis();
      // Polls every 200 ms for the other side to mark itself ready. It gives up after 20 s or on a
      // stop, leaving the offer sent but unconfirmed.
      while(Network.getInstance().remoteState != 1) {
         if(stopRequested) {
            return;
         }

         if(System.currentTimeMillis() - start >= 20000L) {
            return;
         }

         Thread.sleep(200L);
      }
      start = System.currentTimeMillis();
      // A fixed 5 s pause before confirming, which a stop can still cut short.
      while(System.currentTimeMillis() - start < 5000L) {
         if(stopRequested) {
            return;
         }

         Thread.sleep(200L);
      }
      Messenger.getInstance().sendConfirm();

      // On success the offered items are gone from the local inventory.
      if(ScheduleWaits.waitWithTimeout(20000L)) {
         for(int i = 0; i < 12; ++i) {
            if(myTeam[i] != null) {
               // Each item's own slot field locates it, so the packing order of myTeam does not
               // matter here.
               Player.getLocal().items[myTeam[i].slot] = null;
            }
         }
      }
   }

   public final void startBattle() throws InterruptedException {
      // A dead local player finishes the task instead of trading.
      if(Player.getLocal().health <= 0) {
         TaskBase.finish(true);
      } else {
         if(this.mapId == MapManager.pickupMapId && this.zoneId == MapManager.pickupZoneId) {
            // A stop requested before or during the wait ends the receive here.
            if(!ScheduleWaits.waitWithTimeout(-1L)) return;
            stopRequested = false;
         } else {
            // Away from the pickup spot this call only starts travel; a later call does the
            // receive.
            goTo(this.mapId, this.zoneId, -1, -1);
            return;
         }

         long start = System.currentTimeMillis();

         while(Network.getInstance().remoteState != 1) {
            if(stopRequested) {
               return;
            }

            if(System.currentTimeMillis() - start >= 20000L) {
               return;
            }

            Thread.sleep(200L);
         }

         Network.getInstance().offerAmount = 0;
         Network.offerItems = new Item[12];
         // The receiver offers level 0 and an all-null item array, so it gives nothing back.
         Messenger.getInstance().sendOffer(0, Network.offerItems);
         Network.getInstance().localState = 1;
         start = System.currentTimeMillis();

         while(System.currentTimeMillis() - start < 5000L) {
            if(stopRequested) {
               return;
            }

            Thread.sleep(200L);
         }

         Messenger.getInstance().sendConfirm();
         ScheduleWaits.waitWithTimeout(20000L);
      }
   }

   public final String toString() {
      return " Nhận Đồ";
   }

   public static void clearStatics() {
      saveName = null;
      saveHour = 0;
      saveMinute = 0;
      saveValue = 0;
      saveLevel = 0;
      stopRequested = false;
   }

   public static void clears() {
      saveName = null;
      saveHour = 0;
      saveMinute = 0;
      saveValue = 0;
      saveLevel = 0;
      stopRequested = false;
   }

   public static void initStatics() {
      try {
         ByteArrayInputStream bais = new ByteArrayInputStream(RecordStore.read("V6Rec"));
         DataInputStream dis = new DataInputStream(bais);
         // An empty string maps back to null, mirroring the null-to-empty write in saveRecord. Any
         // exception, such as a failed read, is printed, and fields not yet read keep their
         // earlier values.
         if((saveName = dis.readUTF()).equals("")) {
            saveName = null;
         }
         saveHour = dis.readByte();
         saveMinute = dis.readByte();
         saveValue = dis.readInt();
         saveLevel = dis.readByte();
         dis.close();
         bais.close();
      } catch(Exception exception) {
         exception.printStackTrace();
      }
   }

   public static void initClass() {
      NHQuyet.regClass(12);
      initStatics();
   }

   static {
      Static.regClass(43);
      initClass();
   }
}
