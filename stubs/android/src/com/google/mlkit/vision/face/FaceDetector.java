// Stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetector (not on Maven Central).
// ML Kit's face model can't be had here, so every frame is answered at once with no faces:
// the liveness check then behaves as with nobody in front of the camera and times out.
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import java.util.Collections;
import java.util.List;

public class FaceDetector implements java.io.Closeable {
    FaceDetector(FaceDetectorOptions options) {}

    public Task<List<Face>> process(InputImage image) {
        return new Task<>(Collections.<Face>emptyList(), null);
    }

    @Override
    public void close() {}
}
