package com.telvavan.pa.extractor;

/**
 * Holds the callback that receives each extracted result.
 */
public abstract class AbstractExtractor<T> implements IExtractor<T> {
    protected CallBack<T> callback;

    @Override
    public void setCallback(CallBack<T> callback) {
        this.callback = callback;
    }
}
