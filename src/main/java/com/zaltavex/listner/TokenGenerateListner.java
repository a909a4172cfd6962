/*
 * Callback delivering both generated tokens, publisher and data, together.
 */
package com.zaltavex.listner;

public interface TokenGenerateListner {
    void onTokenGenerated(String pubToken, String dataToken);
}
