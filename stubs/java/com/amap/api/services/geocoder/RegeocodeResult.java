// Stand-in for AMap search's RegeocodeResult: named by the geocode listener only; the app asks
// for no reverse geocoding, so none is ever made.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
