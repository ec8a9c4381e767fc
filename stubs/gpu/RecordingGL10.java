/*
 * Stand-in for the GPU, which can't be had here: a GL10 that draws nothing and records each call
 * with its arguments. A run hands gl to the renderer's surface callbacks as the GL thread would,
 * then reads what a frame drew from calls.
 */
package gpu;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class RecordingGL10 implements InvocationHandler
{
	/**
	 * One GL call: the method's name and its arguments.
	 */
	public static class Call
	{
		public final String name;
		public final Object[] args;

		Call(String name, Object[] args)
		{
			this.name = name;
			this.args = args == null ? new Object[0] : args.clone();
		}
	}

	public final List<Call> calls = new ArrayList<Call>();
	public final GL10 gl = (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, this);

	/**
	 * The recorded calls of one name, in order.
	 */
	public List<Call> named(String name)
	{
		List<Call> found = new ArrayList<Call>();
		for (Call call : calls)
			if (call.name.equals(name))
				found.add(call);
		return found;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
	{
		if (method.getDeclaringClass() == Object.class)
			return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "RecordingGL10";
		calls.add(new Call(method.getName(), args));
		// glGetError answers GL_NO_ERROR; glGetString has no driver to name.
		return method.getReturnType() == int.class ? 0 : null;
	}
}
