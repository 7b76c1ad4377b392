/*
 * Draws the how-to-play image as one square textured quad, which the constructor sizes and places
 * from the screen size. The square fits into the left three fifths of the screen, above a strip
 * kept clear at the bottom. The constructor builds direct native-order buffers for the four
 * vertices and their texture coordinates. The static loadTextures fills a texture table shared by
 * all instances, and draw binds its first entry, so loadTextures must run before the first draw.
 */
package aurora.menu.render;

import android.util.Log;

import aurora.errors.AuroraException;
import aurora.data.Tickable;
import aurora.render.Sprite;
import aurora.render.TextureManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class HowToPlayRenderer extends Sprite {
   private int offsetX;
   private int offsetY;
   private int screenWidth;
   private int screenHeight;
   private int vertexCount;
   private FloatBuffer vertices;
   private FloatBuffer texCoords;
   private int quadCount;
   private static int[] textureIds;


   public HowToPlayRenderer(int width, int height) {
      super(1);
      this.offsetX = 0;
      this.offsetY = 0;
      this.screenWidth = width;
      this.screenHeight = height;
      this.quadCount = 1;
      // Example at 800x480: iWidth is 480, both margins are 6, the strip is 111 + 16 = 127, the
      // available height is 353 and the preferred side is 353 - 30 = 323. 468 is not below 323, so
      // the square spans x 78.5 to 401.5 and y 6 to 329.
      float iWidth = (float)this.screenWidth / 5.0F * 3.0F;
      float iHeight = (float)this.screenHeight;
      float iMarginHeight = iHeight * 0.0125F;
      float iMarginWidth = iWidth * 0.0125F;
      int backWidth = (int)((float)this.screenWidth * 0.139F);
      int backHeight = (int)((float)this.screenWidth * 0.02F);
      // Both parts of the reserved strip scale with the screen width, not its height.
      int iBackHeightPlusMargin = backWidth + backHeight;
      float iAvailableHeight = (float)this.screenHeight - (float)iBackHeightPlusMargin;
      // Preferred side of the square: the height left after the back button less five margins.
      float iInstructionsHeight = iAvailableHeight - iMarginHeight * 5.0F;
      Log.v("HowToPlayRenderer", "iWidth " + iWidth + " iHeight " + iHeight);
      Log.v("HowToPlayRenderer", "instructionsWidth " + iInstructionsHeight);
      float minX;
      float minY;
      float maxX;
      float maxY;
      // If the square would be wider than the image area less two side margins, its side shrinks
      // to that width and the leftover height is split evenly above and below it.
      if(iWidth - iMarginWidth - iMarginWidth < iInstructionsHeight) {
         Log.v("HowToPlayRenderer", "too wide, scale down");
         iInstructionsHeight = iWidth - iMarginWidth - iMarginWidth;
         iMarginHeight = (iAvailableHeight - iInstructionsHeight) / 2.0F;
         minX = (iWidth - iInstructionsHeight) / 2.0F;
         minY = iMarginHeight;
         maxX = minX + iInstructionsHeight;
         maxY = iMarginHeight + iInstructionsHeight;
      } else {
         // Otherwise the square keeps the preferred side and sits one margin from the top; in both
         // branches it is centred horizontally in the image area.
         minX = (iWidth - iInstructionsHeight) / 2.0F;
         minY = iMarginHeight;
         maxX = minX + iInstructionsHeight;
         maxY = iMarginHeight + iInstructionsHeight;
      }

      Log.v("HowToPlayRenderer", "actual instructions height " + iInstructionsHeight);
      // The corner order (min,min), (max,min), (min,max), (max,max) lets a four-vertex triangle
      // strip cover the square with two triangles.
      float[] vertices = new float[]{minX, minY, 0.0F, maxX, minY, 0.0F, minX, maxY, 0.0F, maxX, maxY, 0.0F};
      // vertexCount counts floats, 12 here, not vertices; draw divides it by three.
      this.vertexCount = vertices.length;
      ByteBuffer vbb = ByteBuffer.allocateDirect(this.vertexCount * 4);
      vbb.order(ByteOrder.nativeOrder());
      this.vertices = vbb.asFloatBuffer();
      this.vertices.put(vertices);
      ((Buffer)this.vertices).position(0);
      float left = 0.125F;
      float right = 0.875F;
      float top = 0.0F;
      float bottom = 0.65625F;
      // UV pairs follow the vertex corner order and sample a sub-rectangle of the texture rather
      // than all of it.
      float[] spriteCoords = new float[]{left, top, right, top, left, bottom, right, bottom};
      ByteBuffer vbb2 = ByteBuffer.allocateDirect(spriteCoords.length * 4);
      vbb2.order(ByteOrder.nativeOrder());
      this.texCoords = vbb2.asFloatBuffer();
      this.texCoords.put(spriteCoords);
      ((Buffer)this.texCoords).position(0);
      Log.v("HowToPlayRenderer", "pos (" + minX + "," + minY + ") dims (" + iInstructionsHeight + "x" + iInstructionsHeight + ")");
      Log.v("HowToPlayRenderer", "uv (" + left + "," + top + ") -> (" + right + "," + bottom + ")");
   }

   /**
    * Allocates the shared table only on the first call; a failed load prints its stack trace and
    * leaves that slot and later ones as they were.
    */
   public static void loadTextures(GL10 gl) {
      if(textureIds == null) {
         textureIds = new int[2];
      }

      try {
         textureIds[0] = TextureManager.loadTexture(gl, "instructions", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
         textureIds[1] = TextureManager.loadTexture(gl, "return_to_menu", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
      } catch (AuroraException e) {
         e.printStackTrace();
      }

   }

   @Override
   public final Tickable getTarget() {
      // Exposes no tickable target.
      return null;
   }

   @Override
   public final void draw(GL10 gl) {
      // Push and pop keep the translation out of later sprites; the offsets stay zero, so the quad
      // draws where the constructor placed it, at depth 1.
      gl.glPushMatrix();
      TextureManager.bindTexture(gl, textureIds[0]);
      gl.glTranslatef((float)this.offsetX, (float)this.offsetY, 1.0F);
      gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoords);
      gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertices);
      gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, this.vertexCount / 3);
      gl.glPopMatrix();
   }

   @Override
   public final boolean hitTest(int x, int y, int width, int height) {
      // Always reports no hit, whatever the arguments.
      return false;
   }
}
