/*
 * Marker interface with no members; VastWrapper implements it.
 */
package com.jalnelin.ad.vast2;

interface VastNode {}
