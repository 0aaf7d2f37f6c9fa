/*
 * Stand-in for the phone's geocoding service: a Robolectric shadow of android.location.Geocoder that
 * answers getFromLocationName from the place list stubs/data/places.txt (Robolectric's own answer
 * waits about 16 s and throws). Registered in src/test/resources/robolectric.properties.
 */
package stubs;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowGeocoderStub {

	/**
	 * The places whose "address, city" line holds the name (case-insensitive), at most maxResults;
	 * address line 0 is that whole line, so a chosen line finds its place again.
	 */
	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) {
		List<Address> found = new ArrayList<>();
		String name = locationName == null ? "" : locationName.trim().toLowerCase(Locale.ROOT);
		if (name.isEmpty()) {
			return found;
		}
		List<String[]> cities = Backend.rows("cities.txt");
		for (String[] place : Backend.rows("places.txt")) {
			String line = place[0] + ", " + place[1];
			if (found.size() < maxResults && line.toLowerCase(Locale.ROOT).contains(name)) {
				Address a = new Address(Locale.getDefault());
				a.setAddressLine(0, line);
				a.setLocality(place[1]);
				a.setPostalCode(place[2]);
				a.setLatitude(Double.parseDouble(place[3]));
				a.setLongitude(Double.parseDouble(place[4]));
				for (String[] city : cities) {
					if (city[0].equals(place[1])) {
						a.setCountryCode(city[1]);
					}
				}
				found.add(a);
			}
		}
		return found;
	}
}
