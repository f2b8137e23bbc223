/*
 * Declares an empty public class with no fields or methods.
 */
package com.syvafen.znj.ui.map;

public class LocationMapView
{
}
