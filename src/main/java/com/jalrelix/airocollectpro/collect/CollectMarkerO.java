/*
 * Final class with no fields, methods or declared constructor.
 */
package com.jalrelix.airocollectpro.collect;

public final class CollectMarkerO {
}
