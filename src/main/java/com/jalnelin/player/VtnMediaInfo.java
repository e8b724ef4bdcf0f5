/*
 * Public final class with no fields or methods.
 */
package com.jalnelin.player;

public final class VtnMediaInfo {
}
