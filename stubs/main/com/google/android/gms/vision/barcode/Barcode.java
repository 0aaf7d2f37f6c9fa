// Plain stand-in for Google's vision Barcode (com.google.android.gms.vision.barcode.Barcode), which
// no package registry serves. The booking screens only name its GeoPoint type.
package com.google.android.gms.vision.barcode;

public class Barcode {

	public static class GeoPoint {
	}
}
