/*
 * Drives the player through the game loop inherited from GameTest and checks walking, jumping,
 * firing, flying, losing lives and collisions against asserted positions and counts. Every test
 * begins with newGamePaused and places the player with putPlayer while paused. Most then resume
 * and advance with frames, hold or press, but the wall and fall checks call updateMotion directly
 * through motion so nothing else moves. The static player and Level collections are shared by all
 * tests.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PlayerTest extends GameTest {
   /**
    * Advances only the player's own movement step, frames times, outside the running loop; zero or
    * fewer frames does nothing.
    */
   static void motion(int frames) {
      for(int i = 0; i < frames; ++i) {
         player.updateMotion();
      }
   }

   /**
    * Counts slots in player.shots holding an active shot; null slots add nothing, so the result
    * runs from 0 to shots.length.
    */
   static int activeShots() {
      int count = 0;
      for(int i = 0; i < player.shots.length; ++i) {
         count += player.shots[i] != null && player.shots[i].active ? 1 : 0;
      }
      return count;
   }

   @Test
   public void walkJumpOntoALedgeAndJumpBothWays() throws Exception {
      newGamePaused();
      resume();
      hold(RIGHT, 5);
      assertTrue(player.x > 26);
      hold(UP, 3);
      assertTrue(player.y < 192);
      frames(15);
      assertEquals(192, player.y);

      pause();
      putPlayer(150, 192);
      resume();
      // From x 150, the '3' jump lands on the ledge at y 176 at or past x 176, and the '1' jump
      // returns left below x 160 to the floor at 192.
      hold('3', 2);
      frames(15);
      assertEquals(176, player.y);
      assertTrue(player.x >= 176);
      hold('1', 2);
      frames(15);
      assertEquals(192, player.y);
      assertTrue(player.x < 160);
   }

   @Test
   public void fireMoreShotsWithTheWeaponAndNoneBehindTheShield() throws Exception {
      newGamePaused();
      // Enemies are cleared so shots cannot be used up on them while they are counted.
      Level.enemies.removeAllElements();
      int[] counts = new int[3];
      // Only weapon levels 0 and 2 run; counts[1] stays 0 and is never asserted.
      for(int level = 0; level <= 2; level += 2) {
         player.weaponLevel = (byte)level;
         putPlayer(16, 192);
         player.direction = 1;
         resume();
         for(int shot = 0; shot < 3; ++shot) {
            press(FIRE);
            // Sampled right after each press and keeping the highest count seen: level 0 never
            // exceeds one shot, level 2 must reach at least two.
            counts[level] = Math.max(counts[level], activeShots());
            frames(4);
         }
         frames(25);
         pause();
      }
      assertEquals(1, counts[0]);
      assertTrue(counts[2] > 1);

      resume();
      // DOWN is pressed and not released, so pose 10 holds while FIRE is tried and must create no
      // shot.
      keys().keyPressed(DOWN);
      frames(2);
      assertEquals(10, player.pose);
      press(FIRE);
      assertEquals(0, activeShots());
      keys().keyReleased(DOWN);
      boolean effect = false;
      // Polls for effect kind 18 for up to about half a second after DOWN is released, because it
      // is created asynchronously to this test thread.
      for(int i = 0; i < 50 && !effect; ++i) {
         effect = find(Level.effects, 18) != null;
         Thread.sleep(10);
      }
      assertTrue(effect);
      assertEquals(0, player.pose);
   }

   @Test
   public void thePowerBonusLetsThePlayerFlyUntilTheChargeRunsOut() throws Exception {
      newGamePaused();
      load(6);
      Sprite power = find(Level.bonuses, 15);
      putPlayer(power.x, power.y);
      resume();
      frames(2);
      assertEquals(6, player.pose);
      // Touching the kind-15 bonus sets pose 6, yet the bonus stays in Level.bonuses.
      assertTrue(Level.bonuses.contains(power));
      hold(UP, 30);
      assertTrue(player.y < 192 - 48);
      // Setting chargeTimer three short of maxCharge lets the pose end within five frames instead
      // of waiting out the full charge.
      player.chargeTimer = Player.maxCharge - 3;
      frames(5);
      assertNotEquals(6, player.pose);
   }

   @Test
   public void losingAllHealthCostsALifeAndTheLastLifeEndsTheGame() throws Exception {
      newGamePaused();
      Sprite enemy = find(Level.enemies, 2);
      // With one health point, touching the kind-2 enemy costs a life: lives drop to 2, the player
      // returns to spawnX and health refills to 50.
      player.health = 1;
      putPlayer(enemy.x, enemy.y);
      resume();
      frames(20);
      assertEquals(2, Player.lives);
      assertEquals(player.spawnX, player.x);
      assertEquals(50, player.health);

      pause();
      // On the last life the same contact must move the screen to state 9.
      Player.lives = 1;
      player.health = 1;
      putPlayer(enemy.x, enemy.y);
      resume();
      frames(20);
      assertEquals(9, screen.state);
   }

   @Test
   public void wallsBlocksShotsAndFallsFollowTheRules() throws Exception {
      newGamePaused();
      putPlayer(150, 192);
      // inputFlags 1 drives motion without keys; from x 150, ten steps stop at x 163.
      Player.inputFlags = 1;
      motion(10);
      assertEquals(163, player.x);

      Player.inputFlags = 0;
      // With no input, 30 steps from x 110 must cost a life and put the player back at spawnX.
      putPlayer(110, 192);
      motion(30);
      assertEquals(2, Player.lives);
      assertEquals(player.spawnX, player.x);

      // The results fit shotCount below weaponLevel + 1: one shot at level 0, up to three at level
      // 2; pose 10 blocks firing even with no shots out.
      player.weaponLevel = 0;
      player.shotCount = 1;
      assertFalse(player.canFire());
      player.shotCount = 0;
      assertTrue(player.canFire());
      player.weaponLevel = 2;
      player.shotCount = 2;
      assertTrue(player.canFire());
      player.shotCount = 3;
      assertFalse(player.canFire());
      player.shotCount = 0;
      player.setPose((byte)10);
      assertFalse(player.canFire());

      load(3);
      Sprite block = Level.blocks[0];
      // Placed 20 pixels above the top of level 3's block 0, the player must settle exactly on
      // block.y - block.height within 15 steps.
      putPlayer(block.x + 8, block.y - block.height - 20);
      motion(15);
      assertEquals(block.y - block.height, player.y);
   }
}
