package com.prirevik.pm.client;

/**
 * A request waiting for the player's answer; AcceptPendingRequestTask accepts it by its id.
 */
class PendingRequest {
    String requestId;

    String getRequestId() {
        return requestId;
    }
}
