/*
 * Contract for extractors that run on a project name and can report their result through a
 * callback.
 */
package com.telvavan.pa.extractor;

public interface IExtractor<T> {
    interface CallBack<T> {
        void onFinishedExtract(T result);
    }

    void setCallback(CallBack<T> callback);
    void extract(String projectName);
}
