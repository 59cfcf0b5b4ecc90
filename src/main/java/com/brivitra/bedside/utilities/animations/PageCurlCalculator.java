/*
 * Bends a flat page mesh around a curl origin on the Y axis, animating the curl in three phases
 * driven by a normalized time. curlVertices first updates the shared state (curl angle and origin
 * height) for the given time, then maps each vertex; calculateNormals reads that same state, so it
 * matches only the most recent curlVertices call. From 0 to 0.15 the angle goes from 90 toward 10
 * degrees, from 0.15 to 0.4 it narrows linearly to 7.5 degrees, and from 0.4 to 1 it returns to
 * 90.
 */
package com.brivitra.bedside.utilities.animations;

import com.brivitra.bedside.utilities.geometry.Vector;
import com.brivitra.bedside.utilities.geometry.Vertex;

public class PageCurlCalculator
{
	// Curl key heights and angles
	private double topY = -15.0f;
	/**
	 * Heights are multiplied by 3 where applied, so the origin moves from -45 to -7.5, then to
	 * -10.5, and back to -45.
	 */
	private double middleY = -(2.5f);
	private double bottomY = -(3.5f);
	private double maxAngle = Math.toRadians(90);
	private double midAngle = Math.toRadians(10);
	private double endAngle = Math.toRadians(7.5);

	// State variables
	private Vertex curlOrigin = new Vertex(0.0, 0.0, 0.0);
	private double progress;
	private double curlAngle;
	private double angleEase;
	private double heightEase;

	// Easing exponents (control easing animation dropoff)
	private double firstEaseExponent = 0.05f;
	private double secondEaseExponent = 0.5f;
	private double thirdEaseExponent = 10f;
	private double fourthEaseExponent = 2f;

	private void updateCurl(float interpolatedTime)
	{
		if (interpolatedTime <= 0.15f)
		{
			// First portion of the curl
			angleEase = Math.sin(Math.pow(progress = interpolatedTime / 0.15f, firstEaseExponent) *
				Math.PI / 2.0f);
			heightEase = Math.sin(Math.pow(progress, secondEaseExponent) * Math.PI / 2.0f);
			curlAngle = interpolate(angleEase, maxAngle, midAngle);
			curlOrigin.y = (float) ((interpolate(heightEase, topY, middleY)) * 3);
		}
		else if (interpolatedTime <= 0.4f)
		{
			// Second portion of the curl (linear)
			curlAngle = interpolate(progress = (interpolatedTime - 0.15f) / 0.25f, midAngle, endAngle);
			curlOrigin.y = (float) ((interpolate(progress, middleY, bottomY)) * 3);
		}
		else if (interpolatedTime <= 1)
		{
			// Third portion of the curl (collapse the curl)
			angleEase = Math.sin(Math.pow(progress = (interpolatedTime - 0.4f) / 0.6f, thirdEaseExponent) *
				Math.PI / 2.0f);
			heightEase = Math.sin(Math.pow(progress, fourthEaseExponent) * Math.PI / 2.0f);

			curlAngle = interpolate(angleEase, endAngle, maxAngle);
			curlOrigin.y = (float) ((interpolate(heightEase, bottomY, topY)) * 3);
		}
	}

	private double interpolate(double sequence, double x1, double y1)
	{
		// Linear blend from x1 at 0 to y1 at 1; sequence 0.5 between -15 and -2.5 gives -8.75.
		return x1 + (y1 - x1) * sequence;
	}

	private Vertex curlVertex(Vertex vertex)
	{
		// Distance from the curl origin measured in the flat XY plane, ignoring z.
		double distance = Math.sqrt(vertex.x * vertex.x + (vertex.y - curlOrigin.y)
						* (vertex.y - curlOrigin.y));
		// Dividing the flat angle by sin(curlAngle) spreads it over the smaller circle of radius
		// distance * sin(curlAngle), so arc length along the page is kept.
		double angle = Math.asin(vertex.x / distance) / Math.sin(curlAngle);

		double radius = distance * Math.sin(curlAngle);
		double x = radius * Math.sin(angle);
		double y = distance + curlOrigin.y - (1 - Math.cos(angle))
						* radius * Math.sin(curlAngle);
		double z = radius * (1 - Math.cos(angle)) * Math.cos(curlAngle);

		return new Vertex(x, y, z);
	}

	/**
	 * Calculate normals
	 */
	public float[] calculateNormals(Vertex[] vertices)
	{
		float[] normals = new float[vertices.length * 3];

		for (int index = 0; index < vertices.length; index++)
		{
			double distance = Vertex.distance(curlOrigin, vertices[index]);
			// Reference point on the Y axis at the vertex's distance above the origin, raised in z
			// by distance * tan(curlAngle); the normal is the normalized vector between the vertex
			// and this point.
			Vertex original = new Vertex(0, curlOrigin.y + distance, distance * Math.tan(curlAngle));

			Vector vector = Vector.normalize(new Vector(vertices[index], original));

			// Normals are packed flat, three floats per vertex in x, y, z order.
			int arrayIndex = index * 3;
			normals[arrayIndex] = (float) vector.i;
			normals[arrayIndex + 1] = (float) vector.j;
			normals[arrayIndex + 2] = (float) vector.k;
		}

		return normals;
	}

	/**
	 * Curl the given vertices.
	 */
	public Vertex[] curlVertices(Vertex[] vertices, float interpolatedTime)
	{
		updateCurl(interpolatedTime);

		Vertex[] result = new Vertex[vertices.length];

		for (int index = 0; index < vertices.length; index++)
		{
			result[index] = curlVertex(vertices[index]);
		}

		return result;
	}
}
