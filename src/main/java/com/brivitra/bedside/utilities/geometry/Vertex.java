package com.brivitra.bedside.utilities.geometry;

/**
 * A point in 3D space, stored as floats for the vertex buffers.
 */
public class Vertex {
	public float x, y, z;

	public Vertex(double x, double y, double z) {
		this.x = (float) x;
		this.y = (float) y;
		this.z = (float) z;
	}

	public static double distance(Vertex v1, Vertex v2) {
		double dx = v2.x - v1.x;
		double dy = v2.y - v1.y;
		double dz = v2.z - v1.z;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}
}
