import com.hellomoto.fullscreen.FullCn;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends FullCn implements Runnable {
   private static boolean started = false;
   public static boolean levelDone = false;
   private static int titleY = 5;
   private static final byte[] mainMenuItems = new byte[]{2, 0, 5, 4, 3, 23, 6};
   private static final byte[] pauseMenuItems = new byte[]{1, 2, 0, 5, 4, 3, 23, 6};
   private static final byte[] optionsMenuItems = new byte[]{14, 16, 22};
   private byte[] menuItems;
   public byte menuToggle = 0;
   public byte menuMode = 0;
   short cursorX = 40;
   short menuTop = 40;
   short menuLineHeight = 12;
   byte blinkPhase = 0;
   public static byte selectedSlot = 0;
   public static byte[] nameLetters = new byte[]{1, 0, 0, 0, 0};
   public byte menuCursor = 0;
   public byte levelTitleTimer = 0;
   boolean transitionReady = false;
   public byte introStep = 0;
   byte arrowFrame = 0;
   public byte state = 0;
   public static byte bossLevel = 13;
   public static short viewWidth;
   public static short viewHeight;
   public static int cameraCenterX;
   public static int cameraLeadX;
   public static int cameraCenterY;
   public static int cameraX = 0;
   public static int cameraY = 0;
   public static int viewRight = cameraX + viewWidth;
   public static int viewBottom = cameraX + viewHeight;
   public static byte currentLevel = 1;
   boolean gameEnded = false;
   boolean exitOpen;
   public static int screenWidth;
   public static int screenHeight;
   private long lastFireTime = 0L;
   private Game game;
   public static final Font smallFont;
   public static final Font boldFont;
   public static Player player;
   private boolean textActive = false;
   private boolean actionQueued = false;
   private static Image outroImage;
   private short textScroll = 0;
   private short textMaxScroll = 0;
   private byte textPageLines = 5;
   String messageText = null;
   String messageTitle = null;

   public GameScreen(Game game) {
      this.setFullScreenMode(true);
      screenWidth = this.getWidth();
      screenHeight = this.getHeight();
      viewWidth = (short)screenWidth;
      viewHeight = (short)screenHeight;
      cameraCenterX = (viewWidth >> 1) + (viewWidth >> 3);
      cameraLeadX = viewWidth >> 2;
      cameraCenterY = viewHeight >> 1;
      this.game = game;
      player = new Player((byte)1);
   }

   public final void startGame() {
      started = true;
      this.state = 1;
      this.introStep = 0;
      this.run();
   }

   public final void resetGame() {
      levelDone = false;
      currentLevel = 1;
      this.exitOpen = true;
      if (outroImage != null) {
         outroImage = null;
      }

      Level.loadLevel(this, currentLevel);
      Player.inputFlags = 0;
      player.reset();
      System.gc();
      snapCamera(player.x, player.y);
      moveCamera(player.x, player.y, (byte)12);

      try {
         Assets.saveProgress(player, currentLevel);
      } catch (Exception e) {
      }

   }

   private final void advanceLevel() {
      levelDone = false;
      switch(currentLevel) {
      case 4:
         if (Player.collected == 9) {
            currentLevel = 14;
         } else {
            ++currentLevel;
         }

         player.bonus += 30;
         break;
      case 8:
         if (Player.collected == 9) {
            currentLevel = 15;
         } else {
            ++currentLevel;
         }

         player.bonus += 30;
         break;
      case 12:
         if (Player.collected == 9) {
            Player.score += 300;
         }

         Player.score += player.bonus;
         Player.score += Player.lives * 10;
         this.state = 10;
         levelDone = true;
         break;
      case 14:
         currentLevel = 5;
         break;
      case 15:
         currentLevel = 9;
         break;
      default:
         ++currentLevel;
         player.bonus += 10;
      }

      System.gc();
      if (this.state == 10) {
         Assets.stopMusic();

         try {
            outroImage = Image.createImage("/outro.png");
            player.x = player.spawnX = 0;
            player.y = player.spawnY = 47;
            player.active = true;
            player.direction = 1;
            player.cameraMode = 1;
            player.setPose((byte)0);
            cameraY = 0;
            cameraX = 0;
            Sprite.spawn(player, (byte)0, false);
            Assets.playTrack(0);
            return;
         } catch (Exception e) {
            return;
         }
      } else {
         if (!Level.loadLevel(this, currentLevel)) {
            Player.lives = 0;
            currentLevel = 1;
            Level.loadLevel(this, currentLevel);
            System.gc();
         }

         if (currentLevel != 15 && currentLevel != 14) {
            try {
               Assets.saveProgress(player, currentLevel);
            } catch (Exception e) {
            }
         } else {
            player.cameraMode = -1;
            this.levelTitleTimer = 40;
         }

         if (currentLevel == 1 || currentLevel == 5 || currentLevel == 9) {
            Player.collected = 0;
         }

         if (currentLevel % 4 == 0) {
            this.exitOpen = false;
         } else {
            this.exitOpen = true;
         }

         snapCamera(player.x, player.y);
         moveCamera(player.x, player.y, (byte)12);
         Player.inputFlags = 0;
         this.state = 0;
      }
   }

   public final void openMenu(boolean playMusic) {
      this.textActive = false;
      this.actionQueued = false;
      if (playMusic) {
         Assets.playTrack(0);
      }

      this.state = 2;
      this.menuCursor = 0;
      this.menuToggle = 1;
   }

   public final void keyPressed(int key) {
      if (key < 0 && key != -7 && key != -6) {
         key = this.getGameAction(key);
      }

      if (this.state == 0) {
         switch(key) {
         case -7:
         case -6:
            this.menuItems = pauseMenuItems;
            Player.inputFlags = 0;
            this.openMenu(true);
            break;
         case UP:
         case KEY_NUM2:
            Player.inputFlags |= 4;
            break;
         case LEFT:
         case KEY_NUM4:
            if ((Player.inputFlags & 1) > 0) {
               break;
            }

            Player.inputFlags |= 2;
            break;
         case RIGHT:
         case KEY_NUM6:
            if ((Player.inputFlags & 2) > 0) {
               break;
            }

            Player.inputFlags |= 1;
            break;
         case DOWN:
         case KEY_NUM8:
            Player.inputFlags |= 8;
            break;
         case FIRE:
         case KEY_NUM5:
            long now = System.currentTimeMillis();
            if (player.canFire()) {
               if (this.lastFireTime + 400L < now && player.pose != 10 && !this.textActive) {
                  player.attacking = true;
                  player.fire();
                  Assets.playTrack(15);
                  this.lastFireTime = now;
               }
            }
            break;
         case KEY_NUM0:
            for(short i = 0; i < Level.triggers.size(); ++i) {
               Sprite trigger;
               if ((trigger = (Sprite)Level.triggers.elementAt(i)).active && overlaps(player, trigger)) {
                  this.actionQueued = true;
                  Assets.playTrack(10);
               }
            }

            if (this.textActive) {
               if (this.textScroll != this.textMaxScroll && this.textMaxScroll != this.messageText.length()) {
                  this.textScroll = this.textMaxScroll;
               } else {
                  this.textActive = false;
                  this.actionQueued = false;
               }
               break;
            }
            break;
         case KEY_NUM1:
            if ((Player.inputFlags & 64) > 0) {
               break;
            }

            Player.inputFlags |= 32;
            break;
         case KEY_NUM3:
            if ((Player.inputFlags & 32) > 0) {
               break;
            }

            Player.inputFlags |= 64;
         default:
            break;
         }

      } else if (this.state == 2) {
         switch(key) {
         case -7:
         case -6:
         case FIRE:
         case KEY_NUM5:
            if (this.menuItems[this.menuCursor] == 0) {
               Assets.stopTrack();
               this.state = 4;
               this.menuItems = pauseMenuItems;
            } else if (this.menuItems[this.menuCursor] == 2) {
               Assets.stopTrack();
               Player.inputFlags = 0;
               if (outroImage != null) {
                  outroImage = null;
               }

               this.state = 8;
               this.transitionReady = false;
               this.menuItems = pauseMenuItems;
            } else if (this.menuItems[this.menuCursor] == 1) {
               this.state = 0;
               Assets.stopTrack();
            } else if (this.menuItems[this.menuCursor] == 6) {
               Assets.stopTrack();
               this.game.exit();
            } else if (this.menuItems[this.menuCursor] == 23) {
               this.menuMode = this.menuToggle;
               this.menuItems = optionsMenuItems;
               this.menuCursor = 0;
            } else if (this.menuItems[this.menuCursor] == 22) {
               if (this.menuMode == 0) {
                  this.menuItems = mainMenuItems;
                  this.menuToggle = 0;
               } else {
                  this.menuItems = pauseMenuItems;
                  this.menuToggle = 1;
               }

               this.menuCursor = 0;
            } else if (this.menuItems[this.menuCursor] == 14) {
               Assets.soundOn = !Assets.soundOn;
               Assets.saveOptions();
            } else if (this.menuItems[this.menuCursor] == 16) {
               Assets.musicOn = !Assets.musicOn;
               Assets.saveOptions();
               if (!Assets.musicOn) {
                  Assets.stopTrack();
               } else {
                  Assets.playTrack(0);
               }
            } else if (this.menuItems[this.menuCursor] == 5) {
               this.messageText = Assets.text((short)25);
               this.state = 6;
               this.textScroll = 0;
            } else if (this.menuItems[this.menuCursor] == 4) {
               this.messageText = " " + Assets.text((short)24) + "\n" + Assets.text((short)27) + "\n" + Assets.text((short)26);
               this.state = 6;
               this.textScroll = 0;
            } else if (this.menuItems[this.menuCursor] == 3) {
               this.messageText = Assets.buildMessage();
               this.messageTitle = Assets.buildTitle();
               this.state = 5;
               this.textScroll = 0;
               this.textMaxScroll = 0;
            }
            break;
         case UP:
         case KEY_NUM2:
            --this.menuCursor;
            if (this.menuCursor < 0) {
               this.menuCursor = (byte)(this.menuItems.length - 1);
            }
            break;
         default:
            break;
         case DOWN:
         case KEY_NUM8:
            ++this.menuCursor;
            if (this.menuCursor > this.menuItems.length - 1) {
               this.menuCursor = 0;
            }
         }

      } else if (this.state == 6 || this.state == 5) {
         switch(key) {
         case -7:
         case -6:
         case FIRE:
         case KEY_NUM5:
            this.textScroll = 0;
            this.state = 2;
            break;
         case UP:
         case DOWN:
            if (this.textScroll != this.textMaxScroll && this.textMaxScroll != this.messageText.length()) {
               this.textScroll = this.textMaxScroll;
            } else {
               this.textScroll = 0;
            }
            break;
         default:
         }

      } else if (this.state == 7) {
         switch(key) {
         case -7:
         case -6:
         case FIRE:
         case KEY_NUM5:
            String name = "";

            for(byte slot = 0; slot < nameLetters.length; ++slot) {
               if (Assets.nameChars[nameLetters[slot]] == '_') {
                  name = name + " ";
               } else {
                  name = name + Assets.nameChars[nameLetters[slot]];
               }
            }

            try {
               Assets.saveScore(Player.score, name);
            } catch (Exception e) {
            }

            this.messageText = Assets.buildMessage();
            this.messageTitle = Assets.buildTitle();
            this.state = 5;
            this.menuItems = mainMenuItems;
            break;
         case UP:
         case KEY_NUM2:
            ++nameLetters[selectedSlot];
            if (nameLetters[selectedSlot] > Assets.nameChars.length - 1) {
               nameLetters[selectedSlot] = 0;
            }
            break;
         case LEFT:
         case KEY_NUM4:
            --selectedSlot;
            if (selectedSlot < 0) {
               selectedSlot = (byte)(nameLetters.length - 1);
            }
            break;
         default:
            break;
         case RIGHT:
         case KEY_NUM6:
            ++selectedSlot;
            if (selectedSlot > nameLetters.length - 1) {
               selectedSlot = 0;
            }
            break;
         case DOWN:
         case KEY_NUM8:
            --nameLetters[selectedSlot];
            if (nameLetters[selectedSlot] < 0) {
               nameLetters[selectedSlot] = (byte)(Assets.nameChars.length - 1);
            }
         }

      } else if (this.state == 10 && (key == KEY_NUM0 || key == FIRE || key == KEY_NUM5)) {
         if (this.textActive) {
            if (this.textScroll == this.messageText.length() || this.textScroll == this.textMaxScroll) {
               this.textActive = false;
               this.actionQueued = false;
               this.textScroll = 0;
               this.state = 9;
               this.menuToggle = 0;
            } else {
               this.textScroll = this.textMaxScroll;
            }

         } else {
            this.state = 9;
            this.menuToggle = 0;
         }
      }
   }

   public final void keyReleased(int key) {
      if (this.state == 0) {
         if (key < 0) {
            key = this.getGameAction(key);
         }

         switch(key) {
         case UP:
         case KEY_NUM2:
            Player.inputFlags &= ~4;
            break;
         case LEFT:
         case KEY_NUM4:
            Player.inputFlags &= ~2;
            break;
         default:
            break;
         case RIGHT:
         case KEY_NUM6:
            Player.inputFlags &= ~1;
            break;
         case DOWN:
         case KEY_NUM8:
            Player.inputFlags &= ~8;
            if (player.pose == 10) {
               player.setPose((byte)0);
               player.spawnEffect(3, 0, (byte)(player.width - 6), (byte)(player.height - 3));
            }
            break;
         case KEY_NUM1:
            Player.inputFlags &= ~32;
            break;
         case KEY_NUM3:
            Player.inputFlags &= ~64;
         }

         if (player.pose != 3 && player.pose != 5 && player.pose != 6 && player.pose != 7 && player.pose != 8 && player.pose != 10) {
            player.setPose((byte)0);
         }

      }
   }

   public final synchronized void paint(Graphics graphics) {
      if (started) {
         if (this.state == 0) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            Level.drawBackground(graphics);
            graphics.setColor(0);

            for(short i = 0; i < Level.bonuses.size(); ++i) {
               this.drawSprite(graphics, (Sprite)Level.bonuses.elementAt(i));
            }

            for(short i = 0; i < Level.triggers.size(); ++i) {
               Sprite trigger;
               if ((trigger = (Sprite)Level.triggers.elementAt(i)).kind < 21 || trigger.kind > 23 || this.exitOpen) {
                  this.drawSprite(graphics, trigger);
               }

               // exit marker drawn above the trigger
               if (trigger.code == 127 && (trigger.kind < 21 || trigger.kind > 23)) {
                  graphics.setClip(cameraX, cameraY, screenWidth, screenHeight);
                  int clipX = trigger.x - cameraX + 1 + this.blinkPhase;
                  int clipY = trigger.y + 6 - cameraY - 4;
                  int drawX = clipX;
                  int drawY = clipY;
                  int clipW = 15;
                  int clipH = 15;
                  if (clipX < 0) {
                     clipW = 15 + clipX;
                     clipX = 0;
                  }

                  if (clipY < 0) {
                     clipH = 15 + clipY;
                     clipY = 0;
                  }

                  graphics.setClip(clipX, clipY - clipH, clipW, clipH);
                  graphics.drawImage(Assets.icons[12], drawX - 45, drawY, Graphics.BOTTOM | Graphics.LEFT);
                  graphics.setClip(0, 0, screenWidth, screenHeight);
               }
            }

            if (this.blinkPhase == 0) {
               this.blinkPhase = 3;
            } else {
               --this.blinkPhase;
            }

            for(short i = 0; i < Level.enemies.size(); ++i) {
               this.drawSprite(graphics, (Sprite)Level.enemies.elementAt(i));
            }

            for(short i = 0; i < SpriteManager.sprites.length; ++i) {
               if (SpriteManager.sprites[i] != null && SpriteManager.sprites[i].active) {
                  this.drawSprite(graphics, SpriteManager.sprites[i]);
               }
            }

            for(short i = 0; i < Level.blocks.length; ++i) {
               this.drawSprite(graphics, Level.blocks[i]);
            }

            for(short i = 0; i < Level.effects.size(); ++i) {
               this.drawSprite(graphics, (Sprite)Level.effects.elementAt(i));
            }

            this.drawHud(graphics);
            this.drawSprite(graphics, player);

            for(short i = 0; i < player.shots.length; ++i) {
               if (player.shots[i] != null) {
                  this.drawSprite(graphics, player.shots[i]);
               }
            }

            if (this.textActive) {
               this.drawMessageBox(graphics);
            }

            if (this.levelTitleTimer > 0) {
               int oldColor = graphics.getColor();
               graphics.setClip(0, 0, screenWidth, screenHeight);
               graphics.setColor(16745473);
               graphics.setFont(boldFont);
               if (this.levelTitleTimer % 2 == 0) {
                  graphics.drawString(Assets.text((short)7), this.getWidth() >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
               }

               --this.levelTitleTimer;
               graphics.setColor(oldColor);
            }

            graphics.setClip(2, screenHeight - 25, 15, 15);
            graphics.drawImage(Assets.icons[9], -58, screenHeight - 25, Graphics.TOP | Graphics.LEFT);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.drawString(player.bonus + "", 21, screenHeight - 20, Graphics.TOP | Graphics.LEFT);
            graphics.setClip(0, 0, screenWidth, screenHeight);
         } else if (this.state == 1) {
            if (this.introStep > 2) {
               graphics.setColor(6126733);
               graphics.fillRect(0, 0, screenWidth, screenHeight);
               graphics.drawImage(Assets.background, 0, 0, Graphics.TOP | Graphics.LEFT);
               graphics.drawImage(Assets.splashImage, 0, 18, Graphics.TOP | Graphics.LEFT);
               graphics.drawImage(Assets.companyImage, this.getWidth() >> 1, screenHeight - 8, Graphics.BOTTOM | Graphics.HCENTER);
            } else {
               graphics.setColor(255, 255, 255);
               graphics.fillRect(0, 0, screenWidth, screenHeight);
               graphics.drawImage(Assets.splashImage, this.getWidth() >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
            }

         } else if (this.state == 2) {
            graphics.setFont(boldFont);
            graphics.setColor(6126733);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.drawImage(Assets.background, 0, 0, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(Assets.companyImage, this.getWidth() >> 1, screenHeight - 8, Graphics.BOTTOM | Graphics.HCENTER);
            short offsetY = 0;
            short selectedWidth = 0;
            byte span = (byte)(this.menuItems.length > 4 ? 2 : 1);

            // show the selected item with its neighbours, wrapping around the list
            for(byte row = (byte)(this.menuCursor - span); row <= (byte)(this.menuCursor + span); ++row) {
               byte index = row;
               if (row < 0) {
                  index = (byte)(this.menuItems.length + row);
               } else if (row > this.menuItems.length - 1) {
                  index = (byte)(row - this.menuItems.length);
               }

               offsetY += this.menuLineHeight;
               String label = Assets.text(this.menuItems[index]);
               if (this.menuItems[index] == 14) {
                  if (Assets.soundOn) {
                     label = Assets.text(this.menuItems[index]) + Assets.text((short)17);
                  } else {
                     label = Assets.text(this.menuItems[index]) + Assets.text((short)18);
                  }
               } else if (this.menuItems[index] == 16) {
                  if (Assets.musicOn) {
                     label = Assets.text(this.menuItems[index]) + Assets.text((short)17);
                  } else {
                     label = Assets.text(this.menuItems[index]) + Assets.text((short)18);
                  }
               }

               graphics.setColor(0);
               graphics.drawString(label, (screenWidth >> 1) + 1, this.menuTop + offsetY + 2, Graphics.TOP | Graphics.HCENTER);
               if (index == this.menuCursor) {
                  selectedWidth = (short)boldFont.stringWidth(label);
                  graphics.setColor(14530645);
               } else {
                  graphics.setColor(11969879);
               }

               graphics.drawString(label, screenWidth >> 1, this.menuTop + offsetY + 1, Graphics.TOP | Graphics.HCENTER);
            }

            short frameOffset = (short)(10 * this.arrowFrame);
            this.cursorX = (short)((screenWidth >> 1) - (selectedWidth >> 1) - 15);
            graphics.setClip(this.cursorX, this.menuTop + this.menuLineHeight * (span + 1) + 3, 10, 10);
            graphics.drawImage(Assets.indicatorImage, this.cursorX - frameOffset, this.menuTop + this.menuLineHeight * (span + 1) + 3, Graphics.TOP | Graphics.LEFT);
            this.cursorX = (short)(this.cursorX + selectedWidth + 20);
            graphics.setClip(this.cursorX, this.menuTop + this.menuLineHeight * (span + 1) + 3, 10, 10);
            graphics.drawImage(Assets.indicatorImage, this.cursorX - frameOffset, this.menuTop + this.menuLineHeight * (span + 1) + 3, Graphics.TOP | Graphics.LEFT);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            ++this.arrowFrame;
            if (this.arrowFrame >= 4) {
               this.arrowFrame = 0;
            }

         } else if (this.state == 4 || this.state == 3 || this.state == 8 || this.state == 9) {
            graphics.setFont(boldFont);
            if (this.state == 3) {
               graphics.setColor(0);
               graphics.drawString(Assets.text((short)20), (this.getWidth() >> 1) + 1, (screenHeight >> 1) - 30 + 1, Graphics.TOP | Graphics.HCENTER);
               graphics.setColor(16745473);
               graphics.drawString(Assets.text((short)20), this.getWidth() >> 1, (screenHeight >> 1) - 30, Graphics.TOP | Graphics.HCENTER);
            } else if (this.state == 9) {
               graphics.setColor(0);
               graphics.drawString(Assets.text((short)19), (this.getWidth() >> 1) + 1, (screenHeight >> 1) + 10 + 1, Graphics.TOP | Graphics.HCENTER);
               graphics.setColor(16745473);
               graphics.drawString(Assets.text((short)19), this.getWidth() >> 1, (screenHeight >> 1) + 10, Graphics.TOP | Graphics.HCENTER);
               this.textScroll = 0;
            } else {
               graphics.setColor(6126733);
               graphics.fillRect(0, 0, screenWidth, screenHeight);
               graphics.drawImage(Assets.background, 0, 0, Graphics.TOP | Graphics.LEFT);
               graphics.setColor(0);
               graphics.drawString(Assets.text((short)13), (this.getWidth() >> 1) + 1, (screenHeight >> 1) + 1, Graphics.TOP | Graphics.HCENTER);
               if (this.state == 3) {
                  graphics.setColor(16745473);
               } else {
                  graphics.setColor(11969879);
               }

               graphics.drawString(Assets.text((short)13), this.getWidth() >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
            }

            this.transitionReady = true;
         } else if (this.state == 6) {
            graphics.setColor(6126733);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.drawImage(Assets.background, 0, 0, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0);
            this.drawText(graphics, this.messageText, this.textScroll, 2, this.menuTop + graphics.getFont().getHeight() + 1, Graphics.HCENTER);
            graphics.setColor(11969879);
            this.textMaxScroll = (short)this.drawText(graphics, this.messageText, this.textScroll, 1, this.menuTop + graphics.getFont().getHeight(), Graphics.HCENTER);
            graphics.setClip(this.getWidth() >> 1, screenHeight - 13, 9, 6);
            graphics.drawImage(Assets.scrollArrow, this.getWidth() >> 1, screenHeight - 19, Graphics.TOP | Graphics.LEFT);
            graphics.setClip(0, 0, screenWidth, screenHeight);
         } else if (this.state == 5) {
            graphics.setColor(6126733);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.drawImage(Assets.background, 0, 0, Graphics.TOP | Graphics.LEFT);
            graphics.setFont(boldFont);
            graphics.setColor(0);
            graphics.drawString(Assets.text((short)3), (this.getWidth() >> 1) + 1, this.menuTop + graphics.getFont().getHeight() - 10 + 1, Graphics.TOP | Graphics.HCENTER);
            this.drawText(graphics, this.messageTitle, this.textScroll, -79, this.menuTop + 25 + 1, Graphics.RIGHT);
            this.drawText(graphics, this.messageText, this.textScroll, 86, this.menuTop + 25 + 1, Graphics.LEFT);
            graphics.setColor(11969879);
            graphics.drawString(Assets.text((short)3), this.getWidth() >> 1, this.menuTop + graphics.getFont().getHeight() - 10, Graphics.TOP | Graphics.HCENTER);
            this.drawText(graphics, this.messageTitle, this.textScroll, -80, this.menuTop + 25, Graphics.RIGHT);
            this.textMaxScroll = (short)this.drawText(graphics, this.messageText, this.textScroll, 85, this.menuTop + 25, Graphics.LEFT);
         } else if (this.state == 7) {
            graphics.setColor(6126733);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.drawImage(Assets.background, 0, 0, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(11969879);
            graphics.setFont(boldFont);
            graphics.setColor(0);
            graphics.drawString(Assets.text((short)3), (this.getWidth() >> 1) + 1, 43, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(Assets.text((short)10), (this.getWidth() >> 1) + 1, 63, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(String.valueOf(Player.score), (this.getWidth() >> 1) + 1, 78, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(Assets.text((short)9), (this.getWidth() >> 1) + 1, 93, Graphics.TOP | Graphics.HCENTER);
            graphics.setColor(11969879);
            graphics.drawString(Assets.text((short)3), this.getWidth() >> 1, 42, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(Assets.text((short)10), this.getWidth() >> 1, 62, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(String.valueOf(Player.score), this.getWidth() >> 1, 77, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(Assets.text((short)9), this.getWidth() >> 1, 92, Graphics.TOP | Graphics.HCENTER);
            short charX = (short)((this.getWidth() >> 1) - 15);

            for(byte slot = 0; slot < nameLetters.length; ++slot) {
               graphics.setColor(0);
               graphics.drawChar(Assets.nameChars[nameLetters[slot]], charX + 1, 108, Graphics.TOP | Graphics.HCENTER);
               if (slot == selectedSlot) {
                  graphics.setColor(16777215);
               } else {
                  graphics.setColor(11969879);
               }

               graphics.drawChar(Assets.nameChars[nameLetters[slot]], charX, 107, Graphics.TOP | Graphics.HCENTER);
               charX += 9;
            }

         } else if (this.state == 10) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, outroImage.getHeight(), screenWidth, screenHeight - outroImage.getHeight());
            graphics.drawImage(outroImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            this.drawSprite(graphics, player);
            if (this.textActive) {
               graphics.setColor(16745473);
               graphics.setFont(smallFont);
               this.textMaxScroll = (short)this.drawText(graphics, this.messageText, this.textScroll, 1, outroImage.getHeight() + titleY, Graphics.HCENTER);
            }

         }

         graphics.setColor(6126733);
         graphics.drawString(" ", 5, 100, Graphics.TOP | Graphics.LEFT);
         this.game.display.callSerially(this);
      }
   }

   private final void drawHud(Graphics graphics) {
      graphics.setFont(boldFont);
      if (player.pose == 6) {
         graphics.setColor(41186);
         int chargeHeight = player.chargeTimer * 30 / Player.maxCharge;
         graphics.setClip(0, 0, screenWidth, screenHeight);
         graphics.fillRect(screenWidth - 7, 60 - chargeHeight, 4, chargeHeight);
      }

      if (Level.darkLevel) {
         graphics.setColor(16777215);
      } else {
         graphics.setColor(0);
      }

      graphics.setClip(4, 2, 12, 13);
      graphics.drawImage(Assets.healthImage, 4, -11, Graphics.TOP | Graphics.LEFT);
      short healthHeight = (short)(13 * (player.health >> 1) / 25);
      graphics.setClip(4, 15 - healthHeight, 12, healthHeight);
      graphics.drawImage(Assets.healthImage, 4, 2, Graphics.TOP | Graphics.LEFT);
      graphics.setClip(0, 0, screenWidth, screenHeight);
      if (Player.lives - 1 > 0) {
         graphics.drawString(Player.lives - 1 + "", 18, 3, Graphics.TOP | Graphics.LEFT);
      }

      graphics.setClip(0, 0, screenWidth, screenHeight);
      graphics.drawString(Player.score + "", 50, 3, Graphics.TOP | Graphics.LEFT);
      graphics.setClip(88, 2, 15, 15);
      graphics.drawImage(Assets.icons[9], 13, 2, Graphics.TOP | Graphics.LEFT);
      graphics.setClip(0, 0, screenWidth, screenHeight);
      graphics.drawString(Player.collected + "/9", 106, 3, Graphics.TOP | Graphics.LEFT);
   }

   private final void drawMessageBox(Graphics graphics) {
      int oldColor = graphics.getColor();
      graphics.setClip(0, 0, screenWidth, screenHeight);
      graphics.setColor(0);
      graphics.setFont(smallFont);
      int boxHeight = smallFont.getHeight() * 5 + 10;
      graphics.fillRect(0, 0, viewWidth, boxHeight - 1);
      graphics.drawImage(Assets.messageBox, (screenWidth >> 1) - (Assets.messageBox.getWidth() >> 1), boxHeight - 1, Graphics.TOP | Graphics.LEFT);
      graphics.setColor(16745473);
      this.textMaxScroll = (short)this.drawText(graphics, this.messageText, this.textScroll, 8, 2, Graphics.HCENTER);
      graphics.setColor(oldColor);
   }

   // Draws text from start, wrapping at width, for at most maxLines lines.
   // Control chars \u0001, \u0002, \u0003 switch the alignment to left, centre and right.
   // Returns the index where drawing stopped.
   private final int drawWrappedText(Graphics graphics, String text, int start, int maxLines, int width, int x, int y, int align) {
      int lineStart = start;
      int pos = start;
      int lines = 0;
      int lineWidth = 0;
      int lineAlign = align;
      int nextAlign = align;
      int lastSpace = start;
      int minBreak = start;
      int lineHeight = boldFont.getHeight();

      while(pos < text.length() && lines < maxLines) {
         char ch = text.charAt(pos);
         int newWidth = lineWidth += smallFont.charWidth(ch);
         lineAlign = nextAlign;
         lastSpace = ch == ' ' ? pos : lastSpace;
         nextAlign = ch == '\n' ? align : (ch == '\u0003' ? Graphics.RIGHT : (ch == '\u0002' ? Graphics.HCENTER : (ch == '\u0001' ? Graphics.LEFT : nextAlign)));
         if (lineWidth >= width) {
            if (minBreak <= lastSpace) {
               pos = lastSpace;
            }

            if (lineStart < pos) {
               if (text.charAt(lineStart) == ' ') {
                  ++lineStart;
               }

               graphics.drawString(text.substring(lineStart, pos), lineAlign == Graphics.HCENTER ? x + (width >> 1) : (lineAlign == Graphics.RIGHT ? x + width : x), y, Graphics.TOP | lineAlign);
               int next;
               if (lineWidth >= width && (lineWidth < width || ch != ' ') || newWidth != lineWidth) {
                  next = pos;
               } else {
                  ++pos;
                  next = pos;
               }

               lineStart = next;
               minBreak = next + 1;
               y += lineHeight;
               ++lines;
               lineWidth = 0;
               continue;
            }

            if (text.charAt(pos) == ' ') {
               ++pos;
            }

            graphics.drawString(text.substring(pos, lineStart), lineAlign == Graphics.HCENTER ? x + (width >> 1) : (lineAlign == Graphics.RIGHT ? x + width : x), y, Graphics.TOP | lineAlign);
            minBreak = lineStart + 1;
            pos = lineStart;
            y += lineHeight;
            ++lines;
            lineWidth = 0;
            continue;
         }

         if (ch != '\n' && lineAlign == nextAlign) {
            ++pos;
            continue;
         }

         if (text.charAt(lineStart) == ' ') {
            ++lineStart;
         }

         graphics.drawString(text.substring(lineStart, pos), lineAlign == Graphics.HCENTER ? x + (width >> 1) : (lineAlign == Graphics.RIGHT ? x + width : x), y, Graphics.TOP | lineAlign);
         int next;
         if (lineWidth >= width && (lineWidth < width || ch != ' ') || newWidth != lineWidth) {
            next = pos;
         } else {
            ++pos;
            next = pos;
         }

         lineStart = next;
         minBreak = next + 1;
         y += lineHeight;
         ++lines;
         lineWidth = 0;
      }

      if (pos == text.length() && lineStart < pos) {
         if (text.charAt(lineStart) == ' ') {
            ++lineStart;
         }

         graphics.drawString(text.substring(lineStart, pos), lineAlign == Graphics.HCENTER ? x + (width >> 1) : (lineAlign == Graphics.RIGHT ? x + width : x), y, Graphics.TOP | lineAlign);
         lineStart = pos;
      }

      return lineStart;
   }

   private final int drawText(Graphics graphics, String text, int start, int x, int y, int align) {
      return this.drawWrappedText(graphics, text, start, this.textPageLines, viewWidth - 16, x, y, align);
   }

   private final void drawSprite(Graphics graphics, Sprite sprite) {
      if (sprite.active) {
         int clipWidth = graphics.getClipWidth();
         int clipHeight = graphics.getClipHeight();
         int clipX = sprite.x - cameraX;
         int clipY = sprite.y + 6 - cameraY;
         int drawX = clipX;
         int width = sprite.width;
         int height = sprite.height;
         if (clipX < 0) {
            width += clipX;
            clipX = 0;
         }

         if (clipY - height < 0) {
            height -= height - clipY;
         }

         graphics.setClip(clipX, clipY - height, width, height);
         graphics.drawImage(sprite.image, drawX - sprite.anchorX * sprite.width, clipY - sprite.anchorY * sprite.height, Graphics.BOTTOM | Graphics.LEFT);
         graphics.setClip(0, 0, clipWidth, clipHeight);
         if (sprite.kind >= 8 && sprite.kind <= 10) {
            graphics.setColor(7965547);
            graphics.fillRect(sprite.x - cameraX, sprite.y - sprite.height - cameraY - 6 + 2, sprite.width, 3);
            graphics.setColor(8126233);
            graphics.fillRect(sprite.x - cameraX, sprite.y - sprite.height - cameraY - 6 + 2, sprite.width * sprite.health / Level.maxEnemyHealth, 3);
         }

      }
   }

   public static final boolean overlaps(Sprite first, Sprite second) {
      return second.left + second.hitWidth > first.left && second.top > first.top - first.hitHeight && second.left < first.left + first.hitWidth && second.top - second.hitHeight < first.top;
   }

   private final boolean isInRect(Sprite sprite, int left, int top, int right, int bottom) {
      return sprite.x >= left && sprite.x - sprite.width <= right && sprite.y >= top && sprite.y - sprite.height <= bottom;
   }

   private final void moveCamera(int targetX, int targetY, byte step) {
      if (player.cameraMode == -1) {
         if (cameraX > targetX - cameraCenterX + step) {
            cameraX -= step;
         } else if (cameraX < targetX - cameraCenterX - step) {
            cameraX += step;
         } else {
            cameraX = targetX - cameraCenterX;
         }
      } else if (cameraX < targetX - cameraLeadX - step) {
         cameraX += step;
      } else if (cameraX > targetX - cameraLeadX + step) {
         cameraX -= step;
      } else {
         cameraX = targetX - cameraLeadX;
      }

      if (cameraY > targetY - cameraCenterY + step) {
         cameraY -= step;
      } else if (cameraY < targetY - cameraCenterY - step) {
         cameraY += step;
      } else {
         cameraY = targetY - cameraCenterY;
      }

      if (cameraX < 0) {
         cameraX = 0;
      }

      viewRight = cameraX + viewWidth;
      if (viewRight > Level.levelWidth) {
         viewRight = Level.levelWidth;
         cameraX = viewRight - viewWidth;
      }

      if (cameraY < 0) {
         cameraY = 0;
      }

      viewBottom = cameraY + viewHeight;
      if (viewBottom > Level.levelHeight) {
         viewBottom = Level.levelHeight;
         cameraY = viewBottom - viewHeight;
      }

   }

   public static final void snapCamera(int targetX, int targetY) {
      if (player.cameraMode == -1) {
         cameraX = targetX - cameraCenterX;
      } else {
         cameraX = targetX - cameraLeadX;
      }

      if (cameraX < 0) {
         cameraX = 0;
      }

      viewRight = cameraX + viewWidth;
      cameraY = targetY - cameraCenterY;
      if (cameraY < 0) {
         cameraY = 0;
      }

      viewBottom = cameraY + viewHeight;
      if (viewBottom > Level.levelHeight) {
         viewBottom = Level.levelHeight;
         cameraY = viewBottom - viewHeight;
      }

   }

   public final void hideNotify() {
      if (this.state != 7 && this.state != 1) {
         Assets.stopTrack();
         this.openMenu(false);
         Player.inputFlags = 0;
      }

   }

   public final void run() {
      try {
         if (started) {
            if (this.state == 0) {
               if (!this.textActive) {
                  if (player.timer > 0) {
                     --player.timer;
                     if (player.blinkOn) {
                        player.active = false;
                     } else {
                        player.active = true;
                     }

                     player.blinkOn = !player.blinkOn;
                     if (player.timer == 0) {
                        player.active = true;
                     }
                  }

                  player.updateMotion();
                  player.shotCount = 0;

                  for(short i = 0; i < player.shots.length; ++i) {
                     if (player.shots[i] != null && player.shots[i].active) {
                        SpriteManager.update(player.shots[i]);
                        if (player.shots[i].active) {
                           ++player.shotCount;
                        }
                     }
                  }

                  moveCamera(player.x, player.y, (byte)12);

                  for(short i = 0; i < Level.enemies.size(); ++i) {
                     Sprite enemy = (Sprite)Level.enemies.elementAt(i);
                     if (this.isInRect(enemy, cameraX - 60, cameraY - 60, viewRight + 60, viewBottom + 60)) {
                        enemy.active = true;
                        SpriteManager.update(enemy);
                     } else {
                        enemy.active = false;
                     }
                  }

                  for(short i = 0; i < SpriteManager.sprites.length; ++i) {
                     if (SpriteManager.sprites[i] != null && SpriteManager.sprites[i].active) {
                        SpriteManager.update(SpriteManager.sprites[i]);
                     }
                  }

                  for(short i = 0; i < Level.bonuses.size(); ++i) {
                     Sprite bonus = (Sprite)Level.bonuses.elementAt(i);
                     if (this.isInRect(bonus, cameraX - 60, cameraY - 60, viewRight + 60, viewBottom + 60)) {
                        bonus.active = true;
                        SpriteManager.update(bonus);
                     } else {
                        bonus.active = false;
                     }
                  }

                  for(short i = 0; i < Level.triggers.size(); ++i) {
                     Sprite trigger = (Sprite)Level.triggers.elementAt(i);
                     if (this.isInRect(trigger, cameraX - 60, cameraY - 60, viewRight + 60, viewBottom + 60)) {
                        trigger.active = true;
                        SpriteManager.update(trigger);
                     } else {
                        trigger.active = false;
                     }
                  }

                  for(short i = 0; i < Level.effects.size(); ++i) {
                     Sprite effect;
                     SpriteManager.update(effect = (Sprite)Level.effects.elementAt(i));
                     if (!effect.active) {
                        Level.effects.removeElementAt(i--);
                     }
                  }

                  for(short i = 0; i < Level.triggers.size(); ++i) {
                     Sprite trigger;
                     if ((trigger = (Sprite)Level.triggers.elementAt(i)).active) {
                        if (overlaps(player, trigger)) {
                           if (trigger.timer == 0) {
                              if (trigger.code == 127) {
                                 if (this.exitOpen && (this.actionQueued || currentLevel == 4 || currentLevel == 8 || currentLevel == 12)) {
                                    if (currentLevel == 4 || currentLevel == 8 || currentLevel == 12) {
                                       Assets.playTrack(1);
                                    }

                                    trigger.timer = -1;
                                    Player.score += 25;
                                    if (currentLevel == bossLevel) {
                                       this.state = 9;
                                    } else {
                                       this.state = 3;
                                    }

                                    this.actionQueued = false;
                                 }
                              } else {
                                 this.textScroll = 0;
                                 this.messageText = Assets.text(trigger.code);
                                 if (this.actionQueued) {
                                    this.textActive = true;
                                 }
                              }
                           }
                        } else {
                           trigger.timer = 0;
                        }
                     }
                  }

                  for(short i = 0; i < Level.bonuses.size(); ++i) {
                     Sprite bonus;
                     if ((bonus = (Sprite)Level.bonuses.elementAt(i)).active && overlaps(player, bonus)) {
                        switch(bonus.kind) {
                        case 12:
                           ++Player.lives;
                           Assets.playTrack(7);
                           break;
                        case 13:
                           if (player.weaponLevel < 2) {
                              ++player.weaponLevel;
                           }

                           Assets.playTrack(6);
                           break;
                        case 14:
                           player.health += 15;
                           if (player.health > 50) {
                              player.health = 50;
                           }

                           Assets.playTrack(5);
                           break;
                        case 15:
                           player.setPose((byte)6);
                           Assets.playTrack(4);
                           break;
                        case 16:
                           player.bonus += 10;
                           Assets.playTrack(2);
                           break;
                        default:
                           break;
                        case 24:
                           ++Player.collected;
                           Assets.playTrack(3);
                        }

                        if (currentLevel != 6 || bonus.kind != 15) {
                           Level.bonuses.removeElementAt(i--);
                           Sprite pickupEffect;
                           Sprite.spawn(pickupEffect = new Sprite((byte)18, (byte)12, bonus.x, bonus.y, (byte)15, (byte)15, (byte)100, (byte)0, (short)0, (short)0, (short)0), (byte)0, true);
                           pickupEffect.active = true;
                           Level.effects.addElement(pickupEffect);
                        }
                     }
                  }

                  for(short i = 0; i < Level.enemies.size(); ++i) {
                     Sprite enemy;
                     if ((enemy = (Sprite)Level.enemies.elementAt(i)).active) {
                        if (enemy.timer > 0) {
                           --enemy.timer;
                           if (enemy.blinkOn) {
                              enemy.active = false;
                           } else {
                              enemy.active = true;
                           }

                           enemy.blinkOn = !enemy.blinkOn;
                           if (enemy.timer == 0) {
                              enemy.active = true;
                           }
                        }

                        if (player.timer == 0 && overlaps(player, enemy) && player.pose != 8) {
                           player.health -= enemy.damage;
                           if (player.health <= 0) {
                              player.setPose((byte)8);
                              Assets.playTrack(11);
                           } else {
                              player.timer = 20;
                              Assets.playTrack(12);
                           }
                        }

                        for(short shot = 0; shot < player.shots.length; ++shot) {
                           if (player.shots[shot] != null && player.shots[shot].active && overlaps(player.shots[shot], enemy)) {
                              enemy.health -= player.shots[shot].damage;
                              player.shots[shot].active = false;
                              if (enemy.health <= 0) {
                                 Player.score += enemy.reward;
                                 if (enemy.kind >= 8 && enemy.kind <= 10) {
                                    this.exitOpen = true;
                                    if (enemy.kind == 8) {
                                       Assets.playTrack(9);
                                    } else if (enemy.kind == 9) {
                                       Assets.playTrack(8);
                                    } else {
                                       Assets.playTrack(8);
                                    }
                                 } else if (enemy.kind == 2) {
                                    Assets.playTrack(9);
                                 } else if (enemy.kind == 3) {
                                    Assets.playTrack(9);
                                 } else if (enemy.kind == 4) {
                                    Assets.playTrack(9);
                                 } else if (enemy.kind == 5) {
                                    Assets.playTrack(9);
                                 } else if (enemy.kind == 6) {
                                    Assets.playTrack(9);
                                 } else {
                                    Assets.playTrack(9);
                                 }

                                 // the enemy drops the bonus named by its code
                                 if (Math.abs(enemy.code) >= 12 && Math.abs(enemy.code) <= 16 || Math.abs(enemy.code) == 24) {
                                    Sprite drop;
                                    Sprite.spawn(drop = new Sprite((byte)Math.abs(enemy.code), (byte)9, enemy.x, enemy.y, (byte)15, (byte)15, (byte)0, (byte)0, (short)0, (short)0, (short)0), (byte)0, true);
                                    drop.active = true;
                                    Level.bonuses.addElement(drop);
                                 }

                                 Level.enemies.removeElementAt(i--);
                                 Sprite explosion;
                                 Sprite.spawn(explosion = new Sprite((byte)19, (byte)11, enemy.x, enemy.y, (byte)24, (byte)24, (byte)100, (byte)0, (short)0, (short)0, (short)0), (byte)0, true);
                                 explosion.active = true;
                                 Level.effects.addElement(explosion);
                                 break;
                              } else {
                                 if (enemy.behavior == 7 || enemy.behavior == 4) {
                                    if (player.x < enemy.x) {
                                       enemy.direction = -1;
                                       Sprite.spawn(enemy, (byte)1, true);
                                    } else if (player.x > enemy.x) {
                                       enemy.direction = 1;
                                       Sprite.spawn(enemy, (byte)0, true);
                                    }
                                 }

                                 enemy.timer = 10;
                              }
                           }
                        }
                     }
                  }

                  for(short i = 0; i < SpriteManager.sprites.length; ++i) {
                     if (SpriteManager.sprites[i] != null && SpriteManager.sprites[i].active && player.pose != 8 && player.timer == 0 && overlaps(player, SpriteManager.sprites[i])) {
                        if (player.pose != 10) {
                           player.health -= SpriteManager.sprites[i].damage;
                           Assets.playTrack(12);
                           if (player.health <= 0) {
                              player.setPose((byte)8);
                              Assets.playTrack(11);
                           } else {
                              player.timer = 20;
                           }
                        }

                        SpriteManager.sprites[i].active = false;
                     }
                  }

                  for(short i = 0; i < Level.blocks.length; ++i) {
                     SpriteManager.update(Level.blocks[i]);
                  }
               }

               this.repaint();

               try {
                  Thread.sleep(60L);
               } catch (Exception e) {
               }

               if (Player.lives <= 0) {
                  this.state = 9;
                  this.textScroll = 0;
                  this.menuToggle = 0;
               }
            } else if (this.state == 10) {
               try {
                  Thread.sleep(200L);
               } catch (Exception e) {
               }

               if (player.x - player.spawnX < 62) {
                  player.x += 4;
                  Sprite.alignPlayer(player);
               } else if (!this.actionQueued && !this.textActive) {
                  player.setPose((byte)0);
                  Sprite.alignPlayer(player);
                  this.textActive = true;
                  this.textScroll = 0;
                  this.messageText = Assets.text((short)42);
               }

               this.repaint();
            } else if (this.state == 1) {
               if (this.introStep == 0) {
                  Assets.splashImage = Image.createImage("/logo.png");
               } else if (this.introStep == 2) {
                  Assets.splashImage = null;
                  Assets.background = Image.createImage("/menu.png");
                  Assets.splashImage = Image.createImage("/intro.png");
                  Assets.companyImage = Image.createImage("/comp.png");
                  Assets.loadOptions();
               } else if (this.introStep == 3) {
                  try {
                     Assets.loadStrings();
                     Assets.loadSounds();
                     Assets.playTrack(0);
                     Level.initTables();
                     Level.loadSprites();
                  } catch (Exception e) {
                  }
               } else if (this.introStep == 5) {
                  this.menuItems = mainMenuItems;
                  this.menuToggle = 0;
                  this.state = 2;
                  Assets.splashImage = null;
                  Assets.indicatorImage = Image.createImage("/indic.png");
               }

               this.repaint();
               ++this.introStep;
            } else if (this.state == 2) {
               this.repaint();

               try {
                  Thread.sleep(30L);
               } catch (Exception e) {
               }
            } else if (this.state == 4) {
               this.repaint();
               if (this.transitionReady) {
                  try {
                     Thread.sleep(100L);
                  } catch (Exception e) {
                  }

                  this.resetGame();
                  this.state = 0;
               }
            } else if (this.state == 3) {
               this.repaint();
               if (this.transitionReady) {
                  this.advanceLevel();

                  try {
                     Thread.sleep(500L);
                     if (currentLevel != 15 && currentLevel != 14) {
                        Assets.saveProgress(player, currentLevel);
                     }
                  } catch (Exception e) {
                  }
               }
            } else if (this.state == 8) {
               this.repaint();
               if (this.transitionReady) {
                  try {
                     Thread.sleep(100L);
                     currentLevel = Assets.loadProgress(player);
                     if (currentLevel == -1) {
                        currentLevel = 1;
                     }

                     Level.loadLevel(this, currentLevel);
                     if (currentLevel % 4 == 0) {
                        this.exitOpen = false;
                     } else {
                        this.exitOpen = true;
                     }

                     System.gc();
                  } catch (Exception e) {
                     this.resetGame();
                  }

                  System.gc();
                  snapCamera(player.spawnX, player.spawnY);
                  moveCamera(player.x, player.y, (byte)12);
                  this.state = 0;
               }
            } else if (this.state == 6 || this.state == 5 || this.state == 7) {
               this.repaint();
            } else if (this.state == 9) {
               if (this.transitionReady) {
                  try {
                     Thread.sleep(1500L);
                  } catch (Exception e) {
                  }

                  if (Assets.findSlot(Player.score) != -1) {
                     this.state = 7;
                     selectedSlot = 0;
                  } else {
                     this.messageText = Assets.buildMessage();
                     this.messageTitle = Assets.buildTitle();
                     this.state = 5;
                  }

                  this.menuItems = mainMenuItems;
                  this.menuCursor = 0;
                  currentLevel = 1;
               }

               this.repaint();
            }
         }
      } catch (Exception e) {
      }

   }

   protected final void showNotify() {
      Assets.playTrack(0);
   }

   static {
      smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
   }
}
