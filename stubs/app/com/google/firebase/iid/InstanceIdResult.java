package com.google.firebase.iid;

/**
 * Stand-in for the push service's instance id result (its library is not served).
 */
public interface InstanceIdResult {
}
