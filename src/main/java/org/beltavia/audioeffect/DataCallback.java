/*
 * Passes 16-bit audio between native code and Java through one static buffer of 1,048,576 samples:
 * getDataFromJni appends bytes as native-order samples, getAudioData removes them from the front,
 * and getBufferSize reports the stored count.
 */
package org.beltavia.audioeffect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DataCallback {
    public static SizedAudioBuffer _buffer = new SizedAudioBuffer(1024 * 1024);
    public static int getDataFromJni(byte[] data, int size) {
        short[] audio = new short[size / 2];
        ByteBuffer sampleBuf = ByteBuffer.wrap(data);
        sampleBuf.order(ByteOrder.nativeOrder());
        sampleBuf.asShortBuffer().get(audio);
        _buffer.fillData(audio);
        return 0;
    }

    public static int getAudioData(byte[] data, int len) {
        short[] audio = new short[len / 2];
        // Returns -1 and leaves both data and the buffer untouched when fewer than len/2 samples
        // are stored.
        if (_buffer.size() >= len / 2) {
            _buffer.getData(audio, len / 2);  
            ByteBuffer sampleBuf = ByteBuffer.wrap(data);
            sampleBuf.order(ByteOrder.nativeOrder());
            sampleBuf.asShortBuffer().put(audio);
            return 0;
        } else
            return -1;
    }
    
    public static int getBufferSize() {
    	return _buffer.size();
    }
}
