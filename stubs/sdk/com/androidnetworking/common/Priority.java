// Stand-in for Fast Android Networking's Priority: the request priorities a caller can name.
package com.androidnetworking.common;

public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
