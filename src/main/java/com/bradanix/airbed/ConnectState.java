/*
 * Connection phases recorded in BaseApplication, which starts at disConnected.
 */
package com.bradanix.airbed;

public enum ConnectState {
    disConnected, connecting, connected, scanning
}
