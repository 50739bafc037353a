/*
 * A generic invocation handler: createProxy stores an object and returns a proxy over the
 * interfaces its class declares directly, and invoke forwards each call unchanged to that object.
 * Subclasses override invoke to add monitoring.
 */
package com.taobao.onlinemonitor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

abstract class BaseDynamicProxy implements InvocationHandler {

    public Object target; // 要代理的接口实现类对象
    public OnLineMonitor monitor;

    public BaseDynamicProxy(OnLineMonitor monitor) {
        this.monitor = monitor;
    }

    public Object createProxy(Object object) {
        this.target = object;
        return Proxy.newProxyInstance(target.getClass().getClassLoader(), target.getClass().getInterfaces(), this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        return method.invoke(target, args);
    }
}
