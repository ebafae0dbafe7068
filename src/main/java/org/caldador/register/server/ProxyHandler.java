/*
 * Dynamic-proxy handler that forwards each call to the wrapped BussinessService and, when the
 * result is an Observable, chains RxJava stages chosen by the called method's annotations.
 * HelpDeep flags pick thread switching, error display and progress events, HanderStates adds a
 * state transformer, and the compose order fixes the order the stages apply.
 */
package org.caldador.register.server;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.caldador.register.annotation.CnName;
import org.caldador.register.annotation.HanderStates;
import org.caldador.register.annotation.HelpDeep;
import org.caldador.register.base.StateHandlerTransformer;
import org.caldador.register.base.Tram;

import rx.Observable;

public class ProxyHandler implements InvocationHandler {
    private final BussinessService mService;
    private final Tram mTram;

    public ProxyHandler(BussinessService service, Tram tram) {
        this.mService = service;
        this.mTram = tram;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result = method.invoke(mService, args);

        // Exact class match, so an instance of an Observable subclass is returned without any
        // added stages.
        if (result.getClass() == Observable.class){
            Observable observable = (Observable) result;
            CnName cnName = method.getAnnotation(CnName.class);
            HelpDeep help = method.getAnnotation(HelpDeep.class);
            HanderStates handerStates = method.getAnnotation(HanderStates.class);
            // Example: @HelpDeep(5) sets NET_THREAD and SHOW_PROCESS, so the thread and progress
            // stages are added but not error display; without the annotation all three apply.
            int helpValue = help == null ? HelpDeep.ALL : help.value();
            String name = cnName == null ? "未知操作" : cnName.value();

            //网络切换线程
            if ((helpValue & HelpDeep.NET_THREAD) > 0)
                observable = observable.compose(mTram.threadTram(observable));
            //状态处理
            if (handerStates != null)
                observable = observable.compose(new StateHandlerTransformer());
            //全局的错误处理，可默认处理
            if ((helpValue & HelpDeep.SHOW_ERROR) > 0)
                observable = observable.compose(mTram.showErrorTram(observable));
            if ((helpValue & HelpDeep.SHOW_PROCESS) > 0)
                observable = observable.compose(mTram.processTram(observable,name));

            result = observable;
        }

        return result;
    }
}
