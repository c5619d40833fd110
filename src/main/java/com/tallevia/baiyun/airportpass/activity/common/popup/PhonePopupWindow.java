/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.tallevia.baiyun.airportpass.activity.common.popup;

public class PhonePopupWindow {
}
