/*
 * Callbacks for DeviceChangeRequest: the checked JSON body, or the error string.
 */
package com.dorvanex.uima.WebServices;

public interface DeviceChangeResponse {
    void otpResponseForChangeDevice(String response);

    void otpResponseError(String response);
}
