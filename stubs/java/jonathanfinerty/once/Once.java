/* Stand-in for the Once library (jonathanfinerty.once.Once): only initialise() is called, and nothing reads it back. */
package jonathanfinerty.once;

import android.content.Context;

public class Once {
    public static void initialise(Context context) {
    }
}
