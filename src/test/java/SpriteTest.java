/*
 * Exercises SpriteManager and the Level collections against the running loop: enemies walking,
 * shooting and hurting, shots killing enemies and dropping bonuses, bonuses applying their effect,
 * moving blocks carrying the player, and shots ending at walls or the shield. Sprites are found by
 * kind with find, or built with the eleven-argument Sprite constructor and pushed into
 * Level.bonuses or SpriteManager.sprites. Some checks step a sprite by hand through
 * SpriteManager.update instead of the loop.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SpriteTest extends GameTest {
   @Test
   public void enemiesMoveShootAndHurtOnTouch() throws Exception {
      newGamePaused();
      load(5);
      Sprite walker = find(Level.enemies, 4);
      Sprite shooter = find(Level.enemies, 5);
      int walkerX = walker.x;
      putPlayer(shooter.x - 60, shooter.y);
      resume();
      // Stops at the first hit, within 40 frames, so the health check sees one enemy shot's
      // damage: 50 down to 45.
      for(int i = 0; i < 40 && player.health == 50; ++i) {
         frames(1);
      }
      pause();
      assertNotEquals(walkerX, walker.x);
      // A sprite in slot 0 is asserted as the shooter's output.
      assertNotNull(SpriteManager.sprites[0]);
      assertEquals(45, player.health);

      // timer is cleared so the walker's touch counts at once; it costs 8, taking health from 45
      // to 37, and sets timer above zero.
      player.timer = 0;
      putPlayer(walker.x, walker.y);
      resume();
      frames(2);
      assertEquals(37, player.health);
      assertTrue(player.timer > 0);
   }

   @Test
   public void shotsKillEnemiesForTheirRewardAndTheirDrop() throws Exception {
      newGamePaused();
      Sprite enemy = find(Level.enemies, 2);
      Level.enemies.removeElementAt(1);
      putPlayer(enemy.x + 60, enemy.y);
      player.direction = -1;
      resume();
      boolean exploded = false;
      // Fires on every seventh step and advances a frame otherwise, until the kind-2 enemy leaves
      // Level.enemies or 60 steps pass; the kill must give 10 points and a kind-16 bonus.
      for(int i = 0; i < 60 && Level.enemies.contains(enemy); ++i) {
         if (i % 7 == 0) {
            press(FIRE);
         } else {
            frames(1);
         }
         exploded = find(Level.effects, 19) != null;
      }
      // Effect 19 may already be gone when the loop ends, so a sighting inside it or after it both
      // count.
      assertTrue(exploded || find(Level.effects, 19) != null);
      assertEquals(10, Player.score);
      assertNotNull(find(Level.bonuses, 16));

      pause();
      load(4);
      Sprite boss = find(Level.enemies, 8);
      putPlayer(boss.x - 50, boss.y);
      player.direction = 1;
      resume();
      press(FIRE);
      frames(6);
      // One shot at level 4's kind-8 enemy must leave its health at 28.
      assertEquals(28, boss.health);

      // two shots in one enemy in the same frame: one kill, one reward, and the next enemy stays
      pause();
      load(1);
      Sprite first = (Sprite)Level.enemies.elementAt(0);
      Sprite next = (Sprite)Level.enemies.elementAt(1);
      next.health = 10;
      putPlayer(first.x - 30, first.y);
      player.direction = 1;
      player.weaponLevel = 1;
      // Both shots are fired while paused and at weaponLevel 1, which allows two, so they leave
      // together and reach first in the same frame.
      player.fire();
      player.fire();
      int score = Player.score;
      resume();
      frames(8);
      assertFalse(Level.enemies.contains(first));
      assertTrue(Level.enemies.contains(next));
      assertEquals(score + 10, Player.score);
   }

   @Test
   public void eachBonusDoesItsWorkAndSparkles() throws Exception {
      newGamePaused();
      // Each kind is put on the player and collected within three frames; before holds the value
      // each kind must raise, with 0 where the check is an absolute value instead.
      int[] kinds = new int[]{12, 13, 14, 15, 16, 24};
      int[] before = new int[6];
      // Health starts at 40 so the refill to 50 can be seen.
      player.health = 40;
      for(int i = 0; i < kinds.length; ++i) {
         before[i] = new int[]{Player.lives, player.weaponLevel, 0, 0, player.bonus, Player.collected}[i];
         // Built at player.x and player.y so the player touches it on the next frame.
         Sprite bonus = new Sprite((byte)kinds[i], (byte)9, player.x, player.y, (byte)15, (byte)15, (byte)0, (byte)0, (short)0, (short)0, (short)0);
         Level.bonuses.addElement(bonus);
         resume();
         frames(3);
         pause();
         assertFalse(Level.bonuses.contains(bonus));
         assertNotNull(find(Level.effects, 18));
      }
      assertEquals(before[0] + 1, Player.lives);
      assertEquals(before[1] + 1, player.weaponLevel);
      assertEquals(50, player.health);
      assertEquals(6, player.pose);
      assertEquals(before[4] + 10, player.bonus);
      assertEquals(before[5] + 1, Player.collected);
   }

   @Test
   public void aMovingBlockCarriesThePlayer() throws Exception {
      newGamePaused();
      load(3);
      Sprite block = Level.blocks[0];
      int blockX = block.x;
      // Standing on level 3's block 0, the player must keep its 8-pixel offset and stay on the
      // block's top while the block moves.
      putPlayer(block.x + 8, block.y - block.height);
      resume();
      frames(10);
      pause();
      assertNotEquals(blockX, block.x);
      assertEquals(block.x + 8, player.x);
      assertEquals(block.y - block.height, player.y);
   }

   @Test
   public void shotsStopAtWallsEffectsEndAndTheShieldStopsEnemyShots() throws Exception {
      newGamePaused();
      putPlayer(150, 192);
      // Stepped by hand from x 160 with the player at 150, this kind-17 shot survives one update
      // and is deactivated by the second.
      Sprite shot = new Sprite((byte)17, (byte)1, 160, 186, (byte)8, (byte)6, (byte)0, (byte)2, (short)0, (short)0, (short)0);
      shot.active = true;
      SpriteManager.update(shot);
      assertTrue(shot.active);
      SpriteManager.update(shot);
      assertFalse(shot.active);

      // Effect kind 18 must end by itself within 20 updates.
      Sprite sparkle = new Sprite((byte)18, (byte)12, 0, 0, (byte)15, (byte)15, (byte)100, (byte)0, (short)0, (short)0, (short)0);
      sparkle.active = true;
      for(int i = 0; i < 20 && sparkle.active; ++i) {
         SpriteManager.update(sparkle);
      }
      assertFalse(sparkle.active);

      resume();
      keys().keyPressed(DOWN);
      frames(2);
      assertEquals(10, player.pose);
      // A kind-17 shot moving in direction -1 starts 20 pixels right of the player while pose 10
      // is held; it must be stopped and health stay at 50.
      shot = new Sprite((byte)17, (byte)1, player.x + 20, player.y - 10, (byte)8, (byte)6, (byte)0, (byte)5, (short)0, (short)0, (short)0);
      shot.direction = -1;
      shot.active = true;
      SpriteManager.sprites[0] = shot;
      frames(4);
      keys().keyReleased(DOWN);
      assertFalse(shot.active);
      assertEquals(50, player.health);
   }
}
