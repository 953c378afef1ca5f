package com.synolor.gegw.aoi.protocol;

/**
 * A message that travels between a client and the AOI gateway.
 */
public interface IAoigwMessage extends IAoiMessage {
}
