/*
 * Keeps a process-wide map from event names to observer lists. Callers register an observer under
 * an event name, and notifyObserver hands an argument to every observer of that name on the main
 * thread: directly when already on it, otherwise through a main-looper Handler post. Unregistering
 * removes the observer from its list, but the list itself stays in the map.
 */
package com.garbenor.calrador.salesman.utils.observer;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 *描述：全局监听管理类
 */
public class ObserverManager {

    private Map<String, List<Observer<?>>> eventParams = new Hashtable<>();

    private static ObserverManager INSTANCE;
    private ObserverManager (){}
    private Handler threadHandler;

    private Handler getHandler(){
        if(threadHandler == null) threadHandler = new Handler(Looper.getMainLooper());
        return threadHandler;
    }

    //获取这个对象
    public static ObserverManager getInstance() {
        // Double-checked lazy creation under the class lock.
        if (INSTANCE == null)
            synchronized (ObserverManager.class) {
                if (INSTANCE == null)
                    INSTANCE = new ObserverManager();

            }

        return INSTANCE;
    }


    /**
     * 加入观察者
     */
    public void registerObserver(String event, final Observer observer) {
        if (eventParams.containsKey(event) && eventParams.get(event) != null) {
            List<Observer<?>> observers = eventParams.get(event);
            // Duplicates are ignored, so an observer registered twice for one event is notified
            // once.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }

        } else {
            // Anonymous ArrayList subclass seeded with the first observer.
            eventParams.put(event, new ArrayList<Observer<?>>() {
                {
                    add(observer);
                }
            });
        }
    }


    /**
     * 脱注册
     */
    public void unregisterObserver(String event, Observer observer) {
        if (eventParams.containsKey(event) && eventParams.get(event) != null) {
            List<Observer<?>> observers = eventParams.get(event);
            observers.remove(observer);

        }
    }

    /**
     * 通知数据
     */
    public void notifyObserver(String  event,final Object t) {
        List<Observer<?>> observers = eventParams.get(event);
        //观察者不为空进行通知
        if (observers != null){
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Iterating a copy lets observers register or unregister inside onEvent without a
                // ConcurrentModificationException.
                for (Observer<?> observer : new ArrayList<>(observers)) {
                    ((Observer<Object>) observer).onEvent(event, t);
                }
            } else {
                // The copy is taken when the post runs, so observers added before then are also
                // notified.
                getHandler().post(() -> {
                    for (Observer<?> observer : new ArrayList<>(observers)) {
                        ((Observer<Object>) observer).onEvent(event,t);
                    }
                });
            }
        }
    }

}
