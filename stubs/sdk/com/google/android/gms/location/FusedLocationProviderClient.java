// Stand-in for Google Play services' FusedLocationProviderClient: only obtained, none of its members is called.
package com.google.android.gms.location;

public class FusedLocationProviderClient {
}
