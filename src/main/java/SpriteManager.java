/**
 * Advances each sprite by one frame, with the work chosen by behavior and kind: one-shot effects,
 * shots (kind 17), moving blocks (kind 11), bonuses and triggers (12 and up), and enemies
 * otherwise. Each path ends in Sprite.place so the hit box follows the new position. sprites holds
 * up to eight enemy shots, whose slots moveEnemy reuses once inactive; Level.loadLevel replaces
 * the array for each level.
 */
public final class SpriteManager {
   public static Sprite[] sprites = new Sprite[8];

   // One frame of any sprite: shots, effects, blocks, bonuses, triggers and enemies.
   public static final void update(Sprite sprite) {
      ++sprite.frame;
      if (sprite.behavior == 100) {
         // A column every second frame, ending past the last one: a 60-pixel sheet of 15-pixel
         // frames shows columns 0 to 3 and goes inactive on frame 8.
         if (sprite.frame % 2 == 0 && ++sprite.anchorX >= sprite.image.getWidth() / sprite.width) {
            sprite.active = false;
         }
      } else if (sprite.kind == 17) {
         sprite.x += sprite.direction * 8;
         // Shots move 8 pixels a frame and end when their centre meets a tile or they leave the
         // view from cameraX to viewRight.
         if (Level.solid(sprite.x + (sprite.width >> 1), sprite.y - (sprite.height >> 1)) || sprite.x + sprite.width < GameScreen.cameraX || sprite.x > GameScreen.viewRight) {
            sprite.active = false;
         }
      } else if (sprite.kind == 11) {
         moveBlock(sprite);
      } else if (sprite.kind >= 12) {
         // bonuses in the order 12-16, 24; triggers: a sign, a door, a hidden exit
         sprite.anchorX = (byte)(sprite.kind == 24 ? 5 : (sprite.kind < 20 ? sprite.kind - 12 : (sprite.kind > 20 ? 2 : (sprite.code == 127 ? 1 : 0))));
         // Rows switch every 4 frames: frames 0 to 3 row 0, 4 to 7 row -1.
         sprite.anchorY = (byte)-(sprite.frame >> 2 & 1);
      } else {
         moveEnemy(sprite);
      }

      Sprite.place(sprite);
   }

   // A block moves to and fro over its range (reward, in pixels), across (behavior 0) or up and down, carrying the player.
   private static final void moveBlock(Sprite block) {
      Player player = GameScreen.player;
      // Checked before the block moves, so a carried player moves the same pixel this frame.
      boolean carries = player.blockAt(player.x, player.y) == block;
      if (block.frame > block.reward) {
         block.frame = 0;
         block.direction = (byte)-block.direction;
      }

      if (block.behavior == 0) {
         block.x += block.direction;
         if (carries) {
            player.x += block.direction;
         }
      } else {
         block.y += block.direction;
         if (carries) {
            player.y += block.direction;
         }
      }
   }

   // Behaviours: 0 stands, 1 patrols, 2 flies, 3 shoots, 4 walks to the player, 5 (bosses) and 7 patrol and shoot.
   private static final void moveEnemy(Sprite enemy) {
      Player player = GameScreen.player;
      byte behavior = enemy.behavior;
      if (behavior == 3 || behavior == 4) {
         enemy.direction = (byte)(player.x < enemy.x ? -1 : 1);
      }

      if (behavior == 1 || behavior == 2 || behavior == 4 || behavior >= 5) {
         // front is the first column past the leading edge; the enemy turns at a wall or, unless
         // it flies, at a gap with no floor, and a walker toward the player (4) just stops there.
         int front = enemy.direction > 0 ? enemy.x + enemy.width : enemy.x - 1;
         if (Level.solid(front, enemy.y - 1) || behavior != 2 && !Level.solid(front, enemy.y)) {
            if (behavior != 4) {
               enemy.direction = (byte)-enemy.direction;
            }
         } else {
            // Fliers move 2 pixels a frame, the rest 1.
            enemy.x += enemy.direction * (behavior == 2 ? 2 : 1);
         }

         if (behavior == 2) {
            // Fliers bob, down a pixel for 8 frames and up for 8, as bit 3 of the frame count
            // flips.
            enemy.y += (enemy.frame & 8) == 0 ? 1 : -1;
         }
      }

      // Every 30th frame a shot of damage 5 goes into the first free slot; with all eight busy
      // none is fired.
      if ((behavior == 3 || behavior >= 5) && enemy.frame % 30 == 0) {
         for(int i = 0; i < sprites.length; ++i) {
            if (sprites[i] == null || !sprites[i].active) {
               Sprite shot = new Sprite((byte)17, (byte)1, enemy.direction > 0 ? enemy.x + enemy.width : enemy.x - 8, enemy.y - (enemy.height >> 1), (byte)8, (byte)6, (byte)0, (byte)5, (short)0, (short)0, (short)0);
               shot.direction = enemy.direction;
               Sprite.spawn(shot, (byte)3, true);
               shot.active = true;
               sprites[i] = shot;
               break;
            }
         }
      }

      enemy.anchorX = (byte)(enemy.frame >> 2 & 1);
      enemy.anchorY = (byte)(enemy.direction < 0 ? -1 : 0);
   }
}
