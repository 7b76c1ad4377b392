/*
 * Draws the credits screen's right-hand panel with OpenGL ES 1.x: a title image at the top and,
 * below it, a credits texture that scrolls upward and fades to transparent at its top and bottom
 * edges. The constructor computes all geometry once from the screen size and stores it in direct,
 * native-order float buffers. loadTextures must have filled the shared texture ids before the
 * first draw. Each draw advances a texture V offset by the elapsed wall-clock time, rewrites the
 * credits UV buffer in place and draws two triangle strips. The sprite never reports a hit and has
 * no target.
 */
package aurora.menu.render;

import android.util.Log;

import aurora.data.Tickable;
import aurora.errors.AuroraException;
import aurora.render.Sprite;
import aurora.render.TextureManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class CreditsRenderer extends Sprite{
	/**
	 * Shared by every instance. Index 0 is the title texture and index 1 the credits texture, and
	 * both are set by loadTextures.
	 */
	private static int[] textureIds;
	private int width;
	private int height;
	
	private int scale;
	private int offsetX=0;
	private int offsetY=0;
	
	/**
	 * Texture V units added per elapsed millisecond, so 0.0001 scrolls 0.1 of the texture height
	 * each second.
	 */
	private float scrollSpeed=0.0001f;
	/**
	 * V span the credits quad shows at once; scrollOffset is the V sampled at its top edge.
	 */
	private float scrollRange;
	private float scrollOffset;
	/**
	 * -1 means draw has not run yet, which triggers the start-up branch there.
	 */
	private long lastTimeMillis=-1;
	
	private FloatBuffer titleUvs;
    private FloatBuffer titleVertices;
    /**
     * This is a count of floats, not vertices; draw divides it by 3 to get the vertex count.
     */
    private int titleVertexCount;
	
    private FloatBuffer creditsColors;
    private ByteBuffer creditsUvBytes;
    private FloatBuffer creditsUvs;
	private FloatBuffer creditsVertices;
	private int creditsVertexCount;
	
	public CreditsRenderer(int w, int h){
		super(5);
		width=w;
		height=h;
		scale=1;
		
		//initialize vertex and UV buffers
		float iWidth=3.0f*(width/5.0f);
		// The screen splits into a left three fifths and a right panel of two fifths, and
		// everything here is drawn in that panel.
		float panelWidth=2.0f*(width/5.0f);	//width of the panel holding the title and the credits
    	float iHeight=height;
    	float innerMargin=iHeight*0.0125f;
    	float iMargin=panelWidth*0.0125f;
    	int arbitraryTopMargin=(int) (0.139f*w);	//measured in pixels
    	int levelPiecesHeight=(int) (w*0.02f);
    	
    	// Example at 800x480: the top margin is (int)111.2 = 111, level pieces are 16 and the
    	// inner margin is 6, so this gives 480-111-16+30 = 383.
    	float instructionsWidth=h-arbitraryTopMargin-levelPiecesHeight+5.0f*innerMargin;
    	Log.v("HowToPlayRenderer", "iWidth "+ iWidth+ " iHeight "+ iHeight);
    	Log.v("HowToPlayRenderer", "instructionsWidth "+ instructionsWidth);
    	
    	// With the same numbers the panel is 320 wide with margins of 4 each, so 312 < 383 and the
    	// width drops to 312.
    	if((panelWidth-iMargin-iMargin)<instructionsWidth){
    		//this will guarantee the picture will fit within the panel
    		Log.v("HowToPlayRenderer", "too wide, scale down");
    		instructionsWidth=(panelWidth-iMargin-iMargin);
    	}

    	Log.v("HowToPlayRenderer", "recalculated instructions height "+ instructionsWidth);
    	
    	// Keeps the title at 256:80 proportions of a 336-wide reference, so a width of 312 gives a
    	// title of 237.71 by 74.29.
    	float titleHeight=instructionsWidth/336.0f*80.0f;
    	float titleWidth=instructionsWidth/336.0f*256.0f;
    	// Example: 480 + (320-237.71)/2 = 521.14.
    	float titleLeft=width-panelWidth+(panelWidth-titleWidth)/2.0f;	//title is centered within the panel
    	
    	float tightness=0.10f;
    	float creditsMargin=tightness*panelWidth;
    	float cVertWidth=panelWidth-creditsMargin-creditsMargin;
    	float cVertLeft=width-cVertWidth-creditsMargin;
    	float cVertTop=innerMargin+titleHeight+innerMargin;
    	float cVertHeight=height-cVertTop;
    	float maxW=0.705f;
    	// The V span is the U span times the quad's height-to-width ratio, so V advances per pixel
    	// at the same rate as U. At 800x480 the quad is 256 by 393.71 from a top of 86.29, giving
    	// 393.71/256*0.705 ≈ 1.084.
    	scrollRange=cVertHeight/cVertWidth*maxW;
    	scrollOffset=0.0f;
    	
    	//format: top-left, top-right, bottom-left, bottom-right
        float[] titleVertexArray = { 
        		titleLeft, innerMargin, 0.0f, 
        		titleLeft+titleWidth, innerMargin, 0.0f,
        		titleLeft, innerMargin+titleHeight, 0.0f,  	
        		titleLeft+titleWidth, innerMargin+titleHeight, 0.0f };
        titleVertexCount = titleVertexArray.length;
        
        FloatBuffer tvBuffer;
        // Four bytes per float, in native byte order, as OpenGL reads it from a direct buffer.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(titleVertexCount * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        tvBuffer = byteBuffer.asFloatBuffer();
        tvBuffer.put(titleVertexArray);
        tvBuffer.position(0);
        this.titleVertices = tvBuffer;
        
        float[] titleUvArray =
                {
                        0.0f,  0.0f,  // top left
                        1.0f,  0.0f,  // top right
                        0.0f,  0.625f,  // bottom left
                        1.0f,  0.625f }; // bottom right
                         
        FloatBuffer tBuffer;
        ByteBuffer byteBuffer2 = ByteBuffer.allocateDirect(titleUvArray.length * 4);
        byteBuffer2.order(ByteOrder.nativeOrder());
        tBuffer = byteBuffer2.asFloatBuffer();
        tBuffer.put(titleUvArray);
        tBuffer.position(0);
        this.titleUvs = tBuffer;
        
        Log.v("CreditsRenderer", "title pos ("+titleLeft+","+innerMargin+") dims ("+titleWidth+"x"+titleHeight+")");
        Log.v("CreditsRenderer", "title uv ("+titleUvArray[0]+","+titleUvArray[1]+") -> ("+titleUvArray[2]+","+titleUvArray[7]+")");
        
        // The credits quad is cut into three bands at 1/5 and 4/5 of its height, so the colour
        // alpha fades only the top and bottom fifths.
        int cVertDivisions=5;
        float rowHeight=cVertHeight/cVertDivisions;
        float lastRowTop=4.0f*rowHeight;
        float[] creditsVertArray={
        	cVertLeft,			cVertTop,				0.0f,
            cVertLeft+cVertWidth,	cVertTop,				0.0f,
            cVertLeft,			cVertTop+rowHeight,			0.0f,
            cVertLeft+cVertWidth,	rowHeight+cVertTop, 0.0f,
            
            cVertLeft,			cVertTop+lastRowTop,		0.0f,
        	cVertLeft+cVertWidth,	lastRowTop+cVertTop,		0.0f,
        	cVertLeft,			cVertTop+cVertHeight,	0.0f,
            cVertLeft+cVertWidth,	cVertTop+cVertHeight,	0.0f
        };
        creditsVertexCount = creditsVertArray.length;        
        FloatBuffer cvBuffer;
        ByteBuffer byteBuffer3 = ByteBuffer.allocateDirect(creditsVertexCount * 4);
        byteBuffer3.order(ByteOrder.nativeOrder());
        cvBuffer = byteBuffer3.asFloatBuffer();
        cvBuffer.put(creditsVertArray);
        cvBuffer.position(0);
        this.creditsVertices = cvBuffer;            
        
        // These coordinates are only used until the first draw, which overwrites every one of
        // them.
        float[] creditsUvArray={
        		0.0f,  				scrollOffset,				// top 	  left
            maxW,  				scrollOffset,  				// top 	  right
            0.0f,    				scrollOffset+(scrollRange/cVertDivisions),  //     left
            maxW,    			scrollOffset+(scrollRange/cVertDivisions),  //     right
            
            0.0f, 				scrollOffset+(scrollRange/cVertDivisions*4),  //     left
            maxW, 				scrollOffset+(scrollRange/cVertDivisions*4),  //     right
            0.0f, 				1.0f,     							// bottom left
            maxW, 				1.0f };   								// bottom right
        FloatBuffer cuBuffer;
        creditsUvBytes = ByteBuffer.allocateDirect(creditsUvArray.length * 4);
        creditsUvBytes.order(ByteOrder.nativeOrder());
        cuBuffer = creditsUvBytes.asFloatBuffer();
        cuBuffer.put(creditsUvArray);
        cuBuffer.position(0);
        this.creditsUvs = cuBuffer;
              
		//transparent at the top and bottom edges
		float[] colors = { 
				1,1,1,0, 
				1,1,1,0, 
				1,1,1,1, 
				1,1,1,1, 
				1,1,1,1, 
				1,1,1,1, 
				1,1,1,0, 
				1,1,1,0 };
		
		// Alpha is interpolated between rows, so each edge band fades from transparent at the edge
		// to opaque at its inner row.
		FloatBuffer fcolorBuffer;
        byteBuffer = ByteBuffer.allocateDirect(colors.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        fcolorBuffer = byteBuffer.asFloatBuffer();
        fcolorBuffer.put(colors);
        fcolorBuffer.position(0);
        creditsColors=fcolorBuffer;
        
        Log.v("CreditsRenderer", "credits pos ("+cVertLeft+","+cVertTop+") dims ("+cVertWidth+"x"+cVertHeight+")");        
        Log.v("CreditsRenderer", "credits uv ("+creditsUvArray[0]+","+scrollOffset+") -> ("+creditsUvArray[2]+","+creditsUvArray[15]+")");        
	}
	
	public static void loadTextures(GL10 gl){
		// Allocated on the first call only; later calls reload into the same array.
		if(textureIds==null) textureIds=new int[2];
		try {
			textureIds[0]=TextureManager.loadTexture(gl, "creditstitle", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
			textureIds[1]=TextureManager.loadTexture(gl, "credits", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
		} catch (AuroraException e) {
			// On failure, the failing entry and any after it keep their previous value, which is 0
			// on a first call.
			e.printStackTrace();
		}
	}
	
	@Override
	public final boolean hitTest(int x, int y, int xSize, int ySize) {
		
		// Always reports no hit, so touches never land on this sprite.
		return false;
	}

	@Override
	public final Tickable getTarget() {
		return null;
	}
	
	@Override
	public final void draw(GL10 gl) {
		long currentTimeMillis = System.currentTimeMillis();
		// On the first frame the time is recorded without advancing, and the offset starts at
		// -scrollRange so the credits enter from the bottom edge; with clamp-to-edge wrapping, V
		// below 0 repeats the texture's first row.
		if(lastTimeMillis==-1){
			lastTimeMillis = currentTimeMillis;
			scrollOffset=-scrollRange;		//start with the credits just outside the view
		}
		long delta=currentTimeMillis-lastTimeMillis;
		// The advance depends on elapsed time rather than frame count, so a 16 ms frame adds
		// 0.0016.
		scrollOffset+=delta*scrollSpeed;
		lastTimeMillis=currentTimeMillis;

		gl.glPushMatrix();
		TextureManager.bindTexture(gl, textureIds[0]);
		gl.glTranslatef(offsetX, offsetY, 1);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, titleUvs);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, titleVertices);
		// 12 floats / 3 = 4 vertices, which make two triangles.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, titleVertexCount/3);
		gl.glPopMatrix();
		
		float maxW=0.705f;
		// The offset is captured before the wrap check, so the frame whose offset has just passed
		// 1 still draws there, and the reset shows from the next frame.
		float oldScrollOffset=scrollOffset;
		float chunkMax=scrollOffset+scrollRange/5;
		float chunkMin=scrollOffset+(scrollRange/5*4);
		float chunkBottom=scrollOffset+scrollRange;
		// Wraps once the top edge samples past V=1. Example with a range of 1.084: going from
		// -1.084 to above 1 takes about 2.084/0.0001 ≈ 20840 ms, so each cycle is about 21
		// seconds.
		if(scrollOffset>1){
			scrollOffset=-scrollRange;
		}
		// V per row matches the vertex rows at 0, 1/5, 4/5 and the full quad height, so the
		// texture maps evenly across the three bands.
		float[] creditsUvArray={
				0.0f,  				oldScrollOffset,				// top 	  left
            maxW,  				oldScrollOffset,  				// top 	  right
            0.0f,    				chunkMax,  //     left
            maxW,    			chunkMax,  //     right
            
            0.0f, 				chunkMin,  //     left
            maxW, 				chunkMin,  //     right
            0.0f, 				chunkBottom,     							// bottom left
            maxW, 				chunkBottom };   								// bottom right
		
		// put advances the position, so it is reset before writing to start at index 0, and again
		// afterwards so GL reads from the first float.
		this.creditsUvs.position(0);
		creditsUvs.put(creditsUvArray);
		creditsUvs.position(0);
		gl.glPushMatrix();
		TextureManager.bindTexture(gl, textureIds[1]);
		gl.glTranslatef(offsetX, offsetY, 1);
		
		// Per-vertex colours are enabled only for the credits strip and disabled after it, so the
		// title and later draws don't use this colour pointer.
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, creditsUvs);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, creditsColors);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, creditsVertices);
		// 24 floats / 3 = 8 vertices, which form six triangles in one strip.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, creditsVertexCount/3);
		
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glPopMatrix();
	}

}
