/*
 * Holds a description of one patch package: its id, the app version name and code it applies to,
 * its download URL and where the file is stored on the device. Nothing here checks the fields
 * against each other.
 */
package in.dallanor.karaoke.commbean;

/**
 * Patch包信息
 *
 */
public class PatchInfo {

    private long patchInfoId;
    private String applicableVersionName;
    /**
     * Kept as a String, so callers that compare it with a numeric version code must convert it
     * first.
     */
    private String applicableVersionCode;
    private String patchLocationPath; //Patch包在手机上存储的位置
    private String patchUrl;
    /**
     * Starts as true, so a new instance counts as applicable until setApply(false) is called.
     */
    private boolean isApply = true;

    public long getPatchInfoId() {
        return patchInfoId;
    }

    public void setPatchInfoId(long patchInfoId) {
        this.patchInfoId = patchInfoId;
    }

    public String getApplicableVersionName() {
        return applicableVersionName;
    }

    public void setApplicableVersionName(String applicableVersionName) {
        this.applicableVersionName = applicableVersionName;
    }

    public String getApplicableVersionCode() {
        return applicableVersionCode;
    }

    public void setApplicableVersionCode(String applicableVersionCode) {
        this.applicableVersionCode = applicableVersionCode;
    }

    public String getPatchLocationPath() {
        return patchLocationPath;
    }

    public void setPatchLocationPath(String patchLocationPath) {
        this.patchLocationPath = patchLocationPath;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }

    public boolean isApply() {
        return isApply;
    }

    public void setApply(boolean apply) {
        isApply = apply;
    }
}
