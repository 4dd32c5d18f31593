/*
 * init loads the native speex library and then calls open with compression 4; every other member
 * is a native method implemented in that library.
 */
package com.yx.association.util.speex.encode;

class Speex {
    private static final int DEFAULT_COMPRESSION = 4;

    public void init() {
        load();

        open(DEFAULT_COMPRESSION);
    }

    private void load() {
        try {
            System.loadLibrary("speex");
        } catch (Throwable e) {
            // A load failure is only printed, so init goes on to call open anyway.
            e.printStackTrace();
        }
    }

    public native int open(int compression);

    public native int getFrameSize();

    public native int decode(byte encoded[], short lin[], int size);

    public native int encode(short lin[], int offset, byte encoded[], int size);

    public native void close();
}
