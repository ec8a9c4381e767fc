package app.graphics.gl;

import android.opengl.Matrix;

/**
 * The MatrixHolder class holds four 4x4 matrices (model, view, projection and
 * model-view-projection), each set to the identity matrix on creation.
 */
public abstract class MatrixHolder implements Renderable, Transformable {
    private float[] projectionMatrix;
    private float[] modelMatrix;
    private float[] viewMatrix;
    private float[] mvpMatrix;

    public MatrixHolder() {
        initMatrices(true);
    }

    private void initMatrices(boolean init) {
        // Each matrix is 16 floats in the column-major layout that android.opengl.Matrix uses.
        // Identity means no transform until another value is set.
        modelMatrix = new float[16];
        Matrix.setIdentityM(modelMatrix, 0);

        viewMatrix = new float[16];
        Matrix.setIdentityM(viewMatrix, 0);

        projectionMatrix = new float[16];
        Matrix.setIdentityM(projectionMatrix, 0);

        mvpMatrix = new float[16];
        Matrix.setIdentityM(mvpMatrix, 0);
    }
}
