/*
 * A native body with one size value, which resetSize sets to 8.
 */
package aurora.physics;

public class SizedBody extends NativeBody {
	protected float size;
	
	public final float getSize() {
		return this.size;
	}
	
	public final void resetSize() {
		this.size = 8.0f;
	}
}
