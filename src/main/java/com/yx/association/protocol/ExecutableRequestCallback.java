/*
 * Adapts a caller's RequestCallBack so that each report made on a protocol's pool thread is posted
 * to the main looper and runs there, in the order posted. Every method returns at once, and the
 * raw callback runs later on the main thread. The raw type lets any payload object pass through to
 * whatever typed callback was wrapped, without a type check here.
 */
package com.yx.association.protocol;

import android.content.Context;
import android.os.Handler;

public class ExecutableRequestCallback implements BaseProtocol.RequestCallBack<Object> {

    BaseProtocol.RequestCallBack mRawCallback;

    Handler mHandler;

    public ExecutableRequestCallback(Context context, BaseProtocol.RequestCallBack<?> rawCallback) {
        // The Looper comes from the given context, so it does not matter which thread builds this
        // wrapper.
        mHandler = new Handler(context.getMainLooper());//get main thread
        mRawCallback = rawCallback;
    }

    @Override
    public void onRequestStart() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRawCallback.onRequestStart();
            }
        });
    }

    @Override
    public void onRequestError(final String errorCode, final String errorMessage) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRawCallback.onRequestError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void onRequestSuccess(final Object content, final String successMessage) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRawCallback.onRequestSuccess(content, successMessage);
            }
        });
    }

    @Override
    public void onRequestLoading(final long current, final long total) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRawCallback.onRequestLoading(current, total);
            }
        });
    }

    @Override
    public void onCancel() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRawCallback.onCancel();
            }
        });
    }
}
