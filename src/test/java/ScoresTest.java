/*
 * Checks the high-score table and saved progress kept in record stores, both through the menu and
 * directly through Assets. Each test first deletes the store it reads, so the defaults come back:
 * five rows of dashes with scores 500 down to 100. Names are joined into messageTitle and scores
 * into messageText, one row per line, highest first.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;
import org.junit.Test;

public class ScoresTest extends GameTest {
   /**
    * Deletes the named record store and ignores any exception, so a store that does not exist yet
    * is no error.
    */
   static void forget(String store) {
      try {
         RecordStore.deleteRecordStore(store);
      } catch (Exception e) {
      }
   }

   @Test
   public void highScoresShowNamesLeftAndScoresRight() throws Exception {
      forget("scores");
      // Menu item 3 opens the list in state 5; SOFT returns to state 2.
      choose(3);
      assertEquals(5, screen.state);
      assertEquals("-----\n-----\n-----\n-----\n-----", screen.messageTitle);
      assertEquals("500\n400\n300\n200\n100", screen.messageText);
      press(SOFT);
      assertEquals(2, screen.state);
   }

   @Test
   public void gameOverWithAHighScoreAsksForTheName() throws Exception {
      forget("scores");
      newGamePaused();
      resume();
      // 450 lies between the defaults 500 and 400, so losing all lives leads to name entry in
      // state 7.
      Player.score = 450;
      Player.lives = 0;
      waitState(7);
      // These keys enter the name asserted as BA; FIRE confirms it, and 450 takes row two while
      // 100 drops off the bottom.
      press(UP);
      press(RIGHT);
      press(UP);
      press(UP);
      press(DOWN);
      press(FIRE);
      assertEquals(5, screen.state);
      assertEquals("-----\nBA\n-----\n-----\n-----", screen.messageTitle);
      assertEquals("500\n450\n400\n300\n200", screen.messageText);

      newGamePaused();
      resume();
      // 100 does not beat the lowest row, now 200, so the game goes straight to the list without
      // asking for a name.
      Player.score = 100;
      Player.lives = 0;
      frames(30);
      assertEquals(5, screen.state);
   }

   @Test
   public void continueResumesTheSavedLevelOrStartsANewGame() throws Exception {
      // With no saved progress, menu item 2 starts at level 1 with three lives.
      forget("progress");
      Player.lives = 0;
      choose(2);
      waitState(0);
      assertEquals(1, GameScreen.currentLevel);
      assertEquals(3, Player.lives);

      // Finishing level 1 stores level 2 and the score; item 2 then restores both and gives three
      // lives again.
      leave();
      assertEquals(2, GameScreen.currentLevel);
      int score = Player.score;
      assertTrue(score > 0);
      press(SOFT);
      Player.score = 0;
      Player.lives = 1;
      GameScreen.currentLevel = 1;
      choose(2);
      waitState(0);
      assertEquals(2, GameScreen.currentLevel);
      assertEquals(score, Player.score);
      assertEquals(3, Player.lives);
   }

   @Test
   public void theTableKeepsFiveRowsHighestFirst() throws Exception {
      forget("scores");
      // Ties do not enter: 100 against the lowest default 100 gives -1.
      assertEquals(-1, Assets.findSlot(100));
      Assets.saveScore(250, "CAT");
      Assets.saveScore(900, "DOG");
      // 250 lands above 200 and pushes 100 out, 900 goes to the top and pushes out 200, and 50 is
      // below every row.
      Assets.saveScore(50, "ANT");
      assertEquals("DOG\n-----\n-----\n-----\nCAT", Assets.buildTitle());
      assertEquals("900\n500\n400\n300\n250", Assets.buildMessage());
      // 260 beats only 250, so its slot index is 4, counted from 0.
      assertEquals(4, Assets.findSlot(260));
   }
}
