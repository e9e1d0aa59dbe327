/*
 * Empty class: it declares no fields or methods.
 */
package com.quarerix.mobile.model;

public class SquareHt {

}
