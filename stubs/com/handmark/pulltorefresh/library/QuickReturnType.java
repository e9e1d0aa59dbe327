/*
 * Stand-in for QuickReturnType of the pull-to-refresh widget fork
 * (com.handmark.pulltorefresh.library): which bar a quick-return scroll listener moves.
 * Only the constant the app uses.
 */
package com.handmark.pulltorefresh.library;

public enum QuickReturnType {
	HEADER
}
