/*
 * Stand-in for the OpenGL ES 1 driver that GLSurfaceView's GL thread hands its renderer; the host
 * here (Robolectric) has none. Its GL10 draws nothing and only hands out texture names, so that a
 * host can call a renderer's onSurfaceCreated, onSurfaceChanged and onDrawFrame as the GL thread
 * would.
 */
package glhost;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public final class StandInGL implements InvocationHandler {
	private int nextTexture = 1;

	private StandInGL() {
	}

	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] { GL10.class }, new StandInGL());
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		// The IntBuffer overload fills nothing here, unlike a driver, which writes new names.
		if (name.equals("glGenTextures") && args[1] instanceof int[]) {
			int count = (Integer) args[0];
			int[] textures = (int[]) args[1];
			int offset = (Integer) args[2];
			for (int i = 0; i < count; i++) {
				textures[offset + i] = nextTexture++;
			}
		} else if (name.equals("equals")) {
			return proxy == args[0];
		} else if (name.equals("hashCode")) {
			return System.identityHashCode(proxy);
		} else if (name.equals("toString")) {
			return "StandInGL";
		}
		Class<?> type = method.getReturnType();
		if (type == int.class) {
			return 0;
		} else if (type == boolean.class) {
			return false;
		}
		return null;
	}
}
