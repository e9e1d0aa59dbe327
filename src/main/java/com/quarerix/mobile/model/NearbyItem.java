/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.quarerix.mobile.model;

public class NearbyItem {

}
