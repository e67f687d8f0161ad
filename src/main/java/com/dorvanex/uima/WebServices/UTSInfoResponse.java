/*
 * Two callbacks: one for a successful info response, one for an error.
 */
package com.dorvanex.uima.WebServices;

public interface UTSInfoResponse {
    void infoSuccessResponse(String response);

    void infoResponseError(String response);
}
