// Stands in for ByteDance's effect SDK (com.bytedance.labcv.effectsdk, a vendor download that no registry serves):
// the constants that the live beauty and effect renderers pass to it.
package com.bytedance.labcv.effectsdk;

public class BytedEffectConstants {

    /** How far a frame is turned clockwise. */
    public enum Rotation {
        CLOCKWISE_ROTATE_0(0),
        CLOCKWISE_ROTATE_90(1),
        CLOCKWISE_ROTATE_180(2),
        CLOCKWISE_ROTATE_270(3);

        public final int id;

        Rotation(int id) {
            this.id = id;
        }
    }

    /** The kind of GL texture a frame is in. */
    public enum TextureFormat {
        Texure2D(0x0DE1),
        Texture_Oes(0x8D65);

        private final int value;

        TextureFormat(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Which effect an intensity applies to. */
    public enum IntensityType {
        Filter(12);

        private final int id;

        IntensityType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
