/*
 * Names which graph handle is in play, with NONE meaning neither.
 */
package ixbefen.escalatingring.VolumeGraph;

public enum VolumeHandle {
    START_VOLUME, END_VOLUME, NONE
}
