// Stand-in for the leojay tools library's Auto (site.leojay.tools.sdk), which is not served: finds an
// object by class name and static factory method through reflection.
package site.leojay.tools.sdk;

import android.util.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class Auto {
    private static final String TAG = "Auto";

    /**
     * Calls the public static no-argument method methodName of className and returns its result
     * as type. Null when the class or method is missing, the call fails, or the result is not a
     * type.
     */
    public static <T> T instance(Class<T> type, String className, String methodName) {
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName);
            if (!Modifier.isStatic(method.getModifiers())) {
                Log.w(TAG, className + "." + methodName + " is not static");
                return null;
            }
            Object result = method.invoke(null);
            if (type.isInstance(result)) {
                return type.cast(result);
            }
            Log.w(TAG, className + "." + methodName + " did not return a " + type.getName());
        } catch (Exception | LinkageError e) {
            Log.w(TAG, "instance: " + className + "." + methodName + " failed: " + e);
        }
        return null;
    }
}
