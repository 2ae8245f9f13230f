/*
 * Callback receiving a named event with a typed argument; also Serializable.
 */
package com.garbenor.calrador.salesman.utils.observer;

import java.io.Serializable;

/**
 * 接受者
 */
public interface Observer<T> extends Serializable {
     void onEvent(String event,T args);
}
