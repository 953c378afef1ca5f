/*
 * Declares no fields or methods, so the class has no behavior of its own.
 */
package com.cmcc.aoe.util;

public final class UtilPlaceholder {
}
