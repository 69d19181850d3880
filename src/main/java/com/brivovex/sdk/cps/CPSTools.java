/*
 * Hands out one shared CPSSDKInterface, which is a dynamic proxy wrapping a single
 * GDTDataSubmitSDKImpl. The static getInstance asks the enum constant, which builds the proxy once
 * when the enum class is initialized.
 */
package com.brivovex.sdk.cps;

import com.norteria.gdtsdk.GDTDataSubmitSDKImpl;
import com.norteria.sdkpubliclib.cps.CPSSDKInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class CPSTools {

    public static CPSSDKInterface getInstance() {
        return SDK.instance.getInstance();
    }

    /**
     * Because this is an enum, the JVM creates the single constant, and so the proxy, once and
     * thread-safely on first use.
     */
    private enum SDK {

        instance(new GDTDataSubmitSDKImpl());

        private final Object instanceSDK;

        SDK(final GDTDataSubmitSDKImpl sdkInterface) {
            // Proxy forwards every interface call to the wrapped SDK, printing failures and rethrowing
            // the SDK's own exception
            instanceSDK = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{CPSSDKInterface.class}, new InvocationHandler() {
                @Override public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
                    try {
                        // Proxy passes null args for zero-parameter methods, so that case calls
                        // the method with no arguments.
                        return (null == args || args.length == 0) ? method.invoke(sdkInterface) : method.invoke(sdkInterface, args);
                    } catch (final Exception e) {
                        e.printStackTrace();
                        // Reflection failures other than InvocationTargetException are rethrown
                        // unchanged.
                        throw e instanceof InvocationTargetException ? e.getCause() : e;
                    }
                }
            });
        }

        public CPSSDKInterface getInstance(){
            // The cast always succeeds because the proxy was built to implement CPSSDKInterface.
            return (CPSSDKInterface) instanceSDK;
        }
    }

}
