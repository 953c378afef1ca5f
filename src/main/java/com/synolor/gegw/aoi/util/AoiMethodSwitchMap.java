/*
 * An empty final class that holds no fields or methods.
 */
package com.synolor.gegw.aoi.util;

public final class AoiMethodSwitchMap {
}
