/*
 * Plays the level flow with the shared headless game: a new game's start, a sign opened and closed
 * with key 0, a door and a boss level's exit, the collectible route to levels 14 and 15, the outro
 * after level 12, and loading every level file. Tests pause, set the scene through static fields
 * and load, then resume and wait frames before asserting.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LevelTest extends GameTest {
   @Test
   public void newGameStartsLevelOneAtItsSpawnWithFullLivesAndHealth() throws Exception {
      newGamePaused();
      assertEquals(1, GameScreen.currentLevel);
      assertEquals(16, player.x);
      assertEquals(192, player.y);
      assertEquals(3, Player.lives);
      assertEquals(50, player.health);
      assertEquals(0, Player.score + Player.collected + player.bonus);
      assertNotNull(Assets.healthImage);
   }

   @Test
   public void keyZeroAtASignOpensItsTextAndClosesIt() throws Exception {
      newGamePaused();
      resume();
      // Walking right from the spawn is expected to reach the sign with text 28.
      hold(RIGHT, 3);
      press('0');
      assertTrue(((Boolean)field("textActive")).booleanValue());
      assertEquals(Assets.text((short)28), screen.messageText);
      press('0');
      assertFalse(((Boolean)field("textActive")).booleanValue());
   }

   @Test
   public void doorsNeedKeyZeroAndABossLevelsExitOpensWhenTheBossDies() throws Exception {
      newGamePaused();
      leave();
      assertEquals(2, GameScreen.currentLevel);

      pause();
      load(4);
      Player.collected = 0;
      putPlayer(exit().x, exit().y);
      Sprite boss = find(Level.enemies, 8);
      // A boss at 1 health dies from one shot; until then its exit stays shut and the player stays
      // on level 4.
      boss.health = 1;
      resume();
      frames(5);
      assertEquals(4, GameScreen.currentLevel);
      pause();
      // A damage-2 shot just left of the boss, moving right into it.
      player.shots[0] = new Sprite((byte)17, (byte)1, boss.x - 8, boss.y - 10, (byte)8, (byte)6, (byte)0, (byte)2, (short)0, (short)0, (short)0);
      player.shots[0].active = true;
      resume();
      frames(12);
      assertEquals(5, GameScreen.currentLevel);
   }

   @Test
   public void nineCollectiblesLeadToTheSecretLevels() throws Exception {
      newGamePaused();
      for(int level = 4; level <= 8; level += 4) {
         load(level);
         screen.exitOpen = true;
         // Nine collectibles send levels 4 and 8 to 14 and 15, which start facing left with
         // cameraMode -1, and leaving those returns to 5 and 9.
         Player.collected = 9;
         leave();
         assertEquals(level == 4 ? 14 : 15, GameScreen.currentLevel);
         assertEquals(-1, player.cameraMode);
         assertEquals(-1, player.direction);
         assertTrue(screen.levelTitleTimer > 0);
         leave();
         assertEquals(level + 1, GameScreen.currentLevel);
         pause();
      }
   }

   @Test
   public void leavingLevelTwelveShowsTheOutroThenGameOver() throws Exception {
      newGamePaused();
      load(12);
      screen.exitOpen = true;
      player.bonus = 40;
      leave();
      // The expected score adds the 40 bonus set above to 25 and 30.
      assertEquals(25 + 40 + 30, Player.score);
      for(int i = 0; i < 100 && !((Boolean)field("textActive")).booleanValue(); ++i) {
         frames(1);
      }
      assertEquals(Assets.text((short)42), screen.messageText);
      press('0');
      press('0');
      assertEquals(9, screen.state);
   }

   @Test
   public void everyLevelFileLoadsWithASpawnAndAnExit() throws Exception {
      newGamePaused();
      for(int level = 1; level <= 15; ++level) {
         player.spawnX = -1;
         // Level 13 is expected to fail and every other level to load, boss levels having exit
         // kinds 21 to 23 and the others 20.
         assertEquals(level != 13, Level.loadLevel(screen, (byte)level));
         if (level != 13) {
            assertTrue(player.spawnX >= 0);
            assertEquals(level % 4 == 0 ? 20 + level / 4 : 20, exit().kind);
         }
      }
   }
}
