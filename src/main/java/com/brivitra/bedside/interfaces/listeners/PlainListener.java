/*
 * Interface with no methods, so implementing it requires nothing.
 */
package com.brivitra.bedside.interfaces.listeners;

public interface PlainListener {

}
