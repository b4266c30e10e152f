/*
 * Stand-in for the device's OpenGL ES 1.0 (javax.microedition.khronos.opengles.GL10), which does
 * not exist on the Robolectric host: it draws nothing. glGenTextures hands out texture names that
 * were not given before; every other call is taken and returns nothing (glGetError: no error).
 */
package com.peldatix.android.stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class StandInGL10 implements InvocationHandler {

	private int lastTextureName;

	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				new StandInGL10());
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
		if (method.getDeclaringClass() == Object.class) {
			return method.invoke(this, args);
		}
		if (method.getName().equals("glGenTextures")) {
			// glGenTextures(int n, int[] textures, int offset)
			for (int i = 0; i < (Integer) args[0]; i++) {
				((int[]) args[1])[(Integer) args[2] + i] = ++lastTextureName;
			}
		}
		return method.getReturnType() == int.class ? 0 : null;
	}
}
