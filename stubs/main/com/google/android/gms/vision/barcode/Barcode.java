// Plain stand-in for Google's vision Barcode (com.google.android.gms.vision.barcode.Barcode), which
// no package registry serves. The booking screens only name its GeoPoint type.
package com.google.android.gms.vision.barcode;

public class Barcode {

	public static class GeoPoint {
		public double lat;
		public double lng;

		public GeoPoint(double lat, double lng) {
			this.lat = lat;
			this.lng = lng;
		}
	}
}
