/*
 * Declares a class with no fields or methods, holding no state.
 */
package com.evlazo.fokuson.widgetportal.fragment;

public class WidgetPortalMultiscreenFragment {
}
