/*
 * Empty interface declaring no methods; implementers hold only private state.
 */
package com.brivitra.platform;

public interface PlatformState {
}
