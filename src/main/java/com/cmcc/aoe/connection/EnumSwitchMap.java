/*
 * Declares an empty package-private final class with no fields or methods.
 */
package com.cmcc.aoe.connection;

final class EnumSwitchMap {
}
