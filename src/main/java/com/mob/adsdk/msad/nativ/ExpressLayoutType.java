package com.mob.adsdk.msad.nativ;

/** Layout of a Mob express ad, as named by the server's template key. */
public enum ExpressLayoutType {
    LEFT_IMAGE("left_image"), RIGHT_IMAGE("right_image"), IMAGE_TEXT("image_text"), TEXT_IMAGE("text_image"),
    ONLY_IMAGE("only_image"), TWO_IMAGE("two_image"), THREE_IMAGE("three_image"), FlOAT_TEXT("float_text"),
    FlOAT_TEXTS("float_texts"), MEDIA("media");

    private final String value;

    ExpressLayoutType(String value) {
        this.value = value;
    }

    /** The type named value, or LEFT_IMAGE for an unknown name. */
    public static ExpressLayoutType fromValue(String value) {
        for (ExpressLayoutType t : values()) {
            if (t.value.equalsIgnoreCase(value)) {
                return t;
            }
        }
        return LEFT_IMAGE;
    }
}
