/*
 * Pairs a recording record with its optional failed-upload record and an upload progress value.
 * recordSong must be non-null, since the id and status methods call it directly, while
 * uploadFailSong may be null.
 */
package in.dallanor.karaoke.commbean;

import java.io.Serializable;

/**
 * 录音上传转发用实体
 *
 */
public class RecordUploadSong implements Serializable {

    private RecordSong recordSong;//录音记录
    private UploadFailSong uploadFailSong;//上传失败记录
    private int progress = 0;//默认为0，为上传进度

    public RecordUploadSong(RecordSong recordSong,UploadFailSong uploadFailSong){
        this.recordSong = recordSong;
        this.uploadFailSong = uploadFailSong;
    }

    public long getRecordId(){
        return recordSong.getId();
    }

    public long getUploadId(){
        // When there is no failed-upload record, the upload id is reported as 0.
        return uploadFailSong != null ? uploadFailSong.getId() : 0;
    }

    public int getRecordStatus(){
        return recordSong.getStatus();
    }

    /**
     * Writes the status into the held RecordSong itself, so any other holder of that same object
     * sees the change.
     */
    public void setRecordStatus(int status){
        recordSong.setStatus(status);
    }

    public RecordSong getRecordSong() {
        return recordSong;
    }

    public void setRecordSong(RecordSong recordSong) {
        this.recordSong = recordSong;
    }

    public UploadFailSong getUploadFailSong() {
        return uploadFailSong;
    }

    public void setUploadFailSong(UploadFailSong uploadFailSong) {
        this.uploadFailSong = uploadFailSong;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
