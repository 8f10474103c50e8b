/*
 * Contract for telling a holder whether video playback is currently allowed.
 */
package com.galvimex.andjdm.abstracts;

public interface VideoHolder {

    void setCanPlayVideo(boolean canPlay);

}
