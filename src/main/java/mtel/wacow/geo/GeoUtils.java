/*
 * Computes the haversine great-circle distance in meters between two LocationParse points, after
 * converting each latitude and the longitude difference from degrees to radians.
 */
package mtel.wacow.geo;

import mtel.wacow.parse.LocationParse;

/**
 * 兩點經緯度間距離 (Haversine 公式)
 * 
 */
public class GeoUtils {

	/**
	 * @param nowLocation
	 * @param endLocation
	 * @return distance（米）
	 */
	public static double distance(LocationParse nowLocation, LocationParse endLocation) {

		double radLat1 = nowLocation.getLat() * Math.PI / 180.0;
		double radLat2 = endLocation.getLat() * Math.PI / 180.0;
		double radLngDiff = (nowLocation.getLng() - endLocation.getLng()) * Math.PI / 180.0;
		// Squared sine of half the latitude difference; the cosine-weighted longitude term is
		// added to it under the square root.
		double latTerm = Math.pow(Math.sin((radLat1 - radLat2) / 2.0), 2.0);

		// 地球半徑 6378137 米；以整數除法取整數米
		return Math.round(Math.asin(Math.sqrt(Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(radLngDiff / 2.0), 2.0) + latTerm))
				* 2.0 * 6378137.0 * 10000.0) / 10000L;

	}

}
