/*
 * Keeps up to a fixed number of 16-bit samples as a first-in, first-out queue whose samples sit at
 * indices 0 to position-1 of a ShortBuffer, so position is the stored count. fillData appends at
 * the end and, when space runs out, shifts out the oldest samples; getData copies from the front
 * and shifts the rest down; reset zeroes everything. Each method takes the read or write side of
 * one ReentrantReadWriteLock, and every shift goes through a scratch array of the same capacity.
 */
package org.beltavia.audioeffect;

import java.nio.ShortBuffer;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SizedAudioBuffer {
    /**
     * Position counts stored samples; limit stays at the constructor's fixedSize because no method
     * changes it, so remaining() is the free space.
     */
    private ShortBuffer _audioBuffer;
    
    private ReentrantReadWriteLock _rwLock; 
    /**
     * Scratch space for compacting, as large as the buffer so any surviving run of samples fits.
     */
    private short[] _remainingOldDataArray;
    
    public enum SizedAudioBufferState {
        STATE_FULL, STATE_NORMAL, STATE_EMPTY, STATE_UNKNOWN
    };
    
    public SizedAudioBuffer(int fixedSize) {
        if (fixedSize <= 0) {
            throw new IllegalArgumentException("SizedAudioBuffer(int fixedSize): fixedSize must larger than 0.");
        }
        
        _audioBuffer = ShortBuffer.allocate(fixedSize);
        
        _remainingOldDataArray = new short[fixedSize];
        
        _rwLock = new ReentrantReadWriteLock();
    }
    
    /* 
     * Returns the number of elements in this buffer. 
     */
    public int size() {
        _rwLock.readLock().lock();
        int size = _audioBuffer.position();
        _rwLock.readLock().unlock();
        
        return size;
    }
    
    /*
     * Returns the number of elements from the current position to the limit.
     */
    public int remaining() {
        _rwLock.readLock().lock();
        int remaining = _audioBuffer.remaining();
        _rwLock.readLock().unlock();
        
        return remaining;
    }
    
    /*
     * Returns the capacity of this buffer.
     */
    public int capacity() {
        _rwLock.readLock().lock();
        int capacity = _audioBuffer.limit();
        _rwLock.readLock().unlock();
        
        return capacity; 
    }
    
    /*  
     * Appends audioData; when there is not enough room, the oldest data is dropped.
     */
    public SizedAudioBufferState fillData(short[] audioData) {
        SizedAudioBufferState ret = SizedAudioBufferState.STATE_UNKNOWN;
        
        _rwLock.readLock().lock();
        // Rejects a chunk bigger than the whole buffer, since dropping old samples could never
        // make room for it.
        if (audioData.length > _audioBuffer.limit()) {
            _rwLock.readLock().unlock();
            throw new IllegalArgumentException("length of audioData should not larger than fixedSize set before."); 
        }
        _rwLock.readLock().unlock();
        
        try {
            _rwLock.writeLock().lock();
            if (_audioBuffer.remaining() >= audioData.length) {
                _audioBuffer.put(audioData);
                ret = SizedAudioBufferState.STATE_NORMAL;
            } else {
                // Example: capacity 10, 8 stored, 5 new: 2 free, popCount 3, old samples 3..7 move
                // to 0..4, the new 5 fill 5..9, and STATE_FULL is returned.
                int popCount = audioData.length - _audioBuffer.remaining();
                // Reached only when the buffer is full and the chunk equals the capacity, so every
                // old sample is replaced.
                if (popCount == _audioBuffer.limit()) { // discard the old data directly
                    _audioBuffer.rewind();
                    _audioBuffer.put(audioData);
                } else {
                    int remainmingDataLength = _audioBuffer.position() - popCount;
                    
                    _audioBuffer.position(popCount);
                    _audioBuffer.get(_remainingOldDataArray, 0, remainmingDataLength);
                    _audioBuffer.rewind();
                    _audioBuffer.put(_remainingOldDataArray, 0, remainmingDataLength);
                    _audioBuffer.put(audioData);
                }
                ret = SizedAudioBufferState.STATE_FULL;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            _rwLock.writeLock().unlock();
        }
        
        return ret;
    }
    
    public void getData(short[] dst, int dataLengthWanted) {
        if (dataLengthWanted > dst.length) {
            throw new IllegalArgumentException("dataLengthWanted should not larger than length of dst. " 
                                               + "Wanted: " + dataLengthWanted + " dst.length: " + dst.length);
        }
        
        try {
            _rwLock.readLock().lock();
            
            // Asking for more samples than are stored throws before anything is copied.
            if (dataLengthWanted > _audioBuffer.position()) {
                throw new IllegalArgumentException("dataLengthWanted should not larger than current size of audio buffer. "
                                                   + "wanted: " + dataLengthWanted + " size: " + _audioBuffer.position());
            }
        } finally {
            _rwLock.readLock().unlock();
        }
        
        try {
            _rwLock.writeLock().lock();
            
            // The stored count is saved here because rewind resets position before the copy.
            int oldPos = _audioBuffer.position();
            
            _audioBuffer.rewind();
            _audioBuffer.get(dst, 0, dataLengthWanted);
            /*
             * if dataLengthWanted equals to size of _audioBuffer set position of
             * _audioBuffer to zero.
             */
            if (dataLengthWanted == _audioBuffer.limit()) {
                _audioBuffer.rewind();
            } else {
                // remove the got data from _audioBuffer
                int popCount = dataLengthWanted;
                // Example: 8 stored, 3 taken: samples 3..7 shift to 0..4 and position becomes 5;
                // taking all 8 leaves position 0.
                int remainmingDataLength = oldPos - dataLengthWanted;
                
                _audioBuffer.position(popCount);
                _audioBuffer.get(_remainingOldDataArray, 0, remainmingDataLength);
                _audioBuffer.rewind();
                _audioBuffer.put(_remainingOldDataArray, 0, remainmingDataLength);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            _rwLock.writeLock().unlock();
        }
    }
    
    public void reset() {
        try {
            _rwLock.writeLock().lock();
            
            // Overwrites every slot with zero and ends at position 0, so size() then reports an
            // empty buffer.
            short[] zero = new short[_audioBuffer.limit()];
            _audioBuffer.rewind();
            _audioBuffer.put(zero);
            _audioBuffer.rewind();
        } finally {
            _rwLock.writeLock().unlock();
        }
    }
}
