/*
 * Draws one of three centred images, chosen by the public index, as a textured quad with an
 * optional vertical bob. The constructor computes a centred rectangle for each image from the
 * screen size. It builds one vertex buffer per rectangle plus a single fixed-point
 * texture-coordinate buffer. The static loadTextures fills a shared texture table whose slots pair
 * with the rectangle indices, so it must run before draw. start() begins a bob whose amplitude
 * each draw call lowers until the animation turns itself off.
 */
package aurora.menu.render;

import aurora.errors.AuroraException;
import aurora.data.GameSession;
import aurora.data.Tickable;
import aurora.render.Sprite;
import aurora.render.TextureManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class LogoRenderer extends Sprite {
   private int vertexCount;
   private FloatBuffer[] vertexBuffers;
   private IntBuffer texCoords;
   private static int[] textureIds;
   /**
    * animating, remaining and decayRate drive the bob: remaining is its current amplitude and
    * decayRate what each draw takes off it.
    */
   private boolean animating = false;
   private ButtonBounds[] segments;
   private float remaining = 10.0F;
   private float decayRate = 0.0F;
   /**
    * Selects the texture, rectangle and vertex buffer together, so it must stay between 0 and 2,
    * the length of all three arrays.
    */
   public int index = 0;

   public LogoRenderer(float screenWidth, float screenHeight) {
      super(7);
      this.segments = new ButtonBounds[3];
      this.segments[0] = new ButtonBounds(this);
      // The first two images take a fraction of the screen width with a fixed height ratio; at
      // 800x480 image 0 is 512 wide and 137 high and sits at (144, 171).
      this.segments[0].width = (int)(0.64D * (double)screenWidth);
      this.segments[0].height = (int)((double)this.segments[0].width * 0.267578125D);
      this.segments[0].x = (int)((screenWidth - this.segments[0].width) / 2.0F);
      this.segments[0].y = (int)((screenHeight - this.segments[0].height) / 2.0F);
      this.segments[1] = new ButtonBounds(this);
      this.segments[1].width = (int)(0.76D * (double)screenWidth);
      this.segments[1].height = (int)((double)this.segments[1].width * 0.193359375D);
      this.segments[1].x = (int)((screenWidth - this.segments[1].width) / 2.0F);
      this.segments[1].y = (int)((screenHeight - this.segments[1].height) / 2.0F);
      this.segments[2] = new ButtonBounds(this);
      // The third image keeps a fixed 256x64 size on any screen and is only centred.
      this.segments[2].width = 256;
      this.segments[2].height = 64;
      this.segments[2].x = (int)((screenWidth - this.segments[2].width) / 2.0F);
      this.segments[2].y = (int)((screenHeight - this.segments[2].height) / 2.0F);
      if(vertexBuffers == null) {
         this.vertexBuffers = new FloatBuffer[3];
      }

      // Each quad starts at the origin; draw moves it into place with a translation to its
      // rectangle's x and y.
      float[] vertices0 = new float[]{0.0F, 0.0F, 0.0F, (float)this.segments[0].width, 0.0F, 0.0F, 0.0F, (float)this.segments[0].height, 0.0F, (float)this.segments[0].width, (float)this.segments[0].height, 0.0F};
      this.vertexCount = vertices0.length;
      ByteBuffer vbb0 = ByteBuffer.allocateDirect(this.vertexCount * 4);
      vbb0.order(ByteOrder.nativeOrder());
      FloatBuffer temp0 = vbb0.asFloatBuffer();
      temp0.put(vertices0);
      ((Buffer)temp0).position(0);
      this.vertexBuffers[0] = temp0;
      float[] vertices1 = new float[]{0.0F, 0.0F, 0.0F, (float)this.segments[1].width, 0.0F, 0.0F, 0.0F, (float)this.segments[1].height, 0.0F, (float)this.segments[1].width, (float)this.segments[1].height, 0.0F};
      // Every quad has 12 floats, so the last assignment to vertexCount is valid for whichever
      // buffer draw uses.
      this.vertexCount = vertices1.length;
      ByteBuffer vbb1 = ByteBuffer.allocateDirect(this.vertexCount * 4);
      vbb1.order(ByteOrder.nativeOrder());
      FloatBuffer temp1 = vbb1.asFloatBuffer();
      temp1.put(vertices1);
      ((Buffer)temp1).position(0);
      this.vertexBuffers[1] = temp1;
      float[] vertices2 = new float[]{0.0F, 0.0F, 0.0F, (float)this.segments[2].width, 0.0F, 0.0F, 0.0F, (float)this.segments[2].height, 0.0F, (float)this.segments[2].width, (float)this.segments[2].height, 0.0F};
      this.vertexCount = vertices2.length;
      ByteBuffer vbb2 = ByteBuffer.allocateDirect(this.vertexCount * 4);
      vbb2.order(ByteOrder.nativeOrder());
      FloatBuffer temp2 = vbb2.asFloatBuffer();
      temp2.put(vertices2);
      ((Buffer)temp2).position(0);
      this.vertexBuffers[2] = temp2;
      // fixed-point (16.16) texture coordinates covering the whole texture
      int[] spriteCoords = new int[]{0, 0, 65536, 0, 0, 65536, 65536, 65536};
      ByteBuffer vbb3 = ByteBuffer.allocateDirect(spriteCoords.length * 4);
      vbb3.order(ByteOrder.nativeOrder());
      this.texCoords = vbb3.asIntBuffer();
      this.texCoords.put(spriteCoords);
      ((Buffer)this.texCoords).position(0);
   }

   /**
    * Slots 0 to 2 pair with the rectangles of the same index. A failed load is caught and not
    * rethrown, and the slots not yet loaded keep their earlier values.
    */
   public static void loadTextures(GL10 gl) {
      if(textureIds == null) {
         textureIds = new int[3];
      }

      try {
         textureIds[0] = TextureManager.loadTexture(gl, "logo_ndfc", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
         textureIds[1] = TextureManager.loadTexture(gl, "logo_lanlatro", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
         textureIds[2] = TextureManager.loadTexture(gl, "loading", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
      } catch (AuroraException e) {
         e.fillInStackTrace();
      }

   }

   @Override
   public final Tickable getTarget() {
      // Exposes no tickable target.
      return null;
   }

   @Override
   public final void draw(GL10 gl) {
      // Push and pop confine the translation to this sprite.
      gl.glPushMatrix();
      TextureManager.bindTexture(gl, textureIds[this.index]);
      // Bob offset is sin(ticks / 40) times remaining.
      gl.glTranslatef((float)this.segments[this.index].x, (float)((double)this.segments[this.index].y + (this.animating?Math.sin((double)GameSession.elapsedTicks / 40.0D) * (double)this.remaining:0.0D)), 1.0F);
      // GL_FIXED matches the 16.16 int texture coordinates.
      gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, this.texCoords);
      gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffers[this.index]);
      gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, this.vertexCount / 3);
      gl.glPopMatrix();
      // While animating, each draw takes decayRate off the amplitude. After start(), 10 - 37 x
      // 0.27118644 is about -0.03, so the bob lasts 37 draws and then stops. Its phase comes from
      // the shared tick counter, not from the draw count.
      if(this.animating) {
         this.remaining -= this.decayRate;
         if(this.remaining < 0.0F) {
            this.animating = false;
         }
      }

   }

   @Override
   public final boolean hitTest(int x, int y, int width, int height) {
      // Always reports a hit, whatever the arguments.
      return true;
   }

   /**
    * Restarts the bob at full amplitude, even when one is already running.
    */
   public final void start() {
      this.animating = true;
      this.remaining = 10.0F;
      this.decayRate = 0.27118644F;
   }
}
