/*
 * Draws one menu button as a textured quad at the position and size of its HitRegion, choosing the
 * texture slot and UV regions from the region's shape. The constructor builds the quad and two UV
 * sets, one for the normal state and one for the pressed state. The static loadTextures fills a
 * texture table, shared by all buttons, that frame indexes, so it must run before draw. draw reads
 * the region's enabled and pressed flags on each call to pick what to show. After restart(), each
 * draw also adds a tinted additive copy that fades and grows, timed by GameSession.elapsedTicks.
 */
package aurora.menu.render;

import aurora.errors.AuroraException;
import aurora.data.GameSession;
import aurora.data.Tickable;
import aurora.menu.HitRegion;
import aurora.render.Sprite;
import aurora.render.TextureManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class MenuButton extends Sprite {
   /**
    * Index into textureIds, set per shape in the constructor; for shape 2 draw adds one while the
    * button is pressed.
    */
   private int frame;
   private HitRegion info;
   private static int[] textureIds;
   private FloatBuffer uvNormal;
   private FloatBuffer uvPressed;
   private int vertexCount;
   private FloatBuffer vertices;
   /**
    * Strength of the glow pass, which draws only while this is above zero; restart() sets it to 1.
    */
   private float glow;
   /**
    * Size factor of the glow copy, which grows on each glow draw.
    */
   private float scale;
   /**
    * Tick count at the last restart(), from which draw measures the glow's age.
    */
   private long startTime;

   public MenuButton(HitRegion h) {
      super(7);
      this.frame = 0;
      this.glow = 0.0F;
      this.scale = 1.0F;
      this.info = h;
      // The quad sits at the origin, sized to the region; draw translates it to the region's x and
      // y.
      float[] vertices = new float[]{0.0F, 0.0F, 0.0F, (float)this.info.width, 0.0F, 0.0F, 0.0F, (float)this.info.height, 0.0F, (float)this.info.width, (float)this.info.height, 0.0F};
      this.vertexCount = vertices.length;
      ByteBuffer vbb = ByteBuffer.allocateDirect(this.vertexCount * 4);
      vbb.order(ByteOrder.nativeOrder());
      this.vertices = vbb.asFloatBuffer();
      this.vertices.put(vertices);
      ((Buffer)this.vertices).position(0);
      // Each UV array holds four (u, v) pairs in the vertex order (0,0), (w,0), (0,h), (w,h). The
      // normal set draws while the region is not pressed, the pressed set while it is.
      float[] spriteCoordsNormal;
      float[] spriteCoordsPressed;
      // Shapes not listed, such as 14 or 21, fall to default: the whole texture in both states and
      // frame 0.
      switch(this.info.shape) {
      // Shapes 0 and 15 are identical: the pressed set keeps the width but samples down to v 0.676
      // instead of 0.339, so a taller strip is squeezed into the same quad.
      case 0:
         spriteCoordsNormal = new float[]{0.0F, 0.0F, 0.339F, 0.0F, 0.0F, 0.339F, 0.339F, 0.339F};
         spriteCoordsPressed = new float[]{0.0F, 0.0F, 0.339F, 0.0F, 0.0F, 0.676F, 0.339F, 0.676F};
         this.frame = 4;
         break;
      case 1:
      case 3:
      case 5:
      case 7:
      case 9:
      default:
         spriteCoordsNormal = new float[]{0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F};
         spriteCoordsPressed = new float[]{0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F};
         break;
      // Frame goes from 0 to 1 here, so a released button binds textureIds[1], "mute", and a
      // pressed one binds textureIds[2], "unmute". Both states use the whole texture.
      case 2:
         spriteCoordsNormal = new float[]{0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F};
         spriteCoordsPressed = spriteCoordsNormal;
         ++this.frame;
         break;
      case 4:
         spriteCoordsNormal = new float[]{0.616F, 0.0F, 0.886F, 0.0F, 0.616F, 0.27F, 0.886F, 0.27F};
         spriteCoordsPressed = new float[]{0.616F, 0.0F, 0.886F, 0.0F, 0.616F, 0.541F, 0.886F, 0.541F};
         this.frame = 4;
         break;
      case 6:
         spriteCoordsNormal = new float[]{0.343F, 0.0F, 0.611F, 0.0F, 0.343F, 0.27F, 0.611F, 0.27F};
         spriteCoordsPressed = new float[]{0.343F, 0.0F, 0.611F, 0.0F, 0.343F, 0.541F, 0.611F, 0.541F};
         this.frame = 4;
         break;
      case 8:
         spriteCoordsNormal = new float[]{0.0F, 0.343F, 0.271F, 0.343F, 0.0F, 0.612F, 0.271F, 0.612F};
         spriteCoordsPressed = new float[]{0.0F, 0.0F, 0.58F, 0.0F, 0.0F, 0.215F, 0.58F, 0.215F};
         this.frame = 4;
         break;
      case 10:
         spriteCoordsNormal = new float[]{0.274F, 0.476F, 0.502F, 0.476F, 0.274F, 0.552F, 0.502F, 0.552F};
         spriteCoordsPressed = new float[]{0.361F, 0.243F, 0.591F, 0.243F, 0.361F, 0.397F, 0.591F, 0.397F};
         this.frame = 4;
         break;
      case 11:
         spriteCoordsNormal = new float[]{0.506F, 0.476F, 0.623F, 0.476F, 0.506F, 0.552F, 0.623F, 0.552F};
         spriteCoordsPressed = new float[]{0.594F, 0.242F, 0.711F, 0.242F, 0.594F, 0.382F, 0.711F, 0.382F};
         this.frame = 4;
         break;
      case 12:
         spriteCoordsNormal = new float[]{0.626F, 0.476F, 0.745F, 0.476F, 0.626F, 0.552F, 0.745F, 0.552F};
         spriteCoordsPressed = new float[]{0.713F, 0.243F, 0.834F, 0.243F, 0.713F, 0.397F, 0.834F, 0.397F};
         this.frame = 4;
         break;
      // Frame 6 binds the return_to_menu texture for both states.
      case 13:
         spriteCoordsNormal = new float[]{0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F};
         spriteCoordsPressed = new float[]{0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F};
         this.frame = 6;
         break;
      case 15:
         spriteCoordsNormal = new float[]{0.0F, 0.0F, 0.339F, 0.0F, 0.0F, 0.339F, 0.339F, 0.339F};
         spriteCoordsPressed = new float[]{0.0F, 0.0F, 0.339F, 0.0F, 0.0F, 0.676F, 0.339F, 0.676F};
         this.frame = 4;
         break;
      // Shapes 20, 23, 24 and 26 to 30 share this pressed region; only their normal strips differ.
      case 20:
         spriteCoordsNormal = new float[]{0.0F, 0.806F, 0.995F, 0.806F, 0.0F, 0.996F, 0.995F, 0.996F};
         spriteCoordsPressed = new float[]{0.521F, 0.406F, 0.996F, 0.406F, 0.521F, 0.992F, 0.996F, 0.992F};
         this.frame = 4;
         break;
      // Frame 5 binds game_logo; the pressed state samples a smaller corner of the same texture.
      case 22:
         spriteCoordsNormal = new float[]{0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F};
         spriteCoordsPressed = new float[]{0.0F, 0.0F, 0.904F, 0.0F, 0.0F, 0.813F, 0.904F, 0.813F};
         this.frame = 5;
         break;
      case 23:
         spriteCoordsNormal = new float[]{0.0F, 0.669F, 0.994F, 0.669F, 0.0F, 0.733F, 0.994F, 0.733F};
         spriteCoordsPressed = new float[]{0.521F, 0.406F, 0.996F, 0.406F, 0.521F, 0.992F, 0.996F, 0.992F};
         this.frame = 4;
         break;
      case 24:
         spriteCoordsNormal = new float[]{0.0F, 0.737F, 0.994F, 0.737F, 0.0F, 0.802F, 0.994F, 0.802F};
         spriteCoordsPressed = new float[]{0.521F, 0.406F, 0.996F, 0.406F, 0.521F, 0.992F, 0.996F, 0.992F};
         this.frame = 4;
         break;
      case 25:
         spriteCoordsNormal = new float[]{0.274F, 0.556F, 0.458F, 0.556F, 0.274F, 0.622F, 0.458F, 0.622F};
         spriteCoordsPressed = new float[]{0.749F, 0.475F, 0.932F, 0.475F, 0.749F, 0.542F, 0.932F, 0.542F};
         this.frame = 4;
         break;
      case 26:
         spriteCoordsNormal = new float[]{0.274F, 0.408F, 0.783F, 0.408F, 0.274F, 0.471F, 0.783F, 0.471F};
         spriteCoordsPressed = new float[]{0.521F, 0.406F, 0.996F, 0.406F, 0.521F, 0.992F, 0.996F, 0.992F};
         this.frame = 4;
         break;
      case 27:
         spriteCoordsNormal = new float[]{0.602F, 0.274F, 0.912F, 0.274F, 0.602F, 0.338F, 0.912F, 0.338F};
         spriteCoordsPressed = new float[]{0.521F, 0.406F, 0.996F, 0.406F, 0.521F, 0.992F, 0.996F, 0.992F};
         this.frame = 4;
         break;
      case 28:
         spriteCoordsNormal = new float[]{0.575F, 0.343F, 0.861F, 0.343F, 0.575F, 0.406F, 0.861F, 0.406F};
         spriteCoordsPressed = new float[]{0.521F, 0.406F, 0.996F, 0.406F, 0.521F, 0.992F, 0.996F, 0.992F};
         this.frame = 4;
         break;
      case 29:
         spriteCoordsNormal = new float[]{0.274F, 0.343F, 0.572F, 0.343F, 0.274F, 0.406F, 0.572F, 0.406F};
         spriteCoordsPressed = new float[]{0.521F, 0.406F, 0.996F, 0.406F, 0.521F, 0.992F, 0.996F, 0.992F};
         this.frame = 4;
         break;
      case 30:
         spriteCoordsNormal = new float[]{0.787F, 0.408F, 0.998F, 0.408F, 0.787F, 0.472F, 0.998F, 0.472F};
         spriteCoordsPressed = new float[]{0.521F, 0.406F, 0.996F, 0.406F, 0.521F, 0.992F, 0.996F, 0.992F};
         this.frame = 4;
         break;
      // Shapes 31 and 32 use one region for both states, so pressing does not change how they
      // look.
      case 31:
         spriteCoordsNormal = new float[]{0.577F, 0.669F, 0.642F, 0.669F, 0.577F, 0.733F, 0.642F, 0.733F};
         spriteCoordsPressed = new float[]{0.577F, 0.669F, 0.642F, 0.669F, 0.577F, 0.733F, 0.642F, 0.733F};
         this.frame = 4;
         break;
      case 32:
         spriteCoordsNormal = new float[]{0.749F, 0.475F, 0.939F, 0.475F, 0.749F, 0.665F, 0.939F, 0.665F};
         spriteCoordsPressed = new float[]{0.749F, 0.475F, 0.939F, 0.475F, 0.749F, 0.665F, 0.939F, 0.665F};
         this.frame = 4;
      }

      // Both UV sets go into direct native-order buffers, the form GL vertex-array pointers read
      // from.
      ByteBuffer vbb3 = ByteBuffer.allocateDirect(spriteCoordsNormal.length * 4);
      vbb3.order(ByteOrder.nativeOrder());
      this.uvNormal = vbb3.asFloatBuffer();
      this.uvNormal.put(spriteCoordsNormal);
      ((Buffer)this.uvNormal).position(0);
      ByteBuffer vbb4 = ByteBuffer.allocateDirect(spriteCoordsPressed.length * 4);
      vbb4.order(ByteOrder.nativeOrder());
      this.uvPressed = vbb4.asFloatBuffer();
      this.uvPressed.put(spriteCoordsPressed);
      ((Buffer)this.uvPressed).position(0);
   }

   /**
    * Slots line up with frame values: 1 and 2 for shape 2's two states, 4 for the shared button
    * sheet, 5 and 6 for single images. Slots 0 and 3 are set to 0. A failed load is dropped
    * without notice, leaving the remaining slots as they were.
    */
   public static void loadTextures(GL10 gl) {
      if(textureIds == null) {
         textureIds = new int[7];
      }

      try {
         textureIds[0] = 0;
         textureIds[1] = TextureManager.loadTexture(gl, "mute", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
         textureIds[2] = TextureManager.loadTexture(gl, "unmute", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
         textureIds[3] = 0;
         textureIds[4] = TextureManager.loadTexture(gl, "new_menu_buttons", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
         textureIds[5] = TextureManager.loadTexture(gl, "game_logo", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
         textureIds[6] = TextureManager.loadTexture(gl, "return_to_menu", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
      } catch (AuroraException ignored) {
         ;
      }

   }

   @Override
   public final Tickable getTarget() {
      // Returns the same region that draw reads its position, size and flags from.
      return this.info;
   }

   @Override
   public final void draw(GL10 gl) {
      // Disabled buttons draw nothing, and their glow does not decay while hidden.
      if(this.info.enabled) {
         gl.glPushMatrix();
         // The texture slot is frame, plus one only for shape 2 while it is pressed.
         TextureManager.bindTexture(gl, textureIds[this.frame + (this.info.shape == 2 && this.info.pressed?1:0)]);
         gl.glTranslatef((float)this.info.x, (float)this.info.y, 1.0F);
         // Resetting to opaque white is needed because the glow pass below leaves a tint in the GL
         // colour.
         gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
         gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.info.pressed?this.uvPressed:this.uvNormal);
         gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertices);
         gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, this.vertexCount / 3);
         gl.glPopMatrix();
         // additive glow pass that fades out and grows after restart()
         if(this.glow > 0.0F) {
            // Age of the glow in ticks, counted from restart() and not from the previous draw.
            long dT = GameSession.elapsedTicks - this.startTime;
            gl.glPushMatrix();
            TextureManager.bindTexture(gl, textureIds[this.frame + (this.info.shape == 2 && this.info.pressed?1:0)]);
            // Additive blending brightens what lies beneath instead of covering it; the standard
            // alpha blend is restored after the draw.
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
            // Every colour channel scales with glow, so the copy adds less and less as glow falls
            // toward zero.
            gl.glColor4f(this.glow * 1.0F, 0.588235F * this.glow, 0.29412F * this.glow, 1.0F);
            // Shifts left and up by half the growth so the scaled copy stays centred on the
            // button; width 200 at scale 1.1 moves 10 to the left.
            gl.glTranslatef((float)this.info.x - (this.scale * (float)this.info.width - (float)this.info.width) / 2.0F, (float)this.info.y - (this.scale * (float)this.info.height - (float)this.info.height) / 2.0F, 1.0F);
            gl.glScalef(this.scale, this.scale, 1.0F);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.info.pressed?this.uvPressed:this.uvNormal);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertices);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, this.vertexCount / 3);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glPopMatrix();
            // Since dT grows with age, each draw takes more off: 100 ticks after restart, one draw
            // subtracts 0.05 from glow and adds 0.01 to scale. The fade speed therefore depends on
            // how often draw runs. The pass stops once glow is zero or below, and scale stays
            // until the next restart().
            this.glow -= (float)dT * 0.0005F;
            this.scale += (float)dT * 0.0001F;
         }
      }

   }

   @Override
   public final boolean hitTest(int x, int y, int width, int height) {
      // Always reports a hit, whatever the arguments.
      return true;
   }

   /**
    * The touch region that this button draws.
    */
   public final HitRegion get() {
      return this.info;
   }

   /**
    * Stops drawing the button.
    */
   public final void hide() {
      this.info.enabled = false;
   }

   /**
    * Starts a new glow at full strength and normal size, with its age measured from the current
    * tick.
    */
   public final void restart() {
      this.glow = 1.0F;
      this.scale = 1.0F;
      this.startTime = GameSession.elapsedTicks;
   }
}
