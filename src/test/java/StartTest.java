/*
 * Checks the start-up menu and pausing against the running screen. Player here is the imported
 * media Player, so its STARTED state shows that track 0 plays.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;
import org.junit.Test;

public class StartTest extends GameTest {
   @Test
   public void startShowsTheMainMenuAndItsCursorWraps() throws Exception {
      assertEquals(2, screen.state);
      assertNotNull(Assets.background);
      assertEquals(Player.STARTED, Assets.tracks[0].getState());
      // The cursor starts on item 2; UP wraps to 6, and two DOWNs wrap past the end to 0.
      assertEquals(2, item());
      press(UP);
      assertEquals(6, item());
      press(DOWN);
      press(DOWN);
      assertEquals(0, item());
   }

   @Test
   public void pauseOpensOnASoftKeyAndWhenThePhoneHidesTheGame() throws Exception {
      newGamePaused();
      assertEquals(2, screen.state);
      assertEquals(1, item());
      int x = GameScreen.player.x;
      press(FIRE);
      assertEquals(0, screen.state);
      assertEquals(x, GameScreen.player.x);

      // Showing another Displayable hides the game, which must go to state 2; the track is stopped
      // by hand so that its restart on return can be asserted.
      game.display.setCurrent(new Form("call"));
      waitState(2);
      assertEquals(2, screen.state);
      Assets.stopTrack();
      game.display.setCurrent(screen);
      frames(3);
      assertEquals(Player.STARTED, Assets.tracks[0].getState());
      assertEquals(1, item());
   }
}
