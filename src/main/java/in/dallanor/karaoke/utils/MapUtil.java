/*
 * Reverse-geocodes a Location into at most one Address with Android's Geocoder, using the given
 * locale or the device default when it is null. A null location, an empty result or an IOException
 * from the lookup yields null, and the exception is printed. A found address is also kept in the
 * static address field, which holds the last result found across calls.
 */
package in.dallanor.karaoke.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapUtil {

    private static Address address;

    public static Address getAddress(Context context, Location location, Locale locale) {
        if (location != null) {
            Geocoder gcd = new Geocoder(context, locale != null ? locale : Locale.getDefault());
            try {
                // Asking for at most one result means the list's first entry is the only
                // candidate.
                List<Address> addresses = gcd.getFromLocation(location.getLatitude(), location
                        .getLongitude(), 1);
                if (addresses.size() > 0) {
                    address = addresses.get(0);
                    return address;
                } else
                    return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else
            return null;
    }
}
