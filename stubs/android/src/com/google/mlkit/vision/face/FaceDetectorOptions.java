// Stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetectorOptions (not on Maven Central):
// only the classification mode the app sets (eye-open probabilities).
package com.google.mlkit.vision.face;

public class FaceDetectorOptions {
    public static final int CLASSIFICATION_MODE_NONE = 1;
    public static final int CLASSIFICATION_MODE_ALL = 2;

    private final int classificationMode;

    private FaceDetectorOptions(int classificationMode) { this.classificationMode = classificationMode; }

    public static class Builder {
        private int classificationMode = CLASSIFICATION_MODE_NONE;

        public Builder setClassificationMode(int mode) {
            classificationMode = mode;
            return this;
        }

        public FaceDetectorOptions build() { return new FaceDetectorOptions(classificationMode); }
    }
}
