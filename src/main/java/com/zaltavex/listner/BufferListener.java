/*
 * Single no-argument callback, onBuffer, for an implementer to react to buffering.
 */
package com.zaltavex.listner;

public interface BufferListener {
    void onBuffer();
}
