/*
 * Stand-in for the Fabric SDK (not served by any registry): a kit Fabric.with can start.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
