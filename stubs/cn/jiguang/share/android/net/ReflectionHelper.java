// Stand-in for JShare's reflection helper: loads a class by name and invokes a method by name.
package cn.jiguang.share.android.net;

import java.lang.reflect.Method;

public class ReflectionHelper {
    public static Class<?> load(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    public static Object invoke(Object target, String methodName, Object[] args) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(methodName);
    }
}
