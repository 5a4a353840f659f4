/*
 * Checks the help, about and options screens and how soundOn and musicOn gate Assets.playTrack.
 * Player here is the media player, so its STARTED state shows whether a track plays.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;
import org.junit.Test;

public class TextsTest extends GameTest {
   @Test
   public void helpShowsTheControlsPagedWithUpAndDown() throws Exception {
      choose(5);
      assertEquals(6, screen.state);
      assertTrue(screen.messageText.startsWith("Controls\nWalk: 4 and 6."));
      press(DOWN);
      // textScroll is read through field; one DOWN must move it above zero.
      assertTrue(((Short)field("textScroll")).shortValue() > 0);
      press(SOFT);
      assertEquals(2, screen.state);
   }

   @Test
   public void aboutNamesTheGame() throws Exception {
      choose(4);
      assertEquals(6, screen.state);
      assertEquals(" Side Runner\nVersion 1.0\nA platform game for phones.", screen.messageText);
      press(FIRE);
      assertEquals(2, screen.state);
   }

   @Test
   public void optionsToggleAreKeptAndBackReturns() throws Exception {
      // Item 23 opens options with the cursor on 14; FIRE turns sound off, and the next item turns
      // music off and stops track 0.
      choose(23);
      assertEquals(14, item());
      press(FIRE);
      assertFalse(Assets.soundOn);
      press(DOWN);
      press(FIRE);
      assertFalse(Assets.musicOn);
      assertNotEquals(Player.STARTED, Assets.tracks[0].getState());
      // loadOptions must bring back the stored off settings over the in-memory true values,
      // showing the toggles were saved.
      Assets.soundOn = Assets.musicOn = true;
      Assets.loadOptions();
      assertFalse(Assets.soundOn || Assets.musicOn);
      press(FIRE);
      assertTrue(Assets.musicOn);
      assertEquals(Player.STARTED, Assets.tracks[0].getState());
      choose(22);
      assertEquals(2, item());
   }

   @Test
   public void aSoundPlaysOnlyWhileItsSettingIsOn() throws Exception {
      // Track 5 follows soundOn and track 0 follows musicOn; both flags end set to true for later
      // tests.
      Assets.soundOn = false;
      Assets.playTrack(5);
      assertNotEquals(Player.STARTED, Assets.tracks[5].getState());
      Assets.musicOn = false;
      Assets.stopTrack();
      Assets.playTrack(0);
      assertNotEquals(Player.STARTED, Assets.tracks[0].getState());
      Assets.soundOn = true;
      Assets.playTrack(5);
      assertEquals(Player.STARTED, Assets.tracks[5].getState());
      Assets.musicOn = true;
   }
}
