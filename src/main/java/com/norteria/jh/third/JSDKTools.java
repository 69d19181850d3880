/*
 * Exposes one shared IJChannel whose calls are routed by reflection to a single YwSdkModel. The
 * enum constant is built once, when SDK is first touched, and its dynamic proxy hands each
 * interface call, with its arguments, to that model.
 */
package com.norteria.jh.third;

import com.norteria.jh.third.yw.YwSdkModel;
import com.norteria.jsdk.Model.IAPI.IJChannel;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class JSDKTools {

    private enum SDK {

        instance(new YwSdkModel());

        private final Object instanceSDK;

        SDK(final YwSdkModel sdkInterface) {

            // The proxy implements only IJChannel, so only that interface's methods reach the
            // wrapped model, along with equals, hashCode and toString, which Proxy also
            // dispatches.
            instanceSDK = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IJChannel.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    try {

                        // Proxy passes null args for methods that take no parameters, so those
                        // methods are invoked without an argument array.
                        if (args == null || args.length == 0) {
                            return method.invoke(sdkInterface);
                        }

                        return method.invoke(sdkInterface, args);

                    } catch (final Exception e) {
                        e.printStackTrace();
                        // The channel's own exception reaches the caller, not the reflection wrapper.
                        throw e instanceof InvocationTargetException ? e.getCause() : e;
                    }
                }
            });
        }

        public IJChannel getInstance() {
            return (IJChannel) instanceSDK;
        }

    }

    public static IJChannel getInstance() {

        return SDK.instance.getInstance();

    }


}
