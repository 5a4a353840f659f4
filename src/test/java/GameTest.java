/*
 * start launches Game once per JVM, waits up to 10 seconds for its GameScreen to reach state 2,
 * then shares game, screen and player with every test class. Helpers press or hold keys through
 * the emulator's display, wait by sleeping, read GameScreen's private fields by reflection and
 * steer the menu by text ids. Tests change static game state directly, so level, lives and scores
 * carry over from one test to the next.
 */
import java.lang.reflect.Field;
import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Runs Game in MicroEmulator's headless mode in this JVM and presses keys on its GameScreen.
public abstract class GameTest {
   /**
    * Key codes for keyPressed; digit keys are passed as their characters, such as '0'.
    */
   static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT = -6;
   static Game game;
   static GameScreen screen;
   static Player player;

   @BeforeClass
   public static void start() throws Exception {
      // game stays set for later test classes in the same JVM, so the emulator starts only once.
      if (game == null) {
         Headless.main(new String[]{"--appclassloader", "system", "Game"});
         game = (Game)MIDletBridge.getCurrentMIDlet();
         for(int i = 0; i < 200 && (game.display == null || !(game.display.getCurrent() instanceof GameScreen) || ((GameScreen)game.display.getCurrent()).state != 2); ++i) {
            Thread.sleep(50);
         }
         screen = (GameScreen)game.display.getCurrent();
         player = GameScreen.player;
      }
   }

   static DisplayAccess keys() {
      return MIDletBridge.getMIDletAccess(game).getDisplayAccess();
   }

   static void press(int key) throws Exception {
      keys().keyPressed(key);
      keys().keyReleased(key);
      // Press and release come together, then two frames pass for the game to react.
      frames(2);
   }

   static void hold(int key, int frames) throws Exception {
      keys().keyPressed(key);
      frames(frames);
      keys().keyReleased(key);
   }

   static void frames(int count) throws Exception {
      // A frame is taken as 70 ms of sleep; nothing here waits on the game loop itself.
      Thread.sleep(70L * count);
   }

   static void waitState(int state) throws Exception {
      for(int i = 0; i < 100 && screen.state != state; ++i) {
         Thread.sleep(50);
      }
   }

   static Object field(String name) throws Exception {
      Field field = GameScreen.class.getDeclaredField(name);
      field.setAccessible(true);
      return field.get(screen);
   }

   // The menu item under the cursor, by its text id.
   static int item() throws Exception {
      return ((byte[])field("menuItems"))[screen.menuCursor];
   }

   static void choose(int item) throws Exception {
      // Up to 50 presses, SOFT in state 0 and FIRE otherwise, until the screen is in state 2.
      for(int i = 0; i < 50 && screen.state != 2; ++i) {
         press(screen.state == 0 ? SOFT : FIRE);
      }
      // At most 9 steps down to the item whose text id matches.
      for(int i = 0; i < 9 && item() != item; ++i) {
         press(DOWN);
      }
      press(FIRE);
   }

   // A new game from the menu, then paused so that a test can set the scene.
   static void newGamePaused() throws Exception {
      choose(0);
      waitState(0);
      frames(2);
      pause();
   }

   static void pause() throws Exception {
      if (screen.state == 0) {
         press(SOFT);
      }
   }

   static void load(int level) {
      GameScreen.currentLevel = (byte)level;
      Level.loadLevel(screen, (byte)level);
      // Levels divisible by 4 start with the exit shut, which the boss-level test expects.
      screen.exitOpen = level % 4 != 0;
   }

   static void resume() throws Exception {
      choose(1);
      waitState(0);
   }

   static void putPlayer(int x, int y) {
      player.x = x;
      player.y = y;
      Sprite.alignPlayer(player);
      GameScreen.snapCamera(x, y);
   }

   static Sprite find(java.util.Vector sprites, int kind) {
      for(int i = 0; i < sprites.size(); ++i) {
         if (((Sprite)sprites.elementAt(i)).kind == kind) {
            return (Sprite)sprites.elementAt(i);
         }
      }
      return null;
   }

   static Sprite exit() {
      // Searches until a trigger with code 127 is found; with none, elementAt throws past the
      // list's end.
      for(int i = 0; ; ++i) {
         if (((Sprite)Level.triggers.elementAt(i)).code == 127) {
            return (Sprite)Level.triggers.elementAt(i);
         }
      }
   }

   // Stands the player on the level's exit, presses 0 and waits for the next level or the outro.
   static void leave() throws Exception {
      int level = GameScreen.currentLevel;
      pause();
      putPlayer(exit().x, exit().y);
      resume();
      press('0');
      // Up to 5 seconds for the level number to change or the screen to reach state 10.
      for(int i = 0; i < 100 && GameScreen.currentLevel == level && screen.state != 10; ++i) {
         Thread.sleep(50);
      }
      frames(10);
   }
}
