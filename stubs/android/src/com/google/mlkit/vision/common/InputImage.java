// Stand-in for ML Kit's com.google.mlkit.vision.common.InputImage (not on Maven Central):
// a camera frame with its rotation, as LivenessScreen hands it to the face detector.
package com.google.mlkit.vision.common;

import android.media.Image;

public class InputImage {
    private final int width;
    private final int height;
    private final int rotationDegrees;

    private InputImage(int width, int height, int rotationDegrees) {
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
    }

    /**
     * Takes any rotation; ML Kit throws unless it is 0, 90, 180 or 270.
     */
    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        return new InputImage(image.getWidth(), image.getHeight(), rotationDegrees);
    }
}
