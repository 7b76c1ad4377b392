package aurora.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import aurora.errors.AuroraException;

/**
 * Provides texture handling for OpenGL textures.
 *
 */
public final class TextureManager {

	private static Context context;
	
	/** Mapping between strings and texture resource identifiers */
	private static Map registeredIds = new HashMap();
	/** Mapping of strings and OpenGL texture handles */
	private static Map loadedTextures = new HashMap();
	/** Mapping of strings and Bitmap decoded textures */
	private static Map bitmaps = new HashMap();
	
	/** Integer handle for currently bound texture */
	private static int boundTexture;
	
	/** Prevent instantiation */
	private TextureManager()
	{
		super();
	}
	
	/** Loads textures used by OpenGL context and returns corresponding identifiers */
	public static int loadTexture(GL10 gl, String identifier, int wrap_s, int wrap_t) throws AuroraException
	{
		// Check whether the given texture has already been loaded
		Integer textureId = (Integer)loadedTextures.get(identifier);
		// A texture already uploaded under this name is reused, so repeat calls do not create new
		// GL handles.
		if(null == textureId)
		{
			// Get a single OpenGL texture handle
	        int[] textures = new int[1];
			// The handle is created before the upload, and deleted again when the upload fails.
			gl.glGenTextures(1, textures, 0);
			// Bind the texture
			int idx = textures[0];
	        gl.glBindTexture(GL10.GL_TEXTURE_2D, idx);
	        boundTexture = idx;
	        // Create linear-filtered texture
	        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
	                GL10.GL_LINEAR);
	        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
	                GL10.GL_LINEAR);
	        // Set wrapping parameters
	        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, wrap_s);
	        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, wrap_t);
	        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
	                GL10.GL_MODULATE);
	        // Upload the decoded bitmap
	        try {
	        	// When no bitmap is cached, texImage2D receives null and throws
	        	// NullPointerException, which sends control to the retry path below.
	        	GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, (Bitmap) bitmaps.get(identifier), 0);
				loadedTextures.put(identifier, Integer.valueOf(idx));
	         // Bitmap is missing, decode it again and retry once
	        } catch(NullPointerException e)
	        {
	        	
				// First of all, try garbage collecting
				System.gc();
				
				// decodeBitmap does nothing if a bitmap is already cached, so the retry can only
				// help when the entry was missing.
				decodeBitmap(identifier);
				
				if(bitmaps.get(identifier) == null)
				{
					
					Log.e("TEXTURES", "Nullpointer loading failed");
					
					e.printStackTrace();
					
				} else {
					
					Log.w("TEXTURES", "Nullpointer loading successful");
					
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, (Bitmap) bitmaps.get(identifier), 0);
					loadedTextures.put(identifier, Integer.valueOf(idx));
					
				}
				
			}

			// Check if loading was succesful
			textureId = (Integer) loadedTextures.get(identifier);
			// Reaching here with no mapping means both the upload and the retry failed.
			if(null == textureId) {
				gl.glDeleteTextures(1, textures, 0);
				boundTexture = 0;
				throw new AuroraException("Cannot load texture");
			}
	    }
		
		return textureId.intValue();
	}
	
	/**
	 * Reloads bitmap textures
	 */
	public static void reloadBitmaps()
	{
		
		// First, release previous bitmaps
		for(Iterator iter = bitmaps.values().iterator(); iter.hasNext();) {
			
			// Bitmaps are recycled before the map is cleared, so old native memory is freed even
			// if decoding them again fails.
			Bitmap bmp = (Bitmap)iter.next();
			
			bmp.recycle();
			
		}
		
		bitmaps.clear();
		
		// Try to nudge the garbage collector
		System.gc();
		
		// Decode registered identifiers into bitmaps
		if(!registeredIds.isEmpty())
		{
			// A name that fails to decode is logged and skipped, so the map may end up holding
			// fewer entries than registeredIds.
			for(Iterator i = registeredIds.keySet().iterator(); i.hasNext();)
			{
				
				String codename = "Textures";
				
				try {
					
					// Texture resource file
					String identifier = (String) i.next();
					
					Log.v(codename, "Starting to load " + identifier);
					
					// Look up the registered resource identifier
					int resId = getRegisteredId(identifier);
						
					// Get the texture from the Android resource directory
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
					
					// Check if loading was succesful
					if(bitmap == null)
						throw new AuroraException("Cannot decode texture: " + identifier);
						
					bitmaps.put(identifier, bitmap);
			        
				} catch (AuroraException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * Sets current context for texture manager
	 * @param context Context used by the application
	 */
	public static void setContext(Context context) {
		
		TextureManager.context = context;
		
	}
	
	/**
	 * Decodes resources identified with 'identifier' into a Bitmap
	 * @param identifier Descriptive string for the resource file
	 */
	public static void decodeBitmap(String identifier) {
		
		// An already-cached bitmap is kept and nothing is decoded.
		if(bitmaps.get(identifier) == null) {
		
			try {
	    		
				// Look up the registered resource identifier
			    int resId = getRegisteredId(identifier);
			        
			    // Get the texture from the Android resource directory
			    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			        
			    // Check if loading was succesful
			    if(bitmap == null)
			    	throw new AuroraException("Cannot decode texture: " + identifier);
			        
			    bitmaps.put(identifier, bitmap);
			        
			} catch (AuroraException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	/** Register texture identifiers */
	public static void registerTexture(String identifier, int registeredId)
	{
		// Add identifier if it hasn't been registered before
		if(null == registeredIds.get(identifier))
			registeredIds.put(identifier, Integer.valueOf(registeredId));
	}
	
	/** Deallocates all textures */
	public static void deleteTextures(GL10 gl)
	{
		if(!loadedTextures.isEmpty()) {
			for(Iterator i = loadedTextures.values().iterator(); i.hasNext();)
		        gl.glDeleteTextures(1, new int[]{((Integer) i.next()).intValue()}, 0);
		}
		// Only GL handles are freed. Decoded bitmaps stay cached so textures can be uploaded
		// again.
		loadedTextures.clear();
		boundTexture = 0;
	}
	
	/** Binds a texture to the current context, does nothing if desired texture is already bound */
	public static void bindTexture(GL10 gl, int textureId)
	{
		if(boundTexture != textureId)
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
			boundTexture = textureId;
		}
	}
	
	/** Lookup Android resource Identifier, given texture identifier */
	private static int getRegisteredId(String textureIdentifier) throws AuroraException
	{
		// Fetch previously registered identifier
		Integer iterator = (Integer)registeredIds.get(textureIdentifier);
		// Check for errors
		if(null == iterator)
			throw new AuroraException("ContextIdMap does not contain key");
		else
			return iterator.intValue();
	}
	
}
