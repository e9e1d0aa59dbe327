/*
 * Empty class with no fields or methods; it holds no data.
 */
package com.quarerix.mobile.model;

public class Theme {

}
