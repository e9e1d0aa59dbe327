/*
 * Declares a type with no fields or methods, so its instances hold no state.
 */
package com.quarerix.mobile.model;

public class HistorySession {
}
