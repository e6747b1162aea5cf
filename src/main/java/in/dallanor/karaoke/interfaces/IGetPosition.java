/*
 * Interface that receives an int position through setClickPosition.
 */
package in.dallanor.karaoke.interfaces;

public interface IGetPosition {
    void setClickPosition(int position);

}
