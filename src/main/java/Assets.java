/*
 * Holds the game's shared images, sound players and texts, and keeps settings, saved progress and
 * a five-row high score table on the device. Text resources are read by readLines, which
 * loadStrings and Level both use; loadStrings must run before text is called. Each kept item is
 * record 1 of its own record store ("options", "progress", "scores"), written by store and read
 * back by load. The score table is re-read by findSlot, buildTitle and buildMessage before each
 * use, so saveScore works on the stored rows. loadSounds creates the players once, and playTrack
 * then restarts them from the beginning.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.rms.RecordStore;

public final class Assets {
   public static Image background;
   public static Image splashImage;
   public static Image companyImage;
   public static Image indicatorImage;
   public static Image healthImage;
   public static Image messageBox;
   public static Image scrollArrow;
   public static Image[] icons = new Image[15];
   public static boolean soundOn = true;
   public static boolean musicOn = true;
   public static char[] nameChars = "_ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
   static javax.microedition.media.Player[] tracks = new javax.microedition.media.Player[16];
   private static String[] texts;
   private static String[] names = new String[5];
   private static int[] scores = new int[5];

   // The lines of a text resource.
   static final Vector readLines(String name) throws IOException {
      InputStream in = Assets.class.getResourceAsStream(name);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // The whole resource is buffered before decoding so that multi-byte UTF-8 characters are not
      // split.
      for(int b = in.read(); b != -1; b = in.read()) {
         out.write(b);
      }
      in.close();
      String text = new String(out.toByteArray(), "UTF-8");
      Vector lines = new Vector();
      // Splits on '\n' only, so a '\r' before it stays in the line; a final newline adds no empty
      // line, while two in a row do: "a\nb\n" gives "a", "b" and "a\n\nb" gives "a", "", "b".
      for(int start = 0; start < text.length(); ) {
         int end = text.indexOf('\n', start);
         end = end < 0 ? text.length() : end;
         lines.addElement(text.substring(start, end));
         start = end + 1;
      }
      return lines;
   }

   // One text a line, by id; \n, \1, \2 and \3 stand for a line break and the alignment marks.
   public static final void loadStrings() throws IOException {
      Vector lines = readLines("/strings.txt");
      texts = new String[lines.size()];
      for(int i = 0; i < texts.length; ++i) {
         StringBuffer text = new StringBuffer((String)lines.elementAt(i));
         // Each backslash and the character after it become one character: 'n' gives a newline,
         // anything else that character minus '0', so "\1" becomes char 1; the bound is re-read
         // after each deletion, and a backslash in the last position is kept.
         for(int pos = 0; pos < text.length() - 1; ++pos) {
            if (text.charAt(pos) == '\\') {
               char mark = text.charAt(pos + 1);
               text.deleteCharAt(pos);
               text.setCharAt(pos, mark == 'n' ? '\n' : (char)(mark - '0'));
            }
         }
         texts[i] = text.toString();
      }
   }

   /**
    * Ids index the lines of /strings.txt from zero, so loadStrings must have run first.
    */
   public static final String text(short id) {
      return texts[id];
   }

   // Reads the Sound and Music settings; both are on when none are kept.
   public static final void loadOptions() {
      try {
         // load throws when nothing was saved and readBoolean throws on a short record; either way
         // the catch restores the defaults.
         DataInputStream in = load("options");
         soundOn = in.readBoolean();
         musicOn = in.readBoolean();
      } catch (Exception e) {
         soundOn = musicOn = true;
      }
   }

   public static final void saveOptions() {
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         out.writeBoolean(soundOn);
         out.writeBoolean(musicOn);
         // A failure to save is ignored; the values stay set in memory for this run.
         store("options", bytes);
      } catch (Exception e) {
      }
   }

   public static final void loadSounds() {
      // Slots are /s0.mid to /s15.mid; a missing file or a failing createPlayer leaves the slot
      // null, which playTrack and stop skip.
      for(int i = 0; i < tracks.length; ++i) {
         InputStream in = Assets.class.getResourceAsStream("/s" + i + ".mid");
         if (in != null) {
            try {
               tracks[i] = Manager.createPlayer(in, "audio/midi");
               tracks[i].realize();
               if (i == 0) {
                  // Loop count -1 repeats the music until it is stopped.
                  tracks[i].setLoopCount(-1);
               }
            } catch (Exception e) {
            }
         }
      }
   }

   // Track 0 is the music and plays only while musicOn; the others are sounds and play only while soundOn.
   public static final void playTrack(int track) {
      if ((track == 0 ? musicOn : soundOn) && tracks[track] != null) {
         try {
            // Stopping and rewinding first makes a track that is still playing start over, since
            // start on a started player has no effect.
            tracks[track].stop();
            tracks[track].setMediaTime(0L);
            tracks[track].start();
         } catch (Exception e) {
         }
      }
   }

   public static final void stopTrack() {
      for(int i = 0; i < tracks.length; ++i) {
         stop(i);
      }
   }

   public static final void stopMusic() {
      stop(0);
   }

   private static final void stop(int track) {
      try {
         if (tracks[track] != null) {
            tracks[track].stop();
         }
      } catch (Exception e) {
      }
   }

   /**
    * The field order here must match loadProgress exactly: level byte, score, lives, health short,
    * bonus, weapon level byte, collected.
    */
   public static final void saveProgress(Player player, byte level) throws Exception {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeByte(level);
      out.writeInt(Player.score);
      out.writeInt(Player.lives);
      out.writeShort(player.health);
      out.writeInt(player.bonus);
      out.writeByte(player.weaponLevel);
      out.writeInt(Player.collected);
      store("progress", bytes);
   }

   // Puts the saved state back into the player and returns the saved level; throws when nothing is saved.
   public static final byte loadProgress(Player player) throws Exception {
      DataInputStream in = load("progress");
      byte level = in.readByte();
      Player.score = in.readInt();
      Player.lives = in.readInt();
      player.health = in.readShort();
      player.bonus = in.readInt();
      player.weaponLevel = in.readByte();
      Player.collected = in.readInt();
      return level;
   }

   /**
    * With no table stored, or a short one, five "-----" rows scored 500, 400, 300, 200 and 100 are
    * used; they reach the store only through saveScore.
    */
   private static final void readScores() {
      try {
         DataInputStream in = load("scores");
         for(int i = 0; i < 5; ++i) {
            names[i] = in.readUTF();
            scores[i] = in.readInt();
         }
      } catch (Exception e) {
         for(int i = 0; i < 5; ++i) {
            names[i] = "-----";
            scores[i] = 500 - 100 * i;
         }
      }
   }

   // The row a score takes in the table, highest first; -1 when it makes none.
   public static final int findSlot(int score) {
      readScores();
      for(int i = 0; i < 5; ++i) {
         // Strictly greater, so a tie goes below the existing row: with the default table, 450 and
         // 500 both get row 1, and 100 gets -1.
         if (score > scores[i]) {
            return i;
         }
      }
      return -1;
   }

   public static final void saveScore(int score, String name) throws Exception {
      int slot = findSlot(score);
      if (slot >= 0) {
         // Rows from slot down move one place, the last row dropping out, before the new row is
         // written into slot.
         for(int i = 4; i > slot; --i) {
            names[i] = names[i - 1];
            scores[i] = scores[i - 1];
         }
         names[slot] = name.trim();
         scores[slot] = score;
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         for(int i = 0; i < 5; ++i) {
            out.writeUTF(names[i]);
            out.writeInt(scores[i]);
         }
         store("scores", bytes);
      }
   }

   /**
    * Names, one per line, highest row first.
    */
   public static final String buildTitle() {
      readScores();
      String column = names[0];
      for(int i = 1; i < 5; ++i) {
         column = column + "\n" + names[i];
      }
      return column;
   }

   /**
    * Scores, one per line, in the same row order as buildTitle.
    */
   public static final String buildMessage() {
      readScores();
      String column = "" + scores[0];
      for(int i = 1; i < 5; ++i) {
         column = column + "\n" + scores[i];
      }
      return column;
   }

   private static final DataInputStream load(String name) throws Exception {
      // Opening with false throws when the store was never created, which loadOptions and
      // readScores take as nothing saved and loadProgress passes on; only record 1 is read,
      // matching store.
      RecordStore store = RecordStore.openRecordStore(name, false);
      byte[] data = store.getRecord(1);
      store.closeRecordStore();
      return new DataInputStream(new ByteArrayInputStream(data));
   }

   private static final void store(String name, ByteArrayOutputStream bytes) throws Exception {
      byte[] data = bytes.toByteArray();
      RecordStore store = RecordStore.openRecordStore(name, true);
      // The first save adds the record, which takes id 1 in a new store; later saves overwrite
      // record 1, so each store keeps one record.
      if (store.getNumRecords() == 0) {
         store.addRecord(data, 0, data.length);
      } else {
         store.setRecord(1, data, 0, data.length);
      }
      store.closeRecordStore();
   }
}
