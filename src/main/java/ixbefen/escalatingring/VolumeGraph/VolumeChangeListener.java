/*
 * Callbacks for a new start or end volume on the graph, each given as a ratio from 0 to 1.
 */
package ixbefen.escalatingring.VolumeGraph;

public interface VolumeChangeListener {
    void onStartVolumeChanged(float volume);

    void onEndVolumeChanged(float volume);
}
