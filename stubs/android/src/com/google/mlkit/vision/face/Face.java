// Stand-in for ML Kit's com.google.mlkit.vision.face.Face (not on Maven Central):
// a detected face's box and eye-open probabilities (null when not classified).
package com.google.mlkit.vision.face;

import android.graphics.Rect;

public class Face {
    private final Rect boundingBox;
    private final Float leftEyeOpenProbability;
    private final Float rightEyeOpenProbability;

    public Face(Rect boundingBox, Float leftEyeOpenProbability, Float rightEyeOpenProbability) {
        this.boundingBox = boundingBox;
        this.leftEyeOpenProbability = leftEyeOpenProbability;
        this.rightEyeOpenProbability = rightEyeOpenProbability;
    }

    public Rect getBoundingBox() { return boundingBox; }

    public Float getLeftEyeOpenProbability() { return leftEyeOpenProbability; }

    public Float getRightEyeOpenProbability() { return rightEyeOpenProbability; }
}
