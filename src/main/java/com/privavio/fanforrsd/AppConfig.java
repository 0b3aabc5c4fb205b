/*
 * Holds six fixed UUID strings and parses each one into a java.util.UUID once, when the class is
 * first initialized. Callers can then compare against shared UUID objects instead of parsing the
 * strings again.
 */
package com.privavio.fanforrsd;

import java.util.UUID;

public class AppConfig {
    public static final String TRANSFER_CHARACTERISTIC_TIMER_UUID_STR = "0000FFE8-0000-1000-8000-00805f9b34fb";
    public static final String TRANSFER_CHARACTERISTIC_UUID_STR = "0000FFE9-0000-1000-8000-00805f9b34fb";
    public static final String TRANSFER_NEW_CHARACTERISTIC_UUID_STR = "0000FFE4-0000-1000-8000-00805f9b34fb";
    public static final String TRANSFER_NEW_SERVICE_UUID_STR = "0000FFE0-0000-1000-8000-00805f9b34fb";
    public static final String TRANSFER_READ_CHARACTERISTIC_UUID_STR = "0000FFE2-0000-1000-8000-00805f9b34fb";
    public static final String TRANSFER_SERVICE_UUID_STR = "0000FFE5-0000-1000-8000-00805f9b34fb";
    /**
     * UUID.fromString throws IllegalArgumentException on malformed text, and such a throw here
     * would make class initialization fail. TRANSFER_CHARACTERISTICTIMER_UUID is built from
     * TRANSFER_CHARACTERISTIC_TIMER_UUID_STR, even though the two names are spelled differently.
     */
    public static final UUID TRANSFER_READ_CHARACTERISTIC_UUID = UUID.fromString(TRANSFER_READ_CHARACTERISTIC_UUID_STR);
    public static final UUID TRANSFER_SERVICE_UUID = UUID.fromString(TRANSFER_SERVICE_UUID_STR);
    public static final UUID TRANSFER_CHARACTERISTIC_UUID = UUID.fromString(TRANSFER_CHARACTERISTIC_UUID_STR);
    public static final UUID TRANSFER_CHARACTERISTICTIMER_UUID = UUID.fromString(TRANSFER_CHARACTERISTIC_TIMER_UUID_STR);
    public static final UUID TRANSFER_NEW_SERVICE_UUID = UUID.fromString(TRANSFER_NEW_SERVICE_UUID_STR);
    public static final UUID TRANSFER_NEW_CHARACTERISTIC_UUID = UUID.fromString(TRANSFER_NEW_CHARACTERISTIC_UUID_STR);
}
