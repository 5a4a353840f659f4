/**
 * A Sprite driven by the input bits in inputFlags through updateMotion, which moves it pixel by
 * pixel against Level's tiles and blocks each frame. Lives, score and collected are static and are
 * what Assets saves alongside the instance's health, bonus and weapon level. pose sets both the
 * behaviour and, through alignPlayer, the animation column; pose 8 is dying and ends in a respawn
 * at the spawn that Level sets. fire and spawnEffect create shot and effect sprites that
 * SpriteManager then moves.
 */
public final class Player extends Sprite {
   public static int inputFlags = 0;
   public static int lives;
   public static int score;
   public static int collected;
   /**
    * Frames that pose 6 lasts before updateMotion falls back to pose 0.
    */
   public static int maxCharge = 100;
   public boolean attacking = false;
   public int bonus;
   public byte cameraMode = 1;
   public int chargeTimer;
   public byte pose = 0;
   public int shotCount = 0;
   public Sprite[] shots = new Sprite[3];
   public int spawnX;
   public int spawnY;
   public byte weaponLevel;
   /**
    * Pixels a frame, negative upward; gravity adds 2 each frame up to 10.
    */
   int speedY = 0;
   /**
    * Sideways speed of a diagonal jump, used while no direction bit is held and cleared on
    * landing.
    */
   int jumpX = 0;
   boolean onGround = false;

   public Player(byte kind) {
      // Starts with 50 health and a 16 by 24 frame; the hit box is then narrowed to 10 by 22.
      super(kind, (byte)0, 0, 0, (byte)16, (byte)24, (byte)0, (byte)0, (short)50, (short)0, (short)0);
      this.hitWidth = 10;
      this.hitHeight = 22;
   }

   public final void reset() {
      lives = 3;
      score = 0;
      collected = 0;
      this.bonus = 0;
      this.weaponLevel = 0;
      this.health = 50;
      this.respawn();
   }

   // Back at the spawn, standing.
   final void respawn() {
      this.x = this.spawnX;
      this.y = this.spawnY;
      this.speedY = 0;
      this.timer = 0;
      this.active = true;
      this.setPose((byte)0);
      Sprite.alignPlayer(this);
   }

   public final void setPose(byte pose) {
      this.pose = pose;
      this.frame = 0;
      // Entering pose 6 restarts its count toward maxCharge.
      if (pose == 6) {
         this.chargeTimer = 0;
      }
   }

   // One frame of input, gravity, tile and block collisions, poses and death.
   public final void updateMotion() {
      // Pose 8 ignores input; on the 13th frame a life is spent and the player returns to the
      // spawn with 50 health.
      if (this.pose == 8) {
         if (++this.frame > 12) {
            --lives;
            this.health = 50;
            this.respawn();
         }
         return;
      }

      if (this.pose == 6 && ++this.chargeTimer >= maxCharge) {
         this.setPose((byte)0);
      }

      int moveX = 0;
      // Bit 8 on the ground, outside pose 6, sets pose 10 and skips all movement this frame;
      // otherwise bits 2 and 1 move 4 pixels left or right, and on the ground bit 4 jumps straight
      // up and bits 32 and 64 jump up-left and up-right.
      if (this.onGround && (inputFlags & 8) != 0 && this.pose != 6) {
         this.pose = 10;
      } else {
         if ((inputFlags & 2) != 0) {
            moveX = -4;
         } else if ((inputFlags & 1) != 0) {
            moveX = 4;
         }

         if (this.onGround) {
            this.jumpX = 0;
            if ((inputFlags & 4) != 0) {
               this.speedY = -13;
            } else if ((inputFlags & 32) != 0) {
               this.speedY = -13;
               this.jumpX = -4;
            } else if ((inputFlags & 64) != 0) {
               this.speedY = -13;
               this.jumpX = 4;
            }
         } else if (this.pose == 6 && (inputFlags & 4) != 0) {
            this.speedY = -4;
         }

         if (moveX == 0) {
            moveX = this.jumpX;
         }
      }

      if (moveX != 0) {
         this.direction = (byte)(moveX < 0 ? -1 : 1);
      }

      // One pixel at a time, stopping at the first wall, so a 4-pixel step ends flush against a
      // tile and never inside it.
      for(int i = Math.abs(moveX); i > 0 && !this.solidAt(this.x + this.direction, this.y); --i) {
         this.x += this.direction;
      }

      // A jump's -13 becomes -11 here, so the player rises 11, 9, 7, 5, 3 and 1 pixels, 36 in all,
      // then falls up to 10 a frame.
      this.speedY = Math.min(this.speedY + 2, 10);
      int stepY = this.speedY < 0 ? -1 : 1;
      this.onGround = false;
      for(int i = Math.abs(this.speedY); i > 0; --i) {
         // Falling stops on a tile or on a block's top, rising only at a tile, so blocks are
         // passed from below; onGround is set only when falling.
         if (this.solidAt(this.x, this.y + stepY) || stepY > 0 && this.blockAt(this.x, this.y) != null) {
            this.onGround = stepY > 0;
            this.speedY = 0;
            break;
         }
         this.y += stepY;
      }

      if (this.pose != 6 && this.pose != 10) {
         // Unless in pose 6 or 10: 0 standing, 1 walking, 5 a sideways jump, 3 rising, 7 falling.
         this.pose = (byte)(this.onGround ? (moveX != 0 ? 1 : 0) : (this.jumpX != 0 ? 5 : (this.speedY < 0 ? 3 : 7)));
      }

      // Once the sprite's top is below the level's bottom the player dies, since Level.solid
      // leaves no floor there.
      if (this.y - this.height > Level.levelHeight) {
         this.health = 0;
         this.setPose((byte)8);
         Assets.playTrack(11);
      }

      Sprite.alignPlayer(this);
      // attacking lasts one frame; alignPlayer above has already used it to show column 4.
      this.attacking = false;
   }

