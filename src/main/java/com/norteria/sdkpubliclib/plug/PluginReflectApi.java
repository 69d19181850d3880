/*
 * Lets subclasses call a method by name through reflection, on themselves or on another object,
 * with or without parameter types. Every overload first tries getMethod, which sees public methods
 * including inherited ones. When lookup or access fails for any reason other than the method
 * itself throwing, it retries with getDeclaredMethod and logs a debug note if that also fails.
 * Errors are printed, not rethrown, and the overload then returns null.
 */
package com.norteria.sdkpubliclib.plug;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class PluginReflectApi {

    protected Object invoke(String methodName){
        // getClass() yields the runtime subclass, so the concrete plugin's methods are found, not
        // just this abstract class's.
        Class cls = getClass();
        try {
            Method method = cls.getMethod(methodName);
            method.setAccessible(true);
            return method.invoke(this);
        } catch (InvocationTargetException e) {
            // The method ran and threw: it is not run again.
            e.printStackTrace();
        } catch (Exception e) {
            try {
                // getDeclaredMethod finds private and protected methods declared on the runtime
                // class itself, but not inherited ones.
                Method method = cls.getDeclaredMethod(methodName);
                method.setAccessible(true);
                return method.invoke(this);
            }catch (Exception ex){
                ex.printStackTrace();
            }
                Log.d("PluginReflectApi",cls.getSimpleName() +",没有实现该方法： "+methodName);
        }
        // A null result means a failure, a void method, or a method that returned null.
        return null;
    }

    protected Object invoke(String methodName, Class<?>[] parameterTypes, Object[] args){
        Class cls = getClass();
        try {
            // parameterTypes must match exactly: a method taking int needs int.class, while its
            // argument may still be a boxed Integer.
            Method method = cls.getMethod(methodName,parameterTypes);
            method.setAccessible(true);
            return method.invoke(this,args);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            try {
                Method method = cls.getDeclaredMethod(methodName,parameterTypes);
                method.setAccessible(true);
                return method.invoke(this,args);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            Log.d("PluginReflectApi",cls.getSimpleName() +",没有实现该方法： "+methodName);
        }
        return null;
    }

    protected Object invoke(Object own, String methodName){
        // own is dereferenced outside the try, so a null own throws NullPointerException to the
        // caller.
        Class cls = own.getClass();
        try {
            Method method = cls.getMethod(methodName);
            method.setAccessible(true);
            return method.invoke(own);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            try {
                Method method = cls.getDeclaredMethod(methodName);
                method.setAccessible(true);
                return method.invoke(own);
            }catch (Exception ex){
                ex.printStackTrace();
            }
                Log.d("PluginReflectApi",own.getClass().getSimpleName() +",没有实现该方法： "+methodName);
        }
        return null;
    }

    protected Object invoke(Object own,String methodName, Class[] parameterTypes,Object[] args){
        Class cls = own.getClass();
        try {
            Method method = cls.getMethod(methodName,parameterTypes);
            method.setAccessible(true);
            return method.invoke(own,args);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            try {
                Method method = cls.getDeclaredMethod(methodName,parameterTypes);
                method.setAccessible(true);
                return method.invoke(own,args);
            }catch (Exception ex){
                ex.printStackTrace();
            }
                Log.d("PluginReflectApi",own.getClass().getSimpleName() +",没有实现该方法： "+methodName);
        }
        return null;
    }
}
