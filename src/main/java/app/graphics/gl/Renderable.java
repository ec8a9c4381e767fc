package app.graphics.gl;

/**
 * Marks an object that can be drawn.
 */
public interface Renderable {
}
