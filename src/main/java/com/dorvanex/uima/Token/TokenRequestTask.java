/*
 * Callbacks for TokenRequest: the token response, or the failure text.
 */
package com.dorvanex.uima.Token;

public interface TokenRequestTask {
    void TokenResponse(String result);

    void TokenResponseError(String result);
}
