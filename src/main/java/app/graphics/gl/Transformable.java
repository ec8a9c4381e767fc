package app.graphics.gl;

/**
 * Marks an object that holds transform matrices.
 */
public interface Transformable {
}
