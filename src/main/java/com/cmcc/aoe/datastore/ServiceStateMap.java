/*
 * Declares an empty final class with no fields or methods.
 */
package com.cmcc.aoe.datastore;

public final class ServiceStateMap {
}
