import javax.microedition.lcdui.Image;

public class Sprite {
   public int x;
   public int y;
   public byte width;
   public byte height;
   public Image image;
   public byte anchorX = 0;
   public byte anchorY = 0;
   public int left;
   public int top;
   public byte hitWidth;
   public byte hitHeight;
   public boolean active = false;
   public boolean blinkOn = false;
   public short timer = 0;
   public short frame = 0;
   public byte kind;
   public short code;
   public short health;
   public byte damage;
   public short reward;
   public byte behavior;
   public byte direction = 1;

   // x, y is the bottom-left corner; behavior 100 marks a one-shot effect.
   public Sprite(byte kind, byte icon, int x, int y, byte width, byte height, byte behavior, byte damage, short health, short reward, short code) {
      this.kind = kind;
      this.image = Assets.icons[icon];
      this.x = x;
      this.y = y;
      this.width = this.hitWidth = width;
      this.height = this.hitHeight = height;
      this.behavior = behavior;
      this.damage = damage;
      this.health = health;
      this.reward = reward;
      this.code = code;
      place(this);
   }

   // Shows the first frame of a row (0 facing right, 1 left); with fullBox the hit box takes the whole frame.
   // drawSprite lifts the sheet by anchorY frames, so anchorY holds minus the row, counted from the bottom.
   public static final void spawn(Sprite sprite, byte row, boolean fullBox) {
      sprite.anchorY = (byte)-row;
      sprite.anchorX = 0;
      sprite.frame = 0;
      if (fullBox) {
         sprite.hitWidth = sprite.width;
         sprite.hitHeight = sprite.height;
      }

      place(sprite);
   }

   // Keeps the hit box, centred under the frame, in step with the position.
   public static final void place(Sprite sprite) {
      sprite.left = sprite.x + (sprite.width - sprite.hitWidth) / 2;
      sprite.top = sprite.y;
   }

   public static final void alignPlayer(Player player) {
      player.anchorY = (byte)(player.direction < 0 ? -1 : 0);
      player.anchorX = player.attacking ? 4 : player.pose;
      place(player);
   }
}
