/* Replacement for Fast Android Networking (not served here): a request's priority. */
package com.androidnetworking.common;

public enum Priority {
    /**
     * The library also has LOW, HIGH and IMMEDIATE.
     */
    MEDIUM
}
