/*
 * Marker event with no fields, so its type alone is the whole message.
 */
package com.unicom.wopay.utils.event;

public class RefreshWebEvent {
}
