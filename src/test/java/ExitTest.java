/*
 * Checks that choosing menu item 6 ends the running MIDlet within five frames.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameTest {
   @Test
   public void exitEndsTheMidlet() throws Exception {
      choose(6);
      frames(5);
      assertNotSame(game, MIDletBridge.getCurrentMIDlet());
   }
}
