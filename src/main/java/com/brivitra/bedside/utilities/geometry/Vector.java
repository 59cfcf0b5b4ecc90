/*
 * Double-precision 3D vector, made from components or as v2 minus v1; normalize returns a new unit
 * vector, with NaN components for zero length.
 */
package com.brivitra.bedside.utilities.geometry;

public class Vector {
	public double i, j, k;
	
	public Vector(double i, double j, double k) {
		this.i = i;
		this.j = j;
		this.k = k;
	}
	
	public Vector(Vertex v1, Vertex v2) {
		this.i = v2.x - v1.x;
		this.j = v2.y - v1.y;
		this.k = v2.z - v1.z;
	}
	
	public static Vector normalize(Vector v1) {
		double magnitude = Math.sqrt( (v1.i*v1.i) + (v1.j*v1.j) + (v1.k*v1.k));
		
		return new Vector(v1.i / magnitude, v1.j / magnitude, v1.k / magnitude);
	}
}
