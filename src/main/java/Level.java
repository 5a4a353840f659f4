/*
 * Builds a level from a text resource and keeps its sprites in shared static lists that
 * SpriteManager, Player and the screen read. initTables must run before loadLevel, since each map
 * mark becomes a Sprite whose size, behaviour, damage, health and reward come from kinds; the
 * Sprite constructor reads Assets.icons, so loadSprites must run first as well. loadLevel reads
 * the header lines, keeps the map rows for solid and drawBackground, sorts the sprites into
 * enemies, triggers, bonuses and blocks, then respawns the player. Tiles are 16-pixel squares and
 * only '#' is solid.
 */
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Level {
   public static Vector enemies = new Vector();
   public static Vector bonuses = new Vector();
   public static Vector triggers = new Vector();
   public static Vector effects = new Vector();
   public static Sprite[] blocks = new Sprite[0];
   public static int levelWidth;
   public static int levelHeight;
   public static boolean darkLevel = false;
   /**
    * Health of the last boss, kinds 8 to 10, placed by loadLevel, or 1 when the level has none.
    */
   public static short maxEnemyHealth = 1;
   static short[][] kinds;
   private static String[] rows = new String[0];
   // the map's characters that stand for sprites, and the kind of each; 'B' and 'X' add the world
   private static final String MARKS = "234567LWHP$*SE-|BX";
   /**
    * MARK_KINDS[i] is the kind for MARKS.charAt(i), so both must keep the same length and order:
    * 'S' gives 20, '-' and '|' give 11, 'B' gives 7 plus the world, 8 to 10 for worlds 1 to 3.
    */
   private static final byte[] MARK_KINDS = new byte[]{2, 3, 4, 5, 6, 7, 12, 13, 14, 15, 16, 24, 20, 20, 11, 11, 7, 20};

   // What each kind is: its sheet in Assets.icons, frame width and height, behaviour, damage, health, reward.
   public static final void initTables() {
      // Indexed by kind; kinds 0, 1 and 17 to 19 have no row, so MARK_KINDS must not yield them.
      kinds = new short[25][];
      kinds[2] = new short[]{2, 16, 16, 1, 5, 4, 10};
      kinds[3] = new short[]{3, 16, 16, 2, 5, 4, 15};
      kinds[4] = new short[]{4, 16, 16, 4, 8, 6, 20};
      kinds[5] = new short[]{5, 16, 16, 3, 5, 4, 20};
      kinds[6] = new short[]{6, 16, 16, 0, 10, 8, 10};
      kinds[7] = new short[]{7, 16, 16, 7, 8, 8, 25};
      kinds[8] = new short[]{8, 32, 32, 5, 15, 30, 100};
      kinds[9] = new short[]{8, 32, 32, 5, 15, 40, 150};
      kinds[10] = new short[]{8, 32, 32, 5, 15, 50, 200};
      // For blocks, reward is the distance travelled before moveBlock turns them around, one pixel
      // a frame.
      kinds[11] = new short[]{13, 32, 8, 0, 0, 0, 48};
      kinds[12] = kinds[13] = kinds[14] = kinds[15] = kinds[16] = kinds[24] = new short[]{9, 15, 15, 0, 0, 0, 0};
      kinds[20] = kinds[21] = kinds[22] = kinds[23] = new short[]{10, 16, 16, 0, 0, 0, 0};
   }

   // The sprite sheets /i0.png to /i14.png (14 the tiles) and the HUD's images.
   public static final void loadSprites() throws Exception {
      for(int i = 0; i < Assets.icons.length; ++i) {
         Assets.icons[i] = Image.createImage("/i" + i + ".png");
      }
      Assets.healthImage = Image.createImage("/health.png");
      Assets.messageBox = Image.createImage("/msgbox.png");
      Assets.scrollArrow = Image.createImage("/arrow.png");
      GameScreen.player.image = Assets.icons[0];
   }

   // Reads /levelN.txt: settings ("dark", "signs" and "drops" with their text ids and enemies' bonuses), then "map" and its rows.
   public static final boolean loadLevel(GameScreen screen, byte level) {
      try {
         Vector lines = Assets.readLines("/level" + level + ".txt");
         short[] signs = new short[0];
         short[] drops = new short[0];
         int line = 0;
         darkLevel = false;
         // Header lines are read until "map"; a file without that line runs past the end and
         // loadLevel returns false.
         for(String text = (String)lines.elementAt(0); !text.equals("map"); text = (String)lines.elementAt(++line)) {
            darkLevel |= text.equals("dark");
            if (text.startsWith("signs")) {
               signs = numbers(text);
            } else if (text.startsWith("drops")) {
               drops = numbers(text);
            }
         }

         // Every line after "map" is a row, and the first row sets the width: 20 characters give
         // 320 pixels, and 13 rows give 208 pixels of height.
         rows = new String[lines.size() - line - 1];
         for(int row = 0; row < rows.length; ++row) {
            rows[row] = (String)lines.elementAt(line + 1 + row);
         }
         levelWidth = rows[0].length() << 4;
         levelHeight = rows.length << 4;
         enemies = new Vector();
         bonuses = new Vector();
         triggers = new Vector();
         effects = new Vector();
         Vector blockList = new Vector();
         // New shot slots, so enemy shots from the level before are dropped.
         SpriteManager.sprites = new Sprite[8];
         maxEnemyHealth = 1;
         // Levels 1 to 4 give (level + 3) / 4 = 1, 5 to 8 give 2, 9 to 12 give 3; level 13 and
         // above give level - 13, so 14 gives 1.
         byte world = (byte)(level > 12 ? level - 13 : (level + 3) / 4);
         Player player = GameScreen.player;
         player.shots = new Sprite[3];
         for(int row = 0; row < rows.length; ++row) {
            for(int col = 0; col < rows[row].length(); ++col) {
               char mark = rows[row].charAt(col);
               int x = col << 4;
               // The bottom edge of the tile, as sprites are placed by their bottom-left corner:
               // row 0 gives 16.
               int y = row + 1 << 4;
               int index = MARKS.indexOf(mark);
               if (mark == '@') {
                  player.spawnX = x;
                  player.spawnY = y;
                  // The player faces the middle of the level: a spawn in the right half faces
                  // left.
                  player.direction = (byte)(x * 2 > levelWidth ? -1 : 1);
               } else if (index >= 0) {
                  byte kind = (byte)(MARK_KINDS[index] + (mark == 'B' || mark == 'X' ? world : 0));
                  short code = 0;
                  // Each sign takes the next number of the signs line and each enemy the next
                  // number of drops, in map order; a missing line makes the first such mark throw
                  // and loadLevel return false, and past the given numbers the array holds 0. 'E'
                  // and 'X' get 127.
                  if (mark == 'S') {
                     code = signs[triggers.size()];
                  } else if (mark == 'E' || mark == 'X') {
                     code = 127;
                  } else if (kind < 11) {
                     code = drops[enemies.size()];
                  }
                  short[] table = kinds[kind];
                  // '|' makes a block with behavior 1, moving up and down; '-' keeps the table's 0
                  // and moves across.
                  Sprite sprite = new Sprite(kind, (byte)table[0], x, y, (byte)table[1], (byte)table[2], (byte)(mark == '|' ? 1 : table[3]), (byte)table[4], table[5], table[6], code);
                  // Only blocks start active; enemies, bonuses and triggers start inactive.
                  sprite.active = kind == 11;
                  if (kind >= 8 && kind <= 10) {
                     maxEnemyHealth = sprite.health;
                  }
                  (kind == 11 ? blockList : (kind < 11 ? enemies : (kind >= 20 && kind < 24 ? triggers : bonuses))).addElement(sprite);
               }
            }
         }

         blocks = new Sprite[blockList.size()];
         blockList.copyInto(blocks);

         // respawn uses the spawnX and spawnY set by the '@' mark above.
         player.cameraMode = 1;
         player.respawn();
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   // The numbers after a line's first word.
   private static final short[] numbers(String text) {
      // Sized to the line's length, which bounds how many numbers it can hold, so unused slots
      // stay 0; each space starts a number, "signs 28 30" giving 28, 30, while a double or
      // trailing space makes parseShort throw.
      short[] values = new short[text.length()];
      int count = 0;
      for(int start = text.indexOf(' '); start >= 0; start = text.indexOf(' ', start + 1)) {
         int end = text.indexOf(' ', start + 1);
         values[count++] = Short.parseShort(text.substring(start + 1, end < 0 ? text.length() : end));
      }
      return values;
   }

   // Tiles are 16 pixels square; the level's sides are walls, and below it is nothing.
   public static final boolean solid(int x, int y) {
      // Beyond the left and right edges counts as solid, so nothing leaves sideways; above the top
      // and below the bottom count as empty, so a fall can leave the level.
      if (x < 0 || x >= levelWidth) {
         return true;
      }
      return y >= 0 && y < levelHeight && rows[y >> 4].charAt(x >> 4) == '#';
   }

   public static final void drawBackground(Graphics graphics) {
      graphics.setColor(darkLevel ? 0 : 8370400);
      graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
      // Only the 15 rows and 12 columns from the camera's tile are drawn, each tile 6 pixels below
      // its map place.
      for(int row = GameScreen.cameraY >> 4; row < rows.length && row <= (GameScreen.cameraY >> 4) + 14; ++row) {
         for(int col = GameScreen.cameraX >> 4; col < rows[row].length() && col <= (GameScreen.cameraX >> 4) + 11; ++col) {
            if (rows[row].charAt(col) == '#') {
               graphics.drawImage(Assets.icons[14], (col << 4) - GameScreen.cameraX, (row << 4) + 6 - GameScreen.cameraY, Graphics.TOP | Graphics.LEFT);
            }
         }
      }
   }
}
