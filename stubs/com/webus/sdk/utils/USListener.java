// Stand-in for the customer-service module's listener.
package com.webus.sdk.utils;

public interface USListener {
    void qdServiceCallFunc();
}
