package org.caldador.register.base;

import rx.Observable;

/**
 * 扩展方法
 */

public interface Tram {
    /**
     * 处理错误notice
     *
     * @param source
     * @param <T>
     * @return
     */
    <T> Observable.Transformer<T, T> showErrorTram(Observable<T> source);

    /**
     * 线程切换插入
     *
     * @param source
     * @param <T>
     * @return
     */
    <T> Observable.Transformer<T, T> threadTram(Observable<T> source);

    /**
     * 进出事件的插入
     *
     * @param source
     * @param name
     * @param <T>
     * @return
     */
    <T> Observable.Transformer<T, T> processTram(Observable<T> source, String name);
}
