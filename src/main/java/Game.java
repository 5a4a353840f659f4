import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class Game extends MIDlet {
   public Display display;

   protected final void startApp() {
      if (this.display == null) {
         this.display = Display.getDisplay(this);
         GameScreen screen = new GameScreen(this);
         this.display.setCurrent(screen);
         screen.startGame();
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