   // The block whose top the player's feet stand on at px, py.
   public final Sprite blockAt(int px, int py) {
      for(int i = 0; i < Level.blocks.length; ++i) {
         Sprite block = Level.blocks[i];
         // Only exactly at the block's top, with the feet span x + 3 to x + 12 overlapping it; a
         // pixel above or below does not count, which is why falling is stepped one pixel at a
         // time.
         if (py == block.y - block.height && px + 13 > block.x && px + 3 < block.x + block.width) {
            return block;
         }
      }
      return null;
   }

   private final boolean solidAt(int px, int py) {
      int boxLeft = px + 3;
      // Samples both hit box edges every 7 pixels from the top, clamped to py - 1: with hitHeight
      // 22 and py 100 it checks y 78, 85, 92 and 99, the last twice.
      for(int boxY = py - this.hitHeight; boxY < py + 7; boxY += 7) {
         int checkY = Math.min(boxY, py - 1);
         if (Level.solid(boxLeft, checkY) || Level.solid(boxLeft + this.hitWidth - 1, checkY)) {
            return true;
         }
      }
      return false;
   }

   public final boolean canFire() {
      // Firing needs shotCount at most weaponLevel, and not while dying (8) or in pose 10.
      return this.pose != 8 && this.pose != 10 && this.shotCount <= this.weaponLevel;
   }

   // A shot from a free slot in the facing direction, stronger as the weapon level rises.
   public final void fire() {
      // Takes the first of the slots that is empty or whose shot went inactive; with all busy
      // nothing is fired and shotCount stays.
      for(int i = 0; i < this.shots.length; ++i) {
         if (this.shots[i] == null || !this.shots[i].active) {
            // Damage is 2 plus 2 a weapon level, and the shot starts past the facing edge, 10
            // pixels above the feet.
            Sprite shot = new Sprite((byte)17, (byte)1, this.direction > 0 ? this.x + this.width : this.x - 8, this.y - 10, (byte)8, (byte)6, (byte)0, (byte)(2 + 2 * this.weaponLevel), (short)0, (short)0, (short)0);
            shot.direction = this.direction;
            Sprite.spawn(shot, this.weaponLevel, true);
            shot.active = true;
            this.shots[i] = shot;
            ++this.shotCount;
            return;
         }
      }
   }

   public final void spawnEffect(int frame, int row, byte offsetX, byte offsetY) {
      // Behavior 100 makes SpriteManager play the row once and then deactivate it; anchorX is set
      // after spawn, which resets it, so the animation starts at column frame.
      Sprite effect = new Sprite((byte)18, (byte)12, this.x + offsetX, this.y - offsetY, (byte)15, (byte)15, (byte)100, (byte)0, (short)0, (short)0, (short)0);
      Sprite.spawn(effect, (byte)row, true);
      effect.anchorX = (byte)frame;
      effect.active = true;
      Level.effects.addElement(effect);
   }
}
