/*
 * Callback pair that PermissionUtil calls with the outcome of one permission request.
 */
package in.dallanor.karaoke.permission;

public interface OnPermissionListener {
    public void granted();
    public void denied();
}
