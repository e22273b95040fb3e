package com.brivetor.player.common;

// Marker interface.
public interface ConfigMarker {
}
