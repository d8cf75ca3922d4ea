/*
 * A value with no setters for one composer effect node: its id, name, resource path and strength.
 */
package com.umeng.apm.monitor;

public class ComposerNode {

    private int id;
    private float intensity;
    private String name;
    private String path;

    public ComposerNode(int id, String name, String path, float intensity) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.intensity = intensity;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public float getIntensity() {
        return intensity;
    }

    @Override
    public boolean equals(Object o) {
        // Only id decides equality, so a node with the same id and a new intensity equals the old
        // one. EffectRenderer.updateComposerNode relies on this to replace the stored node.
        return o instanceof ComposerNode && ((ComposerNode) o).id == this.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
