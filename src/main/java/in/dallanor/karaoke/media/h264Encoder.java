/*
 * Encodes raw YUV frames to H.264 with a MediaCodec encoder, writes the elementary stream to
 * FileConstants.PATH_H264, and on stop wraps it in an MP4 at the constructor's filename using
 * mp4parser. Calls go constructor, then start, then encode repeatedly, then stop; encode returns
 * immediately once stop has cleared the codec. start picks the first color format the codec
 * accepts, and GetColorFormat reports it as a custom code so the caller can lay out the input
 * bytes to match. stop drains the codec and closes the stream. If asked to save, it muxes on a
 * background thread that sets bConverted, which callers poll with IsConverted.
 */
package in.dallanor.karaoke.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.H264TrackImpl;

import in.dallanor.karaoke.constants.FileConstants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class h264Encoder {
	//色彩格式定义 自定义编码器使用
	private static final int ColorFormat_NV12 = 1;	
	/**
	 * The first column is the code GetColorFormat returns, and the second is the MediaCodec
	 * constant passed to configure.
	 */
	private static final int ColorFormat_I420 = 2;
	
	// 将系统定义的编码器支持的色彩与自己定义的色彩格式关联起来
	private static final int[][] ColorFormatList = {
		{ColorFormat_NV12, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar}, // yyyy uvuv
		{ColorFormat_I420, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar}, // yyyy uu vv
	};
	
	private int mWidth;
	private int mHeight;
	
	private int mBPS;	// 比特率
	private int mFPS;	// 帧率	
	/**
	 * Total encoding wall time across pauses: SetPaused and the save thread add the span from
	 * encodeStartTm to encodeStopTm.
	 */
	private int timeSpan;
	private long encodeStartTm;
	private long encodeStopTm;
	private long writeStartTm;
	/**
	 * Counts output buffers whose start code is followed by a NAL type other than SPS or PPS.
	 */
	public long encodeFrameNum;
	/**
	 * Stays -1 until start finds a supported format.
	 */
	private int mColorFormat;
	
	private MediaCodec mediaCodec = null;
	private BufferedOutputStream mOutput = null;
	private volatile boolean bConverted;//编码完
	private String mFilename;//合成文件名
    /**
     * A fixed intermediate path, so every instance writes the raw stream to the same file.
     */
    private String outFile_h264 = FileConstants.PATH_H264;

	
	public  h264Encoder (String filename, int bps, int fps, int width, int height){
		mBPS = bps;
		mFPS = fps;
		mWidth = width;
		mHeight = height;
		
		bConverted = false;
		
		mOutput = null;
		mediaCodec = null;
		mFilename = filename;
		
		mColorFormat = -1;
		timeSpan = 0;
		encodeFrameNum = 0;
		writeStartTm = 0;
		encodeStopTm = 0;
		encodeStartTm = 0;
	}

	public void start() throws IOException {
		bConverted = false;			
		timeSpan = 0;
		encodeFrameNum = 0;
		encodeStopTm = 0;
		encodeStartTm = 0;
		
		mediaCodec = MediaCodec.createEncoderByType("video/avc");
		
		MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc",mWidth,mHeight);//创建视频格式，AVC
		//bps
		mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mBPS);
		//帧率
		mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mFPS);		
		//关键帧间隔
		mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
	
		//设定编码器色彩格式 系统定义列表, 注意如果用自定义的色彩格式在这里无法编码
		for (int[] colorFormat:ColorFormatList){			
			// A format the codec rejects makes configure throw, and the loop tries the next one.
			// The first success wins, so NV12 is preferred over I420.
			try{
				mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat[1]);
				mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
				mColorFormat = colorFormat[0];
				break;
			}
			catch (Exception ex){
				// 不能支持此种格式, 尝试下一种
			}
		}

		// 已经找不到编码器支持的色彩格式, 抛出异常警告
		if (mColorFormat < 0){
			// The codec is released before throwing, so a failed start leaves no codec open.
			mediaCodec.release();
			throw new UnsupportedOperationException("编码器格式不支持");
		}
		
		// A failure here is only printed, and start still returns normally.
		try {
			mediaCodec.start();	
	        // 存放编码Stream
			mOutput = new BufferedOutputStream(new FileOutputStream(outFile_h264));        
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * Wall-clock time of the first output write, 0 before that; start does not reset it.
	 */
	public long GetStartTime(){
		return writeStartTm; 
	}
	
	public int GetColorFormat(){
		return mColorFormat;
	}	
	
	// 是否已经转码完成并且到了可提取录像的时刻
	public boolean IsConverted(){
		return bConverted; 
	}
	
	/**
	 * Folds the current span into timeSpan and zeroes both marks, so that the next encoder output
	 * begins a new span.
	 */
	public void SetPaused(){
		timeSpan += (encodeStopTm - encodeStartTm);
		encodeStopTm = 0;
		encodeStartTm = 0;
	}
	
	// 停止转码
	// saveFile = true 保存文件, else 不保存文件
	public synchronized void stop(final boolean saveFile, final int video_length) { 
		// Draining first writes any frames the codec still holds into the raw stream before it is
		// released.
		if (mediaCodec != null){
			try {
				drainEncoder();
			} catch (Exception e){
				e.printStackTrace();
			}
			try {
				mediaCodec.stop();
				mediaCodec.release();
			} catch (Exception e){
				e.printStackTrace();
			}			
			mediaCodec = null;
		}
		
		try {
			if (mOutput != null){
				mOutput.close();
			}
			
			if (saveFile){
				new Thread(new Runnable(){
					@Override
					public void run() {
						try {
							timeSpan += (int)(encodeStopTm - encodeStartTm);
							// 添加文件到MP4格式容器
						    FileDataSourceImpl dataSource = new FileDataSourceImpl(outFile_h264);
						    // The timescale is mFPS with one tick per frame, so MP4 timing follows
						    // the frame rate and not the timepos values given to encode.
						    H264TrackImpl h264Track = new H264TrackImpl(dataSource, "eng", mFPS, 1);
						    Movie m = new Movie();
						    m.addTrack(h264Track);
						    Container out = new DefaultMp4Builder().build(m);
						    FileOutputStream fos = new FileOutputStream(new File(mFilename));
						    FileChannel fc = fos.getChannel();
						    out.writeContainer(fc);
						    fos.close();
						    dataSource.close();
							// This is set only after the MP4 has been fully written; any exception
							// leaves it false.
							bConverted = true;
							Log.i("H264Ecoder", "编码 "+encodeFrameNum+" 帧"+video_length+"ms");
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		} catch (Exception e){
			e.printStackTrace();
		}			
	}		
		
	/**
	 * Queues an empty end-of-stream input, waiting as long as needed for a free buffer. It then
	 * blocks on output, writing every buffer to mOutput until one carries the end-of-stream flag,
	 * and refetches the buffer array when the codec reports that it changed.
	 */
	private void drainEncoder() throws IOException {
		int inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);
		if (inputBufferIndex >= 0) {
			mediaCodec.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
		}
		ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
		MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
		while (true) {
			int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, -1);
			if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				outputBuffers = mediaCodec.getOutputBuffers();
			} else if (outputBufferIndex >= 0) {
				byte[] outData = new byte[bufferInfo.size];
				outputBuffers[outputBufferIndex].get(outData);
				mOutput.write(outData, 0, outData.length);
				mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
				if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					break;
				}
			}
		}
	}

	// 输入原始数据
	public synchronized void encode(byte[] input, long timepos) {
		// Each call queues one frame, whose length must fit the codec's input buffer, and then
		// writes whatever encoded output is ready.
		if (mediaCodec == null){ // 未启动编码器或编码器已停止
			return;
		}
		
		try {
	        ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
	        ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
	        
	        // Blocks until the codec frees an input buffer.
	        int inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);// 获取输入buffer index -1表示一直等待
	        if (inputBufferIndex >= 0) {
	            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
	            inputBuffer.clear();// 清空之前传入inputBuffer内的数据
	            inputBuffer.put(input);// 传入数据
	            mediaCodec.queueInputBuffer(inputBufferIndex, 0, input.length, timepos, 0);// 通知编码器 编码
	        }
	 
	        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
	        // A zero timeout collects only output that is already ready. Output can lag behind
	        // input, and the rest is collected by drainEncoder at stop.
	        int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
	        
	        while (outputBufferIndex >= 0) {
	            ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
	 
	            byte[] outData = new byte[bufferInfo.size];
	            outputBuffer.get(outData);

	            mOutput.write(outData,0,outData.length);
	            if(writeStartTm == 0){
	            	writeStartTm = System.currentTimeMillis();
	            }
	 
	            mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
	            outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
	            
	            // 统计非 SPS/PPS 的 NAL 单元作为编码帧数
	            if (outData.length > 5 && outData[0] == 0x00 && outData[1] == 0x00) {
	                if ((outData[2] == 0x01 && outData[3]!=0x67 && outData[3]!=0x68) || (outData[2] == 0x00 && outData[3] == 0x01 && outData[4]!=0x67 && outData[4]!=0x68) ){
	                	encodeFrameNum ++;
	                }
	            }
	            // encodeStartTm is set at the first output after start or SetPaused, and
	            // encodeStopTm moves with each later output.
	            encodeStopTm = System.currentTimeMillis();
				if (encodeStartTm == 0){
					encodeStartTm = encodeStopTm;
				}
	        }
		}
        catch (Throwable t) {
        	t.printStackTrace();
        }		
	}
}
