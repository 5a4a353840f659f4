import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class Game extends MIDlet {
   public Display display;

   protected final void startApp() {
      if (this.display == null) {
         this.display = Display.getDisplay(this);
         GameScreen screen = new GameScreen(this);
         // the logo is loaded before the first paint, which then keeps the loop going
         screen.startGame();
         this.display.setCurrent(screen);
      }
   }

   protected final void pauseApp() {
   }

   protected final void destroyApp(boolean unconditional) {
      Assets.stopTrack();
   }

   public final void exit() {
      this.destroyApp(true);
      this.notifyDestroyed();
   }
}
